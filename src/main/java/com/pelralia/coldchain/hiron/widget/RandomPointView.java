/*
 * Keeps six points as x,y fractions of the view's size in one array, and draws them while a
 * running flag is set. start posts a tick that fills the array with fresh random fractions,
 * invalidates, and reposts itself every 500 ms. stop clears the flag and removes the pending tick,
 * and detaching from the window calls stop.
 */
package com.pelralia.coldchain.hiron.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/** Radar-like dots that move to new random places every half second while the BLE scan runs. */
public class RandomPointView extends View {
    private static final int POINTS = 6;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    /**
     * Pairs are stored flat: entry 2i is point i's x and entry 2i+1 is its y, each from 0 to 1.
     */
    private final float[] xy = new float[POINTS * 2];
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < xy.length; i++) {
                xy[i] = random.nextFloat();
            }
            invalidate();
            if (running) {
                postDelayed(this, 500);
            }
        }
    };

    public RandomPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xff2196f3);
    }

    public void start() {
        // The flag check keeps a second start from posting a second tick chain, which would double
        // the rate.
        if (!running) {
            running = true;
            post(tick);
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(tick);
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When stopped, nothing is drawn, so the dots disappear at the next redraw.
        if (!running) {
            return;
        }
        // The dot radius scales with the smaller side. For example, a 400x300 view gives 300/40 +
        // 2 = 9.5 px.
        float r = Math.min(getWidth(), getHeight()) / 40f + 2;
        for (int i = 0; i < POINTS; i++) {
            canvas.drawCircle(xy[2 * i] * getWidth(), xy[2 * i + 1] * getHeight(), r, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
