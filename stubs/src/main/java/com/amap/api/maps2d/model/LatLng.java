// Stand-in for the AMap 2D map SDK (its tiles and key cannot be had here): a position.
package com.amap.api.maps2d.model;

public final class LatLng {
    public final double latitude, longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
