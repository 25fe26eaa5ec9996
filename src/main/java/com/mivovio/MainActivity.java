/*
 * Builds the home screen: it shows a banner ad, asks for external-storage write permission and,
 * once that is held, creates the app folder, sets up the shared image loader, wires the start and
 * saved buttons, and fills the static video_arraylist from the media store. The query keeps videos
 * whose path contains the app_folder_name string, highest _ID first, and a row is kept only if its
 * resolved file still exists on disk. A video picked from the gallery is handed as a file path to
 * VideoCropActivity, and the saved button opens MyCreation. Granting the permission restarts the
 * activity so that onCreate runs again with access.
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
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.videolib.libffmpeg.FFmpeg;
import com.videolib.libffmpeg.FFmpegLoadBinaryResponseHandler;
import com.videolib.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.mivovio.model.MyVideo;
import com.mivovio.utill.FileUtils;
import com.mivovio.utill.Utils2;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class MainActivity extends Activity {
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 99;
    private static final int PERMISSION_REQUEST_CODE = 185;
    private static final int RESULT_FROM_GALLERY = 230;
    ImageButton btn_add;
    /**
     * Holds the cursor from the last managedQuery in onCreate; it is public and static, so other
     * classes can reach the last result set.
     */
    public static Cursor ecursor = null;
    public static ImageLoader imgLoader;
    /**
     * Shared static list of existing videos; it is cleared at the start of each permitted onCreate
     * so that a re-created activity does not append duplicates.
     */
    public static ArrayList<MyVideo> video_arraylist = new ArrayList<MyVideo>();
    File f;
    public static boolean List_Ref;
    ImageView ibAdd, ibSaved;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest1);
        // The result here is discarded; the if below calls the method again, and only that answer
        // decides whether setup runs. When permission is missing, each call issues its own
        // request.
        checkStoragePermission();
        if (checkStoragePermission()) {
            video_arraylist.clear();
            f = new File(Environment.getExternalStorageDirectory()
                    + "/Video Watermark Remover");
            if (!f.exists()) {
                // The folder is made with mkdirs, so missing parent directories are created as
                // well.
                f.mkdirs();
            }
            // Must run before any code uses the static imgLoader.
            initImageLoader();
            List_Ref = false;
            ibAdd = findViewById(R.id.start);
            ibSaved = findViewById(R.id.mycreation);
            ibAdd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getVideofromGallery();
                }
            });

            ibSaved.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    openMyCreation();
                }
            });

            // With the argument "%name%", LIKE matches any path that contains the folder name
            // anywhere, not only directly under the storage root.
            String where_duration = MediaStore.Video.Media.DATA
                    + " like ? ";
            String[] yourData = new String[]{"%"+getResources().getString(R.string.app_folder_name)+"%"};
            String[] proj_duration = {MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.DATE_ADDED};
            // Sorting on _ID descending puts rows with the highest id first.
            ecursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    proj_duration, where_duration, yourData,
                    MediaStore.Video.Media._ID + " DESC");
            if (ecursor.moveToFirst()) {
                do {
                    // Appends the row id to the content URI; for example, id 42 gives the external
                    // video URI followed by "/42".
                    Uri fileUri = Uri.withAppendedPath(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            getIdText(ecursor));

                    int TITLE = ecursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
                    String data_title = ecursor.getString(TITLE);

                    int SIZE = ecursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
                    String data_size = ecursor.getString(SIZE);
                    int DURATION = ecursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                    String data_duration = ecursor.getString(DURATION);
                    // Converts the byte count to megabytes; for example, 1572864 / 1048576 = 1.5,
                    // which formats as "1.5", and 5242880 gives 5.0, which formats as "5", because
                    // "##.##" drops trailing zeros. A null SIZE value makes parseFloat throw.
                    float sizeInMbFloat = Float.parseFloat(data_size) / (1024 * 1024);
                    String sizeInMb = new DecimalFormat("##.##").format(sizeInMbFloat);
                    MyVideo wp = new MyVideo(data_title,
                            String.valueOf(fileUri),
                            getRealPathFromURI(getApplicationContext(),
                                    fileUri), data_duration, sizeInMb);

                    // The path is resolved a second time here; rows whose file is gone are
                    // skipped, so deleted videos that are still indexed never reach the list.
                    File c = new File(getRealPathFromURI(getApplicationContext(), fileUri));
                    if (c.exists()) {
                        video_arraylist.add(wp);
                    }
                } while (ecursor.moveToNext());
            }
            // On a device FFmpeg does not support, the exception is only printed and onCreate
            // carries on without the binary.
            try {
                loadLib();
            } catch (FFmpegNotSupportedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Gets the FFmpeg singleton and loads its binary asynchronously; the handler only logs the
     * text from success or failure, and the other callbacks do nothing.
     */
    private void loadLib() throws FFmpegNotSupportedException {
        FFmpeg ffmpeg = FFmpeg.getInstance(this);
        ffmpeg.loadBinary(new FFmpegLoadBinaryResponseHandler() {
            @Override
            public void onStart() {}

            @Override
            public void onFinish() {}

            @Override
            public void onSuccess(String s) {
                Log.e("ffmpeg start",s);
            }

            @Override
            public void onSuccess() {}

            @Override
            public void onFailure(String s) {
                Log.e("ffmpeg failure",s);
            }

            @Override
            public void onFailure() {}
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with the gallery request code acts; a cancelled pick or any other result
        // falls through without effect.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == RESULT_FROM_GALLERY) {
                    Uri selectedUri = data.getData();
                    // Turns the picked content Uri into a file path, which VideoCropActivity
                    // receives under the "videofilename" key.
                    String picturePath = Utils2.getPath(MainActivity.this, selectedUri);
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

    /**
     * Returns the current row's _ID as decimal text, ready to be appended to a content URI.
     */
    private String getIdText(Cursor cursor) {
        int i = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
        return "" + cursor.getLong(i);
    }

    private void getVideofromGallery() {
        if (Build.VERSION.SDK_INT > 19) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("video/*");
            startActivityForResult(
                    Intent.createChooser(intent, "Complete action using"),
                    RESULT_FROM_GALLERY);
        } else {
            Intent mediaChooser = new Intent(Intent.ACTION_PICK);
            mediaChooser.setType("video/*");
            startActivityForResult(mediaChooser, RESULT_FROM_GALLERY);
        }

    }

    private void openMyCreation() {
        Intent intentz = new Intent(MainActivity.this, MyCreation.class);
        startActivity(intentz);

    }

    /**
     * Queries only the _data column for the given content URI and returns its value from the first
     * row; Images.Media.DATA names the same column as the video constant. A null cursor or an
     * empty result makes the lookup throw, and the finally block closes any cursor that was
     * opened.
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
        // Images are cached in memory and on disc, and each view is reset before a new load; these
        // become the defaults for every display call on the singleton.
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)
                .resetViewBeforeLoading(true).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this).defaultDisplayImageOptions(displayOptions).build();

        imgLoader.init(config);

    }

    /**
     * position must be a valid index into video_arraylist; it is passed on as text together with
     * isfrommain "1".
     */
    public void callVideo(int position) {
        Intent intent = new Intent(MainActivity.this,
                CropVideoViewActivity.class);
        // Sends the entry's original path, not its content URI.
        intent.putExtra("VideoPath", video_arraylist.get(position)
                .get_Original_Path());
        intent.putExtra("position", String.valueOf(position));
        intent.putExtra("isfrommain", "1");
        startActivity(intent);
    }

    /**
     * Removes from FileUtils.videoList, not from video_arraylist; pos must be in range or remove
     * throws.
     */
    public static void Refresh_list(int pos) {
        Log.e("", "List Run.." + pos);
        FileUtils.videoList.remove(pos);
    }

    /**
     * From API 23 on, returns true only when the permission is already granted; otherwise it
     * requests the permission, with the answer arriving in onRequestPermissionsResult under code
     * 185, and returns false. Below API 23 the permission is granted at install, so the method
     * returns true.
     */
    public boolean checkStoragePermission() {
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
                // A denied or empty result does nothing, which leaves only the banner ad on screen
                // with no buttons wired.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Restart the activity so it loads with storage access
                    finish();
                    Intent newIntent = new Intent(MainActivity.this, MainActivity.class);
                    // NEW_TASK with CLEAR_TOP starts a fresh instance whose onCreate now sees the
                    // granted permission.
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(newIntent);
                    Toast.makeText(this, "permission granted",
                            Toast.LENGTH_LONG).show();
                }
                return;
        }
    }
}
