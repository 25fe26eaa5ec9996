/*
 * Tests the watermark editor on a real clip that ffmpeg generates before each test, so ffmpeg and
 * ffprobe must be on the host's path. Setup registers what the shadows cannot read from the file:
 * size and rotation with the metadata retriever, and a 4000 ms duration with the media player. It
 * then passes a prepared player to the VideoView's prepared listener so the editor sets up its
 * trim bar. Helpers turn trim values into bar pixels, drag thumbs with synthetic touches and mark
 * the rectangle through CropImageView's static edges before tapping create. Output is judged by
 * ffmpeg as well: the mean grey inside the box before and after.
 */
package com.mivovio;

import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.edmodo.cropper.CropImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.time.Duration;

/**
 * The editor on a 4 s, 320x240 clip made with ffmpeg: grey, with a red box burnt in at
 * (100, 80), 60x40, as the watermark.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCropActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File clip;
    private ActivityController<VideoCropActivity> controller;
    private VideoCropActivity editor;
    private VideoView video;
    private VideoSliceSeekBarH bar;

    /**
     * Runs a host command and returns its stdout. The exit status must be 0, with the command line
     * as the failure message. stdout is read to the end before waitFor, so a filled pipe cannot
     * stall the process.
     */
    private static byte[] run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        assertEquals(String.join(" ", command), 0, process.waitFor());
        return out.toByteArray();
    }

    /**
     * A 40x20 window at (110, 90), inside the 60x40 box at (100, 80) with 10 px to spare on every
     * side, so the box's edge pixels stay out of the mean.
     */
    private static final String BOX = "crop=40:20:110:90";

    /** The mean grey level inside the given part of the burnt-in box, in the first frame. */
    private static double boxMean(File file, String crop) throws Exception {
        // One frame of the cropped area as 8-bit grey, one byte per pixel, so the array length is
        // the pixel count: 40 x 20 = 800 for BOX.
        byte[] pixels = run("ffmpeg", "-v", "error", "-i", file.getPath(), "-vf", crop,
                "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "gray", "-");
        double sum = 0;
        for (byte b : pixels) {
            // The mask maps Java's signed bytes to 0..255.
            sum += b & 0xff;
        }
        return sum / pixels.length;
    }

    private String label(int id) {
        return ((TextView) editor.findViewById(id)).getText().toString();
    }

    /**
     * Matches the bar's own mapping, with maxValue taken as the clip's 4000 ms; progress 0 sits at
     * the thumb radius and 4000 at width minus radius.
     */
    private float xOf(int progress) {
        float thumb = 10 * editor.getResources().getDisplayMetrics().density;
        return thumb + (bar.getWidth() - 2 * thumb) * progress / 4000f;
    }

    /**
     * The three events share one timestamp and one move; the bar reads only the action and x.
     */
    private void drag(float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, y, 0));
    }

    private int backgroundOf(View view) {
        // The resource that the view's background was made from, used to tell the play icon from
        // the pause icon.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Before
    public void openEditorOnPreparedClip() throws Exception {
        clip = new File(tmp.getRoot(), "clip.mp4");
        // 4 s of grey at 10 fps, 320x240, with a filled red 60x40 box at (100, 80) burnt in as the
        // watermark.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=gray:s=320x240:d=4:r=10",
                "-vf", "drawbox=x=100:y=80:w=60:h=40:color=red:t=fill", "-pix_fmt", "yuv420p", clip.getPath());
        // Width, height and rotation are registered for this path so the editor's metadata reads
        // return them.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), METADATA_KEY_VIDEO_ROTATION, "0");
        open(clip);
    }

    private void open(File file) throws Exception {
        controller = Robolectric.buildActivity(VideoCropActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoCropActivity.class)
                        .putExtra("videofilename", file.getPath())).setup();
        // Runs the work posted to the main thread, so the editor has finished setting up before
        // its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        editor = controller.get();
        video = (VideoView) editor.findViewById(R.id.videoview);
        bar = (VideoSliceSeekBarH) editor.findViewById(R.id.seek_bar);

        // Registers a 4000 ms duration with zero preparation delay for this source, then prepares
        // a player on it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(file.getPath());
        player.prepare();
        // Handing the prepared player to the editor's own listener runs its prepare handling with
        // a 4000 ms clip.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
    }

    /**
     * Marks the rectangle, given in pixels of a frame of the given size as shown, taps create and
     * waits for the player to open or a toast to show.
     */
    private Intent remove(int frameWidth, int frameHeight, int left, int top, int right, int bottom)
            throws Exception {
        // Frame pixels are scaled to view pixels per axis: a 640 px wide view over a 320 px frame
        // doubles every x.
        float scaleX = video.getWidth() / (float) frameWidth, scaleY = video.getHeight() / (float) frameHeight;
        // The edges are static fields, so setting them marks the rectangle without any touch on
        // the crop view.
        CropImageView.left = left * scaleX;
        CropImageView.top = top * scaleY;
        CropImageView.right = right * scaleX;
        CropImageView.bottom = bottom * scaleY;

        editor.findViewById(R.id.btn_createvideo).performClick();
        Intent played = null;
        // Polls for up to 600 x 100 ms, that is 60 s, idling the main looper each turn so posted
        // completion work runs. It stops at a started activity or at any toast; a toast or a
        // timeout returns null.
        for (int i = 0; i < 600 && played == null && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            played = shadowOf(editor).getNextStartedActivity();
        }
        return played;
    }

    @Test
    public void opensWithTheClipItsCropBoxAndTheWholeRange() {
        assertEquals("clip.mp4", label(R.id.tv_filename));
        assertEquals(clip.getPath(), shadowOf(video).getVideoPath());
        // The crop view is checked after a window-focus change: it must match the video's width
        // and bottom and hold a bitmap of the video's size.
        controller.windowFocusChanged(true);
        CropImageView cropper = (CropImageView) editor.findViewById(R.id.cropperView);
        assertTrue(video.getWidth() > 0);
        assertEquals(video.getWidth(), cropper.getWidth());
        assertEquals(video.getBottom(), cropper.getBottom());
        assertEquals(video.getWidth(), ((BitmapDrawable) cropper.getDrawable()).getBitmap().getWidth());
        assertEquals(video.getHeight(), ((BitmapDrawable) cropper.getDrawable()).getBitmap().getHeight());
        // The labels show the whole range, 0 to the 4000 ms duration.
        assertEquals("00:00", label(R.id.left_pointer));
        assertEquals("00:04", label(R.id.right_pointer));
    }

    @Test
    public void draggingTheThumbsTrimsAndTheLeftOneSeeks() {
        // Moving the left thumb to 1000 updates its label and seeks the video there.
        drag(xOf(0), xOf(1000));
        assertEquals(1000, bar.getLeftProgress());
        assertEquals("00:01", label(R.id.left_pointer));
        assertEquals(1000, video.getCurrentPosition());

        // Moving the right thumb trims the end without seeking: the position stays at 1000.
        drag(xOf(4000), xOf(3000));
        assertEquals(3000, bar.getRightProgress());
        assertEquals("00:03", label(R.id.right_pointer));
        assertEquals(1000, video.getCurrentPosition());

        // The left thumb stops on the right thumb's 3000, so no minimum gap is set here.
        drag(xOf(1000), bar.getWidth());
        assertEquals(3000, bar.getLeftProgress());
        // Both thumbs sit at 3000, so this touch is a tie and the tie rule picks the left thumb,
        // which returns to 0 at x 0.
        drag(xOf(3000), 0);
        assertEquals(0, bar.getLeftProgress());
        assertEquals(3000, bar.getRightProgress());
    }

    @Test
    public void previewPlaysFromTheLeftThumbAndStopsAtTheRightOne() {
        View play = editor.findViewById(R.id.buttonply);
        bar.setLeftProgress(1000);
        bar.setRightProgress(3000);
        // Play starts at the left thumb and shows the pause icon. The bar is then blocked, so the
        // drag that follows leaves left at 1000.
        play.performClick();
        assertTrue(video.isPlaying());
        assertEquals(1000, video.getCurrentPosition());
        assertEquals(R.drawable.pause, backgroundOf(play));
        drag(xOf(1000), xOf(2000));
        assertEquals(1000, bar.getLeftProgress());

        // Jumping to the right thumb and idling 50 ms lets the editor notice; playback must stop
        // and the icon must return to play.
        video.seekTo(3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertFalse(video.isPlaying());
        assertEquals(100, video.getCurrentPosition());
        assertEquals(R.drawable.play, backgroundOf(play));

        // Two taps after the stop, play then pause, must end paused.
        play.performClick();
        play.performClick();
        assertFalse(video.isPlaying());
    }

    @Test
    public void removeWritesTheTrimmedCleanedClipAndPlaysIt() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Video Watermark Remover");
        assertTrue(folder.mkdirs());
        bar.setLeftProgress(1000);
        bar.setRightProgress(3000);

        // An 80x60 rectangle from (90, 70) to (170, 130) around the 60x40 box at (100, 80), with
        // 10 px to spare on every side.
        Intent played = remove(320, 240, 90, 70, 170, 130);

        assertEquals(CropVideoViewActivity.class.getName(), played.getComponent().getClassName());
        File out = new File(played.getStringExtra("VideoPath"));
        assertEquals(folder.getAbsolutePath(), out.getParent());
        // The name must be the source's base name followed by two numbers.
        assertTrue(out.getName(), out.getName().matches("clip-\\d+-\\d+\\.mp4"));
        double seconds = Double.parseDouble(new String(run("ffprobe", "-v", "error", "-show_entries",
                "format=duration", "-of", "csv=p=0", out.getPath())).trim());
        // The 1000..3000 ms trim must give about 2 s, within 0.3 s.
        assertEquals(2.0, seconds, 0.3);
        // The mean grey in the box area must differ from the original by more than 20 levels,
        // showing that the red box was changed.
        assertTrue(Math.abs(boxMean(out, BOX) - boxMean(clip, BOX)) > 20);
    }

    @Test
    public void aQuarterTurnedClipIsMarkedInItsShownFrame() throws Exception {
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Video Watermark Remover").mkdirs());
        File turned = new File(tmp.getRoot(), "turned.mp4");
        // A stream copy with rotate metadata: the stored pixels stay 320x240 and only the display
        // rotation changes.
        run("ffmpeg", "-v", "error", "-i", clip.getPath(), "-c", "copy", "-metadata:s:v:0", "rotate=90",
                turned.getPath());
        ShadowMediaMetadataRetriever.addMetadata(turned.getPath(), METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(turned.getPath(), METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(turned.getPath(), METADATA_KEY_VIDEO_ROTATION, "90");
        open(turned);

        // Shown upright, the frame is 240x320 and the box stands at (80, 160), 40x60.
        Intent played = remove(240, 320, 70, 150, 130, 230);

        // The same 10 px inset window, turned with the box: 20x40 at (90, 170) in the upright
        // frame that ffmpeg decodes.
        String inBox = "crop=20:40:90:170";
        assertTrue(Math.abs(boxMean(new File(played.getStringExtra("VideoPath")), inBox)
                - boxMean(turned, inBox)) > 20);
    }

    @Test
    public void aVideoWithoutMetadataStillGetsItsTrimBar() throws Exception {
        File bare = new File(tmp.getRoot(), "bare.mp4");
        // The renamed path has no metadata registered, yet the labels must still span 0 to 4000 ms
        // from the player's duration.
        assertTrue(clip.renameTo(bare));
        open(bare);

        assertEquals("00:00", label(R.id.left_pointer));
        assertEquals("00:04", label(R.id.right_pointer));
    }

    @Test
    public void aFailedRemovalSaysSoAndOpensNoPlayer() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Video Watermark Remover");
        assertTrue(folder.mkdirs());

        // delogo refuses a rectangle on the frame's edge, so ffmpeg exits with an error.
        Intent played = remove(320, 240, 0, 0, 60, 40);

        // A failure must toast, keep the editor open and leave the output folder empty, so no
        // partial file survives.
        assertNull(played);
        assertEquals("Could not remove the watermark", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals(0, folder.list().length);
    }
}
