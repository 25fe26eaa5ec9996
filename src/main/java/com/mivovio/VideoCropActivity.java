/*
 * Lets the user pick a time range on a slider and a rectangle over a video's preview, then runs an
 * ffmpeg process that applies its delogo filter to that rectangle over that range and writes a new
 * file. onCreate reads the path from the intent, wires the views and sets up the VideoView; once
 * the player is prepared, the slider gets its bounds and its changes update startTime, endTime and
 * the shared VideoPlayerState. During playback a Handler polls the position every 50 ms and stops
 * at the right thumb. The create button first converts the on-screen rectangle into video pixels
 * and then starts the AsyncTask, which reads ffmpeg's stderr to drive the progress dialog and, on
 * success, scans the output and opens CropVideoViewActivity.
 */
package com.mivovio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.edmodo.cropper.CropImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.videolib.libffmpeg.Util;
import com.mivovio.model.VideoPlayerState;
import com.mivovio.utill.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("HandlerLeak")
public class VideoCropActivity extends Activity {

	VideoView videoView;
	VideoSliceSeekBarH videoSliceSeekBar;
	private TextView textViewLeft, textViewRight;
	String outputfile;
	/**
	 * Holds the file name, the saved playback position and the selected start and stop in
	 * milliseconds; it survives configuration changes through onRetainNonConfigurationInstance and
	 * is picked up again in FindByID.
	 */
	private VideoPlayerState videoPlayerState = new VideoPlayerState();
	private StateObserver videoStateObserver = new StateObserver();
	int screenWidth;
	CropImageView cv;
	private Bitmap bm;
	String path;
	ImageView videoControlBtn;
	String startTime = "00";
	String endTime;
	String outPutPath;
	int oVWidth;
	int oVHeight;
	int rotationDegree;
	float speed = 1.2f;
	public static Boolean enableAudio = false;
	ProgressDialog progress;
	private TextView tv_filename;
	/**
	 * Crop rectangle in video pixels, written by setRealPosition on the main thread and read by
	 * the background task.
	 */
	int tempLeft;
	int tempRight;
	int tempTop;
	int tempBottom;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// FindByID derives the displayed file name from this path, so it has to be set before
		// FindByID runs.
		path = getIntent().getStringExtra("videofilename");
		setContentView(R.layout.activity_videocrop);

		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest1);

		FindByID();

		// Exceptions from initVideoView are dropped, so the screen still opens even if setup stops
		// partway.
		try {
			initVideoView();
		} catch (Exception e) {
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();

	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Returns the state so a recreated activity can read it back through
		// getLastNonConfigurationInstance in FindByID.
		return videoPlayerState;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves the position so onResume can seek back to it.
		videoPlayerState.setCurrentTime(videoView.getCurrentPosition());
		videoControlBtn.setBackgroundResource(R.drawable.play);
	}

	private void FindByID() {
		ImageView btn_back = findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		textViewLeft = findViewById(R.id.left_pointer);
		textViewRight = findViewById(R.id.right_pointer);
		videoSliceSeekBar = findViewById(R.id.seek_bar);
		cv = findViewById(R.id.cropperView);
		cv.setVisibility(View.VISIBLE);
		bm = BitmapFactory.decodeResource(getResources(), R.drawable.trann);
		tv_filename = findViewById(R.id.tv_filename);

		// lastIndexOf keeps the slash in the substring and the replace removes it, so
		// "/sdcard/a/clip.mp4" gives "clip.mp4".
		String filename = path.substring(path.lastIndexOf("/"));
		filename=filename.replaceAll("/", "");
		tv_filename.setText(filename);
		videoControlBtn = findViewById(R.id.buttonply);
		videoControlBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The icon is set to the state the player will be in after performVideoViewClick
				// toggles it.
				if (videoView != null && videoView.isPlaying()) {
					videoControlBtn.setBackgroundResource(R.drawable.play);
				} else {
					videoControlBtn.setBackgroundResource(R.drawable.pause);
				}
				performVideoViewClick();
			}
		});

		// After a configuration change the retained state is reused, so the file name, range and
		// position carry over; otherwise a fresh state gets the path.
		Object lastState = getLastNonConfigurationInstance();

		if (lastState != null) {
			videoPlayerState = (VideoPlayerState) lastState;
		} else {
			videoPlayerState.setFilename(path);
		}

		ImageView btn_createvideo = findViewById(R.id.btn_createvideo);
		btn_createvideo.setOnClickListener(onclickCreate);

	}

	@SuppressLint("NewApi")
	private void initVideoView() {

		videoView = findViewById(R.id.videoview);
		videoView.setVideoPath(path);
		// onPrepared sets endTime again from the prepared player's duration.
		endTime = getTimeForTrackFormat(videoView.getDuration(), true);

		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		// Integer.valueOf throws if the metadata is missing, and setDataSource if the path cannot
		// be opened. The catch keeps that from stopping the listeners below from being set.
		try {
			retriever.setDataSource(path);

			oVWidth = Integer.valueOf(retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
			oVHeight = Integer.valueOf(retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

			// The rotation key is only read above API 16; older versions assume an unrotated
			// frame.
			if (Build.VERSION.SDK_INT > 16) {
				rotationDegree = Integer
						.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
			} else {
				rotationDegree = 0;
			}
			retriever.release();
		} catch (Exception e) {
		}

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				videoSliceSeekBar
						.setSeekBarChangeListener(new VideoSliceSeekBarH.SeekBarChangeListener() {
							@Override
							public void SeekBarValueChanged(int leftThumb,
									int rightThumb) {
								int selected = videoSliceSeekBar.getSelectedThumb();

								// Only a drag of the left thumb moves the preview. The text
								// labels and saved start and stop are updated on every change.
								if (selected == VideoSliceSeekBarH.SELECT_THUMB_LEFT) {
									videoView.seekTo(videoSliceSeekBar
											.getLeftProgress());
								}

								textViewLeft.setText(getTimeForTrackFormat(
										leftThumb, true));
								textViewRight.setText(getTimeForTrackFormat(
										rightThumb, true));

								startTime = getTimeForTrackFormat(leftThumb,
										true);

								videoPlayerState.setStart(leftThumb);

								endTime = getTimeForTrackFormat(rightThumb,
										true);
								videoPlayerState.setStop(rightThumb);

							}
						});

				// The slider works in milliseconds: its maximum is the clip duration, both thumbs
				// start at the full range, and a minimum gap of 0 lets the thumbs meet.
				endTime = getTimeForTrackFormat(mp.getDuration(), true);
				videoSliceSeekBar.setMaxValue(mp.getDuration());

				videoSliceSeekBar.setLeftProgress(0);
				videoSliceSeekBar.setRightProgress(mp.getDuration());
				videoSliceSeekBar.setProgressMinDiff(0);

				// Seeks to 100 ms; the observer returns to the same position when playback reaches
				// the right thumb.
				videoView.seekTo(100);

			}
		});

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				videoControlBtn.setBackgroundResource(R.drawable.play);
				videoView.seekTo(0);
			}
		});

	}

	/**
	 * Makes the overlay bitmap setup in onWindowFocusChanged run once; the create click also sets
	 * it.
	 */
	boolean cropImageSet = false;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// By the time focus arrives, the layout has run and the VideoView has a size, so the
		// drawable is scaled to the view's pixels and the crop overlay's coordinates match the
		// view's, which setRealPosition relies on.
		if (!cropImageSet) {

			Bitmap bitmap = Bitmap.createScaledBitmap(bm, videoView.getWidth(),
					videoView.getHeight(), false);

			cv.setImageBitmap(bitmap);

			cropImageSet = true;
		}

	}

	/**
	 * Polls playback on the looper of the thread that builds the activity. alreadyStarted keeps a
	 * second message from being queued while one is pending, so repeated starts don't run parallel
	 * loops. Each message advances the slider's playing thumb and reposts after 50 ms while the
	 * video plays before the right thumb; otherwise it pauses, resets the button, seeks to 100 ms
	 * and unblocks the slider.
	 */
	private class StateObserver extends Handler {
		private boolean alreadyStarted = false;
		private Runnable observerWork = new Runnable() {
			@Override
			public void run() {
				startVideoProgressObserving();
			}
		};

		private void startVideoProgressObserving() {
			if (!alreadyStarted) {
				alreadyStarted = true;
				sendEmptyMessage(0);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			alreadyStarted = false;
			videoSliceSeekBar.videoPlayingProgress(videoView
					.getCurrentPosition());
			if (videoView.isPlaying()
					&& videoView.getCurrentPosition() < videoSliceSeekBar
							.getRightProgress()) {
				postDelayed(observerWork, 50);
			} else {
				if (videoView.isPlaying()) {
					videoView.pause();
					videoControlBtn.setBackgroundResource(R.drawable.play);
					videoView.seekTo(100);
				}
				videoSliceSeekBar.setSliceBlocked(false);
				videoSliceSeekBar.removeVideoStatusThumb();
			}
		}
	}

	/**
	 * Playback always restarts from the left thumb rather than from where it was paused, and the
	 * observer then stops it at the right thumb.
	 */
	private void performVideoViewClick() {

		if (videoView.isPlaying()) {
			videoView.pause();
			videoSliceSeekBar.setSliceBlocked(false);
			videoSliceSeekBar.removeVideoStatusThumb();
		} else {
			videoView.seekTo(videoSliceSeekBar.getLeftProgress());
			videoView.start();
			videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar
					.getLeftProgress());
			videoStateObserver.startVideoProgressObserving();
		}
	}

	/**
	 * setRealPosition has to run before the task starts, because the task reads the tempLeft,
	 * tempTop, tempRight and tempBottom values it writes.
	 */
	View.OnClickListener onclickCreate = new View.OnClickListener() {
		public void onClick(View view) {
			setRealPosition();
            cropImageSet = true;
			if (videoView != null && videoView.isPlaying()) {
				videoView.pause();
			}

			new videotrimasync().execute();

		}
	};
	int leftTopX;
	int leftTopY;
	int rightTopX;
	int rightTopY;
	int leftBottomX;
	int leftBottomY;
	int rightBottomX;
	int rightBottomY;
	ProgressDialog mProgressDialog;

	/**
	 * Runs ffmpeg off the main thread; onPreExecute and onPostExecute run on the main thread and
	 * own the progress dialog.
	 */
	public class videotrimasync extends AsyncTask<Object, Object, Boolean> {

		String inputFileName;
		private String outputformat;

		@Override
		protected void onPreExecute() {

			showProgressDialog();

			super.onPreExecute();
		}

		protected synchronized Boolean doInBackground(Object... params) {

			// Seconds with their fraction: 12500 ms becomes "12.5".
			String f_start_time = String.valueOf(videoPlayerState.getStart() / 1000f);
			// clipSeconds is the denominator for both progress calculations that follow.
			String duration = String.valueOf((videoPlayerState.getDuration() / 1000f));
			inputFileName = path;
			clipSeconds = Float.parseFloat(duration);

			String outPutPath;
			// A known extension is swapped for .mp4 before FileUtils builds the target name. A
			// match on an upper-case extension leaves the name as it is, because replace looks
			// only for the lower-case form.
			if (inputFileName.contains(".3gp")
					|| inputFileName.contains(".3GP")) {
				outPutPath = FileUtils.getTargetFileName(inputFileName.replace(
						".3gp", ".mp4"));
			} else if (inputFileName.contains(".flv")
					|| inputFileName.contains(".FLv")) {
				outPutPath = FileUtils.getTargetFileName(inputFileName.replace(
						".flv", ".mp4"));
			} else if (inputFileName.contains(".mov")
					|| inputFileName.contains(".MOV")) {
				outPutPath = FileUtils.getTargetFileName(inputFileName.replace(
						".mov", ".mp4"));
			} else if (inputFileName.contains(".wmv")
					|| inputFileName.contains(".WMV")) {
				outPutPath = FileUtils.getTargetFileName(inputFileName.replace(
						".wmv", ".mp4"));
			} else if (inputFileName.contains(".mp4")
					|| inputFileName.contains(".MP4")) {

				outPutPath = FileUtils.getTargetFileName(inputFileName.replace(
						".mp4", ".mp4"));
			} else {
				outPutPath = FileUtils.getTargetFileName(inputFileName);
			}

			outputfile = FileUtils.getTargetFileName(outPutPath);
		
			
			// The eight corners come from four edges of an axis-aligned rectangle. With left 40,
			// right 240, top 30 and bottom 110, width is 200 and height is 80, passed to ffmpeg as
			// "40.0", "30.0", "200.0" and "80.0" because String.valueOf formats floats.
			leftTopX = tempLeft;
			leftTopY = tempTop;
			rightTopX = tempRight;
			rightTopY = tempTop;
			leftBottomX = tempLeft;
			leftBottomY = tempBottom;
			rightBottomX = tempRight;
			rightBottomY = tempBottom;

			int width = rightTopX - leftTopX;
			int height = leftBottomY - leftTopY;

			float f_x = leftTopX;
			float f_y = leftTopY;
			float f_h = height;
			float f_w = width;

			String x = String.valueOf(f_x);
			String y = String.valueOf(f_y);
			String w = String.valueOf(f_w);
			String h = String.valueOf(f_h);
			
			
			String[] command = null;

			try {

				// The arguments go in as an array with no shell, so spaces in paths stay intact.
				// -y overwrites the output, -ss and -t before -i cut the input to the selected
				// range, delogo covers the rectangle, and -preset ultrafast trades compression for
				// speed.
				command = new String[] { com.videolib.libffmpeg.FileUtils.getFFmpeg(VideoCropActivity.this), "-y", "-ss",
						f_start_time, "-t", duration, "-i", inputFileName,
						"-vf", "delogo=x=" + x + ":y=" + y + ":w=" + w + ":h="
								+ h,  "-strict",
						"experimental", "-preset", "ultrafast", outputfile };

			} catch (Exception e) {
				File output = new File(outputfile);
				if (output.exists()) {
					output.delete();
					finish();
				}
				return false;
			}

			System.gc();

			Process ffmpegProcess = null;
			boolean done = false;

			try {

				ffmpegProcess = Runtime.getRuntime().exec(command);

				// read ffmpeg's stderr to follow the progress
				while (!Util.isProcessCompleted(ffmpegProcess)) {
					BufferedReader inputStream = new BufferedReader(
							new InputStreamReader(ffmpegProcess.getErrorStream()));

					String line = "";
					while ((line = inputStream.readLine()) != null) {
						Log.e("process", line);
						durationToProgress(line);
					}

				}
				// Only exit code 0 counts as success; an IOException leaves done false, and the
				// finally block ends the process either way.
				done = ffmpegProcess.exitValue() == 0;

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				Util.destroyProcess(ffmpegProcess);
			}

			Log.e("DJ x", "" + f_x);
			Log.e("DJ y", "" + f_y);
			Log.e("DJ h", "" + f_h);
			Log.e("DJ w", "" + f_w);

			return done;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			cancelProgressDialog();
			// On failure the partial output is deleted and the user stays on this screen.
			if (!result) {
				new File(outputfile).delete();
				Toast.makeText(VideoCropActivity.this, "Could not remove the watermark",
						Toast.LENGTH_SHORT).show();
				return;
			}

			outputformat = outputfile.substring(outputfile.lastIndexOf(".") + 1);

			File f1 = new File(outputfile);

			// Scanning and broadcasting the new file lets the media store list it.
			MediaScannerConnection.scanFile(VideoCropActivity.this,
					new String[] { f1.getAbsolutePath() },
					new String[] { outputformat }, null);
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					Uri.fromFile(f1)));

			Intent intent = new Intent(VideoCropActivity.this,
					CropVideoViewActivity.class);
			intent.putExtra("VideoPath", f1.getAbsolutePath());
			intent.putExtra("position", 0);
			intent.putExtra("isfrommain","0");
			// Finishing before the start leaves only the result screen open after a successful
			// run.
			finish();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

		}

	}

	/**
	 * Maps the overlay rectangle from view pixels to video pixels. For a 1920x1080 video with
	 * rotation 0 shown in a 960x540 view, a left edge of 100 becomes 200; with rotation 90, width
	 * and height swap to 1080 and 1920 before scaling.
	 */
	private void setRealPosition() {

		MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
		metaRetriever.setDataSource(videoPlayerState.getFilename());

		String vheight = metaRetriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
		String vwidth = metaRetriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);

		try {
			metaRetriever.release();
		} catch (IOException e) {
		}

		// The view shows the frame turned by the rotation, so a quarter turn swaps width and height.
		float videowidth = Float.parseFloat(rotationDegree % 180 == 0 ? vwidth : vheight);
		float videoheight = Float.parseFloat(rotationDegree % 180 == 0 ? vheight : vwidth);
		float videoviewwidth = videoView.getWidth();
		float videoviewheight = videoView.getHeight();

		// scale the crop rectangle from view coordinates to video pixels
		tempLeft = (int) ((CropImageView.left * videowidth) / videoviewwidth);
		tempRight = (int) ((CropImageView.right * videowidth) / videoviewwidth);
		tempTop = (int) ((CropImageView.top * videoheight) / videoviewheight);
		tempBottom = (int) ((CropImageView.bottom * videoheight) / videoviewheight);

	}

	/**
	 * Formats milliseconds as minutes:seconds. 125000 gives minutes 2 and seconds 5, so "02:05";
	 * 3725000 gives 62 minutes, which gets no leading zero and wraps to "2:05" through % 60; -1
	 * gives "00:00".
	 */
	public static String getTimeForTrackFormat(int timeInMills,
			boolean display2DigitsInMinsSection) {
		String result = "";

		int minutes = timeInMills / (1000 * 60);
		int seconds = (timeInMills - (minutes * 60 * 1000)) / 1000;

		if (display2DigitsInMinsSection) {
			result += minutes < 10 ? "0" : "";
		}
		result += (minutes % 60) + ":";
		if (seconds < 10) {
			result += "0" + seconds;
		} else {
			result += seconds;
		}

		Log.e("", "Display Result" + result);

		return result;
	}

	/**
	 * Looks for store rows whose DATA column contains the given text anywhere, through LIKE with %
	 * on both sides, newest _ID first; managedQuery ties the cursor to this activity's lifecycle.
	 */
	public void SearchVideo(Context c, String video, int lwidth, int lheight) {

		Uri MEDIA_EXTERNAL_CONTENT_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		String[] proj = { MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID, };

		Cursor audioCursor = this.managedQuery(MEDIA_EXTERNAL_CONTENT_URI, proj,
				MediaStore.Audio.Media.DATA + "  like ?",
				new String[] { "%" + video + "%" }, " " + MediaStore.Audio.Media._ID
						+ " DESC");

		int count = audioCursor.getCount();
		if (count > 0) {
			audioCursor.moveToFirst();
			audioCursor.moveToNext();

		}
	}
    
	/**
	 * The dialog can't be dismissed while ffmpeg runs; updateInMili rewrites its message as
	 * progress arrives.
	 */
	private void showProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("Removing Watermark...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	/**
	 * The null check and reset make a second call harmless.
	 */
	private void cancelProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
	}

	@Override
	protected void onResume() {
		// Returns to the position saved in onPause.
		videoView.seekTo(videoPlayerState.getCurrentTime());
		super.onResume();
	}

	/**
	 * Matches ffmpeg progress text such as "time=00:01:02.50".
	 */
	String timeRe = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
	/**
	 * Progress from the latest line that contained time=, returned for lines that don't.
	 */
	int last = 0;
	private float clipSeconds;

	/**
	 * Turns a stderr line into a percentage of the clip. "time=00:01:02.50" gives 0 * 3600 + 1 *
	 * 60 + 2.50 = 62.5 seconds, and with clipSeconds 125 the progress is 6250 / 125 = 50.
	 */
	private int durationToProgress(String progressString) {
		int progress = 0;

		Pattern pattern = Pattern.compile(timeRe);

		Matcher matcher = pattern.matcher(progressString);

		int SECOND = 1;

		int MINUTE = 60 * SECOND;

		int HOUR = 60 * MINUTE;

		if (!TextUtils.isEmpty(progressString)
				&& progressString.contains("time=")) {

			// When a line holds several matches, the last one sets the progress.
			while (matcher.find()) {
				String group = matcher.group();
				String timeString = group.substring(group.lastIndexOf('=') + 1);
				String[] split = timeString.split(":");
				float totalSecond = Float.valueOf(split[0]) * HOUR
						+ Float.valueOf(split[1]) * MINUTE
						+ Float.valueOf(split[2]);
				Log.e("time", "totalSecond:" + totalSecond);
				// If clipSeconds is 0, the float division gives Infinity, and the int cast clamps
				// it to Integer.MAX_VALUE.
				progress = (int) ((totalSecond * 100) / clipSeconds);
				updateInMili(totalSecond);
			}
			last = progress;
			return progress;
		} else {
			Log.e("time", "not contain time " + progressString);
			return last;
		}

	}

	double percent = 0;

	/**
	 * Called from doInBackground, so it posts to the main looper, the only thread allowed to touch
	 * the dialog. 62.5 of 125 seconds gives 50, plus 2 shows "52%"; any value past 98 is capped at
	 * 100.
	 */
	private void updateInMili(final float time) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				percent = (time * 100) / clipSeconds;

				if ((percent + 2.0) > 100) {
					percent = 100;
				} else {
					percent = percent + 2.0;
				}
				mProgressDialog.setMessage("Removing Marker From Video..."
						+ String.format("%.0f", percent) + "%");
			}
		});
	}

}
