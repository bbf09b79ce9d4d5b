/*
 * The home screen of a GIF maker. It sends five tiles to separate flows: images to GIF, a gallery
 * video to GIF, a camera video to GIF, the saved-GIF album, and GIF editing. Where a flow needs
 * runtime permissions, it checks them first, and onActivityResult passes the picked paths on to
 * GifEditingActivity or VideoTrimActivity. A ViewPager cycles promotional banners taken from
 * GIFMakerApplication.getOrganicApps(), with a Handler-driven auto-scroll and a dot indicator that
 * is rebuilt on every page change. When the device is online, onCreate loads two interstitials, an
 * adaptive banner and native ads for the main screen and for the exit dialog, and the primary
 * native requests fall back to a backup unit on failure. Pressing back opens the exit dialog
 * instead of finishing the activity.
 */
package com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.DirectoryManager;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.R;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.application.GIFMakerApplication;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.model.OrganicApps;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.utils.FileUtils;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.utils.ImageFilter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Primary and backup interstitials. Both stay null when the device was offline during
     * onCreate, and callFullAds checks for that before touching them.
     */
    public InterstitialAd interstitial1;
    public InterstitialAd interstitial2;
    public ProgressBar progressBar;
    /**
     * from is a tag passed to VideoTrimActivity under fromAction. galleryIntent or cameraIntent
     * sets it before starting the picker, so it still describes the source when the result
     * arrives. lastImagePath holds the last path resolved in the PICK_IMAGE_MULTIPLE result.
     */
    public String from,lastImagePath;
    /**
     * The request codes are all distinct, so onActivityResult and onRequestPermissionsResult can
     * tell each flow apart by code alone.
     */
    public static final int STORAGE_PERMISSION = 106;
    public static final int CAMERA_PERMISSION = 104;
    public static final int REQUEST_VIDEO_TRIMMER = 107;
    /**
     * Extra keys read by VideoTrimActivity for the video path and for the source tag.
     */
    public static final String mFilePath = "filepath";
    public static final String fromAction = "from";
    /**
     * Set to true once both storage and camera permissions are seen as granted. permissionDialog
     * only shows its dialog while this is still false.
     */
    public boolean check_isFirst = false;
    public static final int REQUEST_CODE = 105;
    /**
     * Paths from the last image pick. The same list is passed back to ImagesSelectorActivity as
     * its initial selection, so reopening the picker preselects the previous images.
     */
    public ArrayList<String> mResults = new ArrayList<>();
    public static final int PICK_IMAGE_MULTIPLE = 111;
    public static final int READWRITEPERMISSION = 108;
    public LinearLayout layoutDots;
    public RelativeLayout imageGifLayout, videoGifLayout, camGifLayout, myGifLayout, gifEditLayout;
    public static final int PICK_GIF_REQUEST = 222;
    public static final int VIDEO_GAL = 214;
    public ViewPager mViewPage;
    public Dialog dialog, exitDialog;
    public Button storage_per_going, cam_per_going;
    public static final int SCROLL_DURATION = 2000;
    /**
     * Index of the current banner page. autoScrollRunnable and onPageSelected both write it, and
     * addDots reads it to highlight a dot.
     */
    public int position;
    public Handler handler;
    public RelativeLayout map_img, offlineAdDialogLayout;
    public ViewPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViews has to run before setDataToViewPager and setListeners, because both use the
        // views and the handler it assigns. exitDialogInit has to run before the first back press,
        // because onBackPressed shows exitDialog without a null check.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        setDataToViewPager();
        setListeners();
        permissionDialog();
        DirectoryManager.createAllDirectories(this);

        // Ads are requested only when online. Each interstitial sits in its own try block, so if
        // the primary throws, the backup still loads.
        if (GIFMakerApplication.isConnectingToInternet(this)) {

            try {
                interstitial1 = new InterstitialAd(this);
                interstitial1.setAdUnitId(getResources().getString(R.string.FULL).trim());
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial1.loadAd(adRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                interstitial2 = new InterstitialAd(this);
                interstitial2.setAdUnitId(getResources().getString(R.string.FULL_BACKUP).trim());
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial2.loadAd(adRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            loadBanner();
            showAdMobNativeAdvancedMedia();
            // The load is asynchronous, so this callback runs after onCreate returns, by which
            // time exitDialogInit has set exitDialog and offlineAdDialogLayout, which the callback
            // uses. Because exitDialogInit also requests the primary exit ad, both requests can
            // succeed, and the one that arrives last replaces the placeholder contents.
            showAdMobAdvancedNative2ExitDialog();
        }
        exitDialogInit();
    }

    // Advances the banner pager every SCROLL_DURATION ms, wrapping back to the first page
    public Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Wraps at the last page. With 3 pages, position goes 0 to 1 to 2 and back to 0, one
            // step every SCROLL_DURATION, because the runnable reposts itself.
            if (position == pagerAdapter.getCount() - 1) {
                position = 0;
            } else {
                position += 1;
            }
            mViewPage.setCurrentItem(position, true);
            handler.postDelayed(this, SCROLL_DURATION);
        }
    };

    private void initViews() {
        imageGifLayout = findViewById(R.id.ll_image_gif);
        videoGifLayout = findViewById(R.id.ll_video_gif);
        camGifLayout = findViewById(R.id.ll_cam_gif);
        myGifLayout = findViewById(R.id.ll_my_gif);
        gifEditLayout = findViewById(R.id.ll_gif_edit);
        progressBar = findViewById(R.id.progress_bar);
        mViewPage = findViewById(R.id.view_pager);
        layoutDots = findViewById(R.id.layoutDots);
        // This handler drives auto-scroll. It is created here so that setDataToViewPager can post
        // the first tick.
        handler = new Handler();
        map_img = findViewById(R.id.offline_img);
    }

    private void setListeners() {
        imageGifLayout.setOnClickListener(this);
        videoGifLayout.setOnClickListener(this);
        camGifLayout.setOnClickListener(this);
        myGifLayout.setOnClickListener(this);
        gifEditLayout.setOnClickListener(this);
    }

    /**
     * Called from the primary main-screen native listener to switch to the backup ad unit.
     */
    public static void retryAdMobAdvancedNative2(MainActivity mainActivity) {
        mainActivity.showAdMobAdvancedNative2();
    }

    /**
     * Loads the backup native ad for the main screen. On success it fills the placeholder and
     * hides the offline image. Its failure listener is empty, so a failure here ends the retry
     * chain.
     */
    private void showAdMobAdvancedNative2() {
        AdLoader.Builder adloader = new AdLoader.Builder(this, getResources().getString(R.string.NATIVE_BACKUP));
        adloader.forUnifiedNativeAd(unifiedNativeAd -> {
            FrameLayout frameLayout =
                    findViewById(R.id.fl_adplaceholder);
            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                    .inflate(R.layout.ad_app_install_cust, null);
            frameLayout.setVisibility(View.VISIBLE);
            map_img.setVisibility(View.GONE);
            populateAppInstallAdViewMedia(unifiedNativeAd, adView);
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
        });
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        };
        AdLoader adLoader = adloader.withAdListener(adListener).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Binds the ad's asset views, then fills them. A null body or call-to-action sets its view to
     * INVISIBLE and keeps its space, while a null icon uses GONE and collapses the space.
     * setNativeAd is called after all asset views are registered and filled.
     */
    private void populateAppInstallAdViewMedia(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
        VideoController vc = nativeAd.getVideoController();
        // The only video callback calls super, so the end of a video triggers nothing here.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    public void exitDialogInit() {
        // The dialog can't be cancelled by touch or by back, so only its two buttons close it.
        exitDialog = new Dialog(this);
        exitDialog.setContentView(R.layout.exit_dilog);
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.setCancelable(false);
        offlineAdDialogLayout = exitDialog.findViewById(R.id.offline_Ad_dialog);
        Objects.requireNonNull(exitDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = exitDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        if (GIFMakerApplication.isConnectingToInternet(getApplicationContext())) {
            showAdMobNativeAdvancedMediaExitDialog();
        }
        // button1 exits the app and button2 only dismisses the dialog.
        ImageView button1 = exitDialog.findViewById(R.id.button1);
        ImageView button2 = exitDialog.findViewById(R.id.button2);
        button1.setOnClickListener(v -> {
            exitDialog.dismiss();
            // Brings the home screen to the front first, then ends this process so the app doesn't
            // stay visible.
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            try {
                Process.killProcess(Process.myPid());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        button2.setOnClickListener(v -> exitDialog.dismiss());
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the activity directly. Leaving goes through
        // the exit dialog's buttons.
        exitDialog.show();
    }

    @Override
    public void onClick(View v) {
        // The album tile starts GifAlbumActivity and then shows an interstitial over it. The other
        // tiles go through helpers that check permissions or pick media first.
        switch (v.getId()) {
            case R.id.ll_image_gif:
                imageToGif();
                break;
            case R.id.ll_video_gif:
                getVideoFromGallery();
                break;
            case R.id.ll_cam_gif:
                getVideoFromCamera();
                break;
            case R.id.ll_my_gif:
                Intent intent = new Intent(this, GifAlbumActivity.class);
                startActivity(intent);
                callFullAds();
                break;
            case R.id.ll_gif_edit:
                gifToGif();
                break;
            default:
                break;
        }
    }

    /**
     * Shows an interstitial and clears the shared selection state in GIFMakerApplication before a
     * new pick. Below Lollipop it uses the system multi-select picker, whose result arrives under
     * PICK_IMAGE_MULTIPLE. Otherwise it uses ImagesSelectorActivity, with at most 20 images, a
     * minimum size of 100000, no camera tile and mResults preselected, and that result arrives
     * under REQUEST_CODE.
     */
    private void imageToGif() {
        callFullAds();
        DirectoryManager.createAllDirectories(this.getApplicationContext());
        GIFMakerApplication.List_selections.clearObject();
        GIFMakerApplication.clearSelectedImages();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                    PICK_IMAGE_MULTIPLE);
        } else {
            Intent intent = new Intent(this, ImagesSelectorActivity.class);
            intent.putExtra("selector_max_image_number", 20);
            intent.putExtra("selector_min_image_size", 100000);
            intent.putExtra("selector_show_camera", false);
            intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    /**
     * Needs both camera and write-storage permission. If either is missing, it requests both under
     * CAMERA_PERMISSION, and a two-grant result there opens the camera.
     */
    private void getVideoFromCamera() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            DirectoryManager.createAllDirectories(this.getApplicationContext());
            GIFMakerApplication.List_selections.clearObject();
            GIFMakerApplication.clearSelectedImages();
            cameraIntent();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    CAMERA_PERMISSION);
        }
    }

    /**
     * Checks read and write storage permission but requests only write, under STORAGE_PERMISSION.
     * With both granted, it shows an interstitial, resets the selection state and opens the video
     * gallery.
     */
    private void getVideoFromGallery() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {

            callFullAds();

            DirectoryManager.createAllDirectories(this.getApplicationContext());
            GIFMakerApplication.List_selections.clearObject();
            GIFMakerApplication.clearSelectedImages();
            galleryIntent();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    STORAGE_PERMISSION);
        }
    }

    /**
     * Opens the GIF picker only when read and write storage are both granted. Otherwise it
     * requests both under READWRITEPERMISSION, whose handler calls callGif when both are granted.
     */
    private void gifToGif() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            callGif();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, READWRITEPERMISSION);
        }
    }

    private void callGif() {
        DirectoryManager.createAllDirectories(this.getApplicationContext());
        GIFMakerApplication.List_selections.clearObject();
        GIFMakerApplication.clearSelectedImages();
        String[] mimeTypes = {"image/gif"};
        Intent gif_intent = new Intent();
        gif_intent.setType("image/*");
        gif_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        gif_intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        gif_intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(gif_intent, "Select Picture"), PICK_GIF_REQUEST);
    }

    /**
     * Prefers the primary interstitial and shows the backup only when the primary has not loaded.
     * For example, primary not loaded and backup loaded means the backup is shown. If either
     * reference is null, or neither ad is ready, nothing is shown and the flow goes on without an
     * ad.
     */
    private void callFullAds() {
        if (GIFMakerApplication.isConnectingToInternet(this)) {
            if (interstitial1 == null || interstitial2 == null) return;
            if (interstitial1.isLoaded()) {
                displayInterstitial();
            } else if (interstitial2.isLoaded()) {
                displayInterstitial2();
            }
        }
    }

    private void galleryIntent() {
        // Set before launching so that the VIDEO_GAL result can forward this tag.
        // VideoGalleryActivity is expected to return its choice under the extra "videoPath".
        from = "video_to_gif_drawable";
        Intent i = new Intent(MainActivity.this, VideoGalleryActivity.class);
        startActivityForResult(i, VIDEO_GAL);
    }

    private void loadBanner() {
        FrameLayout adContainerView = findViewById(R.id.ad_view_container);
        AdView adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.ADAPTIVE_BANNER));
        // Clearing the container first keeps only one banner inside it.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad size is assigned before loadAd, as the Mobile Ads SDK requires for an AdView. The
        // listener attached afterwards only calls super in both callbacks.
        adView.setAdSize(getAdSize());
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts the screen width from pixels to dp for the adaptive banner. For example, 1080
        // px at density 2.75 gives (int) 392.7, which is 392 dp.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }

    private void setDataToViewPager() {
        // The adapter shares the same organic-app list that addDots counts, so the pages and the
        // dots stay the same in number.
        pagerAdapter = new ViewPagerAdapter(this, GIFMakerApplication.getOrganicApps());
        mViewPage.setAdapter(pagerAdapter);
        mViewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Storing the selected page keeps auto-scroll going on from a page the user swiped
                // to, rather than from an old index.
                position = i;
                addDotsFor(MainActivity.this);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // The first auto-scroll tick comes SCROLL_DURATION (2000 ms) after setup. After that, the
        // runnable reschedules itself.
        handler.postDelayed(autoScrollRunnable, SCROLL_DURATION);
    }

    /**
     * Static entry point used from the page-change listener to rebuild the indicator dots.
     */
    public static void addDotsFor(MainActivity mainActivity) {
        mainActivity.addDots();
    }

    /**
     * Posting to a new main-thread Handler defers the rebuild until the current callback returns.
     * addDots is called only from onPageSelected, so no dots appear until the first page change.
     */
    private void addDots() {
        new Handler().post(() -> {
            layoutDots.removeAllViews();

            for (int i = 0; i < GIFMakerApplication.getOrganicApps().size(); i++) {
                ImageView imgDot = new ImageView(MainActivity.this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                // setMargins takes raw pixels, so the spacing between dots is 5 px on each side
                // whatever the screen density.
                params.setMargins(5, 0, 5, 0);
                imgDot.setLayoutParams(params);

                imgDot.setImageResource(R.drawable.dot_unselected);
                layoutDots.addView(imgDot);
            }
            // Guards the highlight so that an index beyond the list size, such as with an empty
            // list, never reaches getChildAt.
            if (position < GIFMakerApplication.getOrganicApps().size()) {
                ((ImageView) layoutDots.getChildAt(position)).setImageResource(R.drawable.dot_selected);
            }
        });
    }

    /**
     * Static entry point used by the pager adapter's click handler.
     */
    public static void openOrganicAds(MainActivity mainActivity, OrganicApps apps) {
        mainActivity.showOrganicAds(apps);
    }

    private void showOrganicAds(OrganicApps apps) {
        // Opens the Play Store details page for the banner's app package through an ACTION_VIEW
        // intent.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + apps.getApp_package())));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The selector's results replace mResults, so the next picker launch preselects
                // exactly these paths.
                mResults = data.getStringArrayListExtra("selector_results");
                Intent intent = new Intent(this, GifEditingActivity.class);
                intent.putStringArrayListExtra("images", mResults);
                startActivity(intent);
            }
        }
        if (requestCode == REQUEST_VIDEO_TRIMMER && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Replaces the process VM policy with one built from an empty builder, so no
                // VM-level StrictMode checks stay active.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                Uri selectedUri = data.getData();
                Intent intent = new Intent(this, VideoTrimActivity.class);
                // CLEAR_TASK together with NEW_TASK starts VideoTrimActivity as the root of a
                // fresh task and removes this activity from it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The captured video's content Uri is resolved to a file path, because
                // VideoTrimActivity takes a path.
                intent.putExtra(mFilePath, FileUtils.getPath(this, selectedUri));
                intent.putExtra(fromAction, from);
                startActivity(intent);
            }
        }

        // resultCode is not checked here. Any return without data, or without a "videoPath" extra,
        // shows the error toast.
        if (requestCode == VIDEO_GAL) {
            if (data != null) {
                if (data.hasExtra("videoPath")) {
                    String path = data.getStringExtra("videoPath");
                    Intent intent = new Intent(this, VideoTrimActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(mFilePath, path);
                    intent.putExtra(fromAction, from);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            }
        }

        if (requestCode == PICK_IMAGE_MULTIPLE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // A single image comes back through getData and is only reported with a toast,
                    // because a GIF needs several frames. Multiple images come back through
                    // getClipData.
                    if (data.getData() != null) {
                        Uri mImageUri = data.getData();
                        lastImagePath = FileUtils.getPath(this, mImageUri);
                        Toast.makeText(this, "Select More than one images!", Toast.LENGTH_SHORT).show();
                    } else if (data.getClipData() != null) {
                        ClipData mClipData = data.getClipData();
                        // mResults starts empty, so the list passed on holds only this pick's
                        // paths. An image whose path can't be read is left out.
                        mResults = new ArrayList<>();
                        for (int i = 0; i < mClipData.getItemCount(); i++) {
                            ClipData.Item item = mClipData.getItemAt(i);
                            Uri uri = item.getUri();
                            lastImagePath = FileUtils.getPath(this, uri);
                            if (lastImagePath != null) {
                                mResults.add(lastImagePath);
                            }
                        }
                        Intent intent = new Intent(MainActivity.this, GifEditingActivity.class);
                        intent.putStringArrayListExtra("images", mResults);
                        startActivity(intent);
                    }
                }
            }
        }

        // resultCode is not checked. A missing Uri is ignored without a message, while a Uri that
        // can't be resolved to a path shows the error toast.
        if (requestCode == PICK_GIF_REQUEST && data != null) {
            Uri gifUri = data.getData();
            if (gifUri != null) {
                String filePathFromUri = FileUtils.getPath(this, gifUri);
                if (filePathFromUri != null) {
                    File newFile = new File(filePathFromUri);
                    ImageFilter imageFilter = new ImageFilter();
                    // Only a file that ImageFilter accepts is forwarded for editing, under the key
                    // "images_gif". Anything else gets the GIF-only toast.
                    boolean accept = imageFilter.accept(newFile);
                    if (accept) {
                        Intent gifEdIntent = new Intent(MainActivity.this, GifEditingActivity.class);
                        gifEdIntent.putExtra("images_gif", filePathFromUri);
                        startActivity(gifEdIntent);
                    } else {
                        Toast.makeText(this, "Please select, Gif File Only!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loads the primary native ad for the main screen. On success it replaces the placeholder
     * contents and hides the offline image. On failure it moves to the backup unit through
     * retryAdMobAdvancedNative2.
     */
    public void showAdMobNativeAdvancedMedia() {
        AdLoader.Builder adloader = new AdLoader.Builder(this, getResources().getString(R.string.NATIVE));
        adloader.forUnifiedNativeAd(unifiedNativeAd -> {
            FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                    .inflate(R.layout.ad_app_install_cust, null);
            frameLayout.setVisibility(View.VISIBLE);
            map_img.setVisibility(View.GONE);
            populateAppInstallAdViewMedia(unifiedNativeAd, adView);
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
        });
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                retryAdMobAdvancedNative2(MainActivity.this);
            }
        };
        AdLoader adLoader = adloader.withAdListener(adListener).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads the primary native ad for the exit dialog. On success it fills the dialog's
     * placeholder and hides its offline layout. On failure it falls back to the backup exit ad.
     */
    public void showAdMobNativeAdvancedMediaExitDialog() {
        AdLoader.Builder adloader = new AdLoader.Builder(this, getResources().getString(R.string.NATIVE));
        adloader.forUnifiedNativeAd(unifiedNativeAd -> {
            FrameLayout frameLayout = exitDialog.findViewById(R.id.fl_adplaceholder);
            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                    .inflate(R.layout.ad_app_install_cust, null);
            frameLayout.setVisibility(View.VISIBLE);
            populateAppInstallAdViewMediaExitDialog(unifiedNativeAd, adView);
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
            offlineAdDialogLayout.setVisibility(View.GONE);
        });
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                retryAdMobAdvancedNative2ExitDialog(MainActivity.this);
            }
        };
        AdLoader adLoader = adloader.withAdListener(adListener).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads the backup native ad for the exit dialog. Its failure listener is empty, so nothing is
     * retried after this.
     */
    private void showAdMobAdvancedNative2ExitDialog() {
        AdLoader.Builder adloader = new AdLoader.Builder(this, getResources().getString(R.string.NATIVE_BACKUP));
        adloader.forUnifiedNativeAd(unifiedNativeAd -> {
            FrameLayout frameLayout = exitDialog.findViewById(R.id.fl_adplaceholder);
            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                    .inflate(R.layout.ad_app_install_cust, null);
            frameLayout.setVisibility(View.VISIBLE);
            populateAppInstallAdViewMediaExitDialog(unifiedNativeAd, adView);
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
            offlineAdDialogLayout.setVisibility(View.GONE);
        });
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        };
        AdLoader adLoader = adloader.withAdListener(adListener).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Works like populateAppInstallAdViewMedia, except that an exception from setNativeAd is
     * caught and logged rather than stopping the callback.
     */
    private void populateAppInstallAdViewMediaExitDialog(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        try {
            adView.setNativeAd(nativeAd);
        } catch (Exception e) {
            e.printStackTrace();
        }

        VideoController vc = nativeAd.getVideoController();
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * Static entry point used by the primary exit-dialog native listener.
     */
    public static void retryAdMobAdvancedNative2ExitDialog(MainActivity mainActivity) {
        mainActivity.showAdMobAdvancedNative2ExitDialog();
    }

    private void cameraIntent() {
        // The tag is set before the capture starts, and the captured video comes back under
        // REQUEST_VIDEO_TRIMMER.
        from = "cam_to_gif_drawable";
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        startActivityForResult(intent, REQUEST_VIDEO_TRIMMER);
    }

    /**
     * Besides returning the camera permission state, it switches the dialog button to its allowed
     * background. It needs cam_per_going, which permissionDialog assigns.
     */
    private boolean isCamAllowed() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            cam_per_going.setBackgroundResource(R.drawable.allow2);
            return true;
        }
        return false;
    }

    /**
     * Works the same way for write-storage permission and storage_per_going.
     */
    private boolean isStorageAllowed() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            storage_per_going.setBackgroundResource(R.drawable.allow2);
            return true;
        }
        return false;
    }

    /**
     * Shows the primary interstitial only if it exists and has finished loading.
     */
    public void displayInterstitial() {
        if (interstitial1 != null) {
            if (interstitial1.isLoaded()) {
                interstitial1.show();
            }
        }
    }

    /**
     * Shows the backup interstitial only if it exists and has finished loading.
     */
    public void displayInterstitial2() {
        if (interstitial2 != null) {
            if (interstitial2.isLoaded()) {
                interstitial2.show();
            }
        }
    }

    private void permissionDialog() {
        dialog = new Dialog(this);
        dialog.setCancelable(false);
        // requestFeature is called before setContentView, because Android only accepts window
        // features before content is added.
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.permission_dialog);
        storage_per_going = dialog.findViewById(R.id.storage_per_going);
        cam_per_going = dialog.findViewById(R.id.cam_per_going);
        ImageView continue_permission = dialog.findViewById(R.id.close_dialog);

        continue_permission.setOnClickListener(v -> dialog.dismiss());

        // These buttons request a single permission each, so their results take the single-grant
        // branches in onRequestPermissionsResult.
        storage_per_going.setOnClickListener(v -> ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION));

        cam_per_going.setOnClickListener(v -> ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION));

        // The dialog is never shown on Lollipop or lower. It is dismissed when both permissions
        // are already held. Otherwise, buttons for permissions already granted lose their listener
        // and show the allowed state, and the dialog opens.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            if (dialog.isShowing())
                dialog.dismiss();
        } else if (isStorageAllowed() && isCamAllowed()) {
            dialog.dismiss();
        } else if (!check_isFirst) {
            if (isStorageAllowed()) {
                storage_per_going.setOnClickListener(null);
                storage_per_going.setBackgroundResource(R.drawable.allow2);
            }

            if (isCamAllowed()) {
                cam_per_going.setOnClickListener(null);
                cam_per_going.setBackgroundResource(R.drawable.allow2);
            }
            if (isStorageAllowed() && isCamAllowed()) {
                check_isFirst = true;
                dialog.dismiss();
            }
            dialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == STORAGE_PERMISSION) {
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                if (isStorageAllowed() && isCamAllowed()) {
                    check_isFirst = true;
                    dialog.dismiss();
                }
                galleryIntent();
            } else if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (isStorageAllowed() && isCamAllowed()) {
                    check_isFirst = true;
                    dialog.dismiss();
                }
            } else {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                alertDialog.setTitle(getResources().getText(R.string.storage_permission_title).toString());
                alertDialog.setMessage(getResources().getText(R.string.storage_permission_text).toString());
                alertDialog.setPositiveButton(R.string.ok_btn_title, (dialog, which) -> {

                });
                alertDialog.create().show();
            }
        }

        if (requestCode == CAMERA_PERMISSION) {
            // Only the camera tile asks for two permissions here, so only that path opens the
            // camera. A result from the dialog button has one entry.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                if (isStorageAllowed() && isCamAllowed()) {
                    check_isFirst = true;
                    dialog.dismiss();
                }
                cameraIntent();
            } else if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (isStorageAllowed() && isCamAllowed()) {
                    check_isFirst = true;
                    dialog.dismiss();
                }
            } else {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                alertDialog.setTitle(getResources().getText(R.string.camera_permission_title).toString());
                alertDialog.setMessage(getResources().getText(R.string.camera_permission_text).toString());
                alertDialog.setPositiveButton(R.string.ok_btn_title, (dialog, which) -> {

                });
                alertDialog.create().show();
            }
        }

        // Both storage grants are required before the GIF picker opens. Anything else shows the
        // storage explanation alert.
        if (requestCode == READWRITEPERMISSION) {
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                callGif();
            } else {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                alertDialog.setTitle(getResources().getText(R.string.storage_permission_title).toString());
                alertDialog.setMessage(getResources().getText(R.string.storage_permission_text).toString());
                alertDialog.setPositiveButton(R.string.ok_btn_title, (dialog, which) -> {

                });
                alertDialog.create().show();
            }
        }
    }

    /**
     * An inner class, so its click handler can pass the enclosing MainActivity to openOrganicAds.
     * Each page view is inflated in instantiateItem and removed in destroyItem.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        public Context context;
        public List<OrganicApps> organicApps;
        public LayoutInflater inflater;

        public ViewPagerAdapter(Context context, List<OrganicApps> organicApps) {
            this.context = context;
            this.organicApps = organicApps;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return organicApps.size();
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View itemView = inflater.inflate(R.layout.item_orgaic_ads, container, false);
            ImageView adImage = itemView.findViewById(R.id.iv_ads);
            // getApp_banner supplies a drawable resource id. The page index is stored in the
            // view's tag and read back on click to find the matching app.
            adImage.setImageDrawable(context.getResources().getDrawable(organicApps.get(position).getApp_banner()));
            adImage.setTag(position);
            adImage.setOnClickListener(v -> {
                int index = (Integer) v.getTag();
                openOrganicAds(MainActivity.this, organicApps.get(index));
            });
            container.addView(itemView);
            return itemView;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough to match a view to its key.
            return view == object;
        }
    }
}
