/*
 * Runs the app end to end without asserting anything. It lets the loading time pass, prints every
 * visible text and saves a picture of the main screen. It then starts the wallpaper on a bitmap of
 * the window's size and saves that frame, so both pictures land in target/screens for a person to
 * look at.
 */
package com.quanotra.clocktsua.templateone;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the system would on a phone: the launcher activity from the manifest, then
 * the live wallpaper service. Run with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Launcher {
    /**
     * Relative to the working directory the tests run in; run() creates it before the first
     * picture is written.
     */
    private final File screens = new File("target/screens");

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        long loading = Long.parseLong(app.getString(R.string.loading_time_ms));
        // Advances the main looper's clock a second past the loading time so the loading overlay
        // is over before the window is printed and drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(loading + 1000));
        View window = main.getWindow().getDecorView();
        System.out.println("Main screen shows:");
        printTexts(window);
        screens.mkdirs();
        save(draw(window), "main_screen.png");

        WallpaperHost.BitmapSurface surface = new WallpaperHost.BitmapSurface(window.getWidth(), window.getHeight());
        WallpaperHost.start(surface);
        // Printed in 12-hour form without AM/PM, the way a dial reads, so it can be compared with
        // the hands in wallpaper.png.
        System.out.println("Wallpaper shows " + new SimpleDateFormat("hh:mm:ss").format(new Date()));
        save(surface.bitmap, "wallpaper.png");
    }

    private static void printTexts(View view) {
        // Walks the whole view tree depth first and prints only text views that are shown.
        if (view instanceof TextView && view.isShown()) System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
    }

    private static Bitmap draw(View view) {
        // The view must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void save(Bitmap bitmap, String name) throws Exception {
        File file = new File(screens, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file);
    }
}
