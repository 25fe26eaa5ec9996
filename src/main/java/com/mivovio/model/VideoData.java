/*
 * Public-field video record; the two static strings are shared across all instances.
 */
package com.mivovio.model;

import android.graphics.Bitmap;

public class VideoData {
    public long videoId;
    public String videoName,videoPath;
    public Bitmap bmp;
    public static String videouri,thvideoPath;
}
