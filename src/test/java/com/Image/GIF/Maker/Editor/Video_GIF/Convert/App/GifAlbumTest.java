/*
 * Drives the My GIFs album under Robolectric, starting from MainActivity's My GIF tile, with files
 * written straight into the app's external folder. openAlbum taps the tile, builds the album from
 * the intent MainActivity started and polls until progressDialog is null, so cleanup and loading
 * are over before any assertion. One test checks temp cleanup, the two-column grid, Glide's
 * loading and the tap into the preview; the other follows an empty album's prompt back to
 * MainActivity.
 */
package com.Image.GIF.Maker.Editor.Video_GIF.Convert.App;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.activity.GifAlbumActivity;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.activity.GifPreviewActivity;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.activity.MainActivity;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My GIFs: the album of the GIFs saved in gifCreation, opened from the My GIF tile.
 */
@RunWith(RobolectricTestRunner.class)
public class GifAlbumTest {
    private MainActivity main;
    private File appDir;

    @Before
    public void setUp() {
        // A fresh MainActivity per test; appDir derives from it so that write puts files where the
        // album looks.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        appDir = new File(main.getExternalFilesDir(null), main.getString(R.string.app_name));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of a 50 ms sleep and a main-looper idle, about ten seconds, before the
        // final assertTrue fails the test.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Taps the My GIF tile and waits out the album's temp cleanup and its loading dialog. */
    private GifAlbumActivity openAlbum() throws InterruptedException {
        main.findViewById(R.id.ll_my_gif).performClick();
        GifAlbumActivity album = Robolectric.buildActivity(GifAlbumActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        await(() -> album.progressDialog == null);
        return album;
    }

    private File write(String path, byte[] data) throws Exception {
        File file = new File(appDir, path);
        // Files.write creates no folders, so gifCreation, .temp/.video and .temp/.images must
        // already exist under appDir.
        Files.write(file.toPath(), data);
        return file;
    }

    @Test
    public void albumShowsSavedGifsInTwoColumnsAndOpensTheTappedOne() throws Exception {
        byte[] gif = getClass().getResourceAsStream("/rgb.gif").readAllBytes();
        File a = write("gifCreation/a.gif", gif);
        File b = write("gifCreation/b.gif", gif);
        // notes.txt holds real GIF bytes, so its absence from the grid shows that files are picked
        // by name, not by content.
        File other = write("gifCreation/notes.txt", gif);
        File video = write(".temp/.video/clip.mp4", gif);
        File image = write(".temp/.images/frame.png", gif);

        GifAlbumActivity album = openAlbum();
        // Opening the album deletes the temp files but keeps everything in gifCreation, the
        // non-GIF included.
        assertFalse(video.exists() || image.exists());
        assertTrue(a.exists() && b.exists() && other.exists());

        RecyclerView grid = album.recyclerView;
        assertEquals(View.GONE, album.emptyText.getVisibility());
        assertEquals(2, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Sets, because the order in which the album lists files is not fixed here.
        assertEquals(new HashSet<>(Arrays.asList(a.getPath(), b.getPath())), new HashSet<>(album.adapter.gifPaths));
        assertEquals(2, grid.getChildCount());
        ImageView first = (ImageView) grid.getChildAt(0);
        ImageView second = (ImageView) grid.getChildAt(1);
        // Equal tops and non-overlapping edges put the two cells side by side in one row.
        assertEquals(first.getTop(), second.getTop());
        assertTrue(first.getRight() <= second.getLeft());
        // Glide decodes off the main thread, so await idles until both cells hold a GifDrawable.
        await(() -> first.getDrawable() instanceof GifDrawable && second.getDrawable() instanceof GifDrawable);

        // Both interstitials are still loading at the tap, so the preview opens at once; their
        // later failure to load opens it no second time.
        TestInterstitial primary = new TestInterstitial(false), backup = new TestInterstitial(false);
        album.interstitial1 = primary;
        album.interstitial2 = backup;
        second.performClick();
        Intent intent = shadowOf(album).getNextStartedActivity();
        primary.failToLoad();
        backup.failToLoad();
        assertNull(shadowOf(album).getNextStartedActivity());
        // The tapped cell's adapter position maps back to its path, whichever order the list has.
        assertEquals(album.adapter.gifPaths.get(grid.getChildAdapterPosition(second)), intent.getStringExtra("gif_path"));
        assertEquals(GifAlbumActivity.class.getName(), intent.getStringExtra("from"));
        GifPreviewActivity preview = Robolectric.buildActivity(GifPreviewActivity.class, intent).setup().get();
        // Opened from the album, the preview hides its saved banner.
        assertEquals(View.GONE, preview.savedBannerView.getVisibility());
    }

    @Test
    public void emptyAlbumOffersToMakeAGif() throws Exception {
        GifAlbumActivity album = openAlbum();
        assertEquals(View.VISIBLE, album.emptyText.getVisibility());
        assertEquals(View.GONE, album.recyclerView.getVisibility());

        album.emptyText.performClick();
        Intent intent = shadowOf(album).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Tapping the prompt starts MainActivity and finishes the album.
        assertTrue(album.isFinishing());
    }
}
