/*
 * Exercises the Image to GIF flow under Robolectric: the tile, the image selector fed from a
 * registered media provider, the system picker's result, the editor's tools and Save, and the
 * preview. Images are PNGs written by png, then either registered through addImage or put straight
 * into GIFMakerApplication's selection by editor, which builds GifEditingActivity with no intent.
 * save taps Save and next polls for the started intent; each saved GIF is read back with
 * javax.imageio so that assertColours can check frame count, order and colour. waitFor drives both
 * the main looper clock and real time, since background tasks do part of the work.
 */
package com.Image.GIF.Maker.Editor.Video_GIF.Convert.App;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.activity.GifAlbumActivity;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.activity.GifEditingActivity;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.activity.GifPreviewActivity;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.activity.MainActivity;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.application.GIFMakerApplication;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Image to GIF: the tile, the picker, the editor and its Save, and the GIF it writes.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageToGifTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's media store: the rows inserted through the ContentResolver, or the one a Uri names. */
    public static class Media extends ContentProvider {
        /**
         * Rows in insertion order; a row's id is its index plus one.
         */
        final List<ContentValues> rows = new ArrayList<>();

        public boolean onCreate() { return true; }

        /**
         * Returns every row, or one row when the Uri ends in an id. EXTERNAL_CONTENT_URI has three
         * path segments (external, images, media), so a fourth is the id: id 2 gives
         * rows.subList(1, 2), the second inserted row.
         */
        public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(cols);
            int id = u.getPathSegments().size() > 3 ? (int) ContentUris.parseId(u) : 0;
            for (ContentValues v : id > 0 ? rows.subList(id - 1, id) : rows) {
                Object[] row = new Object[cols.length];
                // Each requested column is read by name from the row's values, so a column never
                // inserted comes back null.
                for (int i = 0; i < cols.length; i++) row[i] = v.get(cols[i]);
                c.addRow(row);
            }
            return c;
        }

        /**
         * The returned id is the new row count, so the first insert yields id 1, matching query's
         * rows.subList(id - 1, id).
         */
        public Uri insert(Uri u, ContentValues v) { rows.add(v); return ContentUris.withAppendedId(u, rows.size()); }

        public String getType(Uri u) { return null; }

        public int delete(Uri u, String s, String[] a) { return 0; }

        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void imageToGifFromTileToPreview() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Registers Media under the media authority, so the ContentResolver routes MediaStore Uris
        // to it.
        Robolectric.setupContentProvider(Media.class, "media");
        // Four images are inserted in the order red, tiny, green, blue; tiny is 100 px against the
        // others' 300.
        for (String p : new String[]{png("red", Color.RED, 300), png("tiny", Color.BLACK, 100), png("green", Color.GREEN, 300), png("blue", Color.BLUE, 300)}) {
            addImage(p);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_image_gif).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        Activity selector = open(pick);
        ListView list = selector.findViewById(android.R.id.list);
        assertEquals(3, list.getCount()); // the tiny one is under selector_min_image_size
        // With tiny filtered out, the list holds red, green, blue; tapping index 2 then 0 picks
        // blue before red, and the GIF's frames follow that pick order.
        shadowOf(list).performItemClick(2);
        shadowOf(list).performItemClick(0);
        // button1 confirms the selection, and its result is handed back to MainActivity as the
        // real activity result would be.
        selector.findViewById(android.R.id.button1).performClick();
        shadowOf(main).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());

        // MainActivity's result leads through two intermediate activities before the editor, each
        // opened from the intent the previous one starts.
        GifEditingActivity editor = (GifEditingActivity) open(next(open(next(open(next(main))))));
        // Both interstitials are still loading when the GIF is saved, so the preview opens at
        // once; their later failure to load opens it no second time.
        TestInterstitial primary = new TestInterstitial(false), backup = new TestInterstitial(false);
        editor.interstitial1 = primary;
        editor.interstitial2 = backup;
        Intent preview = save(editor);
        primary.failToLoad();
        backup.failToLoad();
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals(GifPreviewActivity.class.getName(), preview.getComponent().getClassName());
        File gif = new File(preview.getStringExtra("gif_path"));
        assertEquals(new File(app.getExternalFilesDir(null), "GIF Maker/gifCreation"), gif.getParentFile());
        // Blue then red: the order the items were tapped, not the list order.
        assertColours(gif, 240, 400, Color.BLUE, Color.RED);
    }

    @Test
    public void systemPickerBelowApi21GivesTheEditorThisPickAndSkipsImagesWithNoPath() throws Exception {
        Robolectric.setupContentProvider(Media.class, "media");
        String red = png("red", Color.RED, 60), green = png("green", Color.GREEN, 60);
        Uri redUri = addImage(red), greenUri = addImage(green), noProvider = Uri.parse("content://nowhere/1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A result with one Uri in data and no ClipData is refused with the Select More than one
        // images toast.
        main.onActivityResult(MainActivity.PICK_IMAGE_MULTIPLE, Activity.RESULT_OK, new Intent().setData(noProvider));
        assertEquals("Select More than one images!", ShadowToast.getTextOfLatestToast());

        main.onActivityResult(MainActivity.PICK_IMAGE_MULTIPLE, Activity.RESULT_OK, picked(redUri, greenUri));
        // Each ClipData Uri is resolved through Media to its DATA path, in clip order.
        assertEquals(Arrays.asList(red, green), next(main).getStringArrayListExtra("images"));
        main.onActivityResult(MainActivity.PICK_IMAGE_MULTIPLE, Activity.RESULT_OK, picked(greenUri, noProvider));
        // The Uri with no provider yields no path and is skipped, leaving a one-image list that
        // still goes to the editor.
        assertEquals(Arrays.asList(green), next(main).getStringArrayListExtra("images"));
    }

    private Uri addImage(String path) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, path);
        // SIZE is the PNG's byte length, read from the file that png wrote.
        v.put(MediaStore.Images.Media.SIZE, new File(path).length());
        // The returned Uri ends in the row id that Media.insert assigns, so query can fetch this
        // row alone.
        return app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    /** The result of the system picker with several images picked. */
    private static Intent picked(Uri... uris) {
        // The first Uri seeds the clip with an empty label, so at least one Uri is required; the
        // rest are appended in order.
        ClipData clip = ClipData.newRawUri("", uris[0]);
        for (int i = 1; i < uris.length; i++) clip.addItem(new ClipData.Item(uris[i]));
        Intent result = new Intent();
        result.setClipData(clip);
        return result;
    }

    @Test
    public void untickedFramesAreLeftOutAndReverseTurnsTheOrder() throws Exception {
        Activity editor = editor(Color.RED, Color.GREEN, Color.BLUE);
        // Cell 1 is green; tapping the second child of its cell unticks it.
        ViewGroup frames = editor.findViewById(R.id.img_frame_container);
        ((ViewGroup) frames.getChildAt(1)).getChildAt(1).performClick();
        // The preview's animation thread shows only the ticked frames.
        ImageView preview = editor.findViewById(R.id.ivwPreview);
        Set<Bitmap> shown = new HashSet<>();
        // Polls up to 50 frame delays, collecting each distinct bitmap the preview shows, and
        // stops once two are seen.
        for (int i = 0; i < 50 && shown.size() < 2; i++) {
            Thread.sleep(GIFMakerApplication.delay);
            shadowOf(Looper.getMainLooper()).idle();
            if (preview.getDrawable() != null) shown.add(((BitmapDrawable) preview.getDrawable()).getBitmap());
        }
        // Only frames 0 and 2, red and blue, may appear; a shown green frame would be among the
        // collected bitmaps and break the equality.
        assertEquals(new HashSet<>(Arrays.asList(GIFMakerApplication.getBitmapAt(0), GIFMakerApplication.getBitmapAt(2))), shown);
        assertColours(new File(save(editor).getStringExtra("gif_path")), 240, 240, Color.RED, Color.BLUE);

        editor.findViewById(R.id.checkReverse).performClick();
        // Reverse flips the ticked frames, so blue comes before red.
        assertColours(new File(save(editor).getStringExtra("gif_path")), 240, 240, Color.BLUE, Color.RED);

        ((ViewGroup) frames.getChildAt(0)).getChildAt(1).performClick();
        editor.findViewById(R.id.iv_save).performClick();
        // Runs a second of main-looper time so the work Save posts, the alert included, has
        // happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("At least select 2 image", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Two files from the two earlier saves; the refused save wrote nothing.
        assertEquals(2, gifDir().list().length);
        assertEquals(null, shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void aSecondGifStartsWithReverseAndSpeedAtTheEditorsDefaults() throws Exception {
        Activity first = editor(Color.RED, Color.GREEN, Color.BLUE);
        first.findViewById(R.id.checkReverse).performClick();
        ((SeekBar) first.findViewById(R.id.seekSpeed)).setProgress(2);
        // Reverse and speed both take effect: three frames, reversed.
        assertColours(new File(save(first).getStringExtra("gif_path")), 240, 240, Color.BLUE, Color.GREEN, Color.RED);
        first.onBackPressed();
        // Confirms exit in the dialog that back opens, which starts MainActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_exit_dialog).performClick();
        assertEquals(MainActivity.class.getName(), next(first).getComponent().getClassName());

        Activity second = editor(Color.RED, Color.BLUE);
        // The second editor starts at a 100 ms delay despite the first one's speed change, and its
        // GIF is not reversed.
        assertEquals(100, GIFMakerApplication.delay);
        assertColours(new File(save(second).getStringExtra("gif_path")), 240, 240, Color.RED, Color.BLUE);
    }

    @Test
    public void borderFrameAndSpeedGoIntoTheGif() throws Exception {
        Activity editor = editor(Color.RED, Color.GREEN);
        ViewGroup borders = editor.findViewById(R.id.border_frame_container);
        ((ViewGroup) borders.getChildAt(1)).getChildAt(0).performClick();
        SeekBar speed = editor.findViewById(R.id.seekSpeed);
        // Progress 4 shows 5 frames per second, a 200 ms delay per frame.
        speed.setProgress(4);
        assertEquals("fps: 5 frame/sec", ((TextView) editor.findViewById(R.id.tvSpeed)).getText().toString());
        assertEquals(200, GIFMakerApplication.delay);

        // The corner colour expected from the border chosen in cell 1 is read from drawable f1.
        int border = BitmapFactory.decodeResource(app.getResources(), R.drawable.f1).getPixel(0, 0);
        File gif = new File(save(editor).getStringExtra("gif_path"));
        assertColours(gif, 0, 0, border, border);
        // Centres keep the picture colours, while the corners show the border.
        assertColours(gif, 240, 240, Color.RED, Color.GREEN);
        ImageReader r = reader(gif);
        IIOMetadataNode root = (IIOMetadataNode) r.getImageMetadata(1).getAsTree("javax_imageio_gif_image_1.0");
        // GIF delayTime counts hundredths of a second, so the 200 ms delay is written as 20.
        assertEquals("20", ((IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0)).getAttribute("delayTime"));

        ((ViewGroup) borders.getChildAt(0)).getChildAt(0).performClick();
        // Cell 0 removes the border: the corner now shows each frame's own colour.
        assertColours(new File(save(editor).getStringExtra("gif_path")), 0, 0, Color.RED, Color.GREEN);
    }

    @Test
    public void toolsSwitchPanelsAndExitClearsTheSelection() throws Exception {
        Activity editor = editor(Color.RED, Color.GREEN);
        int[] panels = {R.id.img_frame_container, R.id.border_frame_container, R.id.speed_container, R.id.stickers_container};
        // Pairs each control with the index in panels it must show; the toolbar icons and the tabs
        // each cycle through all four.
        int[][] tools = {{R.id.iv_border_frame, 1}, {R.id.iv_speed, 2}, {R.id.iv_stickers, 3}, {R.id.iv_edit_frames, 0},
                {R.id.tab_speed, 2}, {R.id.tab_border, 1}, {R.id.tab_sticker, 3}, {R.id.tab_frame, 0}};
        for (int[] tool : tools) {
            editor.findViewById(tool[0]).performClick();
            for (int i = 0; i < panels.length; i++) {
                // After each tap only the mapped panel is visible and the other three are gone.
                assertEquals(i == tool[1] ? View.VISIBLE : View.GONE, editor.findViewById(panels[i]).getVisibility());
            }
        }

        // Creates the folders so the temp frame below can exist, letting the exit path prove it
        // deletes it.
        DirectoryManager.createAllDirectories(app);
        File temp = new File(DirectoryManager.tempImageDirectory, "frame.png");
        assertTrue(temp.createNewFile());
        editor.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_exit_dialog).performClick();
        assertEquals(0, GIFMakerApplication.selectedImages.size());
        assertEquals(0, GIFMakerApplication.List_selections.getSize());
        assertTrue(!temp.exists() && editor.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void previewShowsTheGifSharesItAndLeaves() throws Exception {
        File gif = new File(gifDir(), "gifmaker_1.gif");
        // mkdirs must succeed, so gifCreation must not exist yet when this test starts.
        assertTrue(gif.getParentFile().mkdirs());
        // An 8x8 black GIF written with javax.imageio; the preview only needs something Glide can
        // decode.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "gif", gif);
        Intent intent = new Intent(app, GifPreviewActivity.class).putExtra("gif_path", gif.getPath())
                .putExtra("from", GifEditingActivity.class.getName());
        GifPreviewActivity preview = (GifPreviewActivity) open(intent);
        // Glide loads off the main thread, so waitFor keeps advancing until the view holds a
        // GifDrawable.
        waitFor(() -> preview.gifPreviewView.getDrawable() instanceof GifDrawable);

        preview.findViewById(R.id.iv_gif_share).performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/gif", send.getType());
        // Share sends the file's own file Uri as EXTRA_STREAM, typed image/gif, inside a chooser.
        assertEquals(Uri.fromFile(gif), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Puts an image in the selection so that the Home tap's clearing can be seen.
        GIFMakerApplication.addSelectedImage(png("red", Color.RED, 60));
        TestInterstitial loading = new TestInterstitial(false);
        preview.interstitial1 = loading;
        preview.interstitial2 = new TestInterstitial(false);
        // Neither interstitial is loaded, so Home clears the selection, starts MainActivity and
        // finishes at once.
        preview.findViewById(R.id.iv_home).performClick();
        assertEquals(0, GIFMakerApplication.selectedImages.size());
        assertEquals(MainActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        assertTrue(preview.isFinishing());
        loading.failToLoad();
        // The later load failure must not start MainActivity again.
        assertNull(shadowOf(preview).getNextStartedActivity());

        // With the primary loaded, Home shows it alone and goes home when it closes.
        GifPreviewActivity withAd = (GifPreviewActivity) open(intent);
        TestInterstitial primary = new TestInterstitial(true), backup = new TestInterstitial(true);
        withAd.interstitial1 = primary;
        withAd.interstitial2 = backup;
        withAd.findViewById(R.id.iv_home).performClick();
        assertEquals(1, primary.shown);
        assertEquals(0, backup.shown);
        assertNull(shadowOf(withAd).getNextStartedActivity());
        // Nothing starts until the primary reports onAdClosed; only then does MainActivity open.
        primary.listener.onAdClosed();
        assertEquals(MainActivity.class.getName(), shadowOf(withAd).getNextStartedActivity().getComponent().getClassName());

        Activity again = open(intent);
        // The saved-GIFs control leads to the album.
        again.findViewById(R.id.iv_mygif_saved).performClick();
        assertEquals(GifAlbumActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** The editor as DummyActivity starts it, with the given pictures picked. */
    private Activity editor(int... colours) throws Exception {
        // Files are named c plus the colour int, so each colour gets its own file; the 60 px
        // pictures end up in the 480 px frame that assertColours samples.
        for (int c : colours) GIFMakerApplication.addSelectedImage(png("c" + c, c, 60));
        // No intent: the editor takes its frames from GIFMakerApplication's static selection, so
        // images must be added before it is built.
        return Robolectric.buildActivity(GifEditingActivity.class).setup().get();
    }

    /** Taps Save and gives the intent it starts once the GIF is written. */
    private static Intent save(Activity editor) throws Exception {
        editor.findViewById(R.id.iv_save).performClick();
        // next waits, up to waitFor's limit, for Save's background writing to start the next
        // activity.
        return next(editor);
    }

    private File gifDir() {
        return new File(app.getExternalFilesDir(null), "GIF Maker/gifCreation");
    }

    /** A square PNG of one colour, side pixels a side. */
    private String png(String name, int colour, int side) throws Exception {
        // One int per pixel, all the same colour; side 60 gives 3600 pixels.
        int[] px = new int[side * side];
        Arrays.fill(px, colour);
        // Files live in the pics folder; a repeated name overwrites the earlier picture.
        File f = new File(app.getExternalFilesDir("pics"), name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(px, side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /** Runs the main looper and lets the background tasks work until done holds. */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; !done.getAsBoolean(); i++) {
            // Fails after 600 rounds; each advances the looper clock 100 ms and sleeps 50 ms of
            // real time, about 30 s in all.
            assertTrue("timed out", i < 600);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** Waits for the activity to start another and gives that intent. */
    private static Intent next(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent, so the one found is kept in the array, which
        // the lambda can write though it cannot assign a local.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    private static Activity open(Intent intent) throws Exception {
        // Needs an explicit component in the intent; its class name picks the activity to build
        // and set up.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private static ImageReader reader(File gif) throws Exception {
        ImageReader r = ImageIO.getImageReadersByFormatName("gif").next();
        r.setInput(ImageIO.createImageInputStream(gif));
        return r;
    }

    /** The GIF has one frame per colour, in order, with that colour at (x, y) of the 480 px frame. */
    private static void assertColours(File gif, int x, int y, int... colours) throws Exception {
        ImageReader r = reader(gif);
        // getNumImages(true) reads the whole file, so the frame count must match the colours
        // exactly.
        assertEquals(colours.length, r.getNumImages(true));
        for (int i = 0; i < colours.length; i++) {
            int got = r.read(i).getRGB(x, y);
            // Compares blue, green and red (shifts 0, 8, 16) and skips alpha; each may differ by
            // up to 23 so that colours shifted slightly by the GIF palette still match. For
            // example, an expected red channel of 0xFF read back as 0xF0 differs by 15 and passes.
            for (int s = 0; s < 24; s += 8) {
                assertTrue("frame " + i + ": " + Integer.toHexString(got), Math.abs((got >> s & 255) - (colours[i] >> s & 255)) < 24);
            }
        }
    }
}
