// Stand-in for the AMap 2D map SDK (its tiles and key cannot be had here): the map's controls.
package com.amap.api.maps2d;

public final class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) { }
    public void setZoomPosition(int position) { }
    public void setMyLocationButtonEnabled(boolean enabled) { }
}
