/*
 * Tests the main screen started the way the launcher starts it: its menu texts, the real display
 * size it stores, the native ad it shows, and a loading overlay that stays up for loading_time_ms
 * of running time and is then closed by the start interstitial. Paused time does not count toward
 * the loading time. Also covers the interstitial close codes, the settings dialog that decides
 * whether a double tap on the wallpaper opens the app, and the privacy policy screen. launch() is
 * shared with CustomiseWallpaperTest.
 */
package com.quanotra.clocktsua.templateone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.quanotra.clocktsua.templateone.helper.DialogSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private long loading;

    @Before
    public void freshAdManager() {
        ThaliaAdManager.getInstance().destroyInstance();
        // Loading time in milliseconds, read from a string resource.
        loading = Long.parseLong(RuntimeEnvironment.getApplication().getString(R.string.loading_time_ms));
    }

    /** Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity. */
    static ActivityController<MainScreen> launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest's launcher entry points at any other activity.
        assertEquals(MainScreen.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainScreen.class, intent).setup();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsTheMenuSavesTheScreenAndEndsTheLoadingThroughTheStartAd() {
        MainScreen main = launch().get();
        View window = main.getWindow().getDecorView();
        assertEquals("Predefined", text(window, R.id.imgPredefined));
        assertEquals("Customise", text(window, R.id.imgCustomize));
        assertEquals("More apps", text(window, R.id.imgMoreApps));
        assertEquals("Privacy policy", text(window, R.id.privacy_policy_text));
        assertTrue(main.findViewById(R.id.imgSettings).isShown());

        DisplayMetrics real = new DisplayMetrics();
        main.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        // Real metrics count the whole display, system bars included, and these are the
        // SCREEN_WIDTH and SCREEN_HEIGHT values the wallpaper tests store for the engine.
        assertEquals(real.widthPixels, Ui.prefs("MY_PREF").getInt("SCREEN_WIDTH", 0));
        assertEquals(real.heightPixels, Ui.prefs("MY_PREF").getInt("SCREEN_HEIGHT", 0));

        RelativeLayout nativeHolder = main.findViewById(R.id.relativeNative);
        assertEquals(View.VISIBLE, nativeHolder.getVisibility());
        NativeAppInstallAdView ad = (NativeAppInstallAdView) nativeHolder.getChildAt(0);
        assertEquals("Sample app", ((TextView) ad.getHeadlineView()).getText().toString());
        assertEquals("An ad from the ad stand-in.", ((TextView) ad.getBodyView()).getText().toString());
        assertEquals("Install", ((TextView) ad.getCallToActionView()).getText().toString());

        View overlay = main.findViewById(R.id.loading_holder);
        // the countdown started while the screen was being set up
        Ui.idle(loading - 400);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        Ui.idle(450);
        // closed by the start interstitial at once, not faded out
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(1f, overlay.getAlpha(), 0f);

        // Back does not finish at once; the finish runs from a queued task, which Ui.idle(0) lets
        // run.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        Ui.idle(0);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aPauseHoldsTheLoadingBackByAsLongAsItLasts() {
        ActivityController<MainScreen> controller = launch();
        View overlay = controller.get().findViewById(R.id.loading_holder);
        // Time counted: 1000 ms before the pause plus loading - 1400 after it makes loading - 400,
        // so the overlay must still show, and 450 ms more passes the end. The 5000 ms spent paused
        // in between must not count.
        Ui.idle(1000);
        controller.pause();
        Ui.idle(5000);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        controller.resume();
        Ui.idle(loading - 1000 - 400);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        Ui.idle(450);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void theExitCodeFinishesAndAnyOtherOnlyClearsTheLoading() {
        MainScreen main = launch().get();
        // Start only clears the loading overlay; Exit finishes the screen.
        main.interstitialClosed(main.getResources().getInteger(R.integer.Start));
        assertEquals(View.GONE, main.findViewById(R.id.loading_holder).getVisibility());
        assertFalse(main.isFinishing());
        main.interstitialClosed(main.getResources().getInteger(R.integer.Exit));
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsStoreWhetherADoubleTapOpensTheApp() {
        MainScreen main = launch().get();
        main.findViewById(R.id.imgSettings).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogSettings);
        CheckBox box = dialog.findViewById(R.id.cbxSettings);
        // The box starts checked with nothing stored, and one click stores cbx as false.
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(Ui.prefs("MY_PREF").getBoolean("cbx", true));
        // The dialog closes by itself between 400 and 600 ms after the click.
        Ui.idle(400);
        assertTrue(dialog.isShowing());
        Ui.idle(200);
        assertFalse(dialog.isShowing());
        main.findViewById(R.id.imgSettings).performClick();
        // A new dialog reads the stored value back.
        assertFalse(((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.cbxSettings)).isChecked());
    }

    @Test
    public void thePrivacyLinkOpensThePolicyWithTappableLinks() {
        Intent intent = Ui.clickAndGetStarted(launch().get(), R.id.privacy_policy_text);
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        TextView body = policy.findViewById(R.id.txtPrivacyPolicyBody);
        TextView link = policy.findViewById(R.id.txtPrivacyPolicyLink);
        assertEquals(policy.getString(R.string.privacy_policy_body), body.getText().toString());
        assertTrue(body.isShown() && link.isShown());
        assertTrue(body.getMovementMethod() instanceof LinkMovementMethod);
        assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
        // The link text must carry a URL span whose address is the privacy_policy_link string.
        URLSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class);
        assertEquals(policy.getString(R.string.privacy_policy_link), spans[0].getURL());
    }
}
