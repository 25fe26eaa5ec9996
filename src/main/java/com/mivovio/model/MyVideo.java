package com.mivovio.model;

/**
 * Values are stored exactly as passed, so duration and size stay unparsed strings.
 */
public class MyVideo {

    private  String mp3_name,
             mp3_content_path,
             mp3_original_path,
             mp3_duration,
             mp3_size;

    /**
     * Argument order is name, content path, original path, duration, size; all are strings, so a
     * swap still compiles.
     */
    public MyVideo(String name, String content_path, String Original_path,String mp3_duration,String mp3_size)
    {
        this.mp3_name = name;
        this.mp3_content_path = content_path;
        this.mp3_original_path = Original_path;
        this.mp3_duration = mp3_duration;
        this.mp3_size = mp3_size;
    }

    public String getName() {
        return mp3_name;
    }

    public String getContentPath() {
        return mp3_content_path;
    }

    public String get_Original_Path() {
        return mp3_original_path;
    }

    public String getMp3_duration() {
        return mp3_duration;
    }

    public String getMp3_size() {
        return mp3_size;
    }
}
