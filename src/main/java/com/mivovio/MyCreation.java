/*
 * Lists the videos saved by the app. It runs the same media-store query and existence filter as
 * MainActivity, but puts the results into its own static video_arraylist, shown through a static
 * MyvideoAdapter on the list view. onResume loads a new interstitial ad each time the screen comes
 * back to the foreground, and callVideo shows that ad, if it has loaded, after starting
 * CropVideoViewActivity for the tapped item. Storage permission gates the list setup, and granting
 * it restarts the activity.
 */
package com.mivovio;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.mivovio.adapter.MyvideoAdapter;
import com.mivovio.model.MyVideo;
import com.mivovio.utill.FileUtils;
import com.mivovio.utill.Utils2;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class MyCreation extends Activity {
	public static final int MY_PERMISSIONS_REQUEST_CAMERA = 99;
	private static final int PERMISSION_REQUEST_CODE = 185;
	private static final int RESULT_FROM_GALLERY = 230;
	ImageButton btn_add;
	public static Cursor ecursor = null;
	public static ImageLoader imgLoader;
	/**
	 * A separate static list from MainActivity's; Refresh_list works on FileUtils.videoList
	 * instead.
	 */
	public static ArrayList<MyVideo> video_arraylist = new ArrayList<MyVideo>();
	File f;
	public static boolean List_Ref;
	/**
	 * Static so that other classes can reach the list view; it is set only inside the permitted
	 * block of onCreate.
	 */
	public static ListView listview;
	public static MyvideoAdapter adapter;

	PopupWindow pwindow;
	ImageView back;

	InterstitialAd mInterstitialAd;
	@Override
	protected void onResume() {
		// A new ad object is built on every resume, replacing any ad loaded earlier; callVideo
		// relies on this, since onResume runs before the user can tap an item.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.full_ad_unit_id));

		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);

		super.onResume();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compressvideos);
		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest1);
		back = findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();

				finish();
			}
		});

		// The result is discarded; the second call below decides whether the list is built, and
		// each call requests the permission when it is missing.
		checkStoragePermission();
		if (checkStoragePermission()) {
			video_arraylist.clear();
			f = new File(Environment.getExternalStorageDirectory()
					+ "/Video Watermark Remover");
			if (!f.exists()) {
				f.mkdirs();
			}
			initImageLoader();
			List_Ref = false;

			listview = findViewById(R.id.listview);
			String where_duration = MediaStore.Video.Media.DATA
					+ " like ? ";
			// Same selection as MainActivity: any indexed video whose path contains the folder
			// name, highest _ID first.
			String[] yourData = new String[]{"%"+getResources().getString(R.string.app_folder_name)+"%"};
			String[] proj_duration = { MediaStore.Video.Media._ID,
					MediaStore.Video.Media.DATA,
					MediaStore.Video.Media.DISPLAY_NAME,
					MediaStore.Video.Media.SIZE,
					MediaStore.Video.Media.DURATION,
					MediaStore.Video.Media.DATE_ADDED };
			ecursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					proj_duration, where_duration, yourData,
					MediaStore.Video.Media._ID + " DESC");
			if (ecursor.moveToFirst()) {
				do {
					Uri fileUri = Uri.withAppendedPath(
							MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
							getIdText(ecursor));

					int TITLE = ecursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
					String data_title = ecursor.getString(TITLE);
					Log.e("", "==Selected Data==" + data_title);
					int SIZE = ecursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
					String data_size = ecursor.getString(SIZE);
					int DURATION = ecursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
					String data_duration = ecursor.getString(DURATION);
					// Bytes to megabytes with up to two decimals; for example, 3145728 bytes gives
					// 3.0, shown as "3".
					float sizeInMbFloat = Float.parseFloat(data_size) / (1024 * 1024);
					String sizeInMb = new DecimalFormat("##.##").format(sizeInMbFloat);
					MyVideo wp = new MyVideo(data_title,
							String.valueOf(fileUri),
							getRealPathFromURI(getApplicationContext(),
									fileUri), data_duration, sizeInMb);

					Log.e("",
							"File Path"
									+ getRealPathFromURI(getApplicationContext(),
											fileUri));
					File c = new File(getRealPathFromURI(getApplicationContext(),
							fileUri));
					Log.e("", "File Exist Or not" + c.exists());
					// Only files that still exist are added and counted in the log, so stale
					// media-store rows never appear in the list.
					if (c.exists()) {
						video_arraylist.add(wp);
						Log.v("mp3arraylist",
								"" + video_arraylist.size());
					}
				} while (ecursor.moveToNext());
			}
			// The adapter is static so Refresh_list can notify it; it stays null until this block
			// has run.
			adapter = new MyvideoAdapter(MyCreation.this, video_arraylist);
			listview.setAdapter(adapter);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case Activity.RESULT_OK:
			// Only a successful pick with the gallery request code opens VideoCropActivity with
			// the resolved file path.
			if (requestCode == RESULT_FROM_GALLERY) {
				Uri selectedUri = data.getData();
				String picturePath = Utils2.getPath(MyCreation.this, selectedUri);
				Intent intent = new Intent(getApplicationContext(),
						VideoCropActivity.class);
				intent.putExtra("videofilename", picturePath);
				startActivity(intent);
			}

			break;
		case Activity.RESULT_CANCELED:

			break;

		default:
			break;
		}
	}

	private String getIdText(Cursor cursor) {
		int i = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
		return "" + cursor.getLong(i);
	}

	/**
	 * Reads the _data column of the first row for the URI and closes the cursor in finally; a null
	 * or empty result throws instead of returning.
	 */
	public String getRealPathFromURI(Context context, Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(contentUri, proj, null,
					null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** Initializing ImageLoader */
	private void initImageLoader() {
		imgLoader = ImageLoader.getInstance();
		// Memory and disc caching with view reset become the defaults for the shared ImageLoader
		// singleton.
		DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.resetViewBeforeLoading(true).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).defaultDisplayImageOptions(displayOptions).build();

		imgLoader.init(config);

	}

	public void callVideo(int position) {
		Intent intent = new Intent(MyCreation.this,
				CropVideoViewActivity.class);
		// The position must index this class's video_arraylist; the extras match those
		// MainActivity sends.
		intent.putExtra("VideoPath", video_arraylist.get(position)
				.get_Original_Path());
		intent.putExtra("position", String.valueOf(position));
		intent.putExtra("isfrommain", "1");
		startActivity(intent);
		// The ad is shown only if it finished loading after the last onResume; otherwise the video
		// opens without an ad.
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}

	/**
	 * Removes the entry at pos from FileUtils.videoList and then redraws through the static
	 * adapter, so it must be called only after onCreate has built the list.
	 */
	public static void Refresh_list(int pos) {
		Log.e("", "List Run.." + pos);
		FileUtils.videoList.remove(pos);
		adapter.notifyDataSetChanged();
	}
	public boolean checkStoragePermission() {
		// From API 23 on, returns true only when the permission is granted; otherwise it requests
		// the permission with code 185 and returns false. Older versions return true.
		if (Build.VERSION.SDK_INT >=
				Build.VERSION_CODES.M) {
			int result = ContextCompat.checkSelfPermission(this,
					WRITE_EXTERNAL_STORAGE);
			if (result == PackageManager.PERMISSION_GRANTED) {
				return true;
			} else {
				ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE},
						PERMISSION_REQUEST_CODE);
				return false;
			}
		}
		return true;
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
			case PERMISSION_REQUEST_CODE:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Restart the activity so it loads with storage access
					finish();
					Intent newIntent = new Intent(MyCreation.this, MyCreation.class);
					// NEW_TASK with CLEAR_TOP launches a fresh MyCreation whose onCreate can now
					// build the list; a denial leaves the screen without a list.
					newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(newIntent);
					Toast.makeText(this, "permission granted",
							Toast.LENGTH_LONG).show();
				}
				return;
		}
	}
}
