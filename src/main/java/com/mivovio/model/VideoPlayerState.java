/*
 * A plain holder for the clip being edited: file name, trim start and stop in milliseconds, and
 * the preview's current time. No setter checks its value.
 */
package com.mivovio.model;

/**
 * The editor's clip: the file, the trimmed range in milliseconds and the preview position.
 */
public class VideoPlayerState {
    private String filename;
    private int start;
    private int stop;
    private int currentTime;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getStop() {
        return stop;
    }

    public void setStop(int stop) {
        this.stop = stop;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    /** The length of the trimmed range. */
    public int getDuration() {
        // No order is enforced, so a stop below start gives a negative length; start 1000 and stop
        // 3000 give 2000.
        return stop - start;
    }
}
