package com.videolib.libffmpeg;

/**
 * Stand-in for the ffmpeg library's process helpers.
 */
public class Util {

    public static boolean isProcessCompleted(Process process) {
        try {
            process.exitValue();
            return true;
        } catch (IllegalThreadStateException e) {
            return false;
        }
    }

    public static void destroyProcess(Process process) {
        if (process != null) {
            process.destroy();
        }
    }
}
