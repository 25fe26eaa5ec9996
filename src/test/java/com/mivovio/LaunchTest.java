/*
 * Finds the launcher activity through the package manager instead of naming a class, so the test
 * follows the manifest. Media rows are added before launch because the home screen reads them
 * during setup. One row's file exists and the other's does not, and only the existing one may end
 * up in MainActivity.video_arraylist. The test then taps both home buttons and inspects the
 * intents the shadow recorded.
 */
package com.mivovio;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * Starts the app in its host: the activity that the manifest marks MAIN/LAUNCHER, with the storage
 * permission granted, and checks the home screen's setup.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void homeScreenSetsUpAndOpensPickerAndSavedVideos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        File external = Environment.getExternalStorageDirectory();
        File kept = new File(external, "Movies/Video Watermark Remover/kept-0.mp4");
        // Only this file is created on disk; the second row below points at a path that does not
        // exist.
        assertTrue(kept.getParentFile().mkdirs() && kept.createNewFile());
        FakeMediaStore store = FakeMediaStore.register();
        store.addVideo(1, kept.getPath(), 1048576, 2000);
        store.addVideo(2, new File(external, "Video Watermark Remover/gone-0.mp4").getPath(), 1048576, 2000);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();

        // Setup must create the app folder under external storage.
        assertTrue(new File(external, "Video Watermark Remover").isDirectory());
        assertEquals(1, MainActivity.video_arraylist.size());
        assertEquals(kept.getPath(), MainActivity.video_arraylist.get(0).get_Original_Path());
        // The first line logged under the "ffmpeg start" tag must be ffmpeg's version banner,
        // showing that ffmpeg ran during setup.
        assertTrue(ShadowLog.getLogsForTag("ffmpeg start").get(0).msg.startsWith("ffmpeg version"));

        ShadowActivity shadowHome = shadowOf(home);
        home.findViewById(R.id.start).performClick();
        ShadowActivity.IntentForResult picker = shadowHome.getNextStartedActivityForResult();
        assertEquals(230, picker.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        assertEquals("video/*", ((Intent) picker.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        home.findViewById(R.id.mycreation).performClick();
        // The my-creation button must start MyCreation directly, without asking for a result.
        assertEquals(MyCreation.class.getName(), shadowHome.getNextStartedActivity().getComponent().getClassName());
    }
}
