/*
 * Draws the scanner overlay. A translucent dark mask surrounds a centred square whose side is
 * three fifths of the view's shorter edge, and a green line sweeps down inside that square,
 * redrawn about every 40 ms.
 */
package com.pelralia.coldchain.hiron.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The scanner's overlay: darkens the preview around a centred square frame with a scan line. */
public final class ViewfinderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int line;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void drawViewfinder() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 1080×1920 view gives side 1080*3/5 = 648, left (1080-648)/2 = 216 and top
        // (1920-648)/2 = 636.
        int w = getWidth(), h = getHeight(), side = Math.min(w, h) * 3 / 5;
        int left = (w - side) / 2, top = (h - side) / 2;
        paint.setColor(0x60000000);
        canvas.drawRect(0, 0, w, top, paint);
        canvas.drawRect(0, top, left, top + side, paint);
        canvas.drawRect(left + side, top, w, top + side, paint);
        canvas.drawRect(0, top + side, w, h, paint);
        paint.setColor(0xFF00C853);
        // The line moves 6 px per frame and wraps at the square's side. The zero check keeps the
        // modulo from dividing by zero before the view has a size.
        line = side == 0 ? 0 : (line + 6) % side;
        canvas.drawRect(left, top + line, left + side, top + line + 3, paint);
        // Queues the next frame 40 ms later, limited to the square's bounds, so onDraw keeps
        // asking for itself while the view is drawn.
        postInvalidateDelayed(40, left, top, left + side, top + side);
    }
}
