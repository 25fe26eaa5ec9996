/*
 * Static helpers that convert dp to pixels, read screen size from the system display metrics and
 * pick an unused output file path, plus shared static lists of media and video entries.
 * getTargetFileName lists the output folder under external storage and gives the input's base name
 * the first numeric suffix not yet taken.
 */
package com.mivovio.utill;

import android.content.res.Resources;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.mivovio.model.MediaObject;
import com.mivovio.model.VideoData;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FileUtils {
    public static String appFontTitle = "roboto_medium.ttf";
    public static ArrayList<MediaObject> cursorData = new ArrayList<>();
    public static ArrayList<VideoData> videoList = new ArrayList<VideoData>();
    /**
     * The cast truncates: at density 2.75, 10 dp gives 27 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The system metrics describe the whole display, not any one window.
     */
    public static int getScreenWidth() {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }
    public static String getTargetFileName(String filePath) {
        File file = new File(filePath).getAbsoluteFile();
        final String fileName = file.getName();
        final File appFolder = new File(Environment.getExternalStorageDirectory()+"/Video Watermark Remover").getAbsoluteFile();
        String[] filenames = appFolder.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // The input name must contain a dot, or substring(0, -1) throws; for clip.mp4 this
                // keeps entries such as clip-0.mp4 and clip-3.mp4.
                return filename != null && filename.startsWith(fileName.substring(0, fileName.lastIndexOf("."))) && filename.endsWith(fileName.substring(fileName.lastIndexOf(".")));
            }
        });
        // The output folder may not exist yet, in which case list() returns null
        List<String> fileList = filenames != null ? Arrays.asList(filenames) : Collections.<String>emptyList();
        // Pick the first "name-N.ext" not already present in the output folder
        for (int i = 0; ; i++) {
            // With clip-0.mp4 and clip-1.mp4 present, i = 0 and 1 are skipped and clip-2.mp4 is
            // returned.
            String name = fileName.substring(0, fileName.lastIndexOf(".")) + "-" + String.format("%d", i) + fileName.substring(fileName.lastIndexOf("."));
            if (!fileList.contains(name)) return new File(Environment.getExternalStorageDirectory()+"/Video Watermark Remover", name).getAbsolutePath();
        }
    }
}
