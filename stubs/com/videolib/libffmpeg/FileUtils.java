package com.videolib.libffmpeg;

import android.content.Context;

/**
 * Stand-in for the ffmpeg library's file helper: the binary is Debian's ffmpeg package, found on
 * the PATH, instead of one unpacked into the app.
 */
public class FileUtils {

    public static String getFFmpeg(Context context) {
        return "ffmpeg";
    }
}
