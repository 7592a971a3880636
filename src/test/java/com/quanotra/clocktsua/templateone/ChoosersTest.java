/*
 * Drives the four chooser screens and checks that a choice is read from and written to shared
 * preferences as a 1-based number in a string, marked in the list and shown in the preview. The
 * four per-screen tests share choose(), which differs only in ids, preference file and key, an art
 * name pattern and a sample point. Preferences are the state passed between screens: a later test
 * reads two choices back in the widget preview and the clock position screen. A stored number past
 * the list must close each chooser with a message.
 */
package com.quanotra.clocktsua.templateone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp") // tall enough that all rows stay in view
public class ChoosersTest {
    /**
     * Number of choices in every list, read from a string resource; every adapter must report
     * exactly this many rows.
     */
    private final int clocks = Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string.clock_num));

    @Before
    public void freshSingletons() {
        // Clears the ad manager's shared instance before each test so no ad state carries over
        // from an earlier one.
        ThaliaAdManager.getInstance().destroyInstance();
        // the loader is process-wide: let this test's screens set it up again
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
    }

    /**
     * Opens the chooser with choice 2 saved, checks every row's thumbnail and the mark, taps the
     * fifth row and checks what is saved, the mark and the preview, then leaves by the back arrow.
     * Art names a choice's drawable, the same in the list and the preview; x, y a point of it.
     */
    private void choose(Class<? extends Activity> screen, int listId, int previewId, int backId,
                        String prefs, String key, String art, float x, float y) throws Exception {
        // Stored before the screen is built so setup reads it; choice "2" is the second row, index
        // 1, which the loop below expects to carry the mark.
        Ui.prefs(prefs).edit().putString(key, "2").apply();
        Activity chooser = Robolectric.buildActivity(screen).setup().get();
        RecyclerView list = chooser.findViewById(listId);
        assertEquals(clocks, list.getAdapter().getItemCount());
        for (int k = 0; k < clocks; k++) {
            View row = Ui.row(list, k);
            ImageView thumbnail = row.findViewById(R.id.imgListItemPredefined);
            // Art names count from 1, so row k shows choice k+1: with the background pattern, row
            // 0 must show watch_bg_1.
            int expected = Ui.artColor(String.format(art, k + 1), x, y);
            // Polled until it matches instead of read once, so a thumbnail that is set after the
            // row is bound still passes.
            Ui.until(() -> Ui.colorAt(thumbnail, x, y) == expected);
            assertEquals(k == 1, row.findViewById(R.id.imgListItemPredefinedSelector).getVisibility() == View.VISIBLE);
        }
        // Row index 4 is choice 5, saved as the string "5"; after the tap only that row may carry
        // the mark.
        Ui.tapRow(list, 4);
        assertEquals("5", Ui.prefs(prefs).getString(key, null));
        for (int k = 0; k < clocks; k++)
            assertEquals(k == 4, Ui.row(list, k).findViewById(R.id.imgListItemPredefinedSelector).getVisibility() == View.VISIBLE);
        assertEquals(Ui.artColor(String.format(art, 5), x, y), Ui.colorAt(chooser.findViewById(previewId), x, y));
        chooser.findViewById(backId).performClick();
        assertTrue(chooser.isFinishing());
        View preview = chooser.findViewById(previewId); // still drawn while the screen closes
        // Passes as long as drawing the preview of a finishing screen does not throw.
        preview.draw(new Canvas(Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void chooseBackground() throws Exception {
        // Each test samples its art at its own point: near the top-left corner for backgrounds,
        // near the right edge for ticks, above the centre for hands and right of the centre for
        // widgets.
        choose(ChooseBackground.class, R.id.recyclerChooseBackground, R.id.imgPreviewBG, R.id.imgBackBG,
                "previewBG", "BG", "watch_bg_%d", 0.02f, 0.02f);
    }

    @Test
    public void chooseTicks() throws Exception {
        choose(ChooseClockTicks.class, R.id.recyclerChooseTicks, R.id.imgPreviewTicks, R.id.imgBackTicks,
                "previewTicks", "ticks", "ticks_c%d", 0.95f, 0.5f);
    }

    @Test
    public void chooseHands() throws Exception {
        choose(ChooseHands.class, R.id.recyclerChooseHands, R.id.imgPreviewHands, R.id.imgBackHands,
                "previewHands", "hands", "hands_%d_custom", 0.5f, 0.3f);
    }

    @Test
    public void chooseWidgets() throws Exception {
        choose(ChooseWidgets.class, R.id.recyclerChooseWidgets, R.id.imgPreviewWidgets, R.id.imgBackWidget,
                "previewWidgets", "widgets", "widgets_%d_custom", 0.7f, 0.5f);
    }

    @Test
    public void aChoiceShowsInTheOtherPreviewsAndTheClockPosition() {
        // Row 2 saves background choice 3 and row 3 saves ticks choice 4; the widgets chooser
        // built afterwards must show both in its preview, the background at a corner and the ticks
        // at the right edge.
        Ui.tapRow(Robolectric.buildActivity(ChooseBackground.class).setup().get().findViewById(R.id.recyclerChooseBackground), 2);
        Ui.tapRow(Robolectric.buildActivity(ChooseClockTicks.class).setup().get().findViewById(R.id.recyclerChooseTicks), 3);
        ImageView preview = Robolectric.buildActivity(ChooseWidgets.class).setup().get().findViewById(R.id.imgPreviewWidgets);
        assertEquals(Ui.artColor("watch_bg_3", 0.5f, 0.5f), Ui.colorAt(preview, 0.02f, 0.02f));
        assertEquals(Ui.artColor("ticks_c4", 0.5f, 0.5f), Ui.colorAt(preview, 0.95f, 0.5f));

        ClockPosition position = Robolectric.buildActivity(ClockPosition.class).setup().get();
        Bitmap background = ((BitmapDrawable) position.findViewById(R.id.activity_clock_position).getBackground()).getBitmap();
        // The clock position screen shows the same background choice, art bg3, as its window
        // background bitmap, so the pixel at (5, 5) must match that art's centre colour.
        assertEquals(Ui.artColor("bg3", 0.5f, 0.5f), background.getPixel(5, 5));
        assertEquals(Ui.artColor("ticks_c4", 0.5f, 0.5f), Ui.colorAt(position.findViewById(R.id.imgClockPreview), 0.95f, 0.5f));
    }

    @Test
    public void aStoredChoiceOutsideTheListClosesTheChooserWithItsMessage() {
        // One past the last choice: with 12 choices in the lists this stores "13".
        String outside = String.valueOf(clocks + 1);
        Ui.prefs("previewBG").edit().putString("BG", outside).apply();
        Ui.prefs("previewTicks").edit().putString("ticks", outside).apply();
        Ui.prefs("previewHands").edit().putString("hands", outside).apply();
        Ui.prefs("previewWidgets").edit().putString("widgets", outside).apply();
        for (Class<? extends Activity> screen : java.util.Arrays.asList(ChooseBackground.class, ChooseClockTicks.class,
                ChooseHands.class, ChooseWidgets.class)) {
            // Cleared for each screen so the toast check below can only be met by that screen's
            // own message.
            ShadowToast.reset();
            assertTrue(screen.getName(), Robolectric.buildActivity(screen).setup().get().isFinishing());
            assertTrue(screen.getName(), ShadowToast.showedToast("Something went wrong!"));
        }
    }
}
