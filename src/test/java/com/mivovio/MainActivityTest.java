/*
 * Drives MainActivity through its storage-permission flow and through the result of a video pick.
 * Each test gets a fresh FakeMediaStore and a real empty file in the app folder. The test grants
 * permission only where it wants the granted path; without a grant the activity asks for one.
 */
package com.mivovio;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String[] STORAGE = {WRITE_EXTERNAL_STORAGE};
    private FakeMediaStore store;
    private File video;

    @Before
    public void setUp() throws Exception {
        video = new File(Environment.getExternalStorageDirectory(), "Video Watermark Remover/clip.mp4");
        // mkdirs returns false when the folder already exists, so this assertion relies on fresh
        // external storage for each test.
        assertTrue(video.getParentFile().mkdirs() && video.createNewFile());
        store = FakeMediaStore.register();
        // The list is static and outlives activity instances, so it is cleared to keep one test's
        // rows out of the next.
        MainActivity.video_arraylist.clear();
    }

    @Test
    public void withoutTheGrantItAsksAndOnlyAGrantRestartsIt() {
        store.addVideo(1, video.getPath(), 1048576, 2000);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadowHome = shadowOf(home);

        // Without the grant the activity must request WRITE_EXTERNAL_STORAGE with code 185 and
        // leave the list empty, even though a row exists.
        ShadowActivity.PermissionsRequest request = shadowHome.getLastRequestedPermission();
        assertEquals(185, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        assertTrue(MainActivity.video_arraylist.isEmpty());
        // Drops anything started during setup, so the later null check sees only what the
        // permission result starts.
        shadowHome.clearNextStartedActivities();

        // A denial must neither finish the activity nor start anything.
        home.onRequestPermissionsResult(185, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(home.isFinishing());
        assertNull(shadowHome.getNextStartedActivity());

        // A grant must finish this instance, restart MainActivity with exactly NEW_TASK and
        // CLEAR_TOP, and toast "permission granted".
        home.onRequestPermissionsResult(185, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(home.isFinishing());
        Intent restart = shadowHome.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags());
        assertEquals("permission granted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPickedVideoOpensTheEditorWithItsPath() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Uri contentUri = store.addVideo(7, video.getPath(), 1048576, 2000);
        Uri documentUri = DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "video:7");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadowHome = shadowOf(home);

        // The same file reached three ways: a media-store content URI, a media-documents URI for
        // id 7, and a file URI. Each must open VideoCropActivity with the file's path in
        // "videofilename".
        for (Uri picked : new Uri[]{contentUri, documentUri, Uri.fromFile(video)}) {
            home.findViewById(R.id.start).performClick();
            Intent chooser = shadowHome.getNextStartedActivityForResult().intent;
            // Clears the chooser from the queue, so getNextStartedActivity then returns the intent
            // that the result started.
            shadowHome.clearNextStartedActivities();
            shadowHome.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
            Intent editor = shadowHome.getNextStartedActivity();
            assertEquals(VideoCropActivity.class.getName(), editor.getComponent().getClassName());
            // The URI is the assertion message, so a failure names the form that broke.
            assertEquals(picked.toString(), video.getPath(), editor.getStringExtra("videofilename"));
        }

        home.findViewById(R.id.start).performClick();
        Intent chooser = shadowHome.getNextStartedActivityForResult().intent;
        shadowHome.clearNextStartedActivities();
        // A cancelled pick with no data must start nothing.
        shadowHome.receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(shadowHome.getNextStartedActivity());
    }
}
