package com.videolib.libffmpeg;

/**
 * Stand-in for the ffmpeg library's callbacks while its binary is checked.
 */
public interface FFmpegLoadBinaryResponseHandler {

    void onStart();

    void onFinish();

    /** The binary runs; its version line. */
    void onSuccess(String versionLine);

    void onSuccess();

    /** The binary started but failed; what it printed. */
    void onFailure(String output);

    void onFailure();
}
