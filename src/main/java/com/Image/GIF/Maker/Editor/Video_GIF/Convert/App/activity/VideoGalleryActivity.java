/*
 * Lets the user browse device videos in a two-column grid and pick one for the caller. onCreate
 * sets up the grid, and loadVideos then queries MediaStore for every video, newest taken first. It
 * keeps only the rows whose size passes the megabyte filter in size, and hands them to
 * AdapterVideoFolder with this activity as the VideoPathInterface callback. A pick arrives in
 * getVideoPath, which returns the path and closes the screen. A banner ad is loaded only when the
 * connectivity check passes.
 */
package com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.R;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.adapter.AdapterVideoFolder;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.application.GIFMakerApplication;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.model.Model_Video;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.model.VideoPathInterface;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.utils.DecimalUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * Lists device videos under 300 MB. Picking one returns its path with result code VIDEO_GAL and
 * the "videoPath" extra.
 */
public class VideoGalleryActivity extends AppCompatActivity implements VideoPathInterface {
    public RecyclerView videoRecycler;
    /**
     * loadVideos appends to this list, and the adapter is built around it.
     */
    public ArrayList<Model_Video> al_video = new ArrayList<>();

    private AdSize getAdSize() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        // The ad width is the screen width in density-independent pixels; for example, 1080 px at
        // density 2.625 gives 411 dp.
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, (int) (displayMetrics.widthPixels / displayMetrics.density));
    }

    private void loadBanner() {
        FrameLayout frameLayout = findViewById(R.id.ad_view_container);
        AdView adView = new AdView(this);
        adView.setAdUnitId(this.getResources().getString(R.string.ADAPTIVE_BANNER));
        // The container is cleared first, so a repeated call leaves a single banner instead of
        // stacking them.
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdSize(this.getAdSize());
        adView.loadAd(adRequest);
        // Both overrides only call super, so load failures and successes get no extra handling
        // here.
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    public void loadVideos() {
        Uri videobase;
        Cursor videocursor;
        String[] videocol;
        int columnIndexData = 0, thum = 0, totalSize = 0;

        videobase = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        videocol = new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME
                ,
                MediaStore.Video.Media._ID, MediaStore.Video.Media.SIZE,
                MediaStore.Video.Thumbnails.DATA
        };
        // No selection arguments are passed, so every video row is returned, sorted newest taken
        // first.
        videocursor = getApplicationContext().getContentResolver().query(videobase, videocol, null, null, "datetaken DESC");
        try {
            if (videocursor != null) {
                // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent, and
                // the finally block still closes the cursor.
                columnIndexData = videocursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                thum = videocursor.getColumnIndexOrThrow((MediaStore.Video.Thumbnails.DATA));
                totalSize = videocursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE);
                while (videocursor.moveToNext()) {
                    String absolutePath = videocursor.getString(columnIndexData);


                    Model_Video objModel = new Model_Video();
                    objModel.setStr_path(absolutePath);
                    objModel.setStr_thumb(videocursor.getString(thum));
                    objModel.setSize(videocursor.getLong(totalSize));
                    // The filter is strictly below 300.0 MB: 314572800 bytes converts to exactly
                    // 300.0 and is left out.
                    if (this.size(objModel.getSize()) < 300.0D) {
                        this.al_video.add(objModel);
                    }
                }


                // This activity is passed as the VideoPathInterface, so a tap in the adapter calls
                // getVideoPath.
                AdapterVideoFolder adapter = new AdapterVideoFolder(getApplicationContext(), al_video, this);
                videoRecycler.setAdapter(adapter);
                adapter.notifyDataSetChanged();


            } else {
                // With no cursor, the activity closes without setting a result.
                finish();

            }
        } finally {
            if (videocursor != null) {
                videocursor.close();
            }
        }
    }

    @Override
    public void getVideoPath(String str) {
        Intent intent = new Intent();
        intent.putExtra("videoPath", str);
        // MainActivity.VIDEO_GAL is the result code the caller checks before reading the
        // "videoPath" extra.
        setResult(MainActivity.VIDEO_GAL, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_gallery);
        videoRecycler = findViewById(R.id.rv_gal_video);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);

        // Set Layout manager to RecyclerView
        videoRecycler.setLayoutManager(layoutManager);
        // The layout manager is set first so the adapter attached inside loadVideos has one to lay
        // out with.
        loadVideos();
        if (GIFMakerApplication.isConnectingToInternet(this)) {
            this.loadBanner();
        }
    }

    public double size(long size) {
        // 1048576 is 1024 × 1024, so this converts bytes to megabytes rounded to two decimals; for
        // example, 157286400 bytes gives 150.0.
        return DecimalUtils.round(size / 1048576.0d, 2);
    }
}
