package com.videolib.libffmpeg.exceptions;

/**
 * Stand-in for the ffmpeg library's error: thrown when this machine cannot run ffmpeg.
 */
public class FFmpegNotSupportedException extends Exception {

    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
