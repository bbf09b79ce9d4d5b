/*
 * Takes the image paths in the "images" extra and replaces the app-wide selection in
 * GIFMakerApplication with them on a background task. A progress bar shows meanwhile, and
 * afterwards the activity opens GifEditingActivity and finishes. When online, it also loads two
 * interstitial ads, one from the FULL unit and one from the FULL_BACKUP unit. Pressing back tries
 * to show one of them, then restarts MainActivity in a fresh task. Without the extra, no task
 * starts and the screen stays idle.
 */
package com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.R;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.application.GIFMakerApplication;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class DummyActivity extends Activity {

    public ArrayList<String> images;
    public ProgressBar progressBar;
    public InterstitialAd interstitial1, interstitial2;



    /**
     * Shows at most one ad, preferring the first. It needs both objects to be non-null, so if
     * either failed to build, no ad is shown. It does nothing when offline.
     */
    private void callFullAds() {
        if (GIFMakerApplication.isConnectingToInternet(DummyActivity.this))
        {

            if (interstitial1 != null && interstitial2 != null) {

                if (interstitial1.isLoaded()) {
                    displayInterstitial();
                } else if (interstitial2.isLoaded()) {
                    displayInterstitial2();
                }

            }
        }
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




    @Override
    public void onBackPressed() {
        callFullAds();

        // Clear-task together with new-task makes MainActivity the only activity in its task. The
        // ad is asked to show just before, with no wait for it to close.
        Intent intent = new Intent(DummyActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_dummy);

        progressBar = findViewById(R.id.progress);

        if (getIntent().hasExtra("images")) {

            images = getIntent().getStringArrayListExtra("images");
            // The task starts before the ads begin loading, so a quick copy can leave before any
            // ad is ready.
            new CopyImageTask(images).execute();
        }


        // Each ad loads in its own try, so a failure on the first still lets the second load.
        if (GIFMakerApplication.isConnectingToInternet(DummyActivity.this)) {

            //        Initializing interstitial ads

            try {
                interstitial1 = new InterstitialAd(DummyActivity.this);
                interstitial1.setAdUnitId(getResources().getString(R.string.FULL).trim());
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial1.loadAd(adRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                interstitial2 = new InterstitialAd(DummyActivity.this);
                interstitial2.setAdUnitId(getResources().getString(R.string.FULL_BACKUP).trim());
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial2.loadAd(adRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inner, non-static class, so it can reach progressBar and start activities from the enclosing
     * activity. doInBackground runs on a worker thread, and the pre/post hooks run on the main
     * thread.
     */
    @SuppressLint("StaticFieldLeak")
    public class CopyImageTask extends AsyncTask<Void, Void, Void> {
        public ArrayList<String> images;

        public CopyImageTask(ArrayList<String> paths) {
            this.images = paths;
        }

        @SuppressLint("DefaultLocale")
        @Override
        public Void doInBackground(Void... voids) {
            StringBuilder result = new StringBuilder();

            result.append(String.format("Totally %d images selected:", images.size()));
            result.append("\n");


            // The old selection is cleared first, so the run leaves exactly these paths, in intent
            // order. The count is set before any add. For example, three paths set the count to 3,
            // then add three entries.
            GIFMakerApplication.clearSelectedImages();
            GIFMakerApplication.List_selections.clearObject();
            GIFMakerApplication.setSelectedImgCount(images.size());

            for (String path : images) {
                result.append(path);
                result.append("\n");
                GIFMakerApplication.addSelectedImage(path);
            }

            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(ProgressBar.GONE);
            // finish() removes this screen, so going back from the editor does not return here.
            Intent intent = new Intent(DummyActivity.this, GifEditingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}
