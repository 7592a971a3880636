/*
 * Runs the live wallpaper engine through WallpaperHost on a bitmap and checks what it draws by
 * colour: each piece of art is sampled once at a fixed point of its drawable and then looked for
 * in the frame. Choices reach the engine through the same preferences the chooser screens write.
 * In "activity", type "0" selects the customised clock and "1" a predefined one, while MY_PREF
 * holds the screen size, the saved clock corner and the double tap setting. count() finds where a
 * colour lies inside a box around a point, and angle() turns that into a bearing that the hand
 * test compares with the time.
 */
package com.quanotra.clocktsua.templateone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MyWallpaperTest {
    /**
     * 360 by 640 dp at xxhdpi, three pixels per dp, is 1080 by 1920 px.
     */
    private static final int W = 1080, H = 1920;
    private WallpaperHost.BitmapSurface surface = new WallpaperHost.BitmapSurface(W, H);

    private MyWallpaper.MyWallpaperEngine start() throws Exception {
        return (MyWallpaper.MyWallpaperEngine) WallpaperHost.start(surface);
    }

    private static void screen(int width, int height) {
        Ui.prefs("MY_PREF").edit().putInt("SCREEN_WIDTH", width).putInt("SCREEN_HEIGHT", height).apply();
    }

    private static int art(String name, float x, float y) {
        return Ui.artColor(name, x, y);
    }

    /** Pixels of a colour within a box given relative to a point, and their centre of mass. */
    private static int[] count(Bitmap frame, int color, int cx, int cy, int left, int top, int right, int bottom) {
        // Sums offsets from (cx, cy), not positions, so the means are already relative to that
        // point; the box is clipped to the frame, and integer division rounds the means toward
        // zero.
        int n = 0, sx = 0, sy = 0;
        for (int y = Math.max(0, cy + top); y < Math.min(frame.getHeight(), cy + bottom); y++)
            for (int x = Math.max(0, cx + left); x < Math.min(frame.getWidth(), cx + right); x++)
                if (frame.getPixel(x, y) == color) {
                    n++;
                    sx += x - cx;
                    sy += y - cy;
                }
        return new int[]{n, n == 0 ? 0 : sx / n, n == 0 ? 0 : sy / n};
    }

    /** The face's colour all round, just inside its rim, where no hand or widget reaches. */
    private static void assertFaceAt(Bitmap frame, int n, int cx, int cy, int width) {
        for (int a = 0; a < 360; a += 45) {
            // Eight points 45 degrees apart at 45% of the face width from the centre; angle 0 is
            // straight up because y uses minus cosine. A 400 px face puts them 180 px out.
            double r = 0.45 * width, t = Math.toRadians(a);
            assertEquals(art("ticks_c" + n, 0.5f, 0.5f),
                    frame.getPixel((int) (cx + r * Math.sin(t)), (int) (cy - r * Math.cos(t))));
        }
    }

    private static void assertBackground(Bitmap frame, int n) {
        int bg = art("bg" + n, 0.5f, 0.5f);
        assertEquals(bg, frame.getPixel(2, 2));
        assertEquals(bg, frame.getPixel(frame.getWidth() - 3, frame.getHeight() - 3));
    }

    @Test
    public void drawsTheCustomisedClockAtItsPlace() throws Exception {
        screen(W, H);
        Ui.prefs("activity").edit().putString("type", "0").apply();
        Ui.prefs("previewBG").edit().putString("BG", "2").apply();
        Ui.prefs("previewTicks").edit().putString("ticks", "4").apply();
        Ui.prefs("previewHands").edit().putString("hands", "5").apply();
        Ui.prefs("previewWidgets").edit().putString("widgets", "6").apply();
        Ui.prefs("MY_PREF").edit().putInt("X", 100).putInt("Y", 300).apply();
        MyWallpaper.MyWallpaperEngine engine = start();
        Bitmap frame = surface.bitmap;
        // The saved X and Y are the face's top-left corner, so its centre lies half the face width
        // further in each direction.
        int face = engine.backgroundClock.getWidth(), cx = 100 + face / 2, cy = 300 + face / 2;

        assertBackground(frame, 2);
        assertFaceAt(frame, 4, cx, cy, face);
        assertTrue(count(frame, art("widget_6", 0.7f, 0.5f), cx, cy, 0, -face / 10, face / 2, face / 10)[0] > 0);
        int small = art("small_hand_6", 0.5f, 0.25f);
        // The two small dials are told apart by quadrant: top-left for battery, bottom-left for
        // weekday.
        assertTrue("battery dial", count(frame, small, cx, cy, -face / 2, -face / 2, 0, 0)[0] > 0);
        assertTrue("weekday dial", count(frame, small, cx, cy, -face / 2, 0, 0, face / 2)[0] > 0);
        // Date and month text use the colour string for widget choice 6. The boxes are narrow
        // bands right of the centre: the date from 9.6% to 18.8% of the face and the month from
        // 25% to 34%.
        int text = Color.parseColor(RuntimeEnvironment.getApplication().getString(R.string.color6));
        assertTrue("date", count(frame, text, cx, cy, face * 96 / 1000, -face / 40, face * 188 / 1000, face / 40)[0] > 0);
        assertTrue("month", count(frame, text, cx, cy, face / 4, -face / 40, face * 34 / 100, face / 40)[0] > 0);
        for (String hand : new String[]{"hour_5", "min_5", "sec_5"})
            assertTrue(hand, count(frame, art(hand, 0.5f, 0.4f), cx, cy, -face / 2, -face / 2, face / 2, face / 2)[0] > 0);
    }

    @Test
    public void drawsThePredefinedClockCentredAndOnAFreshInstallFillsTheSurface() throws Exception {
        Ui.prefs("activity").edit().putString("type", "1").apply();
        Ui.prefs("predefinedClock").edit().putString("pClock", "3").apply();
        // The saved corner is ignored here: the predefined clock is checked at the surface centre.
        // With no screen size stored, assertBackground checks that the background still reaches
        // both far corners.
        Ui.prefs("MY_PREF").edit().putInt("X", 100).putInt("Y", 300).apply();
        MyWallpaper.MyWallpaperEngine engine = start();
        assertBackground(surface.bitmap, 3);
        assertFaceAt(surface.bitmap, 3, W / 2, H / 2, engine.backgroundClock.getWidth());
        assertTrue(count(surface.bitmap, art("hour_3", 0.5f, 0.4f), W / 2, H / 2, -W / 4, -W / 4, W / 4, W / 4)[0] > 0);
    }

    @Test
    public void redrawsEverySecondWhileVisibleAndStopsWhenHidden() throws Exception {
        screen(W, H);
        MyWallpaper.MyWallpaperEngine engine = start();
        int frames = surface.frames;
        Ui.idle(3000);
        // Three seconds at one frame a second must give at least three more frames, and none once
        // hidden.
        assertTrue(surface.frames >= frames + 3);
        WallpaperHost.setVisible(engine, false);
        frames = surface.frames;
        Ui.idle(3000);
        assertEquals(frames, surface.frames);
    }

    private static void doubleTap(MyWallpaper.MyWallpaperEngine engine) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++)
            engine.onTouchEvent(MotionEvent.obtain(t, t + 60 * i, actions[i], 300, 300, 0));
    }

    @Test
    public void aDoubleTapOpensTheAppWhenTheSettingIsOn() throws Exception {
        screen(W, H);
        MyWallpaper.MyWallpaperEngine engine = start();
        doubleTap(engine);
        Intent open = Ui.nextStarted();
        assertEquals(MainScreen.class.getName(), open.getComponent().getClassName());
        // A start from outside an activity needs the new task flag, which the intent must carry.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Ui.prefs("MY_PREF").edit().putBoolean("cbx", false).apply();
        Ui.idle(1000);
        // With the setting off, the same double tap must start nothing.
        doubleTap(engine);
        assertNull(Ui.nextStarted());
    }

    @Test
    public void theBatteryDialFollowsTheBatteryLevel() throws Exception {
        screen(W, H);
        MyWallpaper.MyWallpaperEngine engine = start();
        int face = engine.backgroundClock.getWidth(), small = art("small_hand_1", 0.5f, 0.25f);
        // The battery dial's centre lies 15.5% of the face left of and 17% of the face above the
        // face centre.
        int dialX = W / 2 - face * 155 / 1000, dialY = H / 2 - face * 17 / 100;
        int full = count(surface.bitmap, small, dialX, dialY, -face / 5, -face / 5, face / 5, face / 5)[1];
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 0));
        Ui.idle(1000);
        int empty = count(surface.bitmap, small, dialX, dialY, -face / 5, -face / 5, face / 5, face / 5)[1];
        // Only the horizontal mean is compared: at the first frame's level the hand leans left of
        // the dial centre, and after a level of 0 it leans right, each by more than a fiftieth of
        // the face.
        assertTrue(full + " < " + empty, full < -face / 50 && empty > face / 50);
    }

    @Test
    public void theBackgroundIsScaledToCoverTheScreen() throws Exception {
        // the background is 1080x1920 here: larger, smaller, wider only, taller only than these
        int[][] screens = {{540, 960}, {1440, 2400}, {900, 2400}, {1200, 1500}};
        for (int[] size : screens) {
            screen(size[0], size[1]);
            surface = new WallpaperHost.BitmapSurface(size[0], size[1]);
            // Passes when the background covers the screen in both directions and fits it within 1
            // px in at least one: 900 x 2400 needs a scale of 1.25 and so 1350 x 2400.
            Bitmap background = start().backgoundImage;
            String at = size[0] + "x" + size[1] + ": " + background.getWidth() + "x" + background.getHeight();
            assertTrue(at, background.getWidth() >= size[0] && background.getHeight() >= size[1]);
            assertTrue(at, background.getWidth() - size[0] <= 1 || background.getHeight() - size[1] <= 1);
        }
    }

    @Test
    public void showsTheZeroPaddedDateAndTheMonthsName() throws Exception {
        screen(W, H);
        MyWallpaper.MyWallpaperEngine engine = start();
        Calendar now = Calendar.getInstance();
        int[] months = {R.string.januar, R.string.februar, R.string.mart, R.string.april, R.string.maj, R.string.jun,
                R.string.jul, R.string.avgust, R.string.septembar, R.string.oktobar, R.string.novembar, R.string.decembar};
        // Day 7 must read "07"; Calendar.MONTH counts from 0, and that value indexes the months
        // list.
        assertEquals(String.format("%02d", now.get(Calendar.DAY_OF_MONTH)), engine.dayOfMonth);
        assertEquals(RuntimeEnvironment.getApplication().getString(months[now.get(Calendar.MONTH)]), engine.currentMonth);
    }

    private static double angle(int[] mass) {
        // atan2 of the mean x offset against the upward offset gives a clockwise bearing from
        // twelve o'clock: a mass at (0, -100) is 0 degrees and one at (100, 0) is 90 degrees.
        return (Math.toDegrees(Math.atan2(mass[1], -mass[2])) + 360) % 360;
    }

    private static double off(double expected, double actual) {
        // Smallest gap between two bearings, from 0 to 180: 350 and 10 give 20.
        return Math.abs(((expected - actual) % 360 + 540) % 360 - 180);
    }

    private static void assertAngle(String hand, double expected, double actual) {
        assertTrue(hand + ": " + expected + " but " + actual, off(expected, actual) < 3);
    }

    @Test
    public void theHandsPointAtTheTimeOfTheFrame() throws Exception {
        screen(W, H);
        // no hand may cover another: a time zone turns the hour hand away from the minute hand, and
        // the frame is drawn again while the second hand is near either
        TimeZone zone = TimeZone.getDefault();
        Calendar now = Calendar.getInstance();
        // Hours to add so the hour hand lands about opposite the minute hand: the hour h with h*30
        // + m*0.5 = m*6 + 180 is (m*5.5 + 180)/30. At 20 minutes that rounds to 10, and 10:20 puts
        // the hands 190 degrees apart.
        int turn = (int) Math.round((now.get(Calendar.MINUTE) * 5.5 + 180) / 30) - now.get(Calendar.HOUR);
        TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(now.getTimeInMillis()) + turn * 3600000, "turned"));
        try {
            Calendar before, after;
            MyWallpaper.MyWallpaperEngine engine;
            double hour, minute, second;
            // Starts again until the frame was drawn within one clock second and the second hand
            // is at least 15 degrees from both other hands.
            do {
                before = Calendar.getInstance();
                engine = start();
                after = Calendar.getInstance();
                // Expected bearings: 30 degrees per hour plus 0.5 per minute for the hour hand, 6
                // per minute and 6 per second for the others; 4:30 puts the hour hand at 135.
                hour = before.get(Calendar.HOUR) * 30 + before.get(Calendar.MINUTE) * 0.5;
                minute = before.get(Calendar.MINUTE) * 6;
                second = before.get(Calendar.SECOND) * 6;
            } while (before.get(Calendar.SECOND) != after.get(Calendar.SECOND) || off(hour, second) < 15 || off(minute, second) < 15);
            int r = engine.backgroundClock.getWidth() / 2;
            assertAngle("hour", hour, angle(count(surface.bitmap, art("hour_1", 0.5f, 0.4f), W / 2, H / 2, -r, -r, r, r)));
            assertAngle("minute", minute, angle(count(surface.bitmap, art("min_1", 0.5f, 0.4f), W / 2, H / 2, -r, -r, r, r)));
            assertAngle("second", second, angle(count(surface.bitmap, art("sec_1", 0.5f, 0.4f), W / 2, H / 2, -r, -r, r, r)));
        } finally {
            // Restores the default zone even when an assertion fails, as the default zone is
            // shared by every later test in the process.
            TimeZone.setDefault(zone);
        }
    }
}
