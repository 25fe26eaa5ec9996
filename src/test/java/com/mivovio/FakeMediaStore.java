/*
 * Serves the media-store queries the app makes in Robolectric tests. register installs a fresh
 * instance under MediaStore.AUTHORITY. addVideo fills an in-memory SQLite table whose column names
 * match the media-store constants the app projects, and query reads from that table. Tests must
 * register the store and add rows before the code under test queries it. Inserts, updates and
 * deletes through the resolver throw.
 */
package com.mivovio;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * The host's media store, which Robolectric lacks: videos in a SQLite table, answering the app's
 * queries on the external video URI, by selection or by the id at the end of the URI.
 */
public class FakeMediaStore extends ContentProvider {
    private SQLiteDatabase db;

    /** Registers a fresh store for authority "media". */
    public static FakeMediaStore register() {
        return Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Adds a row and returns its content URI. */
    public Uri addVideo(long id, String path, long size, long durationMs) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media._ID, id);
        row.put(MediaStore.Video.Media.DATA, path);
        // The text after the last slash, so "/a/clip.mp4" gives "clip.mp4"; a path with no slash
        // keeps all of its text, because lastIndexOf returns -1.
        row.put(MediaStore.Video.Media.DISPLAY_NAME, path.substring(path.lastIndexOf('/') + 1));
        row.put(MediaStore.Video.Media.SIZE, size);
        row.put(MediaStore.Video.Media.DURATION, durationMs);
        // date_added reuses the id, so a sort on date_added orders the rows by id.
        row.put(MediaStore.Video.Media.DATE_ADDED, id);
        db.insertOrThrow("video", null, row);
        return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    }

    @Override
    public boolean onCreate() {
        // A null path makes an in-memory database, so each registered store starts empty and
        // leaves nothing behind.
        db = SQLiteDatabase.create(null);
        // Column names and types line up with the keys addVideo puts, so insertOrThrow fails on
        // any mismatch.
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                + " _size INTEGER, duration INTEGER, date_added INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A URI whose last segment is not "media", such as one ending in "/7", counts as a
        // single-item URI: the caller's selection is replaced by a match on that segment as _id.
        if (!uri.getLastPathSegment().equals("media")) {
            selection = "_id = ?";
            selectionArgs = new String[]{uri.getLastPathSegment()};
        }
        return db.query("video", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
