/*
 * Follows a GIF under Robolectric from MainActivity's GIF tile through the chooser, frame
 * splitting and the editor to Save, and checks the picks that are refused. pick answers the
 * chooser and returns what MainActivity starts next. decode builds the editor from that intent and
 * then the DummyActivity2 it forwards to, and awaitStart polls for what background work starts.
 * Each helper's intent is the input to the next, so they run in that order.
 */
package com.Image.GIF.Maker.Editor.Video_GIF.Convert.App;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.activity.DummyActivity2;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.activity.GifEditingActivity;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.activity.MainActivity;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.application.GIFMakerApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * GIF to GIF: the GIF tile, the picked GIF split into frames, the editor and Save.
 */
@RunWith(RobolectricTestRunner.class)
public class GifToGifTest {
    /**
     * The frames of rgb.gif, 8x8 each, written once with javax.imageio's GIF writer, each frame
     * with a graphic control extension (Glide's parser needs one per frame).
     */
    private static final int[] RGB = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF};
    private MainActivity main;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the GIF tile, answers its chooser with uri; gives what MainActivity then starts. */
    private Intent pick(Uri uri) {
        main.findViewById(R.id.ll_gif_edit).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent get = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // One joined string holds the chooser action, the wrapped GET_CONTENT action and its first
        // MIME type, so a failure shows all three.
        assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_GET_CONTENT + " image/gif",
                chooser.getAction() + " " + get.getAction() + " " + get.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)[0]);
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        // Null when MainActivity refuses the pick, as pickedFileRules expects.
        return shadowOf(main).getNextStartedActivity();
    }

    /** The editor MainActivity opened hands the GIF on to DummyActivity2, which decodes it. */
    private static DummyActivity2 decode(Intent editor) {
        GifEditingActivity first = Robolectric.buildActivity(GifEditingActivity.class, editor).setup().get();
        // The first editor only forwards; DummyActivity2, built from the intent it starts, does
        // the decoding.
        return Robolectric.buildActivity(DummyActivity2.class, shadowOf(first).getNextStartedActivity()).setup().get();
    }

    private static Intent awaitStart(Activity activity) throws InterruptedException {
        Intent next = null;
        // Up to 200 rounds of a 50 ms sleep and a main-looper idle, about ten seconds; on timeout
        // it returns null instead of failing.
        for (int i = 0; i < 200 && (next = shadowOf(activity).getNextStartedActivity()) == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        return next;
    }

    @Test
    public void gifIsSplitEditedAndSaved() throws Exception {
        File gif = new File(main.getCacheDir(), "picked.gif");
        Files.copy(getClass().getResourceAsStream("/rgb.gif"), gif.toPath());
        // A frame left by an earlier, longer GIF must not join this one.
        File stale = new File(main.getExternalFilesDir(null), main.getString(R.string.app_name) + "/.giftemp/frame_003.png");
        // frame_003.png would be a fourth frame after rgb.gif's frame_000 to frame_002, so the
        // count of 3 below catches it if the folder is not emptied.
        stale.getParentFile().mkdirs();
        Files.copy(gif.toPath(), stale.toPath());
        Intent editor = pick(Uri.fromFile(gif));
        // The extra is the picked file's path, not its Uri.
        assertEquals(gif.getPath(), editor.getStringExtra("images_gif"));

        Intent frames = awaitStart(decode(editor));
        GifEditingActivity editing = Robolectric.buildActivity(GifEditingActivity.class, frames).setup().get();
        int[] shown = new int[GIFMakerApplication.selectedImages.size()];
        for (int i = 0; i < shown.length; i++) {
            // Reading (240, 240) of 8x8 frames works only because the frames are scaled up; the
            // samples are compared as full ARGB.
            shown[i] = GIFMakerApplication.selectedImages.get(i).getPixel(240, 240);
        }
        assertArrayEquals(RGB, shown);
        assertEquals(3, editing.checkBoxes.getSize());

        editing.findViewById(R.id.iv_save).performClick();
        // Advances the main looper clock 500 ms so that work Save posts can run before polling.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        File saved = new File(awaitStart(editing).getStringExtra("gif_path"));
        assertEquals("gifCreation", saved.getParentFile().getName());
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(saved));
        // getNumImages(true) scans the whole file, so written gets one slot per saved frame.
        int[] written = new int[reader.getNumImages(true)];
        for (int i = 0; i < written.length; i++) {
            written[i] = reader.read(i).getRGB(240, 240);
        }
        assertArrayEquals(RGB, written);
    }

    @Test
    public void pickedFileRules() throws Exception {
        // photo.png is never created, yet the refusal is the GIF-only toast, so the name decides
        // it.
        assertNull(pick(Uri.fromFile(new File(main.getCacheDir(), "photo.png"))));
        assertEquals("Please select, Gif File Only!", ShadowToast.getTextOfLatestToast());
        // A content Uri that no provider answers gives the generic error.
        assertNull(pick(Uri.parse("content://nobody.serves.this/1")));
        assertEquals("Something went wrong!", ShadowToast.getTextOfLatestToast());

        File bad = new File(main.getCacheDir(), "bad.gif");
        Files.write(bad.toPath(), "not a gif".getBytes());
        DummyActivity2 dummy = decode(pick(Uri.fromFile(bad)));
        shadowOf(getMainLooper()).idle();
        // A non-GIF named .gif still reaches the decoder, which finishes without starting
        // anything.
        assertTrue(dummy.isFinishing());
        assertNull(shadowOf(dummy).getNextStartedActivity());
    }
}
