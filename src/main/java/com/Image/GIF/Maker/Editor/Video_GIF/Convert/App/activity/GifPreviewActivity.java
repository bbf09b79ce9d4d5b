/*
 * Shows a finished GIF from the "gif_path" extra with Glide and offers three exits: sharing the
 * file, going home, or opening the saved GIF album. When the device is online, onCreate builds an
 * adaptive banner sized by getAdSize and loads two interstitials into interstitial1 and
 * interstitial2, primary then backup. The home button shows whichever interstitial is ready, in
 * that order, and leaves through callMainActivity from that ad's onAdClosed, or at once if none is
 * ready. Both exits that leave the screen first clear the shared selection lists in
 * GIFMakerApplication and the temp directories, then start their target as the root of a fresh
 * task and finish.
 */
package com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.DirectoryManager;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.R;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.application.GIFMakerApplication;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.Objects;

public class GifPreviewActivity extends AppCompatActivity {

    public ImageView gifPreviewView, offlineView, shareView , homeView, savedGifsView;
    /**
     * gifPath stays null when the intent lacks "gif_path", which makes the share button do
     * nothing; sourceName holds the "from" extra, compared against a caller's class name.
     */
    public String gifPath, sourceName;
    public ImageView savedBannerView;


    /**
     * Primary and backup interstitials; both stay null when the device is offline in onCreate, and
     * the display methods check for null before showing.
     */
    public InterstitialAd interstitial1, interstitial2;





