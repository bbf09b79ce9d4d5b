/*
 * Runs the GIF editor screen: it plays the picked images as an animated preview and lets the user
 * untick frames, choose a border, place image and text stickers, and set the speed and the play
 * order. It then writes the result as a GIF file and opens the preview screen. The image list, the
 * tick flags, the delay and the reverse flag live in GIFMakerApplication's static state, and both
 * the preview thread and makeGif read them from there. Saving runs as a fixed chain:
 * CreateGifFromImages hides the sticker controls, callGifCreation checks that at least two frames
 * are ticked, and makeGif collects those frames. AddFrameAndStickerTask then stamps the two
 * sticker layers and the border onto each frame, and CreateGifBackground encodes the frames and
 * writes the file. Interstitial ads are loaded on each resume while online and may be shown on
 * some border and sticker picks, after text entry and before the preview opens.
 */
package com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.DirectoryManager;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.R;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.application.GIFMakerApplication;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.model.FontModel;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.model.ObjectHolder;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.utils.AnimatedGifEncoder;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.utils.ImageUtils;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.views.StickerImageView;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.views.StickerTextView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.roughike.bottombar.BottomBar;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

public class GifEditingActivity extends AppCompatActivity {
    /**
     * Drives the live preview in ivPreview. It is created in initViews, started in onResume and
     * stopped in onStop.
     */
    public BackgroundTask backgroundTask;
    public ImageView ivPreview;
    public ImageView ivFrame;
    public ImageView ivEditFrame;
    public ImageView ivBorderFrame;
    public ImageView ivSpeed;
    public ImageView ivStickers;
    public ImageView ivTextSticker;
    /**
     * Frames per second taken from the seek bar as progress + 1, so progress 0 gives 1. Only the
     * seek bar listener sets it, and writeData passes it to the encoder.
     */
    public int speed;
    public ImageView ivSave;
    public ImageView ivBack;
    public ProgressDialog progressDialog;

    public LayoutInflater layoutInflater;
    public LinearLayout imgFrameContainer, borderFrameContainer, stickersContainer;
    public RelativeLayout stickerContainer1, stickerContainer2, speedContainer;
    /**
     * Frames for the output GIF. makeGif builds the list from the ticked images.
     * AddFrameAndStickerTask then replaces its entries in place with layered copies, and
     * CreateGifBackground replaces them again with watermarked copies if a watermark was asked
     * for.
     */
    public ArrayList<Bitmap> bitmapImages;
    public ArrayList<StickerImageView> stickerImages;
    public ArrayList<StickerTextView> stickerTexts;

    /**
     * Holds the frame checkboxes in the same order as GIFMakerApplication.List_selections, so a
     * checkbox's index here is also the index of its tick flag there.
     */
    public ObjectHolder checkBoxes = new ObjectHolder();
    public SeekBar seekSpeed;
    public TextView tvSpeed;
    public CheckBox chReverse;
    public ProgressDialog preparingDialog;
    /**
     * The chosen border: -1 before any pick, 0 for the none tile, and above 0 an index for
     * GIFMakerApplication.getFrameAt. Any value above 0 also sends newly added stickers to the
     * upper layer.
     */
    public int frame_position = -1;
    /**
     * Set by makeGif and read later by CreateGifBackground on its worker thread to decide whether
     * each frame gets the watermark.
     */
    public boolean isWatermarkApplied = false;
    /**
     * Counters that pace interstitials. setFrameBorder tries an ad on every third border pick, and
     * setSticker tries one on every second sticker.
     */
    public int frameClickCount = 0,stickerClickCount=0;

    /**
     * Created fresh in onResume, and only while online. interstitial2 is tried when interstitial1
     * has not loaded.
     */
    public InterstitialAd interstitial1;
    public InterstitialAd interstitial2;
    public BottomBar mBottom;
    public boolean isAdsCompleted;
    /**
     * Lets other classes start saving with a chosen watermark setting. The call goes through the
     * same two-frame check as the save button.
     */
    public static void startGifCreation(GifEditingActivity activity,boolean withWatermark){
        activity.callGifCreation(withWatermark);
    }
    /**
     * Opens the preview screen with the GIF's file path under gif_path and the caller's class name
     * under from.
     */
    private void GoToPreviewActivity(String gifPath,String from){
            Intent intent = new Intent(GifEditingActivity.this, GifPreviewActivity.class);
            intent.putExtra("gif_path", gifPath);
            intent.putExtra("from",from);
            startActivity(intent);
    }
    /**
     * Shows at most one interstitial. It shows nothing when offline or while either ad object is
     * still null, and otherwise shows the first ad that has loaded.
     */
    private void callFullAds() {
        if (GIFMakerApplication.isConnectingToInternet(GifEditingActivity.this)) {
            if (interstitial1 != null && interstitial2!=null) {
                if (interstitial1.isLoaded()) {
                    displayInterstitial();
                } else if (interstitial2.isLoaded()) {
                    displayInterstitial2();
                }
            }
        }
    }
    /**
     * Static wrapper that the ad callbacks in CreateGifBackground use to open the preview.
     */
    public static void goToPreview(GifEditingActivity activity,String gifName,String from){
        activity.GoToPreviewActivity(gifName,from);
    }

