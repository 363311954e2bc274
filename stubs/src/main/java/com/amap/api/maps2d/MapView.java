// Stand-in for the AMap 2D map SDK (its tiles and key cannot be had here): the map view; the map counts as loaded once it is resumed.
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private AMap map;
    private boolean loaded;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() { return map; }
    public final void onCreate(Bundle state) { map = new AMap(this); }
    public final void onPause() { }
    public final void onSaveInstanceState(Bundle out) { }
    public final void onDestroy() { map = null; }

    public final void onResume() {
        if (!loaded) {
            loaded = true;
            post(() -> {
                if (map != null && map.loadedListener != null) map.loadedListener.onMapLoaded();
            });
        }
    }
}
