/*
 * Holds one video's name, content path, original path, duration and size as strings; they are set
 * only by the constructor and read back through getters.
 */
package com.mivovio.model;

public class MyVideo {

    /**
     * Duration and size stay plain strings, so any parsing or units are left to callers.
     */
    private  String video_name,
             video_content_path,
             video_original_path,
             video_duration,
             video_size;

    /**
     * Arguments are stored in order without checks, so a null passes straight through to its
     * getter.
     */
    public MyVideo(String name, String content_path, String Original_path,String video_duration,String video_size)
    {
        this.video_name = name;
        this.video_content_path = content_path;
        this.video_original_path = Original_path;
        this.video_duration = video_duration;
        this.video_size = video_size;
    }

    public String getName() {
        return video_name;
    }

    public String getContentPath() {
        return video_content_path;
    }

    public String get_Original_Path() {
        return video_original_path;
    }

    public String getDuration() {
        return video_duration;
    }

    public String getSize() {
        return video_size;
    }
}
