/*
 * Lists saved GIFs in a two-column staggered grid, or shows a tap-to-create message when there are
 * none. onCreate empties the temp folders on a background task behind a non-cancelable loading
 * dialog. When online, it also loads an adaptive banner and two interstitials. The list comes from
 * GifAlbumModel through LiveData. Tapping a GIF opens GifPreviewActivity after an interstitial
 * closes, or at once when none can be shown.
 */
package com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.DirectoryManager;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.GifAlbumModel;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.R;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.adapter.GifAlbumAdapter;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.application.GIFMakerApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class GifAlbumActivity extends AppCompatActivity implements GifAlbumAdapter.OnGifImageClickListener {

    public GifAlbumModel gifAlbumModel;
    public GifAlbumAdapter adapter;
    public RecyclerView recyclerView;
    public ProgressDialog progressDialog;
    public TextView emptyText;
    public InterstitialAd interstitial1, interstitial2;




    /**
     * Passes the path under "gif_path" and this class's full name under "from".
     */
    private void callGifPreview(String path) {
        Intent intent = new Intent(GifAlbumActivity.this, GifPreviewActivity.class);
        intent.putExtra("gif_path", path);
        intent.putExtra("from", GifAlbumActivity.class.getName());
        startActivity(intent);
    }

    /**
     * The banner width in dp is pixels divided by density, cast down. For example, 1080 px at
     * density 3.0 gives 360, and the adaptive size is requested for 360 dp in the current
     * orientation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }


    /**
     * Each ad loads in its own try, so a failure building the first still lets the backup load.
     */
    private void initInterstitialAds() {
        if (GIFMakerApplication.isConnectingToInternet(GifAlbumActivity.this)) {
//        Initializing interstitial ads

            try {
                interstitial1 = new InterstitialAd(GifAlbumActivity.this);
                interstitial1.setAdUnitId(getResources().getString(R.string.FULL).trim());
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial1.loadAd(adRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                interstitial2 = new InterstitialAd(GifAlbumActivity.this);
                interstitial2.setAdUnitId(getResources().getString(R.string.FULL_BACKUP).trim());
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial2.loadAd(adRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The container is emptied before the add, so a repeated call leaves one banner. The size is
     * set before loadAd, as AdView requires. The listener's overrides only call super.
     */
    private void loadBanner() {
        FrameLayout frameLayout =
                findViewById(R.id.ad_view_container);

        AdView mAdView = new AdView(GifAlbumActivity.this);
        mAdView.setAdUnitId(this.getResources().getString(R.string.ADAPTIVE_BANNER));

        frameLayout.removeAllViews();
        frameLayout.addView(mAdView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();


        mAdView.setAdSize(getAdSize());
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });
    }


    public void displayInterstitial() {
        if (interstitial1 != null && interstitial1.isLoaded()) {
            interstitial1.show();
        }
    }

    public void displayInterstitial2() {
        if (interstitial2 != null && interstitial2.isLoaded()) {
            interstitial2.show();
        }
    }

    /**
     * super.onBackPressed finishes this activity first; MainActivity then starts as the only
     * activity of a new task.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(GifAlbumActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_album);

        recyclerView = findViewById(R.id.rv_gif_album);
        emptyText = findViewById(R.id.tv_try_gif);

        // Cleaning starts before the list is read. If createAllDirectories has not run in this
        // process, the static folder fields are null and nothing is deleted.
        new DeleteTempResourcesTask().execute();


        // Ads are set up only if online when the activity is created; otherwise the interstitials
        // stay null and taps open the preview at once.
        if (GIFMakerApplication.isConnectingToInternet(GifAlbumActivity.this))
        {
            initInterstitialAds();

            loadBanner();
        }


        gifAlbumModel = ViewModelProviders.of(this).get(GifAlbumModel.class);
        // getGifFiles rescans the folder on the main thread each time onCreate runs. The observer
        // builds a new adapter for every list it receives.
        gifAlbumModel.getGifFiles(this).observe(this, gifFiles -> {
            if (gifFiles.size() > 0) {

                emptyText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                recyclerView.setHasFixedSize(true);
                StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);

                adapter = new GifAlbumAdapter(GifAlbumActivity.this, gifFiles);
                recyclerView.setAdapter(adapter);
            } else {
                emptyText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);

                // With no GIFs, a tap on the message opens MainActivity and closes this screen.
                emptyText.setOnClickListener(view -> {
                    startActivity(new Intent(GifAlbumActivity.this, MainActivity.class));
                    finish();
                });
            }
        });


    }

    /**
     * Listeners are replaced on every tap, so they capture the latest path. The preview opens
     * after the ad closes. It opens at once when no ad is loaded or either ad object is null, as
     * when offline or initialisation failed, so a later failure to load opens nothing.
     */
    @Override
    public void onGifClick(String path) {

        if (interstitial1 != null && interstitial2 != null) {

            interstitial1.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    callGifPreview(path);
                }
            });

            interstitial2.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    callGifPreview(path);
                }
            });

            if (interstitial1.isLoaded()) {
                displayInterstitial();
            } else if (interstitial2.isLoaded()) {
                displayInterstitial2();
            } else {
                callGifPreview(path);
            }
        } else {
            callGifPreview(path);
        }

    }

    /**
     * Shares the progressDialog field. onPreExecute makes a dialog only when the field is null,
     * and onPostExecute dismisses it and sets it back to null, so one run shows at most one
     * dialog.
     */
    @SuppressLint("StaticFieldLeak")
    public class DeleteTempResourcesTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(GifAlbumActivity.this, "", "Loading....");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                DirectoryManager.clearAllTempDirectories();
                // The 2000 ms sleep keeps the dialog up for at least two seconds; an interrupt is
                // caught and logged.
                Thread.sleep(2000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (progressDialog != null)
                    progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Setting the field to null in finally, even if dismiss throws, lets a later run
                // create a new dialog.
                progressDialog = null;
            }
        }
    }



}
