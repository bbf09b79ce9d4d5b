/*
 * Runs the launch screen: it prepares the application-wide interstitial through
 * GIFMakerApplication and loads two interstitials of its own, then waits before handing off to
 * MainActivity. The stored "isfirst" preference decides the flow: on a first launch the user must
 * press the lets-go button, which records the flag and calls callAd, while the terms and privacy
 * links open their pages in a WebView dialog when online. On later launches onResume calls callAd
 * directly. callAd waits SPLASH_DURATION, then shows the first ready ad, whose close starts
 * MainActivity, or starts it at once.
 */
package com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.R;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.application.GIFMakerApplication;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.utils.MyPreference;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds between callAd and the ad check, 4.5 seconds.
     */
    public static final long SPLASH_DURATION = 4500;

    public RelativeLayout relProgress;

    public GIFMakerApplication app;

    /**
     * Read once in onCreate from "isfirst", defaulting to true when never stored; the lets-go
     * click stores false but leaves this field as read, so onResume of this instance still skips
     * callAd.
     */
    public boolean isFirst;
    public MyPreference myPreference;
    public Button letsgo;
    public TextView privacy_policy , terms_and_conditions;


    public InterstitialAd interstitial1, interstitial2;
    /**
     * Created on the main thread during construction; it holds the pending ad check so callAd and
     * onDestroy can cancel it.
     */
    private final Handler splashHandler = new Handler();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // createWallAd and requestNewInterstitial prepare the application-level ad that callAd
        // tries before this screen's own two.
        app = (GIFMakerApplication) getApplication();
        app.createWallAd();
        app.requestNewInterstitial();
        try {

            // Each interstitial sits in its own try block, so a failure setting up the first still
            // lets the second load.
            interstitial1 = new InterstitialAd(SplashActivity.this);
            // set the ad unit ID
            interstitial1.setAdUnitId(getString(R.string.SPLASH));

            AdRequest adRequest = new AdRequest.Builder().build();
            // Load the interstitial ad
            interstitial1.loadAd(adRequest);

            // Closing this ad opens MainActivity and finishes the splash screen, so navigation
            // after a shown ad waits for the user to close it.
            interstitial1.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Intent intent = new Intent( SplashActivity.this , MainActivity.class );
                    startActivity(intent);
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            interstitial2 = new InterstitialAd(SplashActivity.this);
            // set the ad unit ID
            interstitial2.setAdUnitId(getString(R.string.FULL));

            AdRequest adRequest = new AdRequest.Builder().build();
            // Load the interstitial ad
            interstitial2.loadAd(adRequest);
            interstitial2.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Intent intent = new Intent( SplashActivity.this , MainActivity.class );
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onAdLoaded() {
                }

                // Each failed load requests a new ad at once, so this unit keeps retrying after
                // every failure.
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    AdRequest adRequest1 = new AdRequest.Builder().build();
                    interstitial2.loadAd(adRequest1);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        myPreference = GIFMakerApplication.myPreference;
        relProgress = findViewById(R.id.rel_loading);
        letsgo = findViewById(R.id.letsgo);
        terms_and_conditions = findViewById(R.id.terms_and_conditions);
        privacy_policy = findViewById(R.id.privacy);
        setFontFamily(terms_and_conditions);
        setFontFamily(privacy_policy);


        isFirst = myPreference.getBoolean("isfirst", true);


        // Hides the first-launch controls, stores false so later launches skip this button, and
        // starts the delayed ad check.
        letsgo.setOnClickListener(view -> {
            letsgo.setVisibility(View.GONE);
            terms_and_conditions.setVisibility(View.GONE);
            privacy_policy.setVisibility(View.GONE);
            myPreference.putBoolean("isfirst", false);

            callAd();

        });


        // Offline, the user gets a toast and no dialog; online, the terms page opens in a dialog.
        terms_and_conditions.setOnClickListener(view -> {
            if (GIFMakerApplication.isConnectingToInternet(getApplicationContext())) {
                try {
                    alertDialog("http://docs.example/moreapps/terms-and-conditions.html","Terms and Conditions");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
            }
        });
        privacy_policy.setOnClickListener(view -> {
            if (GIFMakerApplication.isConnectingToInternet(getApplicationContext())) {
                try {
                    alertDialog("http://docs.example/moreapps/privacy-policy.html","Privacy Policy");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // On later launches, every resume posts the delayed check anew, in place of a pending one.
        if (!isFirst) {
            // The controls are hidden because the user already pressed the button on an earlier
            // launch.
            letsgo.setVisibility(View.GONE);
            terms_and_conditions.setVisibility(View.GONE);
            privacy_policy.setVisibility(View.GONE);
            callAd();
        }
    }

    private void callAd() {
        startAnim();
        // After SPLASH_DURATION the first ready ad is shown, and navigation then happens in that
        // ad's onAdClosed. If none is ready or the device is offline, MainActivity starts
        // directly. A check still pending from an earlier resume is dropped first.
        splashHandler.removeCallbacksAndMessages(null);
        // Ads are tried in order: the application's interstitial, then interstitial1, then
        // interstitial2.
        splashHandler.postDelayed(() -> {
            // The loading view shown by startAnim hides once the delay ends, whichever path
            // follows.
            relProgress.setVisibility(View.GONE);

            try {
                if (GIFMakerApplication.isConnectingToInternet(SplashActivity.this)) {
                    if (app.isAdLoaded()) {
                        app.displayLoadedAd();
                        // The application ad's listener is replaced here so that closing it also
                        // starts MainActivity and finishes this screen.
                        app.mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else if (interstitial1.isLoaded()) {
                        displayInterstitial1();
                    } else if (interstitial2.isLoaded()) {
                        displayInterstitial2();
                    } else {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                    }
                } else {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, SPLASH_DURATION);
    }

    @Override
    public void onDestroy() {
        // A check still pending would start MainActivity again after this screen has finished.
        splashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void startAnim() {
        relProgress.setVisibility(View.VISIBLE);
    }


    /**
     * The dialog's content is a WebView loading pageUrl; shouldOverrideUrlLoading loads each
     * clicked link in the same WebView and returns true, so links stay inside the dialog instead
     * of opening another app.
     */
    public void alertDialog(String pageUrl, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);

        builder.setTitle(title);

        WebView wv = new WebView(SplashActivity.this);
        wv.loadUrl(pageUrl);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);

                return true;
            }
        });
        builder.setView(wv);

        // The neutral button only dismisses the dialog; the user stays on the splash screen.
        builder.setNeutralButton("Close", (dialog, which) -> dialog.dismiss());

        builder.create().show();
    }

    /**
     * Loads the bundled typeface from assets on each call and applies it to the given text view.
     */
    public void setFontFamily(TextView txt) {
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/grotesk_reg.otf");
        txt.setTypeface(font);
    }

    /**
     * Shows interstitial1 only when loaded; its listener from onCreate then starts MainActivity on
     * close.
     */
    public  void displayInterstitial1() {
        if (interstitial1.isLoaded()) {
            interstitial1.show();
        }
    }
    /**
     * Same as displayInterstitial1 for the second unit, whose own close listener also starts
     * MainActivity.
     */
    public  void displayInterstitial2() {
        if (interstitial2.isLoaded()) {
            interstitial2.show();
        }
    }

}
