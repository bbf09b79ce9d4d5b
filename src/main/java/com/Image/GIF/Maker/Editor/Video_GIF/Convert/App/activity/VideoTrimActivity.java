/*
 * Lets the user trim a video passed in by file path, then turns the trimmed clip into still frames
 * and hands them to the GIF editor. onCreate builds a directory chain under the app folder and
 * gives the trimmer view its source URI and output directory. The trimmer's listener callbacks
 * then drive the rest: onTrimStarted, then getResult, which resolves the output to a path and runs
 * FrameExtractorTask to sample frames off the UI thread. That task updates a horizontal dialog
 * held in the shared progressDlg field. On success the frames go into GIFMakerApplication's static
 * selection state before GifEditingActivity starts; on failure, cancel or back, the user goes to
 * MainActivity on a fresh task.
 */
package com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.DirectoryManager;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.R;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.application.GIFMakerApplication;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.utils.FileUtils;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.utils.ImageUtils;
import com.misavio.videotrimmer.OnexVideoTrimmer;
import com.misavio.videotrimmer.interfaces.OnTrimVideoListener;
import com.misavio.videotrimmer.interfaces.OnVideoListener;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Registered with the trimmer as both its trim listener and video listener, so trim start, result,
 * cancel and error all arrive on these overrides.
 */
public class VideoTrimActivity extends AppCompatActivity implements OnTrimVideoListener, OnVideoListener {

