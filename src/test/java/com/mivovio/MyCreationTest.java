/*
 * Runs the saved-videos screen end to end. Three media rows are added with two files on disk, the
 * list shows the rows through MyvideoAdapter, and a tap opens CropVideoViewActivity, whose toggle
 * and the back button are then exercised. The ListView shadow must populate its items before rows
 * can be read as children.
 */
package com.mivovio;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {

    /**
     * Reads the text of one labelled view inside a list row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsSavedVideosAndATapPlaysOne() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStorageDirectory(), "Video Watermark Remover");
        File first = new File(folder, "first-0.mp4"), second = new File(folder, "second-0.mp4");
        assertTrue(folder.mkdirs() && first.createNewFile() && second.createNewFile());
        FakeMediaStore store = FakeMediaStore.register();
        // Sizes in bytes are 5 x 1048576 and 3.5 x 1048576; durations are 65 s and 4 s.
        store.addVideo(1, first.getPath(), 5242880, 65000);
        store.addVideo(2, second.getPath(), 3670016, 4000);
        // This row's file is never created, so the list must leave it out: 2 items, not 3.
        store.addVideo(3, new File(folder, "gone-0.mp4").getPath(), 1048576, 1000);

        MyCreation screen = Robolectric.buildActivity(MyCreation.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listview);
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        View top = list.getChildAt(0), below = list.getChildAt(1);
        // Row 2, the one with the higher id and date_added, must come first.
        assertEquals("second-0.mp4", text(top, R.id.tv_name));
        assertEquals("00:04", text(top, R.id.tv_duration));
        // 3670016 bytes must read 3.5 MB and 5242880 bytes 5 MB, so a whole value shows without a
        // decimal.
        assertEquals("3.5 MB", text(top, R.id.tv_size));
        assertEquals("first-0.mp4", text(below, R.id.tv_name));
        assertEquals("5 MB", text(below, R.id.tv_size));

        // Tapping the second row must play the first file, which shows that the order in the list
        // and the position passed to callVideo agree.
        below.performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(CropVideoViewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(first.getPath(), play.getStringExtra("VideoPath"));

        // Builds the player from the intent the tap produced, so the path it plays is exactly what
        // the list passed on.
        CropVideoViewActivity player = Robolectric.buildActivity(CropVideoViewActivity.class, play).setup().get();
        VideoView video = (VideoView) player.findViewById(R.id.videoview);
        ImageView control = (ImageView) player.findViewById(R.id.btn_playpause);
        assertEquals(first.getPath(), shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
        // Playback starts in onCreate, so the icon must already be pause; each tap below flips
        // both the state and the icon.
        assertEquals(R.drawable.pause, shadowOf(control.getDrawable()).getCreatedFromResId());
        control.performClick();
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.play, shadowOf(control.getDrawable()).getCreatedFromResId());
        control.performClick();
        assertTrue(video.isPlaying());

        // Back must finish the list screen.
        screen.findViewById(R.id.btn_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
