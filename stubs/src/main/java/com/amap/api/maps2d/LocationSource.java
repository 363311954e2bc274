// Stand-in for the AMap 2D map SDK (its tiles and key cannot be had here): where the map gets the phone's position.
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
