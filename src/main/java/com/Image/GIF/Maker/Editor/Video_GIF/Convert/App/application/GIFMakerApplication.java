/*
 * Holds app-wide state in static fields that screens read and change: the frame, sticker, color,
 * font and promoted-app lists built in onCreate, the bitmaps picked for a GIF, and settings such
 * as delay and reverse. onCreate also sets up analytics, preferences and the ads SDK. The
 * interstitial ad belongs to the instance and must be created by createWallAd before it is loaded,
 * checked or shown. Analytics events go through mAddAnalytics, which does nothing until onCreate
 * has set the analytics instance.
 */
package com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.application;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.R;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.model.ObjectHolder;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.model.OrganicApps;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.utils.ImageUtils;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.utils.MyPreference;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class GIFMakerApplication extends MultiDexApplication {

    // static variables for our app..
    public static ArrayList<Integer> stickers = new ArrayList<>();
    public static ArrayList<Integer> frames = new ArrayList<>();
    public static List<OrganicApps> organicApps = new ArrayList<>();
    /**
     * Throws IndexOutOfBoundsException when index is not below selectedImages.size().
     */
    public static Bitmap getBitmapAt(int index) {
        return selectedImages.get(index);
    }
    public static List<Integer> mColorsList = new ArrayList<>();
    public static List<String> mFontFamilyList = new ArrayList<>();

    public static FirebaseAnalytics mFirebaseAnalytics;
    public InterstitialAd mInterstitialAd;

    public static ArrayList<Bitmap> selectedImages = new ArrayList<>();
    public static ObjectHolder List_selections = new ObjectHolder();

    public static boolean btnReverse = false;
    public static int frameId;
    public static int selectedImgCount;
    public static int delay = 100;
    @SuppressLint("StaticFieldLeak")
    public static MyPreference myPreference;

    public static ArrayList<Bitmap> getSelectedImages() {
        return selectedImages;
    }

    public static int getFrameAt(int index) {
        return frames.get(index);
    }

    public static int getFramesSize() {
        return frames.size();
    }

    public static List<OrganicApps> getOrganicApps() { return organicApps; }

    public static void setSelectedImages(ArrayList<Bitmap> images) {
        // Appends to the current list rather than replacing it, so call clearSelectedImages first
        // to start a new set; the list is static, so the bitmaps stay reachable until cleared.
        selectedImages.addAll(images);
    }

    public static void clearSelectedImages() {
        selectedImages.clear();
    }

    public static void setSelectedImgCount(int id) {
        selectedImgCount = id;
    }

    public static boolean isConnectingToInternet(Context context) {
        boolean connected = false;
        // Returns false when the service is unavailable; otherwise it returns true as soon as any
        // network reports CONNECTED, stopping the loop at the first such one.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            for (NetworkInfo networkInfo : networkInfos) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    connected = true;
                    break;
                }
            }
        }
        return connected;
    }

    public static void setFrameId(int id) {
        frameId = id;
    }

    public static void addSelectedImage(String imgPath) {
        if (imgPath != null) {
            // The path is decoded and then scaled, and only a non-null result after scaling is
            // added, so selectedImages never gains a null entry here.
            Bitmap bitmap = ImageUtils.convertToBitmap(imgPath);
            bitmap = ImageUtils.getScaledBitmap(bitmap);
            if (bitmap != null) {
                selectedImages.add(bitmap);
            }
        }
    }

    public static Bitmap getWaterMarkImage(Context context) {
        // Decodes the watermark drawable and passes 42 and 24 to ImageUtils as the target size.
        return ImageUtils.getScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.watermark), 42, 24);
    }

    public boolean isAdLoaded() {
        // Needs createWallAd to have run first, since mInterstitialAd stays null until then.
        return mInterstitialAd.isLoaded();
    }

    public void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onCreate() {
        // The static lists are filled here, so any code reading them must run after the
        // application has been created.
        super.onCreate();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        LoadFrames();
        LoadStickers();
        LoadOrganicApps();
        LoadColors();
        LoadFontFamily();
        myPreference = MyPreference.getInstance(getApplicationContext());
        MobileAds.initialize(getApplicationContext());
    }

    private void LoadColors() {
        mColorsList.add(R.color.black);
        mColorsList.add(R.color.white);
        mColorsList.add(R.color.fuchsia);
        mColorsList.add(R.color.red);
        mColorsList.add(R.color.silver);
        mColorsList.add(R.color.gray);
        mColorsList.add(R.color.olive);
        mColorsList.add(R.color.purple);
        mColorsList.add(R.color.maroon);
        mColorsList.add(R.color.aqua);
        mColorsList.add(R.color.lime);
        mColorsList.add(R.color.teal);
        mColorsList.add(R.color.green);
        mColorsList.add(R.color.blue);
        mColorsList.add(R.color.navy);
        mColorsList.add(R.color.yellow);
    }

    private void LoadFontFamily() {
        // Position 0 holds null rather than a font path, so the asset fonts sit at positions 1 to
        // 15, and code that picks a font by index must allow for the null.
        mFontFamilyList.add(null);
        mFontFamilyList.add("fonts/font1.TTF");
        mFontFamilyList.add("fonts/font2.ttf");
        mFontFamilyList.add("fonts/font3.TTF");
        mFontFamilyList.add("fonts/font4.TTF");
        mFontFamilyList.add("fonts/font5.TTF");
        mFontFamilyList.add("fonts/font6.TTF");
        mFontFamilyList.add("fonts/font7.otf");
        mFontFamilyList.add("fonts/font8.TTF");
        mFontFamilyList.add("fonts/font9.TTF");
        mFontFamilyList.add("fonts/font10.TTF");
        mFontFamilyList.add("fonts/font11.otf");
        mFontFamilyList.add("fonts/font12.TTF");
        mFontFamilyList.add("fonts/font13.ttf");
        mFontFamilyList.add("fonts/font14.TTF");
        mFontFamilyList.add("fonts/font15.TTF");
    }

    public void createWallAd() {
        // Create an ad.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.SPLASH_APPLICATION));
    }
    public void displayLoadedAd() {
        // Uses the instance from createWallAd; pair it with isAdLoaded to show only an ad that has
        // loaded.
        mInterstitialAd.show();
    }

    public static void mAddAnalytics(String str, String eventName)
    {
        // Null until onCreate runs, in which case the event is dropped.
        if (mFirebaseAnalytics != null)
        {
            Bundle bundle = new Bundle();
            // Key and value are the same prefixed string: str "share" gives key and value
            // "GifMaker_share", logged under eventName.
            bundle.putString("GifMaker_" + str, "GifMaker_" + str);
            mFirebaseAnalytics.logEvent(eventName, bundle);
        }
    }

    private void LoadStickers() {

        // Kept in insertion order, so a sticker's position here is the index any reader of this
        // list uses.
        stickers.add(R.drawable.s1);
        stickers.add(R.drawable.s2);
        stickers.add(R.drawable.s3);
        stickers.add(R.drawable.s4);
        stickers.add(R.drawable.s5);
        stickers.add(R.drawable.s6);
        stickers.add(R.drawable.s7);
        stickers.add(R.drawable.s8);
        stickers.add(R.drawable.s9);
        stickers.add(R.drawable.s10);
        stickers.add(R.drawable.s11);
        stickers.add(R.drawable.s12);
        stickers.add(R.drawable.s13);
        stickers.add(R.drawable.s14);
        stickers.add(R.drawable.s15);
        stickers.add(R.drawable.s16);
        stickers.add(R.drawable.s17);
        stickers.add(R.drawable.s18);
        stickers.add(R.drawable.s19);
        stickers.add(R.drawable.s20);
        stickers.add(R.drawable.s21);
        stickers.add(R.drawable.s22);
        stickers.add(R.drawable.s23);
        stickers.add(R.drawable.s24);
        stickers.add(R.drawable.s25);
        stickers.add(R.drawable.s26);
        stickers.add(R.drawable.s27);
        stickers.add(R.drawable.s28);
    }

    private void LoadOrganicApps() {
        // Each entry pairs a drawable, a display title and a package name, kept in this order.
        organicApps.add(new OrganicApps(R.drawable.offline_1, "Echo Mirror Magic Photo Editor & Background Edit", "com.echo.mirror.magic.photo.editor.background.changer.effect"));
        organicApps.add(new OrganicApps(R.drawable.offline_2, "My Name Ringtone Maker & Call Name Ringtone", "com.name.ringtone.maker.your.call.tune.music.song.free.app"));
        organicApps.add(new OrganicApps(R.drawable.offline_3, "Music Player - Audio MP3 Player", "com.Music.Player.Audio.MP3.Player"));
    }

    private void LoadFrames() {

        // Index 0 is null and counts toward getFramesSize, giving 13 entries with drawables f1 to
        // f12 at indices 1 to 12.
        frames.add(null);
        frames.add(R.drawable.f1);
        frames.add(R.drawable.f2);
        frames.add(R.drawable.f3);
        frames.add(R.drawable.f4);
        frames.add(R.drawable.f5);
        frames.add(R.drawable.f6);
        frames.add(R.drawable.f7);
        frames.add(R.drawable.f8);
        frames.add(R.drawable.f9);
        frames.add(R.drawable.f10);
        frames.add(R.drawable.f11);
        frames.add(R.drawable.f12);
    }
}
