/*
 * Checks the clock position screen: the clock starts centred, follows drags that keep it on
 * screen, re-centres on reset and saves its top-left corner as X and Y in MY_PREF when the back
 * arrow is tapped. open() rebuilds the screen and works out the centred position, so calling it
 * again mid-test shows what a new screen reads back. Leaving by the system back after a move asks
 * first, and only the arrow saves.
 */
package com.quanotra.clocktsua.templateone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.quanotra.clocktsua.templateone.helper.DialogExit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ClockPositionTest {
    private ClockPosition screen;
    private View clock;
    private int centreX, centreY;

    @Before
    public void open() {
        ThaliaAdManager.getInstance().destroyInstance();
        screen = Robolectric.buildActivity(ClockPosition.class).setup().get();
        clock = screen.findViewById(R.id.imgClockPreview);
        DisplayMetrics metrics = new DisplayMetrics();
        screen.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Centred means the clock's top-left corner sits half the clock's size left of and above
        // the display's middle: a 1080 px wide display and a 400 px clock give 340.
        centreX = metrics.widthPixels / 2 - clock.getWidth() / 2;
        centreY = metrics.heightPixels / 2 - clock.getHeight() / 2;
    }

    private void drag(float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        // Every drag grabs the clock 10 px inside its top-left corner and sends down, move and up
        // 10 ms apart to the clock itself, so dx and dy are how far the finger moves.
        float x = clock.getX() + 10, y = clock.getY() + 10;
        clock.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        clock.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        clock.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private void assertAt(float x, float y) {
        assertEquals(x, clock.getX(), 0f);
        assertEquals(y, clock.getY(), 0f);
    }

    @Test
    public void theClockDragsInsideTheScreenResetCentresItAndTheArrowSavesIt() {
        assertAt(centreX, centreY);
        drag(-30, 40);
        assertAt(centreX - 30, centreY + 40);
        // Three times the centre offset would push the clock well past the left edge, so the whole
        // move is refused and the clock stays where the last drag left it.
        drag(-3 * centreX, 3 * centreY);
        assertAt(centreX - 30, centreY + 40);
        screen.findViewById(R.id.btnReset).performClick();
        assertAt(centreX, centreY);
        drag(25, -35);
        screen.findViewById(R.id.imgBack).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(centreX + 25, Ui.prefs("MY_PREF").getInt("X", 0));
        assertEquals(centreY - 35, Ui.prefs("MY_PREF").getInt("Y", 0));

        // A fresh screen must place the clock where the arrow saved it.
        open();
        assertAt(centreX + 25, centreY - 35);
    }

    @Test
    public void backWithoutAMoveLeavesAtOnce() {
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backAfterAMoveAsksNoStaysAndYesLeavesWithoutSaving() {
        drag(20, 20);
        screen.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof DialogExit);
        // No closes the dialog and keeps both the screen and the moved clock.
        ask.findViewById(R.id.bntNo).performClick();
        assertFalse(ask.isShowing());
        assertFalse(screen.isFinishing());
        assertAt(centreX + 20, centreY + 20);

        screen.onBackPressed();
        ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.bntYes).performClick();
        assertTrue(screen.isFinishing());
        // Yes leaves without writing either coordinate.
        assertFalse(Ui.prefs("MY_PREF").contains("X"));
        assertFalse(Ui.prefs("MY_PREF").contains("Y"));
    }
}
