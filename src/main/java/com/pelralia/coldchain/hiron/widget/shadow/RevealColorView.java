/*
 * Both reveal and hide build a circular-reveal animator centred on (x, y) whose far radius reaches
 * the view's farthest corner. Each then runs it through one helper that sets the duration,
 * attaches listeners and starts it. reveal paints the colour and shows the view first. hide leaves
 * the background as it is and makes the view invisible when the animation ends.
 */
package com.pelralia.coldchain.hiron.widget.shadow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.ViewAnimationUtils;
import android.widget.FrameLayout;

/**
 * A colour that spreads as a circle from a point (reveal) or shrinks back into one (hide).
 */
public class RevealColorView extends FrameLayout {

    public RevealColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reveal(int x, int y, int color, int startRadius, long duration, Animator.AnimatorListener listener) {
        setBackground(new ColorDrawable(color));
        setVisibility(VISIBLE);
        animate(ViewAnimationUtils.createCircularReveal(this, x, y, startRadius, radius(x, y)), duration, listener, false);
    }

    public void hide(int x, int y, int color, int endRadius, long duration, Animator.AnimatorListener listener) {
        animate(ViewAnimationUtils.createCircularReveal(this, x, y, radius(x, y), endRadius), duration, listener, true);
    }

    private float radius(int x, int y) {
        // The farthest corner sets the radius. In a 1080x1920 view with the point at (200, 300),
        // it is hypot(880, 1620), about 1843 px.
        return (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
    }

    private void animate(Animator animator, long duration, final Animator.AnimatorListener listener, final boolean hideAtEnd) {
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is hidden only after the hide animation ends, so the shrinking circle
                // stays visible while it runs. The caller's listener is added after this one.
                if (hideAtEnd) {
                    setVisibility(INVISIBLE);
                }
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
