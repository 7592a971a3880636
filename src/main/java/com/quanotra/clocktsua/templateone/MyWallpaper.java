/*
 * Draws a live analog clock wallpaper once per second, layering a background image, a clock face
 * with a widget overlay, a small battery-level hand, a small weekday hand, date and month text,
 * and hour, minute and second hands. The engine's constructor registers a battery receiver and
 * builds a Handler whose MSG_UPDATE_TIME message calls Draw and then reschedules itself for the
 * next whole second while the wallpaper is visible. onSurfaceChanged reads the screen size, then
 * SetBitmaps loads and scales the images and fixes the clock position before Draw runs, because
 * Draw depends on the bitmaps, textPaint and center coordinates that SetBitmaps sets. Image
 * choices and clock position come from shared preferences written elsewhere, and
 * onVisibilityChanged reloads them for a limited number of visible events, tracked by the "cc"
 * counter that the constructor resets.
 */
package com.quanotra.clocktsua.templateone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.Toast;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class MyWallpaper extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        // Each call gets its own engine, so each engine keeps separate bitmaps, handler and
        // battery state.
        return new MyWallpaperEngine();
    }

    public class MyWallpaperEngine extends Engine {
        GestureDetector mGestureDetector;
        Paint handsPaint;
        Paint textPaint;
        /**
         * The bitmap fields are set by SetBitmaps and recycled and nulled by DestroyBitmaps; until
         * SetBitmaps succeeds they are null, and Draw's outer catch absorbs the resulting
         * exception.
         */
        Bitmap backgroundClock;
        Bitmap hourHand;
        Bitmap minuteHand;
        Bitmap secondsHand;
        Bitmap daysHand;
        Bitmap backgoundImage;
        Bitmap widgets;
        int height;
        int width;
        /**
         * Top-left corner of the clock face; if both are -1, DrawClockBackground centers the face
         * on the screen instead.
         */
        int x, y;
        /**
         * Pivot for every hand and anchor for the date text; both center values add half the face
         * width, so the face is treated as square.
         */
        int centerX;
        int centerY;
        int clockWidth;
        static final int MSG_UPDATE_TIME = 0;
        Handler update;
        String dayOfMonth;
        String currentMonth;
        /**
         * Calendar.DAY_OF_WEEK value, 1 for Sunday through 7 for Saturday.
         */
        int dayOfWeek=0;
        /**
         * Battery level from the receiver, treated by DrawBatteryClock as a 0–100 percentage;
         * stays 100 until the first broadcast arrives.
         */
        int bateryLevel=100;

        MyWallpaperEngine() {
            //resetovanje brojaca ucitavanja bitmapa
            getSharedPreferences("cc",MODE_PRIVATE).edit().putString("c","1").apply();
            //registrovanje receivera za baterijan
            getApplicationContext().registerReceiver(mBatInfoReceiver,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // Touch events reach this detector through onTouchEvent below, and it reports double
            // taps to GestureListener.
            mGestureDetector = new GestureDetector(getApplicationContext(), new GestureListener());
            update = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    switch (message.what) {
                        case MSG_UPDATE_TIME:
                            // Draw runs even when the wallpaper is hidden, so one frame is drawn
                            // before the loop stops; visibility must turn true again to restart
                            // it.
                            Draw();
                            if (!isVisible()) {
                                return;
                            }
                            long delay = TimeUnit.SECONDS.toMillis(1);
                            // Aligns ticks to whole seconds: at 12:00:03.250 the remainder is 250
                            // ms, so the next tick is 750 ms away.
                            long next = delay - (System.currentTimeMillis() % delay);
                            update.sendEmptyMessageDelayed(MSG_UPDATE_TIME, next);
                            break;
                    }
                }
            };
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            // The base engine handles the event first, then the detector gets the same event so it
            // can spot a double tap.
            this.mGestureDetector.onTouchEvent(event);
        }

        private class GestureListener extends GestureDetector.SimpleOnGestureListener {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Log.d("Double Tap", "Tapped at: (" + e.getX() + "," + e.getY() + ")");

                // The "cbx" preference gates the shortcut, and it defaults to true when it has
                // never been saved.
                if (getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getBoolean("cbx", true)) {
                    Intent intent = new Intent(MyWallpaper.this, MainScreen.class);
                    // NEW_TASK is required because the activity is started from a service context
                    // rather than from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // If MainScreen already sits in the task, activities above it are cleared and
                    // that instance is brought to the front.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                return true;
            }

            @Override
            public boolean onDown(MotionEvent event) {
                // Marks the initial touch as handled for the detector.
                return true;
            }

        }

        //private method klase za crtanje
        private void Draw() {
            try {
                final SurfaceHolder holder = getSurfaceHolder();
                Canvas c = null;
                try {
                    // Date fields are refreshed on every frame, so the text changes at midnight
                    // without a reload.
                    dayOfWeek=Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                    dayOfMonth=getDate();
                    currentMonth=getMonth();
                    //zakljucavanje canvasa
                    c = holder.lockCanvas();
                    // lockCanvas can return null when the surface isn't ready; the frame is then
                    // skipped.
                    if (c != null) {
                        //ciscenje i postavljanje pozadine
                        c.drawColor(0, PorterDuff.Mode.CLEAR);
                        Matrix matrix = new Matrix();
                        // Centers the background using integer division: a 1200-px-wide image on a
                        // 1080-px screen is shifted by -60.
                        matrix.setTranslate((width - backgoundImage.getWidth()) / 2, (height - backgoundImage.getHeight()) / 2);
                        c.drawBitmap(backgoundImage, matrix, handsPaint);
                        //crtanje drugih stvari...
                        DrawClockBackground(c);
                        DrawBatteryClock(c);
                        DrawDayOfWeekClock(c);
                        DrawDateAndMonth(c);
                        DrawMainClockHands(c);
                    }
                } finally {
                    //otkljucavanje i prosljedjivanje canvasa
                    if (c != null)
                        holder.unlockCanvasAndPost(c);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        //crta poziadine satova i djece
        private void DrawClockBackground(Canvas c) {
            Matrix matrix = new Matrix();
            if (x == -1 && y == -1)
                matrix.setTranslate((width - backgroundClock.getWidth()) / 2, (height - backgroundClock.getHeight()) / 2);
            else
                matrix.setTranslate(x, y);
            c.drawBitmap(backgroundClock, matrix, handsPaint);
            // The widget overlay reuses the face's matrix, so both images share the same top-left
            // corner.
            c.drawBitmap(widgets, matrix, handsPaint);
        }
        //crta datum i mjesec
        private void DrawDateAndMonth(Canvas c){
            // The date box is placed relative to the center using fractions of the face width: for
            // a 1000-px face it spans centerX+96 to centerX+187.5, and its height is 42 px
            // centered on centerY.
            RectF dateBounds=new RectF((float) (centerX+backgroundClock.getWidth()*0.192/2),(float)(centerY-backgroundClock.getWidth()*0.042/2),(float)(centerX+backgroundClock.getWidth()*0.375/2),(float)(centerY+backgroundClock.getWidth()*0.042/2));
            // The text size is set only here, so the month text below uses the same size as the
            // date.
            textPaint.setTextSize(dateBounds.height());
            Rect bounds=new Rect();
            textPaint.getTextBounds(dayOfMonth, 0, dayOfMonth.length(), bounds);
            // The text is centered in its box: the x value is the box center minus half the
            // measured text width, and the baseline is the box center plus half the text height.
            c.drawText(dayOfMonth,dateBounds.centerX()-(bounds.width()/2),dateBounds.centerY()+(bounds.height()/2),textPaint);
            // The month box uses the same height, spanning 25% to 34% of the face width to the
            // right of the center.
            RectF monthBounds=new RectF((float) (centerX+backgroundClock.getWidth()*0.5/2),(float)(centerY-backgroundClock.getWidth()*0.042/2),(float)(centerX+backgroundClock.getWidth()*0.68/2),(float)(centerY+backgroundClock.getWidth()*0.042/2));
            bounds=new Rect();
            textPaint.getTextBounds(currentMonth, 0, currentMonth.length(), bounds);
            c.drawText(currentMonth,monthBounds.centerX()-(bounds.width()/2),monthBounds.centerY()+(bounds.height()/2),textPaint);
        }
        //crta sat za bateriju malom kazaljkom
        private void DrawBatteryClock(Canvas c){
            // Offsets that put the middle of the small hand on the clock center; both use half the
            // bitmap width.
            float dX = centerX - daysHand.getWidth() / 2;
            float dY = centerY - daysHand.getWidth() / 2;

            Matrix subMatrix = new Matrix();
            //okretanje
            subMatrix.postRotate((bateryLevel*(-180)/100)+90,daysHand.getWidth() / 2, daysHand.getHeight() / 2);
            //pomjeranje
            subMatrix.postTranslate((float)(dX-(backgroundClock.getWidth()*0.31)/2),(float)(dY-(backgroundClock.getHeight()*0.34/2)));
            c.drawBitmap(daysHand,subMatrix,handsPaint);
        }
        //crta satove za nedjelju na kazaljku za dane
        private void DrawDayOfWeekClock(Canvas c){
            float dX = centerX - daysHand.getWidth() / 2;
            float dY = centerY - daysHand.getWidth() / 2;
            Matrix subMatrix = new Matrix();
            //okretanje
            subMatrix.postRotate((dayOfWeek-2)*51%360, daysHand.getWidth() / 2, daysHand.getHeight() / 2);
            //pomjeranje
            subMatrix.postTranslate((float)(dX-(backgroundClock.getWidth()*0.31)/2),(float)(dY+(backgroundClock.getHeight()*0.34/2)));
            c.drawBitmap(daysHand,subMatrix,handsPaint);
        }
        //crta glavne kazaljke sata
        private void DrawMainClockHands(Canvas c) {
            Calendar calendar = Calendar.getInstance();

            Matrix matrix = new Matrix();

            // Calendar.HOUR runs 0–11; at 3:40 the hour hand is at 90 + 20 = 110 degrees.
            matrix.postRotate(((calendar.get(Calendar.HOUR) * 30) + ((calendar.get(Calendar.MINUTE) * 0.5f))) % 360,
                    hourHand.getWidth() / 2, hourHand.getHeight() / 2);
            matrix.postTranslate(centerX - (hourHand.getWidth() / 2), centerY - (hourHand.getHeight() / 2));

            c.drawBitmap(hourHand, matrix, handsPaint);

            matrix = new Matrix();
            // The minute hand moves 6 degrees per whole minute, so it jumps instead of sweeping
            // between minutes.
            matrix.postRotate((calendar.get(Calendar.MINUTE) * 6) % 360,
                    minuteHand.getWidth() / 2, minuteHand.getHeight() / 2);
            matrix.postTranslate(centerX - (minuteHand.getWidth() / 2), centerY - (minuteHand.getHeight() / 2));

            c.drawBitmap(minuteHand, matrix, handsPaint);

            matrix = new Matrix();
            matrix.postRotate((calendar.get(Calendar.SECOND) * 6) % 360,
                    secondsHand.getWidth() / 2, secondsHand.getHeight() / 2);
            matrix.postTranslate(centerX - (secondsHand.getWidth() / 2), centerY - (secondsHand.getHeight() / 2));

            c.drawBitmap(secondsHand, matrix, handsPaint);
        }

        //off/on
        @Override
        public void onVisibilityChanged(boolean visible) {
            // The counter is stored as a string and parsed; the constructor resets it to "1".
            int count=Integer.parseInt(getSharedPreferences("cc", MODE_PRIVATE).getString("c","1"));
            Log.e("COUNT",String.valueOf(count));
            if (visible) {
                // Bitmaps reload only while the counter is below 4, so after three successful
                // loads since the last reset, later visibility changes reuse the existing images.
                if(count<4) {
                    try {
                        SetBitmaps();
                        count++;
                        getSharedPreferences("cc", MODE_PRIVATE).edit().putString("c", String.valueOf(count)).apply();
                    } catch (Throwable ex) {
                        Toast.makeText(getApplicationContext(), "Error while loading wallpaper!", Toast.LENGTH_SHORT).show();
                        // This clears any pending tick. The sendEmptyMessage below still runs,
                        // though, so one Draw is attempted even after a load failure.
                        update.removeMessages(MSG_UPDATE_TIME);
                    }
                }
                // This starts the self-rescheduling tick loop, and the first frame is drawn
                // without waiting for a second boundary.
                update.sendEmptyMessage(MSG_UPDATE_TIME);
            } else {
                // Hiding cancels the pending tick, which stops the loop until the wallpaper
                // becomes visible again.
                update.removeMessages(MSG_UPDATE_TIME);
            }
        }

        //kada se promijeni velicina
        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.e("TAG", "SURFACE CHANGE");
            // Screen size comes from preferences, as MainScreen saved it, and falls back to the
            // surface's own width and height when MainScreen has never run.
            this.width = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("SCREEN_WIDTH", width);
            this.height = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("SCREEN_HEIGHT", height);
            // Bitmap filtering and anti-aliasing smooth the edges of the rotated hand bitmaps.
            handsPaint = new Paint();
            handsPaint.setFilterBitmap(true);
            handsPaint.setAntiAlias(true);
            dayOfWeek=Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            dayOfMonth=getDate();
            currentMonth=getMonth();
            // If loading fails, only a toast appears and no frame is drawn; the next visibility
            // change or surface change tries again.
            try {
                SetBitmaps();
                Draw();
            } catch (Throwable ex) {
                Toast.makeText(getApplicationContext(), "Error while loading wallpaper!", Toast.LENGTH_SHORT).show();
            }
        }
        //kada se kreira surface
        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            Log.e("TAG", "SURFACE CREATE");
            super.onSurfaceCreated(holder);
        }
        //kada se destroya
        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // Stops ticks so Draw doesn't try to lock a surface that no longer exists.
            update.removeMessages(MSG_UPDATE_TIME);
            Log.e("TAG", "SURFACE DESTROY");
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Pending ticks are removed before recycling, so a queued Draw can't reach the
            // recycled bitmaps.
            update.removeMessages(MSG_UPDATE_TIME);
            DestroyBitmaps();
            // Balances the registration in the constructor.
            getApplicationContext().unregisterReceiver(mBatInfoReceiver);
            Log.e("TAG", "DESTROY");
        }

        //postavljanje bitmapa
        void SetBitmaps() {
            Log.e("SET", "BITMAPS");
            // A "type" of 1 selects a predefined set, where one number names every image; any
            // other value picks background, ticks, hands and widgets separately from preview
            // preferences, each defaulting to "1".
            if (Integer.parseInt(getSharedPreferences("activity", MODE_PRIVATE).getString("type", "0")) == 1) {
                int type = Integer.parseInt(getSharedPreferences("predefinedClock", MODE_PRIVATE).getString("pClock", "0"));
                // Resource names are built by concatenation, so type 3 looks up "bg3", "ticks_c3",
                // "hour_3" and so on in the drawable folder.
                backgoundImage = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("bg" + type, "drawable", getPackageName()));
                backgroundClock = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("ticks_c" + type, "drawable", getPackageName()));
                hourHand = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("hour_" + type, "drawable", getPackageName()));
                minuteHand = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("min_" + type, "drawable", getPackageName()));
                secondsHand = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("sec_" + type, "drawable", getPackageName()));
                daysHand=BitmapFactory.decodeResource(getResources(),getResources().getIdentifier("small_hand_"+type,"drawable",getPackageName()));
                widgets=BitmapFactory.decodeResource(getResources(),getResources().getIdentifier("widget_"+type,"drawable",getPackageName()));
                // The font and color follow the same number as the widget images.
                InitPaint(type);
            } else {
                int bg = Integer.parseInt(getSharedPreferences("previewBG", MODE_PRIVATE).getString("BG", "1"));
                int ticks = Integer.parseInt(getSharedPreferences("previewTicks", MODE_PRIVATE).getString("ticks", "1"));
                int hands = Integer.parseInt(getSharedPreferences("previewHands", MODE_PRIVATE).getString("hands", "1"));
                int mWidgets=Integer.parseInt(getSharedPreferences("previewWidgets",MODE_PRIVATE).getString("widgets","1"));
                backgoundImage = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("bg" + bg, "drawable", getPackageName()));
                backgroundClock = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("ticks_c" + ticks, "drawable", getPackageName()));
                hourHand = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("hour_" + hands, "drawable", getPackageName()));
                minuteHand = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("min_" + hands, "drawable", getPackageName()));
                secondsHand = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("sec_" + hands, "drawable", getPackageName()));
                daysHand=BitmapFactory.decodeResource(getResources(),getResources().getIdentifier("small_hand_"+mWidgets,"drawable",getPackageName()));
                widgets=BitmapFactory.decodeResource(getResources(),getResources().getIdentifier("widget_"+mWidgets,"drawable",getPackageName()));
                InitPaint(mWidgets);
            }
            // One scale factor, derived from the background against the screen, is applied to
            // every image except daysHand, which keeps its decoded size.
            float multi = CheckDimensions(backgoundImage.getWidth(), backgoundImage.getHeight(), width, height);
            if (multi != 1.0f) {
                backgoundImage = Bitmap.createScaledBitmap(backgoundImage, (int) (backgoundImage.getWidth() * multi), (int) (backgoundImage.getHeight() * multi), true);
                backgroundClock = Bitmap.createScaledBitmap(backgroundClock, (int) (backgroundClock.getWidth() * multi), (int) (backgroundClock.getHeight() * multi), true);
                hourHand = Bitmap.createScaledBitmap(hourHand, (int) (hourHand.getWidth() * multi), (int) (hourHand.getHeight() * multi), true);
                minuteHand = Bitmap.createScaledBitmap(minuteHand, (int) (minuteHand.getWidth() * multi), (int) (minuteHand.getHeight() * multi), true);
                secondsHand = Bitmap.createScaledBitmap(secondsHand, (int) (secondsHand.getWidth() * multi), (int) (secondsHand.getHeight() * multi), true);
                widgets=Bitmap.createScaledBitmap(widgets,(int)(widgets.getWidth() * multi),(int)(widgets.getHeight()*multi),true);
            }
            // clockWidth is read after scaling, so the position math uses the scaled face size.
            clockWidth = backgroundClock.getWidth();
            if (Integer.parseInt(getSharedPreferences("activity", MODE_PRIVATE).getString("type", "0")) == 1) {
                // With a 1080-px screen and an 800-px face, x = 540 - 400 = 140 and centerX = 540.
                x = width / 2 - clockWidth / 2;
                y = height / 2 - clockWidth / 2;
                centerX = x + clockWidth / 2;
                centerY = y + clockWidth / 2;
            } else {
                // In preview mode the saved X and Y are used, defaulting to the centered position
                // when none is stored.
                x = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("X", width / 2 - clockWidth / 2);
                y = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("Y", height / 2 - clockWidth / 2);
                centerX = x + clockWidth / 2;
                centerY = y + clockWidth / 2;
            }

        }
        //odredjivanje razmjere
        private float CheckDimensions(int bgWidth, int bgHeight, int screenWidth, int screenHeight) {
            // The result is the factor that makes the background cover the screen in both
            // directions; equal sizes fall into the first branch and give 1.0.
            float result = 1;
            // Shrinking case: 1440x2560 on 1080x1920 gives max(0.75, 0.75) = 0.75.
            if (bgWidth >= screenWidth && bgHeight >= screenHeight) {
                float multiplyX = (float) screenWidth / bgWidth;
                float multiplyY = (float) screenHeight / bgHeight;
                result = Math.max(multiplyX, multiplyY);
            } else if (bgWidth <= screenWidth && bgHeight <= screenHeight) {
                float multiplyX = (float) screenWidth / bgWidth;
                float multiplyY = (float) screenHeight / bgHeight;
                result = Math.max(multiplyX, multiplyY);
            } else if (bgWidth > screenWidth && bgHeight <= screenHeight) {
                result = (float) screenHeight / bgHeight;
            } else if (bgHeight > screenHeight && bgWidth <= screenWidth) {
                result = (float) screenWidth / bgWidth;
            }
            return result;
        }
        //inicijalizacija paint objekta
        private void InitPaint(int type){
            // A new Paint each time, so settings from an earlier type never carry over.
            textPaint=new Paint();
            textPaint.setFilterBitmap(true);
            textPaint.setAntiAlias(true);
            // This size is a placeholder, because DrawDateAndMonth overwrites it with the date box
            // height on every frame.
            textPaint.setTextSize(30.0f);
            textPaint.setColor(Color.BLACK);
            Typeface font = null;
            // Types 1 to 6 load an asset font whose path and color come from string resources; any
            // other type keeps black text and a null typeface, which means the default font.
            switch (type){
                case 1:
                    font=Typeface.createFromAsset(getApplicationContext().getAssets(),getString(R.string.font1));
                    textPaint.setColor(Color.parseColor(getString(R.string.color1)));
                    break;
                case 2:
                    font=Typeface.createFromAsset(getApplicationContext().getAssets(),getString(R.string.font2));
                    textPaint.setColor(Color.parseColor(getString(R.string.color2)));
                    break;
                case 3:
                    font=Typeface.createFromAsset(getApplicationContext().getAssets(),getString(R.string.font3));
                    textPaint.setColor(Color.parseColor(getString(R.string.color3)));
                    break;
                case 4:
                    font=Typeface.createFromAsset(getApplicationContext().getAssets(),getString(R.string.font4));
                    textPaint.setColor(Color.parseColor(getString(R.string.color4)));
                    break;
                case 5:
                    font=Typeface.createFromAsset(getApplicationContext().getAssets(),getString(R.string.font5));
                    textPaint.setColor(Color.parseColor(getString(R.string.color5)));
                    break;
                case 6:
                    font=Typeface.createFromAsset(getApplicationContext().getAssets(),getString(R.string.font6));
                    textPaint.setColor(Color.parseColor(getString(R.string.color6)));
                    break;
            }

            textPaint.setTypeface(font);
        }
        //metoda za uzimanje datuma iz Calendar objekta
        private String getDate(){
            String date="";
            int x= Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            // Zero-pads single digits, so the 7th becomes "07" and every date is two characters
            // wide.
            if(x<10)
                date="0"+String.valueOf(x);
            else date=String.valueOf(x);
            return date;
        }
        //metoda za uzimanje mjeseca iz Calendar objekta
        private String getMonth(){
            String month="";
            // Calendar.MONTH counts from 0, so 0 maps to January's string resource and 11 to
            // December's.
            int x=Calendar.getInstance().get(Calendar.MONTH);
            switch (x){
                case 0:
                    month=getString(R.string.januar);
                    break;
                case 1:
                    month=getString(R.string.februar);
                    break;
                case 2:
                    month=getString(R.string.mart);
                    break;
                case 3:
                    month=getString(R.string.april);
                    break;
                case 4:
                    month=getString(R.string.maj);
                    break;
                case 5:
                    month=getString(R.string.jun);
                    break;
                case 6:
                    month=getString(R.string.jul);
                    break;
                case 7:
                    month=getString(R.string.avgust);
                    break;
                case 8:
                    month=getString(R.string.septembar);
                    break;
                case 9:
                    month=getString(R.string.oktobar);
                    break;
                case 10:
                    month=getString(R.string.novembar);
                    break;
                case 11:
                    month=getString(R.string.decembar);
                    break;
            }
            return month;
        }

        //broadcast koji uzima stanje baterijan
        private BroadcastReceiver mBatInfoReceiver =new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent intent){
                // Only the raw EXTRA_LEVEL is read, with 0 if it is absent; the new value appears
                // on the next tick, not right away.
                bateryLevel=intent.getIntExtra(BatteryManager.EXTRA_LEVEL,0);
                Log.e("TAG",String.valueOf(bateryLevel));
            }
        };
        //ciscenje bitmapa
        private void DestroyBitmaps() {
            // Each bitmap is recycled to free its pixels and then nulled, so a repeated call skips
            // it and a later Draw fails inside its catch instead of reading a recycled bitmap.
            if (backgroundClock != null) {
                backgroundClock.recycle();
                backgroundClock = null;
            }
            if (hourHand != null) {
                hourHand.recycle();
                hourHand = null;
            }
            if (minuteHand != null) {
                minuteHand.recycle();
                minuteHand = null;
            }
            if (secondsHand != null) {
                secondsHand.recycle();
                secondsHand = null;
            }
            if(daysHand!=null){
                daysHand.recycle();
                daysHand=null;
            }
            if (backgoundImage != null) {
                backgoundImage.recycle();
                backgoundImage = null;
            }
            if(widgets!=null){
                widgets.recycle();
                widgets=null;
            }
        }
    }
}
