/*
 * Robolectric tests that drive the launcher activity and the main screen through what a user sees
 * and taps. They cover the splash screen's first-run "Let's go" gate, the terms and privacy
 * dialogs online and offline, the permission dialog, the auto-scrolling pager with its dots and
 * store links, and the exit dialog on back. launch resolves the launcher activity from the package
 * manager, waitMillis moves the main looper's clock forward so that delayed posts fire, and find
 * searches a view tree. The first test's first launch expects the first-run layout, and its second
 * launch expects the "isfirst" flag that the first launch wrote.
 */
package com.Image.GIF.Maker.Editor.Video_GIF.Convert.App;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.activity.MainActivity;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.activity.SplashActivity;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.application.GIFMakerApplication;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartAndMainScreenTest {

    /**
     * The application Robolectric builds for the current test; it supplies the package manager,
     * system services and granted permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the manifest's launcher activity as the launcher does. */
    private Activity launch() throws Exception {
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // so a missing launcher shows up here as a NullPointerException.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the manifest rather than being named, so the test starts whatever
        // the launcher would start; asSubclass throws if that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the activity through create, start, postCreate, resume and visible before
        // the test touches it.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    private static void waitMillis(long millis) {
        // Advances the paused main looper's clock by the given time and runs every task that falls
        // due within it, so the postDelayed timers of the splash screen and pager fire.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Depth-first, pre-order search that checks the root itself first and returns the first view
     * of the type, or null when the tree has none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void firstLaunchWaitsForLetsGoThenOpensMain_laterLaunchGoesOnByItself() throws Exception {
        SplashActivity splash = (SplashActivity) launch();
        assertEquals(View.VISIBLE, splash.letsgo.getVisibility());
        assertEquals(View.VISIBLE, splash.terms_and_conditions.getVisibility());
        // On a first run a full splash period passes with nothing started, so the splash does not
        // move on by itself.
        waitMillis(SplashActivity.SPLASH_DURATION);
        assertNull(shadowOf(splash).getNextStartedActivity());

        splash.letsgo.performClick();
        assertEquals(View.GONE, splash.privacy_policy.getVisibility());
        // The default passed is true, so reading false proves the click stored the flag.
        assertFalse(GIFMakerApplication.myPreference.getBoolean("isfirst", true));
        waitMillis(SplashActivity.SPLASH_DURATION);
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // read only once.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        SplashActivity later = (SplashActivity) launch();
        assertEquals(View.GONE, later.letsgo.getVisibility());
        // The user leaves and comes back during the splash: MainActivity still starts once.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(later);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(later);
        waitMillis(SplashActivity.SPLASH_DURATION);
        assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        // The queue is empty after the one MainActivity intent was taken, which proves it started
        // only once.
        assertNull(shadowOf(later).getNextStartedActivity());
    }

    @Test
    public void termsAndPrivacy_offlineToast_onlineWebViewDialog() throws Exception {
        SplashActivity splash = (SplashActivity) launch();
        splash.privacy_policy.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The WebView sits somewhere inside the dialog window's decor view, so the recursive find
        // is used instead of an id.
        WebView page = find(dialog.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("privacy-policy.html"));

        // Every network is marked disconnected so that the app's connectivity check sees the
        // device as offline.
        for (NetworkInfo network : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        splash.terms_and_conditions.performClick();
        assertEquals("Please Connect to Internet", ShadowToast.getTextOfLatestToast());
        // Identity, not equality: offline, the click shows a toast and opens no new dialog.
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }

    @Test
    public void mainScreen_permissionDialogAsksForWhatIsMissing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // All five feature tiles of the main screen are checked.
        for (int id : new int[]{R.id.ll_image_gif, R.id.ll_video_gif, R.id.ll_cam_gif, R.id.ll_my_gif, R.id.ll_gif_edit}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        // With no permissions granted, the permission dialog is already showing after setup.
        assertTrue(main.dialog.isShowing());
        main.storage_per_going.performClick();
        // Only the first requested permission and the request code are checked for each button.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(MainActivity.STORAGE_PERMISSION, shadowOf(main).getLastRequestedPermission().requestCode);
        main.cam_per_going.performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(MainActivity.CAMERA_PERMISSION, shadowOf(main).getLastRequestedPermission().requestCode);

        // Both permissions are granted before a fresh MainActivity is built, and that one opens
        // without the dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainActivity granted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(granted.dialog.isShowing());
    }

    @Test
    public void mainScreen_pagerTurnsWithDotsAndOpensStorePage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The pager has one page per organic app.
        assertEquals(GIFMakerApplication.getOrganicApps().size(), main.mViewPage.getAdapter().getCount());
        // One scroll period moves the pager from page 0 to page 1.
        waitMillis(MainActivity.SCROLL_DURATION);
        assertEquals(1, main.mViewPage.getCurrentItem());
        LinearLayout dots = main.layoutDots;
        assertEquals(GIFMakerApplication.getOrganicApps().size(), dots.getChildCount());
        // Dots are identified by the drawable resource they were created from: the dot of the
        // current page uses dot_selected and the others use dot_unselected.
        assertEquals(R.drawable.dot_selected, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.dot_unselected, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
        // After two more periods the pager is expected back at page 0.
        waitMillis(2L * MainActivity.SCROLL_DURATION);
        assertEquals(0, main.mViewPage.getCurrentItem());

        // The pager's first child holds an iv_ads image whose tag gives the index of its app in
        // the organic list.
        ImageView page = main.mViewPage.getChildAt(0).findViewById(R.id.iv_ads);
        page.performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        int index = (Integer) page.getTag();
        // The store intent's data must end with "id=" plus the package of the app at that index.
        assertTrue(store.getDataString().endsWith("id=" + GIFMakerApplication.getOrganicApps().get(index).getApp_package()));
    }

    @Test
    public void mainScreen_backOpensExitDialog_secondButtonClosesIt_firstGoesHomeAndEnds() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back opens the exit dialog instead of finishing.
        main.onBackPressed();
        assertTrue(main.exitDialog.isShowing());
        // button2 only closes the dialog and leaves the activity running.
        main.exitDialog.findViewById(R.id.button2).performClick();
        assertFalse(main.exitDialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // button1 starts the home screen and kills the process, which ShadowProcess records for
        // the current pid.
        main.exitDialog.findViewById(R.id.button1).performClick();
        assertFalse(main.exitDialog.isShowing());
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
