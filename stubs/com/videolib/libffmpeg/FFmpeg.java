package com.videolib.libffmpeg;

import android.content.Context;

import com.videolib.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Stand-in for the ffmpeg library's loader. It hands on to Debian's ffmpeg: loading the binary
 * means checking that it runs and reading its version line.
 */
public class FFmpeg {
    private static FFmpeg instance;
    private final String binary;

    private FFmpeg(String binary) {
        this.binary = binary;
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg(FileUtils.getFFmpeg(context));
        }
        return instance;
    }

    /**
     * This stub runs the check and all callbacks on the calling thread before returning. The
     * library's version instead copies its bundled binary in a background task.
     */
    public void loadBinary(FFmpegLoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        Process process;
        try {
            process = new ProcessBuilder(binary, "-version").redirectErrorStream(true).start();
        } catch (IOException e) {
            throw new FFmpegNotSupportedException("cannot run " + binary + ": " + e.getMessage());
        }
        handler.onStart();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String firstLine = reader.readLine();
            StringBuilder output = new StringBuilder(firstLine == null ? "" : firstLine);
            for (String line; (line = reader.readLine()) != null; ) {
                output.append('\n').append(line);
            }
            if (process.waitFor() == 0 && firstLine != null) {
                handler.onSuccess(firstLine);
                handler.onSuccess();
            } else {
                handler.onFailure(output.toString());
                handler.onFailure();
            }
        } catch (IOException | InterruptedException e) {
            handler.onFailure(String.valueOf(e));
            handler.onFailure();
        } finally {
            Util.destroyProcess(process);
            handler.onFinish();
        }
    }
}
