/*
 * Tests of the Video to GIF and Camera to GIF paths. MainActivity's tile leads to
 * VideoGalleryActivity or a capture intent, its result opens VideoTrimActivity, and Save writes
 * one part into "GIF Maker/.temp/.video" under the external files dir. Frames for that part are
 * then registered with ShadowMediaMetadataRetriever and the app extracts them into the selection,
 * so GifEditingActivity opens with them and its Save leads to GifPreviewActivity. Media answers
 * the gallery's media store query from an in-memory list. Before each test, AsyncTasks are made to
 * run inline, so trims and extractions finish inside the click or looper idle that starts them,
 * and follow reads each next started intent to build the next screen.
 */
package com.Image.GIF.Maker.Editor.Video_GIF.Convert.App;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.activity.GifEditingActivity;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.activity.GifPreviewActivity;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.activity.MainActivity;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.activity.VideoGalleryActivity;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.activity.VideoTrimActivity;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.application.GIFMakerApplication;
import com.googlecode.mp4parser.DataSource;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Video to GIF and Camera to GIF, from the tiles on MainActivity to the editor. The clip is a
 * 10 s mp4 with a key frame every second; its frames for the GIF come from
 * ShadowMediaMetadataRetriever, since decoding is the device's part.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoToGifTest {
    /**
     * Relative to the working directory of the test run; made absolute so it equals the path the
     * app reports back.
     */
    private static final String CLIP = new File("src/test/data/clip.mp4").getAbsolutePath();

    /**
     * The media store's video rows, without SQLite (Robolectric's native SQLite has no Linux Arm
     * build); the gallery's own projection and "column DESC" order apply.
     */
    public static class Media extends ContentProvider {
        /**
         * Rows are kept in insertion order; query sorts a copy for each call.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // The sort order must be "column DIRECTION"; a null or one-word order throws here.
            String[] order = o.split(" ");
            List<ContentValues> sorted = new ArrayList<>(rows);
            // Values are compared as longs, so every row needs the sort column or the comparator
            // throws.
            sorted.sort(Comparator.comparing(v -> v.getAsLong(order[0])));
            if (order[1].equalsIgnoreCase("DESC")) {
                Collections.reverse(sorted);
            }
            // The cursor has exactly the requested columns, and a row without one of them gets
            // null in that cell.
            MatrixCursor cursor = new MatrixCursor(p);
            for (ContentValues v : sorted) {
                Object[] row = new Object[p.length];
                for (int i = 0; i < p.length; i++) {
                    row[i] = v.get(p[i]);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri u, ContentValues v) {
            rows.add(v);
            return u;
        }

        @Override
        public String getType(Uri u) {
            return null;
        }

        @Override
        public int delete(Uri u, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri u, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void runTasksInline() {
        // Runnable::run runs each AsyncTask's background work synchronously on the thread that
        // executes it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void videoToGif() throws Exception {
        // Registered under the "media" authority, the one MediaStore's content URIs use, so the
        // gallery's query reaches Media.
        Robolectric.setupContentProvider(Media.class, "media");
        // CLIP is 3563 bytes, big is 300 << 20 = 314572800 bytes and long is 3L << 30 = 3221225472
        // bytes; the last argument is datetaken.
        addVideo(CLIP, 3563, 1);
        addVideo("/sdcard/big.mp4", 300 << 20, 3);
        addVideo("/sdcard/long.mp4", 3L << 30, 4);
        addVideo("/sdcard/new.mp4", 1000, 2);
        MainActivity main = main(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.ll_video_gif).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        VideoGalleryActivity gallery = Robolectric.buildActivity(VideoGalleryActivity.class, pick).setup().get();
        String[] listed = new String[gallery.al_video.size()];
        for (int i = 0; i < listed.length; i++) {
            listed[i] = gallery.al_video.get(i).getStr_path();
        }
        // The two large entries are left out, and the rest come in descending datetaken: new.mp4
        // (2) before CLIP (1).
        assertArrayEquals(new String[]{"/sdcard/new.mp4", CLIP}, listed);
        // Position 1 is CLIP; tapping its thumbnail returns it to MainActivity and finishes the
        // gallery.
        gallery.videoRecycler.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.iv_video_thumb).performClick();
        assertTrue(gallery.isFinishing());
        shadowOf(main).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        VideoTrimActivity trim = follow(main, VideoTrimActivity.class);
        assertEquals(CLIP, trim.getIntent().getStringExtra("filepath"));

        // A start of 4.5 s moves back to the key frame at 4 s; the 6 s left are under the 8 s.
        find(trim.mVideoTrimmer, SeekBar.class, null).setProgress(4500);
        // Two frames give a part duration of 299 ms, so frames exist at 0 and 150 ms.
        File part = save(trim, 2);
        assertEquals(6.0, seconds(part), 0.01);
        GifEditingActivity editor = follow(trim, GifEditingActivity.class);
        // Each extracted frame becomes one selected image and one thumbnail in the frame
        // container.
        assertEquals(2, GIFMakerApplication.getSelectedImages().size());
        assertEquals(2, ((ViewGroup) editor.findViewById(R.id.img_frame_container)).getChildCount());

        editor.findViewById(R.id.iv_save).performClick();
        // Half a second of looper time lets the save's delayed steps fire, and the idle runs what
        // they post.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        shadowOf(Looper.getMainLooper()).idle();
        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(GifPreviewActivity.class.getName(), preview.getComponent().getClassName());
        byte[] gif = Files.readAllBytes(new File(preview.getStringExtra("gif_path")).toPath());
        // The file must start with the six-byte "GIF89a" header.
        assertEquals("GIF89a", new String(gif, 0, 6, "US-ASCII"));
    }

    @Test
    public void cameraToGif() throws Exception {
        MainActivity main = main(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.ll_cam_gif).performClick();
        Intent capture = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        // The camera result carries the clip as a file URI, which the app turns back into a path
        // for the trimmer.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(CLIP))));
        VideoTrimActivity trim = follow(main, VideoTrimActivity.class);
        assertEquals(CLIP, trim.getIntent().getStringExtra("filepath"));

        File part = save(trim, 3);
        // With the start untouched, the part stops at 8 s of the 10 s clip.
        assertEquals(8.0, seconds(part), 0.01);
        follow(trim, GifEditingActivity.class);
        assertEquals(3, GIFMakerApplication.getSelectedImages().size());
    }

    @Test
    public void deniedPermissionShowsItsExplanation() {
        // No permissions are granted, so each tile asks for them.
        MainActivity main = main();
        main.findViewById(R.id.ll_video_gif).performClick();
        deny(main, MainActivity.STORAGE_PERMISSION, "Storage permission");
        main.findViewById(R.id.ll_cam_gif).performClick();
        deny(main, MainActivity.CAMERA_PERMISSION, "Camera permission");
    }

    @Test
    public void failuresAndLeavingGoBackToMain() throws IOException {
        MainActivity main = main(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.ll_video_gif).performClick();
        // A cancelled gallery with no data shows a toast and starts nothing.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("Something went wrong!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Clears the toast so the later check reads only the toast of the zero-frame save.
        ShadowToast.reset();

        VideoTrimActivity trim = trimmer(CLIP);
        trim.onBackPressed();
        assertTrue(trim.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(trim).getNextStartedActivity().getComponent().getClassName());
        trim = trimmer(CLIP);
        find(trim.mVideoTrimmer, Button.class, "Cancel").performClick();
        assertTrue(trim.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(trim).getNextStartedActivity().getComponent().getClassName());

        // A part that gives no frames.
        trim = trimmer(CLIP);
        // Zero frames mean a duration of -1 ms and no frames, so extraction fails, shows the toast
        // and returns to MainActivity.
        save(trim, 0);
        assertEquals("Something went wrong!", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(trim).getNextStartedActivity().getComponent().getClassName());

        // A file that is no mp4 fails to trim: onError closes the dialog, the trimmer stays.
        File bad = new File(trim.getExternalFilesDir(null), "bad.mp4");
        Files.write(bad.toPath(), "sdk=35\nno video".getBytes());
        trim = trimmer(bad.getPath());
        find(trim.mVideoTrimmer, Button.class, "Save").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The trim's onError has closed the progress dialog, and no next screen was started.
        assertFalse(trim.mProgressDialog.isShowing());
        assertNull(shadowOf(trim).getNextStartedActivity());
        // The temp folder is left empty, which includes the part that the zero-frame save wrote.
        assertEquals(0, new File(trim.getExternalFilesDir(null), "GIF Maker/.temp/.video").list().length);
    }

    private static void deny(MainActivity main, int requestCode, String title) {
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(requestCode, asked.requestCode);
        // One PERMISSION_DENIED entry is built for each requested permission, matching the array's
        // length.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Calls the callback directly, as the system would after the user refuses.
        main.onRequestPermissionsResult(requestCode, asked.requestedPermissions, denied);
        // The alert title names the refused permission.
        assertEquals(title, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    private static VideoTrimActivity trimmer(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoTrimActivity.class)
                .putExtra("filepath", path).putExtra("from", "video_to_gif_drawable");
        // The "from" extra gives the trimmer the same start as the Video to GIF tile.
        return Robolectric.buildActivity(VideoTrimActivity.class, intent).setup().get();
    }

    private static void addVideo(String path, long size, long taken) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.SIZE, size);
        // "datetaken" is written as a literal column name; the gallery's sort order reads it back.
        values.put("datetaken", taken);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static MainActivity main(String... permissions) {
        // Permissions are granted before the activity is built, so its onCreate already sees them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the next started intent, checks its target class and builds that activity from it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The first view of that type (and text, unless null) under root. */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        // With a non-null text the root is cast to Button, so text matching works only for Button
        // types.
        if (type.isInstance(root) && (text == null || text.equals(((Button) root).getText().toString()))) {
            return type.cast(root);
        }
        // The ViewGroup check is in the loop condition, so a leaf view simply skips the loop.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Presses Save on the trimmer, gives the part it wrote that many frames (one each 150 ms),
     * and lets getResult extract them. Returns the part.
     */
    private static File save(VideoTrimActivity trim, int frames) {
        find(trim.mVideoTrimmer, Button.class, "Save").performClick();
        // listFiles returns null when the folder does not exist, so a failed Save throws here.
        File[] parts = new File(trim.getExternalFilesDir(null), "GIF Maker/.temp/.video").listFiles();
        // Exactly one part may exist, so parts left by earlier saves must already be removed.
        assertEquals(1, parts.length);
        // The duration is 150 × frames − 1 ms: for example 299 ms for two frames, so the last
        // frame at 150 ms lies within the part.
        ShadowMediaMetadataRetriever.addMetadata(parts[0].getPath(), METADATA_KEY_DURATION, String.valueOf(150 * frames - 1));
        for (int i = 0; i < frames; i++) {
            Bitmap frame = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.RED);
            // Frame times are in microseconds, so i × 150000 is one frame every 150 ms.
            ShadowMediaMetadataRetriever.addFrame(parts[0].getPath(), i * 150000L, frame);
        }
        // Idling runs getResult, which extracts the frames and starts the editor or reports
        // failure.
        shadowOf(Looper.getMainLooper()).idle();
        return parts[0];
    }

    private static double seconds(File mp4) throws IOException {
        try (DataSource data = new FileDataSourceImpl(mp4)) {
            Track track = MovieCreator.build(data).getTracks().get(0);
            // The first track's duration is in timescale units, so dividing by the timescale gives
            // seconds.
            return (double) track.getDuration() / track.getTrackMetaData().getTimescale();
        }
    }
}
