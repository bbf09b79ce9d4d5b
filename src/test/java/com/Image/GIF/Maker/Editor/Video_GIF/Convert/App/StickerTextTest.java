/*
 * Tests of the stickers and text that the editor lays over the GIF. editor() writes three small
 * PNGs into a temporary folder, registers them with GIFMakerApplication.addSelectedImage and opens
 * GifEditingActivity. tile, item and handle reach the clickable child of a picker tile, a
 * RecyclerView row and a sticker's last child. The text tests build TextAddActivity from the
 * intent the editor started for result, then pass its result back with receiveResult, as the
 * system would. The save test polls for the preview intent, because writing the GIF runs off the
 * main thread.
 */
package com.Image.GIF.Maker.Editor.Video_GIF.Convert.App;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.activity.GifEditingActivity;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.activity.GifPreviewActivity;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.activity.TextAddActivity;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.application.GIFMakerApplication;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.views.StickerImageView;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.views.StickerTextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stickers and text laid over the GIF in the editor. */
@RunWith(RobolectricTestRunner.class)
public class StickerTextTest {
    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards, so the PNG names 0.png
     * to 2.png never clash.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void stickersGoUnderOrOverTheBorderAndSaveHidesTheirHandlesAndWritesTheGif() throws Exception {
        GifEditingActivity e = editor();
        // The sticker picked before the border goes into stickerContainer1 and the one picked
        // after the border goes into stickerContainer2, which the two assertions check.
        tile(e.stickersContainer, 0).performClick();
        tile(e.borderFrameContainer, 1).performClick();
        tile(e.stickersContainer, 1).performClick();
        assertTrue(e.stickerContainer1.getChildAt(0) instanceof StickerImageView);
        assertTrue(e.stickerContainer2.getChildAt(0) instanceof StickerImageView);

        e.findViewById(R.id.iv_save).performClick();
        for (StickerImageView s : e.stickerImages) {
            assertEquals(View.INVISIBLE, handle(s).getVisibility());
            // Saving also clears the background of each sticker's first child.
            assertNull(s.getChildAt(0).getBackground());
        }
        Intent preview = null;
        // Up to 200 rounds, each advancing looper time by 100 ms and sleeping 50 ms of real time
        // so the background writer can finish. If nothing starts, preview stays null and the next
        // assertion throws.
        for (int i = 0; i < 200 && preview == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            preview = shadowOf(e).getNextStartedActivity();
        }
        assertEquals(GifPreviewActivity.class.getName(), preview.getComponent().getClassName());
        ImageReader gif = ImageIO.getImageReadersByFormatName("gif").next();
        gif.setInput(ImageIO.createImageInputStream(new File(preview.getStringExtra("gif_path"))));
        // getNumImages(true) scans the whole file; three frames match the three selected pictures.
        assertEquals(3, gif.getNumImages(true));
    }

    @Test
    public void textToolAddsTheTypedTextInItsColourFontAndOpacity() throws Exception {
        GifEditingActivity e = editor();
        e.findViewById(R.id.iv_text_sticker).performClick();
        ShadowActivity.IntentForResult open = shadowOf(e).getNextStartedActivityForResult();
        // Request code 501 is the one the text tool uses; the tab_text test expects the same code.
        assertEquals(501, open.requestCode);
        TextAddActivity t = textAdd(open);
        ((EditText) t.findViewById(R.id.ed_text)).setText("Hi");
        // Colour position 3 is expected to give R.color.red.
        item(t, R.id.rv_font_color, 3).performClick();
        // The opacity slider starts at full, so the text is fully opaque before it moves.
        assertEquals(1f, t.findViewById(R.id.ed_text).getAlpha(), 0.001f); // the slider starts at full
        // Font position 2 is expected to load fonts/font2.ttf.
        item(t, R.id.rv_font_family, 2).performClick();
        ((SeekBar) t.findViewById(R.id.seek_opacity)).setProgress(51);
        // Runs the listener work the slider change posted before Done is pressed.
        shadowOf(getMainLooper()).idle();
        t.findViewById(R.id.iv_font_done).performClick();
        assertTrue(t.isFinishing());
        shadowOf(e).receiveResult(open.intent, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());

        // The sticker's first child is the TextView that carries the text, colour, alpha and
        // typeface.
        TextView text = (TextView) ((StickerTextView) e.stickerContainer1.getChildAt(0)).getChildAt(0);
        assertEquals("Hi", text.getText().toString());
        assertEquals(ContextCompat.getColor(e, R.color.red), text.getCurrentTextColor());
        assertEquals(0.2f, text.getAlpha(), 0.001f);
        // The legacy typeface shadow keeps the family name the font was created from, which is the
        // asset path.
        ShadowLegacyTypeface font = Shadow.extract(text.getTypeface());
        assertEquals("fonts/font2.ttf", font.getFontDescription().getFamilyName());
    }

