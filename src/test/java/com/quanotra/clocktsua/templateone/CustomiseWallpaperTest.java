/*
 * Opens the customise menu from the main screen and checks that each of its five buttons starts
 * its own screen, in button order. The live preview button must ask the system to change the live
 * wallpaper to MyWallpaper and set the stored wallpaper type from "1" to "0", the value
 * MyWallpaperTest uses for the customised clock.
 */
package com.quanotra.clocktsua.templateone;

import static org.junit.Assert.assertEquals;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomiseWallpaperTest {
    @Test
    public void eachButtonOpensItsScreenAndLivePreviewOpensTheCustomisedWallpaper() {
        Intent customise = Ui.clickAndGetStarted(MainScreenTest.launch().get(), R.id.imgCustomize);
        CustomiseWallpaper menu = Robolectric.buildActivity(CustomiseWallpaper.class, customise).setup().get();
        int[] buttons = {R.id.btnSetBackground, R.id.btnSetClockBack, R.id.btnSetClockHands, R.id.btnSetClockWidgets,
                R.id.btnSetClockPosition};
        Class<?>[] screens = {ChooseBackground.class, ChooseClockTicks.class, ChooseHands.class, ChooseWidgets.class,
                ClockPosition.class};
        for (int i = 0; i < buttons.length; i++)
            assertEquals(screens[i].getName(), Ui.clickAndGetStarted(menu, buttons[i]).getComponent().getClassName());

        // Set to the other type first so the check after the click shows that the button wrote
        // "0".
        Ui.prefs("activity").edit().putString("type", "1").apply();
        Intent preview = Ui.clickAndGetStarted(menu, R.id.btnLivePreview);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(menu, MyWallpaper.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertEquals("0", Ui.prefs("activity").getString("type", null));
    }
}
