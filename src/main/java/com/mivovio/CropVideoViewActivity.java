/*
 * Plays the video whose path arrives in the "VideoPath" extra, with one image button that both
 * shows and flips the play state. Playback starts as soon as the views are wired, so the icon
 * starts as pause. Each tap checks isPlaying instead of a stored flag, so the button always
 * follows the player's real state.
 */
package com.mivovio;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

/**
 * Plays the video named by the "VideoPath" extra, with a play/pause control.
 */
public class CropVideoViewActivity extends Activity {
    VideoView videoView;
    ImageView playPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoview);
        videoView = findViewById(R.id.videoview);
        playPause = findViewById(R.id.btn_playpause);
        videoView.setVideoPath(getIntent().getStringExtra("VideoPath"));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end of the clip isPlaying turns false, so the icon goes back to play to
                // match what the next tap will do.
                playPause.setImageResource(R.drawable.play);
            }
        });
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playPause.setImageResource(R.drawable.play);
                } else {
                    videoView.start();
                    playPause.setImageResource(R.drawable.pause);
                }
            }
        });
        videoView.start();
        playPause.setImageResource(R.drawable.pause);
    }
}