    @Test
    public void emptyTextIsRefusedAndCloseFromTheTabAddsNothing() throws Exception {
        GifEditingActivity e = editor();
        e.findViewById(R.id.tab_text).performClick();
        ShadowActivity.IntentForResult open = shadowOf(e).getNextStartedActivityForResult();
        assertEquals(501, open.requestCode);
        TextAddActivity t = textAdd(open);
        t.findViewById(R.id.iv_font_done).performClick();
        assertEquals("Please add text", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // An empty text shows an alert and keeps the activity open.
        assertFalse(t.isFinishing());

        t.findViewById(R.id.iv_close_font).performClick();
        assertTrue(t.isFinishing());
        // Closing returns a "cancel" extra, and the editor adds nothing for it.
        assertEquals("cancel", shadowOf(t).getResultIntent().getStringExtra("cancel"));
        shadowOf(e).receiveResult(open.intent, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
        assertEquals(0, e.stickerContainer1.getChildCount() + e.stickerContainer2.getChildCount());
    }

    @Test
    public void touchShowsTheHandleDragMovesTheStickerByTheFingerAndTheHandleRemovesIt() throws Exception {
        GifEditingActivity e = editor();
        tile(e.stickersContainer, 0).performClick();
        StickerImageView s = (StickerImageView) e.stickerContainer1.getChildAt(0);
        // Hiding the controls first lets the test see the touch make the handle visible again.
        s.setControlItemsHidden(true);
        float x = s.getX(), y = s.getY();
        // Down at (10, 10) and move to (40, 25) is a drag of 30 by 15, which the sticker's
        // position must follow.
        s.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, handle(s).getVisibility());
        s.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 40, 25, 0));
        assertEquals(x + 30, s.getX(), 0.01f);
        assertEquals(y + 15, s.getY(), 0.01f);
        // The handle is the sticker's last child, and a click on it removes the sticker from its
        // container.
        handle(s).performClick();
        assertEquals(0, e.stickerContainer1.getChildCount());
    }

    /** Adds three pictures to the selection as DummyActivity does, then opens the editor with its intent. */
    private GifEditingActivity editor() throws Exception {
        for (int i = 0; i < 3; i++) {
            Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            // Opaque fills of 0x000000, 0x404040 and 0x808080 give three distinct frames.
            b.eraseColor(0xFF000000 | (i * 0x404040));
            File f = tmp.newFile(i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The path joins the app-wide selection that GifEditingActivity reads when it opens.
            GIFMakerApplication.addSelectedImage(f.getPath());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GifEditingActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        GifEditingActivity e = Robolectric.buildActivity(GifEditingActivity.class, intent).setup().get();
        // Runs the loading work the editor posted, so thumbnails and picker tiles exist before the
        // test clicks.
        shadowOf(getMainLooper()).idle();
        return e;
    }

    private TextAddActivity textAdd(ShadowActivity.IntentForResult open) {
        TextAddActivity t = Robolectric.buildActivity(TextAddActivity.class, open.intent).setup().get();
        // Lets the font and colour lists bind their rows before item() looks them up.
        shadowOf(getMainLooper()).idle();
        return t;
    }

    private static View tile(ViewGroup container, int i) {
        // Each tile is a ViewGroup whose first child takes the click.
        return ((ViewGroup) container.getChildAt(i)).getChildAt(0);
    }

    private static View item(TextAddActivity t, int list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // would throw here.
        return ((RecyclerView) t.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static View handle(ViewGroup sticker) {
        // The handle is always the last child, whatever else the sticker adds before it.
        return sticker.getChildAt(sticker.getChildCount() - 1);
    }
}
