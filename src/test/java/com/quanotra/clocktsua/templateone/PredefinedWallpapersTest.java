/*
 * Checks the predefined-clock picker screen under Robolectric. The test saves a clock choice in
 * shared preferences, opens the screen from the main screen's button, and checks that the list has
 * one row per configured clock with the saved one marked. Tapping a row must store the new choice,
 * record an activity type and start the live wallpaper chooser for MyWallpaper. After a pause and
 * resume, the mark must follow the new choice.
 */
package com.quanotra.clocktsua.templateone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PredefinedWallpapersTest {
    /**
     * Row k's centre pixel must equal the centre pixel of drawable clock_(k+1)_circle, so row 0
     * shows clock_1_circle. Only row `marked` may hold a selector bitmap.
     */
    private static void assertMarked(RecyclerView list, int marked) {
        for (int k = 0; k < list.getAdapter().getItemCount(); k++) {
            View row = Ui.row(list, k);
            assertEquals(Ui.artColor("clock_" + (k + 1) + "_circle", 0.5f, 0.5f),
                    Ui.colorAt((ImageView) row.findViewById(R.id.imgListItemPredefined), 0.5f, 0.5f));
            assertEquals(k == marked, Ui.bitmap((ImageView) row.findViewById(R.id.imgListItemPredefinedSelector)) != null);
        }
    }

    @Test
    public void aTappedClockIsSavedAndOpensTheWallpaperPreview() {
        // The saved value is a 1-based string: "2" means adapter position 1, which is what
        // assertMarked(list, 1) expects.
        Ui.prefs("predefinedClock").edit().putString("pClock", "2").apply();
        Intent open = Ui.clickAndGetStarted(MainScreenTest.launch().get(), R.id.imgPredefined);
        ActivityController<PredefinedWallpapers> controller = Robolectric.buildActivity(PredefinedWallpapers.class, open).setup();
        RecyclerView list = controller.get().findViewById(R.id.recyclerPredefined);
        assertEquals(Integer.parseInt(controller.get().getString(R.string.clock_num)), list.getAdapter().getItemCount());
        assertMarked(list, 1);

        // Position 4 must be saved as "5", the same offset by one.
        Ui.tapRow(list, 4);
        assertEquals("5", Ui.prefs("predefinedClock").getString("pClock", null));
        assertEquals("1", Ui.prefs("activity").getString("type", null));
        Intent preview = Ui.nextStarted();
        assertNotNull(preview);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(controller.get(), MyWallpaper.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // The marks are checked only after the screen pauses and resumes, so the moved selector is
        // expected to show by then.
        controller.pause().resume();
        assertMarked(list, 4);
    }
}
