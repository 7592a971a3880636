/*
 * Tests how ThaliaAdManager shows banners and paces interstitials. Each action has a countdown
 * stored in the MY_PREF preferences under "RATE" plus the action's integer id. The counts start
 * from the interstital_fire_rate array at that id. Ad loads, shows and closes are reported through
 * the main looper, so tests run it with Ui.idle before checking closes. Each test starts from a
 * destroyed singleton and launches the main screen before it expects an interstitial.
 */
package com.quanotra.clocktsua.templateone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThaliaAdManagerTest {
    private final Resources res = RuntimeEnvironment.getApplication().getResources();
    private final int back = res.getInteger(R.integer.Back);
    private final int forward = res.getInteger(R.integer.Forward);
    /**
     * Indexed by the Back and Forward ids, so those integers must be valid positions in this
     * array.
     */
    private final int[] rates = res.getIntArray(R.array.interstital_fire_rate);

    @Before
    public void freshAdManager() {
        ThaliaAdManager.getInstance().destroyInstance();
    }

    @Test
    public void eachScreenShowsItsBannerOnceLoaded() {
        // On every listed screen, right after setup, the banner holder must be visible and hold an
        // AdView as its first child.
        for (Class<? extends Activity> screen : Arrays.asList(PredefinedWallpapers.class, CustomiseWallpaper.class,
                ChooseBackground.class, ChooseClockTicks.class, ChooseHands.class, ChooseWidgets.class, ClockPosition.class)) {
            RelativeLayout holder = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.BannerHolder);
            assertEquals(screen.getName(), View.VISIBLE, holder.getVisibility());
            assertTrue(screen.getName(), holder.getChildAt(0) instanceof AdView);
        }
    }

    @Test
    public void backShowsItsInterstitialEveryNthTimeAndTheScreenClosesWhenItDoes() {
        MainScreenTest.launch();
        // Before the last pass the press closes the screen at once. On the last pass the screen
        // stays open while the ad shows and closes only when the looper delivers the ad's close.
        // With a rate of 3 the screen finishes at once on passes 1 and 2, and only after idling on
        // pass 3.
        for (int i = 1; i <= rates[back]; i++) {
            CustomiseWallpaper screen = Robolectric.buildActivity(CustomiseWallpaper.class).setup().get();
            screen.onBackPressed();
            assertEquals(i < rates[back], screen.isFinishing());
            Ui.idle(0);
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void eachActionCountsDownOnItsOwnAndShowsAndResetsAtZero() {
        ThaliaAdManager ads = ThaliaAdManager.getInstance();
        List<Integer> closed = new ArrayList<>();
        ThaliaAdManager.OnInterstitialClosed listener = closed::add;
        // The main screen has not been launched yet, so no interstitial can show.
        assertFalse(ads.showInterstitial(back, listener));
        MainScreenTest.launch();
        for (int i = 1; i <= 2 * rates[back]; i++) {
            // The count starts at the rate and drops on each call. With a rate of 3, the stored
            // values go 2, 1, 3, 2, 1, 3, and the call returns true at i = 3 and i = 6, when the
            // count resets.
            assertEquals(i % rates[back] == 0, ads.showInterstitial(back, listener));
            assertEquals(rates[back] - i % rates[back], Ui.prefs("MY_PREF").getInt("RATE" + back, 0));
            Ui.idle(0);
        }
        // Back's calls left Forward's count at its full rate, so each action counts down on its
        // own.
        assertEquals(rates[forward], Ui.prefs("MY_PREF").getInt("RATE" + forward, 0));
        for (int i = 1; i <= rates[forward]; i++)
            assertEquals(i == rates[forward], ads.showInterstitial(forward, listener));
        Ui.idle(0);
        // Each shown interstitial reports exactly one close, tagged with its action, in the order
        // shown.
        assertEquals(Arrays.asList(back, back, forward), closed);
    }

    @Test
    public void theStartInterstitialIsDueEveryTimeItIsAsked() {
        MainScreenTest.launch();
        int start = res.getInteger(R.integer.Start);
        List<Integer> closed = new ArrayList<>();
        // The start interstitial shows on the first ask and leaves its stored count at 1.
        assertTrue(ThaliaAdManager.getInstance().showStartInterstitial(closed::add));
        assertEquals(1, Ui.prefs("MY_PREF").getInt("RATE" + start, 0));
        Ui.idle(0);
        assertEquals(Arrays.asList(start), closed);
        // used up now, but still due: the counter never holds it back
        assertFalse(ThaliaAdManager.getInstance().showStartInterstitial(closed::add));
        // The refused call leaves the count at 1.
        assertEquals(1, Ui.prefs("MY_PREF").getInt("RATE" + start, 0));
    }
}
