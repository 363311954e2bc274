// Stand-in for MPAndroidChart 2.2.x (not served): easing names for animateY.
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption { Linear, EaseInSine }
}