    /**
     * Converts the screen width from pixels to density-independent pixels, the unit the adaptive
     * banner size call expects.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Example: a screen 1080 px wide at density 2.625 gives 1080 / 2.625 = 411.43, which the
        // cast truncates to 411 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }



    /**
     * Swaps whatever the ad_view_container holds for a fresh banner view, gives it the adaptive
     * size and requests an ad; the listener only forwards to the default callbacks.
     */
    private void loadBanner() {
        FrameLayout adContainerView = findViewById(R.id.ad_view_container);

        // Create a new ad view.
        com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.ADAPTIVE_BANNER));

        // Replace ad container with new ad view.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        // Start loading the ad.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Set the adaptive ad size on the ad view.
        adView.setAdSize(getAdSize());

        // The size is set before loadAd because a banner needs its size when the request starts.
        adView.loadAd(adRequest);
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

    /**
     * Each unit has its own try block, so an exception while setting up the primary still lets the
     * backup load.
     */
    private void initInterstitialAds() {
        if (GIFMakerApplication.isConnectingToInternet(GifPreviewActivity.this)) {

            try {
                interstitial1 = new InterstitialAd(this);
                // set the ad unit ID
                interstitial1.setAdUnitId(getResources().getString(R.string.FULL).trim());

                AdRequest adRequest = new AdRequest.Builder().build();
                // Load the interstitial ad
                interstitial1.loadAd(adRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                interstitial2 = new InterstitialAd(this);
                // set the ad unit ID
                interstitial2.setAdUnitId(getResources().getString(R.string.FULL_BACKUP).trim());

                AdRequest adRequest = new AdRequest.Builder().build();
                // Load the interstitial ad
                interstitial2.loadAd(adRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Shows the primary interstitial only if it exists and has finished loading; otherwise nothing
     * happens and the caller must navigate itself.
     */
    public void displayInterstitial() {
        // If Ads are loaded, show Interstitial else show nothing.
        if (interstitial1 != null && interstitial1.isLoaded()) {
            interstitial1.show();
        }
    }

    /**
     * Same check as displayInterstitial, for the backup unit.
     */
    public void displayInterstitial2() {
        // If Ads are loaded, show Interstitial else show nothing.
        if (interstitial2 != null && interstitial2.isLoaded()) {
            interstitial2.show();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_preview);

        savedBannerView = findViewById(R.id.iv_saved_banner);
        gifPreviewView = findViewById(R.id.iv_gif_preview);
        shareView = findViewById(R.id.iv_gif_share);
        homeView = findViewById(R.id.iv_home);
        savedGifsView = findViewById(R.id.iv_mygif_saved);

        // Without this extra the preview stays empty and gifPath stays null.
        if (getIntent().hasExtra("gif_path")) {
            // hasExtra returned true, so the extras bundle exists and requireNonNull passes.
            gifPath = Objects.requireNonNull(getIntent().getExtras()).getString("gif_path");
            Glide.with(this).asGif().load(new File(gifPath)).into(gifPreviewView);
        }

        // The saved banner appears only when "from" matches GifEditingActivity's full class name,
        // ignoring case; any other value hides it, and with no extra the layout's own visibility
        // is kept.
        if (getIntent().hasExtra("from")) {
            sourceName = Objects.requireNonNull(getIntent().getExtras()).getString("from");
            if (sourceName.equalsIgnoreCase(GifEditingActivity.class.getName())) {
                savedBannerView.setVisibility(View.VISIBLE);
            } else {
                savedBannerView.setVisibility(View.GONE);
            }
        }

        offlineView = findViewById(R.id.offline);

            // The connectivity check repeats inside initInterstitialAds; when offline no ads are
            // created and both interstitials stay null.
            if (GIFMakerApplication.isConnectingToInternet(GifPreviewActivity.this)) 
            {
              initInterstitialAds();
              loadBanner();

            }

            shareView.setOnClickListener( v ->
            {
                    if (gifPath != null) {
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());

                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/gif");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getString(R.string.app_name));
                        String shareMessage = "Please Download "+ getApplicationContext().getString(R.string.app_name) +" App from Google Play: https://play.google.com/store/apps/details?id="
                                + getApplication().getPackageName();
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                        // The GIF goes out as a file Uri built from gifPath, with the app name as
                        // subject and a download message as text.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(gifPath)));
                        // The chooser lets the user pick the receiving app instead of a default
                        // one.
                        startActivity(Intent.createChooser(shareIntent, "Share Via"));
                    }
            });

            homeView.setOnClickListener( v ->
            {
                if (interstitial1 != null || interstitial2 != null) {
                    {
                        // Listeners are attached before either ad is shown, so closing whichever
                        // one appears runs returnToMain.
                        interstitial1.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();

                                // Closing the ad leads home, so the user does not stay on this
                                // screen after an ad. With no ad loaded the user went home at
                                // once, so a later failure to load does nothing.
                                returnToMain(GifPreviewActivity.this);

                            }
                        });

                        interstitial2.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();

                                returnToMain(GifPreviewActivity.this);

                            }
                        });
                    }

                    // Primary first, then backup; if neither has finished loading the user goes
                    // home without an ad.
                    if (interstitial1.isLoaded()) {
                        displayInterstitial();
                    } else if (interstitial2.isLoaded()) {
                        displayInterstitial2();
                    } else {
                        callMainActivity();
                    }
                } else {
                    // no ads were set up (e.g. offline), go home directly
                    callMainActivity();
                }

            });

            savedGifsView.setOnClickListener( v ->
                    {
                        // Same cleanup as callMainActivity: selections and temp files are dropped
                        // before leaving, so the album starts without leftover editing state.
                        GIFMakerApplication.List_selections.clearObject();
                        GIFMakerApplication.clearSelectedImages();
                        DirectoryManager.clearAllTempDirectories();

                        Intent intent = new Intent( this , GifAlbumActivity.class );
                        // CLEAR_TASK with NEW_TASK removes every activity in the task, so the
                        // album becomes its only activity and Back does not return here.
                        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK );
                        startActivity( intent );
                        finish();
                    }
            );

    }



    /**
     * Static entry point the ad-close listeners use to run callMainActivity on the given activity.
     */
    public static void returnToMain(GifPreviewActivity myActivity){
        myActivity.callMainActivity();

    }

    /**
     * Shared exit to the home screen, used directly when no ad is shown and from returnToMain
     * after an ad closes.
     */
    private void callMainActivity() {
        //clear all list objects
        GIFMakerApplication.List_selections.clearObject();
        GIFMakerApplication.clearSelectedImages();
        DirectoryManager.clearAllTempDirectories();

        //go to main activity
        Intent intent = new Intent(this,MainActivity.class);
        // These three flags make MainActivity the only activity in a fresh task, so Back cannot
        // reach this preview or the editing screens before it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


}
