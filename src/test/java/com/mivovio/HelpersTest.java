/*
 * Checks two static helpers on their own: the track-time formatter used for mm:ss labels, and the
 * rule that names output files in the app folder under external storage.
 */
package com.mivovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.mivovio.utill.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void trackTimePadsMinutesBelowTenAndSecondsBelowTen() {
        assertEquals("01:05", VideoCropActivity.getTimeForTrackFormat(65000, true));
        assertEquals("12:34", VideoCropActivity.getTimeForTrackFormat(754000, true));
        // With the flag false the minutes are not padded: 65000 ms is 1 minute 5 seconds, written
        // 1:05.
        assertEquals("1:05", VideoCropActivity.getTimeForTrackFormat(65000, false));
    }

    @Test
    public void targetFileNameTakesTheFirstFreeNumberInTheAppFolder() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Video Watermark Remover");
        // Before the folder exists the answer is clip-0.mp4 in the app folder: the source's own
        // folder plays no part and numbering starts at 0.
        assertEquals(new File(folder, "clip-0.mp4").getPath(), FileUtils.getTargetFileName("/elsewhere/clip.mp4"));
        assertTrue(folder.mkdirs() && new File(folder, "clip-0.mp4").createNewFile()
                && new File(folder, "clip-2.mp4").createNewFile());
        // clip-0 and clip-2 exist, so the first free number is 1; the search fills a gap rather
        // than going past the highest number.
        assertEquals(new File(folder, "clip-1.mp4").getPath(), FileUtils.getTargetFileName("/elsewhere/clip.mp4"));
    }
}
