// Stand-in for the AMap 2D map SDK (its tiles and key cannot be had here): what a new marker shows.
package com.amap.api.maps2d.model;

public final class MarkerOptions {
    private LatLng position;
    private String title;

    public MarkerOptions position(LatLng position) { this.position = position; return this; }
    public MarkerOptions title(String title) { this.title = title; return this; }
    public LatLng getPosition() { return position; }
    public String getTitle() { return title; }
}
