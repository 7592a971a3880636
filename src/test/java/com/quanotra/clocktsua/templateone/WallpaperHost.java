package com.quanotra.clocktsua.templateone;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;

import com.android.internal.view.BaseSurfaceHolder;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/**
 * The system's part in running the live wallpaper, which Robolectric can't play: a surface that
 * draws into a bitmap, and the engine's drawing and visibility flags.
 */
final class WallpaperHost {
    private WallpaperHost() {
    }

    /**
     * A surface whose canvas is the bitmap itself; frames counts posted frames, so tests can see
     * how often the engine drew.
     */
    static final class BitmapSurface extends Surface {
        final Bitmap bitmap;
        int frames;

        BitmapSurface(int width, int height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            // The dirty rect is ignored, so each frame may draw on the whole bitmap.
            return new Canvas(bitmap);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            frames++;
        }
    }

    /** Creates MyWallpaper and its engine as the system does, gives it the surface and shows it. */
    static WallpaperService.Engine start(BitmapSurface surface) throws Exception {
        WallpaperService.Engine engine = Robolectric.setupService(MyWallpaper.class).onCreateEngine();
        // The holder's lockCanvas draws on mSurface and gives null unless mDrawingAllowed is set.
        BaseSurfaceHolder holder = (BaseSurfaceHolder) engine.getSurfaceHolder();
        holder.mSurface = surface;
        set(engine, "mDrawingAllowed", true);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, surface.bitmap.getWidth(), surface.bitmap.getHeight());
        setVisible(engine, true);
        return engine;
    }

    /**
     * isVisible reports mReportedVisible, so both flags are set to keep it in step with the
     * callback.
     */
    static void setVisible(WallpaperService.Engine engine, boolean visible) throws Exception {
        set(engine, "mVisible", visible);
        set(engine, "mReportedVisible", visible);
        engine.onVisibilityChanged(visible);
    }

    /**
     * These are private fields of the platform class; a different field name throws
     * NoSuchFieldException.
     */
    private static void set(WallpaperService.Engine engine, String name, boolean value) throws Exception {
        Field field = WallpaperService.Engine.class.getDeclaredField(name);
        field.setAccessible(true);
        field.setBoolean(engine, value);
    }
}
