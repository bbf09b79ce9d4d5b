/*
 * Decodes the GIF at the path in the "images_gif" extra into frame files under a hidden ".giftemp"
 * folder with OnexGIfDecoder. The frames, sorted by name, then become the app-wide selection, and
 * GifEditingActivity opens. The decoder's listener callbacks drive the flow: start shows the
 * progress bar, while an error, a cancel or a null result hide it and finish. getDestinationPath
 * caches the folder in mFinalPath, so the folder is built once per activity instance. Old frames
 * are deleted before each decode. When online, two interstitials load, and one is offered just
 * before the editor opens.
 */
package com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.R;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.application.GIFMakerApplication;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.misavio.videotrimmer.OnexGIfDecoder;
import com.misavio.videotrimmer.interfaces.OnGifImageListener;

import java.io.File;
import java.util.Arrays;

public class DummyActivity2 extends AppCompatActivity implements OnGifImageListener {

    public ProgressBar progressBar;
    public String mFinalPath;
    public InterstitialAd interstitial1, interstitial2;


    /**
     * Shows an ad through the given instance; the copy task passes the enclosing activity.
     */
    public static void triggerFullAds(DummyActivity2 context) {
        context.callFullAds();
    }

    /**
     * Shows at most one ad, preferring the first, and only when both objects exist and the device
     * is online.
     */
    private void callFullAds() {
        if (GIFMakerApplication.isConnectingToInternet(DummyActivity2.this))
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



    /**
     * Returns the cached folder if there is one. Otherwise it makes the main folder, then
     * ".giftemp" inside it. mFinalPath is set only when both exist, so a failure returns null and
     * the next call tries again. Example: "<external files dir>/AppName/.giftemp" on Android 11
     * and later.
     */
    private String getDestinationPath() {

        if (mFinalPath == null) {

            String sdCardPath = "";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                sdCardPath = getExternalFilesDir(null) +
                        File.separator +
                        getString(R.string.app_name);
            } else {
                sdCardPath = Environment.getExternalStorageDirectory() +
                        File.separator +
                        getString(R.string.app_name);
            }


            boolean isDirCreated;
            File mainDir = null;

            //CREATE MAIN FOLDER
            mainDir = new File(sdCardPath);

            if (!mainDir.exists()) {
                isDirCreated = mainDir.mkdir();
            } else isDirCreated = true;

            if (isDirCreated) {
                //CREATE TEMP DIR
                File tempDirectory = null;

                String tempDirectoryPath = mainDir.getAbsolutePath() + File.separator + ".giftemp";

                tempDirectory = new File(tempDirectoryPath);

                if (!tempDirectory.exists()) {
                    isDirCreated = tempDirectory.mkdir();
                } else isDirCreated = true;

                if (isDirCreated) {

                    mFinalPath = tempDirectory.getAbsolutePath();

                }
            }
        }

        return mFinalPath;
    }

    /**
     * Deletes the frames of an earlier GIF, so the folder holds only the frames decoded next.
     */
    private void removeTempGifImages(String tempPath) {
        File imagesFolder = new File(tempPath);

        if (imagesFolder.exists()) {
            File[] images = imagesFolder.listFiles();

            // listFiles is null when the path is not a readable directory. Only direct children
            // are removed, and a failed delete is ignored.
            if (images != null) {
                if (images.length > 0) {
                    for (File image : images) {
                        image.delete();
                    }
                }
            }
        }

    }


    @Override
    public void onBackPressed() {

        // Makes MainActivity the only activity in a new task; no ad is offered on this path.
        Intent intent = new Intent(DummyActivity2.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_dummy2);

        progressBar = findViewById(R.id.progress2);

        // A missing extra does nothing. A null path, or a folder that cannot be made, shows a
        // toast and leaves the screen open with no decode.
        if (getIntent().hasExtra("images_gif")) {
            String gifDirectory = getIntent().getStringExtra("images_gif");

            if (gifDirectory != null) {

                if (getDestinationPath() != null) {

                    // Clearing first means the folder the task lists holds only this GIF's frames.
                    removeTempGifImages(getDestinationPath());

                    // Source, destination and listener are set before onStart, so every callback
                    // reaches this activity.
                    OnexGIfDecoder decoder = new OnexGIfDecoder(this);
                    decoder.setSourceFile(gifDirectory);
                    decoder.setDstFolder(getDestinationPath());
                    decoder.setOnGifImageListener(this);
                    decoder.onStart();

                }
                else
                {
                    Toast.makeText(DummyActivity2.this, "Something went wrong!", Toast.LENGTH_SHORT).show();

                }
            }
            else
            {
                Toast.makeText(DummyActivity2.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            }
        }


        // The ads start loading after the decode has begun. If frames are ready before an ad
        // loads, no ad is shown.
        if (GIFMakerApplication.isConnectingToInternet(DummyActivity2.this)) {

            //        Initializing interstitial ads

            try {
                interstitial1 = new InterstitialAd(DummyActivity2.this);
                interstitial1.setAdUnitId(getResources().getString(R.string.FULL).trim());
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial1.loadAd(adRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                interstitial2 = new InterstitialAd(DummyActivity2.this);
                interstitial2.setAdUnitId(getResources().getString(R.string.FULL_BACKUP).trim());
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial2.loadAd(adRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onStartGifExtraction() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void getGifResult(String imagePath) {
        if (imagePath != null) {
            new CopyImageTask(imagePath).execute();
        } else {
            progressBar.setVisibility(View.GONE);
            finish();
        }
    }

    @Override
    public void onError(String msg) {
        // The message is not used; any error closes the screen.
        progressBar.setVisibility(View.GONE);
        finish();
    }

    @Override
    public void cancelAction() {
        progressBar.setVisibility(View.GONE);
        finish();
    }


    @SuppressLint("StaticFieldLeak")
    public class CopyImageTask extends AsyncTask<Void, Void, Void> {
        public String gifDirectory;

        public CopyImageTask(String directory) {
            this.gifDirectory = directory;
        }

        @Override
        public Void doInBackground(Void... voids) {

            // listFiles gives null when the path is not a readable directory; the check below
            // skips that case.
            File directoryPath = new File(gifDirectory);

            File[] images = directoryPath.listFiles();


            // The selection is replaced only when the folder holds at least one file. Otherwise
            // the previous selection is kept, yet the editor still opens. listFiles gives no set
            // order, so the files are sorted by name, which the decoder gives in frame order.
            if (images != null) {
                if (images.length > 0) {
                    Arrays.sort(images);
                    GIFMakerApplication.clearSelectedImages();
                    GIFMakerApplication.List_selections.clearObject();
                    // The count is set before the adds. For example, 12 frames set the count to
                    // 12, then add 12 paths in name order.
                    GIFMakerApplication.setSelectedImgCount(images.length);

                    for (File image : images) {
                        GIFMakerApplication.addSelectedImage(image.getAbsolutePath());
                    }
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);

            // The ad is asked to show right before the editor starts. This activity is not
            // finished, so it stays under the editor on the back stack.
            triggerFullAds(DummyActivity2.this);

            Intent intent = new Intent(DummyActivity2.this, GifEditingActivity.class);
            startActivity(intent);
        }
    }

}