    /**
     * Counts the ticked checkboxes and starts makeGif only when two or more are ticked. For
     * example, with 5 images and 1 ticked it shows an alert and builds nothing.
     */
    private void callGifCreation(boolean withWatermark) {
        int totalCb = this.checkBoxes.getSize();
        int isCheckedCount = 0;
        for (int i = 0; i < totalCb; i++) {
            CheckBox cb = (CheckBox) this.checkBoxes.getObject(i);
            if (cb.isChecked()) {
                isCheckedCount++;

            }
        }
        if (isCheckedCount == 0 || isCheckedCount == 1) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage("At least select 2 image");
            alert.setPositiveButton("Ok", (dialog, which) -> dialog.dismiss());
            alert.create().show();
        } else {
            this.makeGif(withWatermark);
        }
    }
    /**
     * Works out an adaptive banner size that spans the full screen width, measured in
     * density-independent pixels.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Dividing pixels by density gives dp: a 1080 px wide screen at density 2.75 gives 392 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }
    /**
     * Renders a sticker container into a new ARGB bitmap of the container's current size. The
     * container must already be laid out, because a zero width or height makes createBitmap throw.
     */
    public static Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable =view.getBackground();
        // The green fill is the key colour that getEraseBitmap later turns transparent, so only
        // the drawn stickers stay opaque in the layer.
        if (bgDrawable!=null)
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        else
            //does not have background drawable, then draw a green background that getEraseBitmap turns transparent
            canvas.drawColor(Color.GREEN);
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }


    /**
     * Fills the border strip with one tile per frame from GIFMakerApplication. Tile 0 is the none
     * choice.
     */
    private void initFrameBox() {
        for (int i = 0; i < GIFMakerApplication.getFramesSize(); i++) {
            FrameLayout frameLayout = (FrameLayout) this.layoutInflater.inflate(R.layout.box_border_frames, null);
            ImageView imgFrame = (ImageView) frameLayout.getChildAt(0);

            // Tile 0 clears the border through setFrameBorder(0) instead of naming a frame
            // resource.
            if (i == 0) {
                imgFrame.setVisibility(View.VISIBLE);
                imgFrame.setImageDrawable(getResources().getDrawable(R.drawable.none));
                imgFrame.setOnClickListener(v -> setFrameBorder(0));

            } else {
                // The thumbnail uses a sampled decode at 100 by 100. The full frame is decoded
                // only when it is picked, in setFrameBorder.
                Bitmap bitmap = ImageUtils.decodeSampledBitmapFromResource(getResources(), GIFMakerApplication.getFrameAt(i), 100, 100);
                imgFrame.setImageBitmap(bitmap);
                // The tag carries the frame index to the click listener, which casts it back to
                // int.
                imgFrame.setTag(i);
                imgFrame.setOnClickListener(v -> setFrameBorder((int) v.getTag()));
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.frame_width),
                    getResources().getDimensionPixelOffset(R.dimen.frame_height));

            // These margins are in raw pixels, not dp.
            params.setMargins(10, 10, 10, 10);
            this.borderFrameContainer.addView(frameLayout, params);
        }
    }

    /**
     * Rebuilds the tick list and the checkbox list together so that their indices match. Every
     * thumbnail starts ticked.
     */
    private void initFrameSelection() {
        GIFMakerApplication.List_selections.clearObject();
        this.checkBoxes.clearObject();
        for (int i = 0; i < GIFMakerApplication.getSelectedImages().size(); i++) {
            FrameLayout frameLayout = (FrameLayout) this.layoutInflater.inflate(R.layout.box_selection_frame, null);
            Bitmap b = ImageUtils.getScaledBitmap(GIFMakerApplication.getBitmapAt(i));
            // An image whose scaled copy is null gets no tile, no checkbox and no tick entry.
            if (b != null) {
                ((ImageView) frameLayout.getChildAt(0)).setImageBitmap(b);
                CheckBox cb = (CheckBox) frameLayout.getChildAt(1);
                cb.setButtonDrawable(R.drawable.check_box_selection);
                GIFMakerApplication.List_selections.addObject(true);
                this.checkBoxes.addObject(cb);
                // The listener finds its own position in checkBoxes and writes the new state at
                // that same index of List_selections, which the preview and makeGif both read.
                cb.setOnCheckedChangeListener((buttonView, isChecked) -> GIFMakerApplication.List_selections.setObjectItem(checkBoxes.getObjectIndex(buttonView), isChecked));
                imgFrameContainer.addView(frameLayout, new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.frame_width),
                        getResources().getDimensionPixelOffset(R.dimen.frame_height)));
            }
        }
    }

    /**
     * Adds one tile per sticker resource, with thumbnails sampled at 90 by 90. Each tile is tagged
     * with its index for setSticker.
     */
    private void initStickers() {
        int totalStickers = GIFMakerApplication.stickers.size();
        for (int i = 0; i < totalStickers; i++) {
            FrameLayout frameLayout = (FrameLayout) this.layoutInflater.inflate(R.layout.item_stickers, null);
            ImageView imgFrame = (ImageView) frameLayout.getChildAt(0);

            Bitmap bitmap = ImageUtils.decodeSampledBitmapFromResource(getResources(), GIFMakerApplication.stickers.get(i), 90, 90);
            imgFrame.setTag(i);
            imgFrame.setImageBitmap(bitmap);
            imgFrame.setOnClickListener(v -> setSticker((int) v.getTag()));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.frame_width),
                    getResources().getDimensionPixelOffset(R.dimen.frame_height));

            params.setMargins(10, 10, 10, 10);
            this.stickersContainer.addView(frameLayout, params);
        }
    }

    /**
     * Binds the views, creates the preview driver on ivPreview and wires the bottom bar. Each tab
     * shows one tool panel and hides the others.
     */
    private void initViews() {
        this.ivPreview = findViewById(R.id.ivwPreview);
        this.ivFrame = findViewById(R.id.iv_frame);
        // Built here on the main thread, so its Handler posts frame updates to the main thread.
        this.backgroundTask = new BackgroundTask(this.ivPreview);
        this.imgFrameContainer = findViewById(R.id.img_frame_container);
        this.borderFrameContainer = findViewById(R.id.border_frame_container);
        this.stickersContainer = findViewById(R.id.stickers_container);
        this.speedContainer = findViewById(R.id.speed_container);
        this.stickerContainer1 = findViewById(R.id.rl_sticker_container1);
        this.stickerContainer2 = findViewById(R.id.rl_sticker_container2);
        this.ivSave = findViewById(R.id.iv_save);
        this.ivBack = findViewById(R.id.iv_back);
        this.tvSpeed = findViewById(R.id.tvSpeed);
        this.chReverse = findViewById(R.id.checkReverse);
        this.seekSpeed = findViewById(R.id.seekSpeed);
        this.ivEditFrame = findViewById(R.id.iv_edit_frames);
        this.ivBorderFrame = findViewById(R.id.iv_border_frame);
        this.ivSpeed = findViewById(R.id.iv_speed);
        this.ivStickers = findViewById(R.id.iv_stickers);
        this.ivTextSticker = findViewById(R.id.iv_text_sticker);
        this.mBottom = findViewById(R.id.bottomBar);
        this.mBottom.setOnTabSelectListener(tabId -> {
            switch (tabId) {
                case R.id.tab_border:
                    imgFrameContainer.setVisibility(View.GONE);
                    borderFrameContainer.setVisibility(View.VISIBLE);
                    speedContainer.setVisibility(View.GONE);
                    stickersContainer.setVisibility(View.GONE);
                    break;
                case R.id.tab_frame:
                    imgFrameContainer.setVisibility(View.VISIBLE);
                    borderFrameContainer.setVisibility(View.GONE);
                    speedContainer.setVisibility(View.GONE);
                    stickersContainer.setVisibility(View.GONE);
                    break;
                case R.id.tab_speed:
                    imgFrameContainer.setVisibility(View.GONE);
                    borderFrameContainer.setVisibility(View.GONE);
                    speedContainer.setVisibility(View.VISIBLE);
                    stickersContainer.setVisibility(View.GONE);

                    break;
                case R.id.tab_sticker:
                    imgFrameContainer.setVisibility(View.GONE);
                    borderFrameContainer.setVisibility(View.GONE);
                    speedContainer.setVisibility(View.GONE);
                    stickersContainer.setVisibility(View.VISIBLE);
                    break;
                // The text tab keeps the frame strip visible and opens TextAddActivity. Its result
                // comes back to onActivityResult under request code 501.
                case R.id.tab_text:
                    imgFrameContainer.setVisibility(View.VISIBLE);
                    borderFrameContainer.setVisibility(View.GONE);
                    speedContainer.setVisibility(View.GONE);
                    stickersContainer.setVisibility(View.GONE);
                    Intent intent = new Intent(GifEditingActivity.this, TextAddActivity.class);
                    startActivityForResult(intent, 501);
                    break;
            }
        });

    }

    /**
     * Replaces whatever is in the banner slot with a new adaptive AdView and requests an ad for
     * it.
     */
    private void loadBanner() {
        FrameLayout adContainerView = findViewById(R.id.ad_view_container);
        AdView adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.ADAPTIVE_BANNER));
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        // Initiate a generic request to load it with an ad.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Get the ad size with screen width.
        adView.setAdSize(getAdSize());

        // The size is set before loadAd because an AdView needs a size before it can load.
        adView.loadAd(adRequest);

        // Both callbacks only call through to the base class.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int error) {
                super.onAdFailedToLoad(error);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    /**
     * Collects the ticked images into bitmapImages in playback order, then hands off to
     * AddFrameAndStickerTask. List_selections needs an entry for every index of selectedImages.
     */
    private void makeGif(boolean withWatermark) {
        this.isWatermarkApplied = withWatermark;
        this.progressDialog = createProgressDialog();
        int size = GIFMakerApplication.selectedImages.size();
        // Sets the bar's maximum from the full image count, replacing the 100 set in
        // createProgressDialog.
        this.progressDialog.setMax(size - 1);
        this.bitmapImages = new ArrayList<>(size);

        for (int i = 0; i < size; i++) {
            int iCorrectedIndex;
            // Reverse walks the indices from the end: with 4 images the order is 3, 2, 1, 0, and
            // only the ticked ones are kept.
            if (GIFMakerApplication.btnReverse) {
                iCorrectedIndex = size - i - 1;
            } else {
                iCorrectedIndex = i;
            }

            boolean isSelected = (boolean) GIFMakerApplication.List_selections.getObject(iCorrectedIndex);

            if (isSelected) {
                this.bitmapImages.add(GIFMakerApplication.selectedImages.get(iCorrectedIndex));
            }
        }
        // Compositing frames and stickers runs off the main thread. Encoding starts only from that
        // task's onPostExecute.
        new AddFrameAndStickerTask().execute();
    }

    /**
     * Handles the text editor's result. Non-empty text becomes a StickerTextView, placed on a
     * layer chosen by frame_position.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        if (reqCode == 501) {
            // Resets the bottom bar's default tab to position 0 after returning from the text
            // editor.
            mBottom.setDefaultTabPosition(0);
            if (data != null) {
                callFullAds();
                if (data.hasExtra("fontModel")) {
                    callFullAds();
                    FontModel fontModel = (FontModel) data.getSerializableExtra("fontModel");

                    String fontText = fontModel.getFontText();
                    // Empty text, compared ignoring case, places no sticker.
                    if (fontText != null && !fontText.equalsIgnoreCase("")) {

                        StickerTextView tv = new StickerTextView(this);

                        tv.setText(fontText);
                        tv.setFontColor(fontModel.getTextColor());
                        tv.setOpacity(fontModel.getAlpha());
                        // The font family is applied only when one was chosen. Otherwise the view
                        // keeps its own.
                        if (fontModel.getFontFamily() != null && !fontModel.getFontFamily().equalsIgnoreCase("")) {
                            tv.setFontFamily(fontModel.getFontFamily());
                        }
                        stickerTexts.add(tv);
                        // With a border chosen, the text goes on the upper layer, which is drawn
                        // over the border. Otherwise it goes on the lower layer under it. Changing
                        // the border later does not move stickers that are already placed.
                        if (frame_position > 0) {
                            this.stickerContainer2.addView(tv);
                        } else {
                            this.stickerContainer1.addView(tv);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the chosen border over the preview. Position 0 removes it.
     */
    private void setFrameBorder(int position) {
        this.frame_position = position;
        if (frame_position == 0) {
            ivFrame.setImageBitmap(null);
        } else {
            // The counter runs 0, 1, 2 and then starts again, so the ad call falls on picks 3, 6,
            // 9 and so on. Picks of the none tile are not counted.
            if (frameClickCount > 2) {
                frameClickCount = 0;
            }
            if (frameClickCount == 2){
                callFullAds();
            }
            frameClickCount++;
            // The full frame resource is decoded on each pick, and the view's earlier bitmap is
            // replaced.
            ivFrame.setImageBitmap(BitmapFactory.decodeResource(getResources(), GIFMakerApplication.getFrameAt(frame_position)));
        }
    }

    /**
     * Adds a new image sticker for the tapped tile. Each tap adds another sticker, even for the
     * same tile.
     */
    private void setSticker(int position) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), GIFMakerApplication.stickers.get(position));
        StickerImageView stickerImageView = new StickerImageView(this);
        stickerImageView.setImageBitmap(bitmap);
        stickerImages.add(stickerImageView);
        // The counter runs 0, 1 and then starts again, so the ad call falls on taps 2, 4, 6 and so
        // on.
        if (stickerClickCount > 1) {
            stickerClickCount = 0;
        }
        if (stickerClickCount == 1){
            callFullAds();
        }
        stickerClickCount++;
        // Uses the same layer rule as text stickers: a border index above 0 puts the sticker over
        // the border.
        if (frame_position > 0) {
            this.stickerContainer2.addView(stickerImageView);
        } else {
            this.stickerContainer1.addView(stickerImageView);
        }
    }

    /**
     * Asks before leaving the editor. Back presses and outside taps do not dismiss the dialog,
     * only its two buttons do.
     */
    private void showExitDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.editexit_dialog);
        TextView exitDialog = dialog.findViewById(R.id.iv_exit_dialog);
        TextView cancelDialog = dialog.findViewById(R.id.iv_cancel_dialog);
        // Leaving clears the shared tick list, the picked images and the temp directories before
        // going to MainActivity, so the next editor starts without old frames.
        exitDialog.setOnClickListener(v -> {
            dialog.dismiss();
            GIFMakerApplication.List_selections.clearObject();
            GIFMakerApplication.clearSelectedImages();
            DirectoryManager.clearAllTempDirectories();
            startActivity(new Intent(GifEditingActivity.this, MainActivity.class));
            finish();
        });

        cancelDialog.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Builds a new horizontal, non-cancelable dialog, stores it in progressDialog and returns it.
     * makeGif then resets its maximum.
     */
    public ProgressDialog createProgressDialog() {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("Creating GIF.....");
        this.progressDialog.setMax(100);
        // A horizontal bar, which setProgress can fill.
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.progressDialog.setCancelable(false);
        Objects.requireNonNull(this.progressDialog.getWindow()).setGravity(Gravity.CENTER);
        return this.progressDialog;
    }

    /**
     * Shows interstitial1 only once it has loaded. It must not be null when this is called.
     */
    public void displayInterstitial() {
        if (interstitial1.isLoaded()) {
            interstitial1.show();
        }
    }
    /**
     * Same as displayInterstitial, but for the backup ad.
     */
    public void displayInterstitial2() {
        if (interstitial2.isLoaded()) {
            interstitial2.show();
        }
    }

    // Turns the green background drawn by getBitmapFromView into transparent pixels
    public Bitmap getEraseBitmap(Bitmap original) {
        // Reads all pixels, swaps each exact GREEN value for TRANSPARENT and writes them back into
        // the same bitmap. Any failure is printed and the bitmap is returned as it is. A sticker
        // pixel that is exactly that green also turns transparent.
        try {
            int width = original.getWidth();
            int height = original.getHeight();
            int[] pixels = new int[height * width];
            original.getPixels(pixels, 0, original.getWidth(), 0, 0, original.getWidth(), original.getHeight());

            for (int i = 0; i < pixels.length; i++) {
                if (pixels[i] == Color.GREEN) {
                    pixels[i] = Color.TRANSPARENT;
                }
            }
            original.setPixels(pixels, 0, original.getWidth(), 0, 0, original.getWidth(), original.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return original;
    }

    /**
     * Dismisses the save progress dialog if one exists.
     */
    public void hideDialog() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Back never leaves directly. It opens the exit confirmation instead.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * With an images or images_gif extra, this only forwards that extra to DummyActivity or
     * DummyActivity2 and sets up none of the editor. Otherwise it builds the editor from the
     * images already held in GIFMakerApplication.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_gif_editing);
        initViews();
        loadBanner();
        Intent intent_Images;
        if (getIntent().hasExtra("images")) {
            ArrayList<String> imageArray = this.getIntent().getStringArrayListExtra("images");
            intent_Images = new Intent(GifEditingActivity.this, DummyActivity.class);
            intent_Images.putStringArrayListExtra("images", imageArray);
            startActivity(intent_Images);
        } else if (getIntent().hasExtra("images_gif")) {
            String imagearray = this.getIntent().getStringExtra("images_gif");

            intent_Images = new Intent(GifEditingActivity.this, DummyActivity2.class);
            intent_Images.putExtra("images_gif", imagearray);
            startActivity(intent_Images);
        } else {

            stickerImages = new ArrayList<>();
            stickerTexts = new ArrayList<>();

            // Sets a starting frame id in the application state before the strips are built.
            GIFMakerApplication.setFrameId(R.drawable.f1);
            this.layoutInflater = getLayoutInflater();
            initFrameSelection();
            initFrameBox();
            initStickers();
            // The reverse flag and the delay are kept in application state. Both the preview and
            // makeGif read them from there, so each new editor starts them from its box and bar.
            GIFMakerApplication.btnReverse = chReverse.isChecked();
            // The delay is 1000 ms divided by frames per second: progress 9 gives 1000 / 10 = 100
            // ms, and progress 0 gives 1000 ms.
            GIFMakerApplication.delay = 1000 / (seekSpeed.getProgress() + 1);
            this.chReverse.setOnCheckedChangeListener((buttonView, isChecked) -> GIFMakerApplication.btnReverse = chReverse.isChecked());
            this.tvSpeed.setText("fps: 10 " + getString(R.string.speed_unit));
            this.seekSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStopTrackingTouch(SeekBar arg0) {

                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                // Keeps speed, the shared delay and the label in step: progress 4 gives speed 5, a
                // delay of 200 ms and the label fps: 5 frame/sec.
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    speed = progress + 1;
                    GIFMakerApplication.delay = 1000 / speed;
                    tvSpeed.setText("fps: " + speed + " frame/sec");
                }
            });

            // Save hides the sticker controls and starts the build chain, as described in
            // CreateGifFromImages.
            this.ivSave.setOnClickListener(new GifEditingActivity.CreateGifFromImages());
            this.ivBack.setOnClickListener(v -> onBackPressed());
        }

    }
    /**
     * Requested in onResume while online. Its load callbacks do nothing.
     */
    public RewardedAd rewardedAd;
    /**
     * Reloads ads and rewires the tool icons on each resume, then restarts the preview if any
     * images are held.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (GIFMakerApplication.isConnectingToInternet(GifEditingActivity.this)) {
            // Full ad
            try {
                // Each ad is set up in its own try block, so a failure with one still lets the
                // other load.
                this.interstitial1 = new InterstitialAd(GifEditingActivity.this);
                this.interstitial1.setAdUnitId(getResources().getString(R.string.FULL).trim());
                AdRequest request = new AdRequest.Builder().build();
                interstitial1.loadAd(request);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Full2 ad
            try {
                this.interstitial2 = new InterstitialAd(GifEditingActivity.this);
                this.interstitial2.setAdUnitId(getResources().getString(R.string.FULL_BACKUP).trim());
                AdRequest request = new AdRequest.Builder().build();
                interstitial2.loadAd(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.rewardedAd = new RewardedAd(this,getResources().getString(R.string.REWARD));
            RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                @Override
                public void onRewardedAdLoaded() {
                    // Ad successfully loaded.
                }

                @Override
                public void onRewardedAdFailedToLoad(int errorCode) {
                    // Ad failed to load.
                }
            };

            rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        }
        // Each tool icon shows its selected drawable and resets the other four to their plain
        // ones. It also logs an analytics event and shows its own panel.
        this.ivEditFrame.setOnClickListener(v -> {
            GIFMakerApplication.mAddAnalytics(GifEditingActivity.class.getName(), "edit_image_frames");
            ivEditFrame.setImageDrawable(ContextCompat.getDrawable(GifEditingActivity.this, R.drawable.anim2));
            ivBorderFrame.setImageDrawable(ContextCompat.getDrawable(GifEditingActivity.this, R.drawable.frame1));
            ivSpeed.setImageDrawable(ContextCompat.getDrawable(GifEditingActivity.this, R.drawable.speed1));
            ivStickers.setImageDrawable(ContextCompat.getDrawable(GifEditingActivity.this, R.drawable.sticker1));
            ivTextSticker.setImageDrawable(ContextCompat.getDrawable(GifEditingActivity.this, R.drawable.text1));

            imgFrameContainer.setVisibility(View.VISIBLE);
            borderFrameContainer.setVisibility(View.GONE);
            speedContainer.setVisibility(View.GONE);
            stickersContainer.setVisibility(View.GONE);
        });
        this.ivBorderFrame.setOnClickListener(v -> {
            GIFMakerApplication.mAddAnalytics(GifEditingActivity.class.getName(), "edit_border_frames");
            ivEditFrame.setImageDrawable(ContextCompat.getDrawable(GifEditingActivity.this, R.drawable.anim1));
            ivBorderFrame.setImageDrawable(ContextCompat.getDrawable(GifEditingActivity.this, R.drawable.frame2));
            ivSpeed.setImageDrawable(ContextCompat.getDrawable(GifEditingActivity.this, R.drawable.speed1));
            ivStickers.setImageDrawable(ContextCompat.getDrawable(GifEditingActivity.this, R.drawable.sticker1));
            ivTextSticker.setImageDrawable(ContextCompat.getDrawable(GifEditingActivity.this, R.drawable.text1));

            imgFrameContainer.setVisibility(View.GONE);
            borderFrameContainer.setVisibility(View.VISIBLE);
            speedContainer.setVisibility(View.GONE);
            stickersContainer.setVisibility(View.GONE);
        });
        this.ivSpeed.setOnClickListener(v -> {
            GIFMakerApplication.mAddAnalytics(GifEditingActivity.class.getName(), "speed_check_reverse");
            ivEditFrame.setImageDrawable(ContextCompat.getDrawable(GifEditingActivity.this, R.drawable.anim1));
            ivBorderFrame.setImageDrawable(ContextCompat.getDrawable(GifEditingActivity.this, R.drawable.frame1));
            ivSpeed.setImageDrawable(ContextCompat.getDrawable(GifEditingActivity.this, R.drawable.speed2));
            ivStickers.setImageDrawable(ContextCompat.getDrawable(GifEditingActivity.this, R.drawable.sticker1));
            ivTextSticker.setImageDrawable(ContextCompat.getDrawable(GifEditingActivity.this, R.drawable.text1));

            imgFrameContainer.setVisibility(View.GONE);
            borderFrameContainer.setVisibility(View.GONE);
            speedContainer.setVisibility(View.VISIBLE);
            stickersContainer.setVisibility(View.GONE);
        });
        this.ivStickers.setOnClickListener(v -> {
            GIFMakerApplication.mAddAnalytics(GifEditingActivity.class.getName(), "sticker");
            ivEditFrame.setImageDrawable(ContextCompat.getDrawable(GifEditingActivity.this, R.drawable.anim1));
            ivBorderFrame.setImageDrawable(ContextCompat.getDrawable(GifEditingActivity.this, R.drawable.frame1));
            ivSpeed.setImageDrawable(ContextCompat.getDrawable(GifEditingActivity.this, R.drawable.speed1));
            ivStickers.setImageDrawable(ContextCompat.getDrawable(GifEditingActivity.this, R.drawable.sticker2));
            ivTextSticker.setImageDrawable(ContextCompat.getDrawable(GifEditingActivity.this, R.drawable.text1));

            imgFrameContainer.setVisibility(View.GONE);
            borderFrameContainer.setVisibility(View.GONE);
            speedContainer.setVisibility(View.GONE);
            stickersContainer.setVisibility(View.VISIBLE);
        });
        // The text tool also opens TextAddActivity for a result, just as the bottom bar's text tab
        // does.
        this.ivTextSticker.setOnClickListener(v -> {
            GIFMakerApplication.mAddAnalytics(GifEditingActivity.class.getName(), "text_sticker");
            ivEditFrame.setImageDrawable(ContextCompat.getDrawable(GifEditingActivity.this, R.drawable.anim1));
            ivBorderFrame.setImageDrawable(ContextCompat.getDrawable(GifEditingActivity.this, R.drawable.frame1));
            ivSpeed.setImageDrawable(ContextCompat.getDrawable(GifEditingActivity.this, R.drawable.speed1));
            ivStickers.setImageDrawable(ContextCompat.getDrawable(GifEditingActivity.this, R.drawable.sticker1));
            ivTextSticker.setImageDrawable(ContextCompat.getDrawable(GifEditingActivity.this, R.drawable.text2));

            imgFrameContainer.setVisibility(View.VISIBLE);
            borderFrameContainer.setVisibility(View.GONE);
            speedContainer.setVisibility(View.GONE);
            stickersContainer.setVisibility(View.GONE);
            Intent intent = new Intent(GifEditingActivity.this, TextAddActivity.class);
            startActivityForResult(intent, 501);


        });

        // startAnimation ignores this call while a thread is already running, so resuming again
        // without onStop in between starts no second thread.
        if (GIFMakerApplication.selectedImages != null && GIFMakerApplication.selectedImages.size() > 0) {
            backgroundTask.startAnimation(GIFMakerApplication.selectedImages.size());
        }
    }

    /**
     * Closes both dialogs and ends the preview thread. onResume starts the thread again.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (this.preparingDialog != null) {
            this.preparingDialog.dismiss();
        }
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        backgroundTask.stopAnimation();

    }

    /**
     * Shows the dialog if one exists. CreateGifBackground's onPreExecute uses this for the dialog
     * that makeGif made.
     */
    public void showDialog() {
        if (this.progressDialog != null) {
            this.progressDialog.show();
        }
    }
    /**
     * Steps ivPreview through the ticked images on a timer. A worker thread sleeps for
     * GIFMakerApplication.delay, then posts showNextImage to the main thread through the Handler.
     */
    public static class BackgroundTask
    {
        /**
         * Starts at -1 so that the first forward step lands on index 0. The value is kept across
         * stop and start, so the preview resumes where it left off.
         */
        public int currentIndex = -1;
        public Handler handler = new Handler();
        public ImageView imageView;
        public Thread animationThread;
        public boolean isStart;
        public Runnable frameUpdate;

        public BackgroundTask(ImageView imageView) {
            this.imageView = imageView;
        }

        /**
         * Starts one worker for a positive count. The count is fixed inside frameUpdate, so a
         * change in the number of images needs a stop and a fresh start.
         */
        public void startAnimation(int count) {
            if (count>0 && animationThread==null) {
                frameUpdate = ()->showNextImage(count);
                isStart = true;
                animationThread = new Thread(this::runAnimation);
                animationThread.start();
            }
        }

        void stopAnimation()
        {
            if (animationThread !=null){
                // Clearing isStart ends runAnimation after its current sleep. Nulling the thread
                // lets a later startAnimation start a fresh one, and ends this one even if that
                // sets isStart again before it wakes.
                animationThread = null;
                isStart=false;
                if (imageView!=null){
                    imageView.setImageDrawable(null);
                }
            }

        }

        /**
         * Moves currentIndex one step in the current direction, wrapping at the ends. It keeps
         * stepping past unticked images until it finds a ticked one or comes back to where it
         * started.
         */
        public void showNextImage(int listSize) {
            if (GIFMakerApplication.selectedImages.size() == 0) {
                return;
            }

            int lastIndex = this.currentIndex;
            // The direction is read on every tick, so changing the reverse box changes the preview
            // at once.
            int dir = GIFMakerApplication.btnReverse ? -1 : 1;

            // Adding listSize keeps the sum non-negative before the modulo. With 4 images,
            // stepping back from 0 gives (0 - 1 + 4) % 4 = 3, and stepping forward from 3 gives (3
            // + 1 + 4) % 4 = 0.
            this.currentIndex = (this.currentIndex + dir + listSize) % listSize;

            // An index with no tick entry ends this tick without changing the image.
            if (this.currentIndex >= GIFMakerApplication.List_selections.getSize()) {
                return;
            }

            while (true) {
                // Coming back round to the starting index means no other ticked image was found,
                // so the image on screen stays as it is.
                if (this.currentIndex == lastIndex) {
                    break;
                }

                // The cast expects each List_selections entry to be a Boolean, which is what
                // initFrameSelection and its checkbox listener store.
                if ((boolean) GIFMakerApplication.List_selections.getObject(this.currentIndex)) {
                    imageView.setImageBitmap(GIFMakerApplication.selectedImages.get(this.currentIndex));
                    break;
                } else {
                    this.currentIndex = (this.currentIndex + dir + listSize) % listSize;
                }
            }
        }

        public void runAnimation() {
            // The loop checks this once per tick, so after a stop the worker posts nothing more
            // and ends once its current sleep is over.
            while (isStart && animationThread == Thread.currentThread()) {
                // This only posts the update. showNextImage itself runs on the Handler's thread,
                // which is the main thread here.
                handler.post(frameUpdate);
                try {
                    Thread.sleep(GIFMakerApplication.delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Writes bitmapImages as a GIF file on a worker thread while showing progress in
     * progressDialog. Afterwards it opens the preview once the ad flow allows.
     */
    @SuppressLint("StaticFieldLeak")
    public class CreateGifBackground extends AsyncTask<Void, Integer, Object> {

        /**
         * Encodes every frame into memory and returns the bytes. The caller writes the file from
         * this buffer.
         */
        private byte[] writeData() {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            AnimatedGifEncoder encoder = new AnimatedGifEncoder();
            encoder.setFrameRate(speed);
            encoder.setRepeat(0);
            encoder.start(bos);
            int i = 0;
            // Progress goes from 0 to n - 1 as each frame is added, then n once all frames are in.
            // For example, 3 frames publish 0, 1, 2, 3.
            for (Bitmap b : bitmapImages) {
                Log.d("res", String.valueOf(encoder.addFrame(b)));
                if (progressDialog != null) {
                    publishProgress(i);
                }
                i++;
            }

            if (progressDialog != null) {
                publishProgress(i);
            }
            encoder.finish();
            return bos.toByteArray();
        }

        /**
         * Builds the output folder, stamps the watermark if asked, then encodes and writes the
         * file and returns its absolute path.
         */
        @Override
        public Object doInBackground(Void... voids) {
            String path = null;
            final String APP_PATH ;

            // From Android 11 on, the folder is under the app's own external files directory. On
            // earlier versions it is under the shared external storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                APP_PATH = getExternalFilesDir(null)+"/"+getString(R.string.app_name);

            }else {
                APP_PATH = Environment.getExternalStorageDirectory()+"/"+getString(R.string.app_name);

            }
            File directory = new File(APP_PATH);
            boolean isDirectoryCreated = directory.exists();
            // Each level is made with mkdir, the app folder first, so the parent of gifCreation
            // exists when that folder is made. A failure at either level leaves path null.
            if ((isDirectoryCreated) || (directory.mkdir())) {
                final String GIF_PATH = directory.getAbsolutePath() + "/gifCreation";
                File gifDirectory = new File(GIF_PATH);
                isDirectoryCreated = gifDirectory.exists();
                if ((isDirectoryCreated) || (gifDirectory.mkdir())) {
                    // The file is named from the current time in milliseconds, so each save gets a
                    // new name unless two saves fall in the same millisecond.
                    final String IMAGE_NAME = "gifmaker_" + System.currentTimeMillis() + ".gif";
                    String filePath = gifDirectory.getAbsolutePath() + "/" + IMAGE_NAME;
                    // The watermark replaces each entry of bitmapImages at offset 48, 37. This
                    // happens after the borders and stickers were applied.
                    if (isWatermarkApplied) {
                        Point imagePosition = new Point(48, 37);
                        Bitmap waterMark = GIFMakerApplication.getWaterMarkImage(GifEditingActivity.this);
                        for (int i = 0; i < bitmapImages.size(); i++) {
                            Bitmap b = ImageUtils.watermark(bitmapImages.get(i), waterMark, imagePosition);
                            bitmapImages.set(i, b);
                        }
                    }

                    File gifFile = new File(filePath);
                    // Try-with-resources closes the stream. Any IOException, including one thrown
                    // while opening the file, is printed and leaves path null.
                    try (BufferedOutputStream buf = new BufferedOutputStream(new FileOutputStream(gifFile))) {
                        byte[] bytes = writeData();
                        buf.write(bytes);
                        buf.flush();
                        path = gifFile.getAbsolutePath();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Null means no file was written. onPostExecute then tells the user instead of opening
            // the preview.
            return path;
        }

        /**
         * Runs only while the activity is alive and not finishing. Its finally block clears
         * progressDialog, so the next save needs a new dialog from makeGif.
         */
        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);

            if (!isDestroyed()) {
                try {
                    if (!(isFinishing())) {
                        hideDialog();

                        final String gifName = (String) o;
                        // Asks the media scanner to index the new file. The completion callback
                        // does nothing.
                        MediaScannerConnection.scanFile(GifEditingActivity.this, new String[]{
                                gifName
                        }, null, (path, uri) -> {

                        });
                        final String from = GifEditingActivity.class.getName();
                        if (gifName != null) {
                            // With no interstitials, the preview opens at once. Otherwise it opens
                            // when the shown ad closes, or at once if neither ad has loaded, so a
                            // later failure to load opens nothing.
                            if (interstitial1 == null && interstitial2==null) {
                                GifEditingActivity.goToPreview(GifEditingActivity.this,gifName,from);
                            } else {

                                // Listeners are set on both ads before either is shown, so closing
                                // whichever ad appears opens the preview.
                                interstitial1.setAdListener(new AdListener() {
                                    @Override
                                    public final void onAdClosed() {
                                        super.onAdClosed();
                                        GifEditingActivity.goToPreview(GifEditingActivity.this,gifName,from);

                                    }
                                });
                                interstitial2.setAdListener(new AdListener(){
                                    @Override
                                    public final void onAdClosed() {
                                        super.onAdClosed();
                                        GifEditingActivity.goToPreview(GifEditingActivity.this,gifName,from);

                                    }
                                } );
                                if (interstitial1.isLoaded()) {
                                    displayInterstitial();
                                } else if (interstitial2.isLoaded()){
                                    displayInterstitial2();
                                } else {
                                    GifEditingActivity.goToPreview(GifEditingActivity.this,gifName,from);
                                }
                            }
                        } else {
                            Toast.makeText(GifEditingActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    progressDialog = null;
                }
            }
        }

        /**
         * Shows the dialog that makeGif created, unless the activity is finishing.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing()) {
                showDialog();
            }

        }

        /**
         * Receives the values that writeData publishes, one for each frame plus a final one.
         */
        @Override
        public void onProgressUpdate(Integer... values) {
            if (!isFinishing() && progressDialog != null) {
                progressDialog.setProgress(values[0]);
            }
        }


    }

    /**
     * Composites the two sticker layers and the border onto every frame of bitmapImages off the
     * main thread, then starts CreateGifBackground.
     */
    @SuppressLint("StaticFieldLeak")
    public class AddFrameAndStickerTask extends AsyncTask<Void, Void, Object> {

        @Override
        public Object doInBackground(Void... voids) {
            Bitmap stickerBitmap1 = null,stickerBitmap2=null;
         // Both containers are captured whenever any image or text sticker exists, because a
         // sticker may sit in either one.
         if (stickerImages.size() > 0 || stickerTexts.size()>0) {
                 Bitmap bitmap1 = getBitmapFromView(stickerContainer1);
                 stickerBitmap1 = getEraseBitmap(bitmap1);
                 Bitmap bitmap2 = getBitmapFromView(stickerContainer2);
                 stickerBitmap2 = getEraseBitmap(bitmap2);
             }
            Bitmap frameBitmap = null;
            // The frame resource is decoded once and reused for every image.
            if (frame_position > 0) {
                frameBitmap = BitmapFactory.decodeResource(getResources(), GIFMakerApplication.getFrameAt(frame_position));
            }
            // Layers are applied to each image in a fixed order: lower stickers, then the border,
            // then upper stickers. Each layer is passed with the current image to
            // ImageUtils.getFramedBitmap.
            for (int i = 0; i < bitmapImages.size(); i++) {

                Bitmap imageBitmap = bitmapImages.get(i);

                if (stickerBitmap1!=null){
                    imageBitmap = ImageUtils.getFramedBitmap(stickerBitmap1, imageBitmap);
                }

                if (frameBitmap != null) {
                    imageBitmap = ImageUtils.getFramedBitmap(frameBitmap, imageBitmap);
                }

                if (stickerBitmap2!=null){
                    imageBitmap = ImageUtils.getFramedBitmap(stickerBitmap2, imageBitmap);
                }

                // Only a non-null final result replaces the entry. Otherwise the earlier bitmap
                // stays.
                if (imageBitmap != null) {
                    bitmapImages.set(i, imageBitmap);
                }
            }

            return null;
        }

        /**
         * A non-cancelable Preparing dialog covers the compositing. onPostExecute and onStop
         * dismiss it.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            preparingDialog = new ProgressDialog(GifEditingActivity.this);
            preparingDialog.setMessage("Preparing.....");
            preparingDialog.setCancelable(false);
            preparingDialog.show();
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (preparingDialog != null && preparingDialog.isShowing()) {
                preparingDialog.dismiss();
                preparingDialog = null;
            }
            // Encoding starts only after every frame has its layers.
            new CreateGifBackground().execute();

        }
    }

    /**
     * Click handler for the save button.
     */
    public class CreateGifFromImages implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            try {

                // The sticker edit controls are hidden first, so the later capture in
                // AddFrameAndStickerTask draws only the sticker content.
                for (int i = 0; i < stickerImages.size(); i++) {
                    stickerImages.get(i).setControlItemsHidden(true);
                }
                for (int i = 0; i < stickerTexts.size(); i++) {
                    stickerTexts.get(i).setControlItemsHidden(true);
                }

                // callGifCreation runs 500 ms later on the main thread, without a watermark. If
                // hiding the controls throws, the exception is printed and nothing is posted.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callGifCreation(false);
                    }
                }, 500);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }
}
