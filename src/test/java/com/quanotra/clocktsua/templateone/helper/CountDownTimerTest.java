/*
 * Tests the pausable CountDownTimer by stepping the main looper's clock. The timer runs for 3000
 * ms and ticks every 1000 ms, and its callbacks only count ticks and finishes.
 */
package com.quanotra.clocktsua.templateone.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CountDownTimerTest {
    private int ticks;
    private int finishes;

    private final CountDownTimer timer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            ticks++;
        }

        @Override
        public void onFinish() {
            finishes++;
        }
    };

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void pausedTimeIsNotCounted() {
        timer.start();
        idle(2000);
        // Three ticks within the first 2000 ms, so one arrives at the start.
        assertEquals(3, ticks);
        timer.pause();
        idle(10000);
        assertEquals(0, finishes);
        timer.resume();
        // About 1000 ms was left at the pause, so the timer must still be running 900 ms after
        // resuming and done by 1100 ms. The 10 s pause is not counted.
        idle(900);
        assertEquals(0, finishes);
        idle(200);
        assertEquals(1, finishes);
    }

    @Test
    public void finishesOnceAndNotAgainAfterPauseAndResume() {
        // start returns the timer itself.
        assertEquals(timer, timer.start());
        idle(3000);
        assertEquals(1, finishes);
        timer.pause();
        timer.resume();
        // Pausing and resuming a finished timer must not fire onFinish again.
        idle(5000);
        assertEquals(1, finishes);
    }
}
