/*
 * Backs the saved-videos list, one row per MyVideo in the list it was given. Rows are recycled
 * through convertView, so every text, the thumbnail and the click listener are set again on each
 * bind. Thumbnails load through MyCreation's shared image loader from each video's content path. A
 * tap hands the row position back to the activity's callVideo, which decides what to play.
 */
package com.mivovio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivovio.MyCreation;
import com.mivovio.R;
import com.mivovio.VideoCropActivity;
import com.mivovio.model.MyVideo;

import java.util.ArrayList;

/**
 * The saved videos: thumbnail, name, duration and size in MB. A tap plays the video.
 */
public class MyvideoAdapter extends BaseAdapter {
    private final MyCreation activity;
    /**
     * Held as given rather than copied, so the activity and the adapter see the same list.
     */
    private final ArrayList<MyVideo> videos;

    public MyvideoAdapter(MyCreation activity, ArrayList<MyVideo> videos) {
        this.activity = activity;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.row_myvideo, parent, false);
        }
        MyVideo video = videos.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(video.getName());
        ((TextView) convertView.findViewById(R.id.tv_duration)).setText(
                VideoCropActivity.getTimeForTrackFormat(Integer.parseInt(video.getDuration()), true));
        ((TextView) convertView.findViewById(R.id.tv_size)).setText(video.getSize() + " MB");
        MyCreation.imgLoader.displayImage(video.getContentPath(), (ImageView) convertView.findViewById(R.id.iv_thumb));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced on each bind, so a recycled row always opens the
                // position it shows now.
                activity.callVideo(position);
            }
        });
        return convertView;
    }
}
