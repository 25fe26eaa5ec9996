/*
 * Resolves a picked video URI to a file path through the content resolver's _data column. A
 * media-documents URI is mapped onto the external video table by its numeric id, other content
 * URIs are queried as they are, and a file URI needs no lookup. Any other URI, including a
 * non-video document, gives null.
 */
package com.mivovio.utill;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class Utils2 {

    /**
     * The file path behind a picked video: the _data of a media-store content URI, of a
     * media-documents URI ("video:ID", looked up by that id), or the path of a file URI.
     */
    public static String getPath(Context context, Uri uri) {
        if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
            // Example: the document id "video:7" splits into "video" and "7", and id 7 is appended
            // to the external video URI.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("video".equals(split[0])) {
                return getDataColumn(context, ContentUris.withAppendedId(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.parseLong(split[1])));
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        try {
            // Reads only the first row's one projected column; no cursor or no row gives null, and
            // the finally block closes the cursor on every path.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