    public OnexVideoTrimmer mVideoTrimmer;
    /**
     * Shown from onTrimStarted until getResult, onError or a leave action; separate from
     * progressDlg, which tracks frame extraction.
     */
    public ProgressDialog mProgressDialog;
    /**
     * Initialised to the activity itself; getResult and onPreExecute cast it back to Activity to
     * check isFinishing.
     */
    public Context context = this;
    /**
     * Rebuilt by each FrameExtractorTask constructor and set to null once extraction ends, so null
     * here means no extraction dialog is active.
     */
    public ProgressDialog progressDlg;
    /**
     * Builds but does not show the dialog: progress runs 0 to 100 to match the percentages from
     * setProgress, and the user cannot dismiss it. requireNonNull throws if the dialog has no
     * window.
     */
    private void createDialog( Context context){
        progressDlg = new ProgressDialog(context);
        progressDlg.setMessage("Fetching video frames..");
        progressDlg.setMax(100);
        progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDlg.setCancelable(false);
        Objects.requireNonNull(progressDlg.getWindow()).setGravity(Gravity.CENTER);

    }
    /**
     * Dismisses and clears the field only when the dialog is showing; a dialog built but never
     * shown is left in place, which is why onPostExecute also nulls the field.
     */
    private void hideProgress() {
        if (null != progressDlg && progressDlg.isShowing()) {
            progressDlg.dismiss();
            progressDlg = null;
        }
    }
    private void showProgress() {
        if (null != progressDlg) {
            progressDlg.show();
        }
    }
    public static final String TAG = "DEBUG";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_trim);

        // Both extras may be absent, leaving path null; that case reaches the toast branch below
        // instead of setVideoURI.
        Intent extraIntent = getIntent();
        String path = "";
        String  from = "";

        if (extraIntent != null) {
            try {
                path = extraIntent.getStringExtra("filepath");
                from = extraIntent.getStringExtra("from");
            } catch (Exception e) {
                Log.d(TAG, Objects.requireNonNull(e.getMessage()));
            }
        }
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.trimming_progress));


        mVideoTrimmer = findViewById(R.id.time_line);
        if (mVideoTrimmer != null) {

            mVideoTrimmer.setTitle(from);
            mVideoTrimmer.setMaxDuration(8);
            mVideoTrimmer.setOnOnexVideoListener(this);
            mVideoTrimmer.setOnTrimVideoListener(this);
            File file;
            File extMedia;
            File tempDir;
            File videoDir;
            // From Android 11 the app-specific external directory is used; older releases write
            // under the shared external storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                file = getExternalFilesDir(null);
            }
            else
            {
                file = android.os.Environment.getExternalStorageDirectory();
            }
            extMedia = new File(file + "/"+getString(R.string.app_name));

            // mkdir creates one level only, so the app folder, .temp and .video are made in order,
            // each only if the previous step succeeded; if any fails the trimmer gets no source
            // and no message is shown.
            boolean success = true;
            if (!extMedia.exists()) {
                success = extMedia.mkdir();
            }
            if (success) {
                tempDir = new File(extMedia.getAbsolutePath() + "/.temp");
                if (!tempDir.exists()) {
                    success = tempDir.mkdir();
                }
                if (success) {
                    videoDir = new File(tempDir.getAbsolutePath() + "/.video");

                    if (!videoDir.exists()) {
                        success = videoDir.mkdir();
                    }
                    if (success) {
                        // A default-built VmPolicy enables no checks, so this replaces any VM
                        // policy set earlier with one that reports nothing.
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());
                        if (path != null) {
                            // Trimmed output goes to .temp/.video; extracted frames later go to
                            // the sibling .temp/.images.
                            mVideoTrimmer.setDestinationPath(videoDir.getAbsolutePath());
                            mVideoTrimmer.setVideoURI(Uri.parse(path));
                            mVideoTrimmer.setVideoInformationVisibility(true);
                        } else {
                            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }


    @Override
    public void getResult(final Uri uri) {
        // The dialog is dismissed only while this activity, reached through the context field, is
        // not finishing.
        if (!((Activity) context).isFinishing()) {
            if (null != mProgressDialog) {
                mProgressDialog.dismiss();
            }
        }

        // The trimmer reports a URI, but the task's MediaMetadataRetriever is given a plain path
        // string.
        String path = FileUtils.getPath(this,uri);

        Log.d(TAG, "from Uri" + path);

        new FrameExtractorTask(this, mVideoTrimmer).execute(new String[]{path});

    }

    @Override
    public void cancelAction() {
        // Same exit as onBackPressed: stop the dialog and the trimmer, then start MainActivity
        // with CLEAR_TASK and NEW_TASK so the existing back stack is dropped.
        mProgressDialog.cancel();
        mVideoTrimmer.destroy();
        final Intent intent = new Intent(VideoTrimActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onError(String message) {
        // Only the trim dialog is cancelled; the message is neither shown nor logged and the user
        // stays on this screen.
        mProgressDialog.cancel();

        runOnUiThread(() -> {
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so default back handling is replaced by the same reset to
        // MainActivity as cancelAction.
        mProgressDialog.cancel();
        mVideoTrimmer.destroy();
        Intent intent = new Intent(VideoTrimActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onTrimStarted() {
        mProgressDialog.show();
        // Runs at the start of each trim, before getResult, asking DirectoryManager to clear the
        // temp directories.
        DirectoryManager.clearAllTempDirectories();
    }

    /**
     * Raw AsyncTask: the parameter is a String[] whose first entry is the video path, progress
     * values are Float[] percentages, and the result is an ArrayList<Bitmap>. As an inner class it
     * shares the outer progressDlg and uses the outer activity for files and strings.
     */
    @SuppressLint("StaticFieldLeak")
    public class FrameExtractorTask extends AsyncTask {


        /**
         * Used to start the next activity and show the failure toast; getResult passes the
         * activity.
         */
        public Context context;

        // Interval between extracted frames, in microseconds
        public int frameIntervalUs = 150000;

        public FrameExtractorTask(Context context, OnexVideoTrimmer videoTrimmer) {
            this.context = context;
            // The reference is dereferenced at once, so the dialog is built on the trimmer view's
            // context.
            WeakReference<OnexVideoTrimmer> videoTrimmerWeakReference = new WeakReference<OnexVideoTrimmer>(videoTrimmer);
            createDialog(videoTrimmerWeakReference.get().getContext());
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Checks the outer activity's context field, not this task's context.
            if (!((Activity) VideoTrimActivity.this.context).isFinishing()) {
                showProgress();
            }
        }

        /**
         * Takes the metadata duration in milliseconds and returns microseconds: "3000" gives
         * 3,000,000. A null or non-numeric value raises NumberFormatException and yields 0. The
         * product is an int, so values above 2,147,483 ms wrap.
         */
        private int getVideoDuration(String videoDurationInMillisecond) {
            int durationMicro = 0;
            try {
                durationMicro = Integer.parseInt(videoDurationInMillisecond);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return durationMicro * 1000;
        }

        private void setProgress(int i, int VIDEO_DURATION_MICRO) {
            // Share of the clip covered after this sample: with a 3,000,000 us clip and i =
            // 1,350,000, (1,500,000 / 3,000,000) * 100 = 50. Division is in float, so a zero
            // duration gives infinity rather than an exception, and the last sample reaches 105.
            float prog = ((float) (i + frameIntervalUs) / VIDEO_DURATION_MICRO) * 100.0f;
            publishProgress(new Float[]{prog});
        }

        @Override
        public Object doInBackground(Object[] objects) {
            ArrayList<Bitmap> imageList = new ArrayList<>();
            try {
                File file;
                File tempDir;
                File imagesDir;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                // A null or unreadable path throws here and the method returns the empty list.
                retriever.setDataSource(((String[]) (objects))[0]);
                String durationInMillisecond = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                int VIDEO_DURATION_MICRO = getVideoDuration(durationInMillisecond);
                File extMedia;
                // Rebuilds the same app folder and .temp chain as onCreate, with an .images level
                // added.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    file = getExternalFilesDir(null);
                } else {
                    file = Environment.getExternalStorageDirectory();
                }
                extMedia = new File(file + "/" + getString(R.string.app_name));

                boolean success = true;
                if (!extMedia.exists()) {
                    success = extMedia.mkdir();
                }
                if (success) {
                    tempDir = new File(extMedia.getAbsolutePath() + "/.temp");
                    if (!tempDir.exists()) {
                        success = tempDir.mkdir();
                    }
                    if (success) {

                        imagesDir = new File(tempDir.getAbsolutePath() + "/.images");

                        if (!imagesDir.exists()) {
                            success = imagesDir.mkdir();
                        }
                        if (success) {
                            // Samples at 0, 150,000, 300,000 us and so on up to and including the
                            // duration, so a 3,000 ms clip gives 21 sample times. OPTION_CLOSEST
                            // asks for the frame nearest each time, not only key frames.
                            for (int i = 0; i <= VIDEO_DURATION_MICRO; i += frameIntervalUs) {
                                Bitmap frame = retriever.getFrameAtTime(i, MediaMetadataRetriever.OPTION_CLOSEST);
                                Log.d(TAG, frame + "");
                                // A missing frame is skipped but still advances the progress bar,
                                // so the list can hold fewer bitmaps than sample times.
                                if (frame == null) {
                                    setProgress(i, VIDEO_DURATION_MICRO);
                                    continue;
                                }

                                // Every frame is written to the same temp.jpg, overwritten each
                                // pass, and read back through ImageUtils, so the list holds the
                                // decoded JPEG copy.
                                File tempFile = new File(imagesDir + File.separator + "temp.jpg");
                                Bitmap bm;
                                try (FileOutputStream out = new FileOutputStream(tempFile)) {
                                    frame.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                    out.close();
                                    bm = ImageUtils.convertToBitmap(tempFile.getAbsolutePath());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // On a write or read failure the raw retrieved frame is kept
                                    // instead.
                                    bm = frame;
                                }
                                // A JPEG that can't be read back is a failed round trip too: a
                                // null here would leave the editor's selections one short.
                                if (bm == null) {
                                    bm = frame;
                                }
                                imageList.add(bm);
                                setProgress(i, VIDEO_DURATION_MICRO);

                            }

                        }
                    }
                }
                retriever.release();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // An exception anywhere above still returns the frames gathered so far, so a partial
            // list goes on to the editor.
            return imageList;
        }

        @Override
        public void onProgressUpdate(Object[] values) {
            Float f = ((Float[]) values)[0];

            if (null != progressDlg) {
                // The float is truncated: 49.9 shows as 49.
                progressDlg.setProgress(f.intValue());
            }
        }

        @Override
        public void onPostExecute(Object o) {
            ArrayList<Bitmap> imageList = (ArrayList<Bitmap>) o;

            try {
                try {
                    // hideProgress leaves a dialog that is not showing in place; the finally
                    // clears the field either way.
                    hideProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                progressDlg = null;
            }

            // Zero frames, including when a directory could not be made, falls to the failure
            // branch.
            if (imageList != null && imageList.size() > 0) {


                // Earlier selections are cleared first, then the count is set from the same list
                // size so count and list agree.
                GIFMakerApplication.List_selections.clearObject();
                GIFMakerApplication.clearSelectedImages();

                GIFMakerApplication.setSelectedImgCount(imageList.size());
                GIFMakerApplication.setSelectedImages(imageList);

                Intent intent = new Intent(context, GifEditingActivity.class);
                context.startActivity(intent);
                VideoTrimActivity.this.finish();
            } else {
                Toast.makeText(context, "Something went wrong!", Toast.LENGTH_SHORT).show();
                // This branch does not call finish; CLEAR_TASK with NEW_TASK removes the existing
                // task, this activity included, when MainActivity starts.
                final Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                this.context.startActivity(intent);
            }
        }
    }

    @Override
    public void onVideoPrepared() {
        // Nothing is done when the video is ready; the posted runnable is empty.
        runOnUiThread(() -> {
        });
    }

    @Override
    public void onStop() {
        // Only the trim dialog is dismissed here; the extraction dialog in progressDlg is left to
        // the task.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onStop();
    }
}
