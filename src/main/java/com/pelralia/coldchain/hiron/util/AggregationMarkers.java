/*
 * Groups devices into markers on an AMap. setMarkerData buckets each MarkerData by coordinates
 * rounded to three decimals, adds one marker per bucket carrying a MarkerInfo of its devices, and
 * makes the first marker current. As the map's marker-click listener, the class keeps at most one
 * info window open and tracks the last tapped marker. setMap must come before setMarkerData;
 * clearMarkers removes every added marker and resets the current one.
 */
package com.pelralia.coldchain.hiron.util;

import android.app.Activity;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Devices as map markers, those standing at the same spot (to about 100 m) aggregated into one
 * marker titled with their count. A tap on a marker opens its info window and reports its first
 * device.
 */
public class AggregationMarkers implements AMap.OnMarkerClickListener {

    public interface OnAggregationMarkerClickListener {
        void onAggregationMarkerClick(MarkerData markerData);
    }

    /** One device to mark; index is its position in the caller's list. */
    public static class MarkerData {
        public LatLng latLng;
        public String title, assetNumber, freezerModel, lastInspectionTime, locationAddress, channelColor;
        public int index;
    }

    /** What a marker stands for: the devices aggregated into it. */
    public static class MarkerInfo {
        public final List<MarkerData> items = new ArrayList<>();
    }

    /**
     * The marker whose info window is open; it is replaced on each tap.
     */
    public Marker infoWindowMarker;
    private AMap map;
    private Activity context;
    private OnAggregationMarkerClickListener listener;
    /**
     * Holds every marker added since the last clearMarkers, in the order they were added.
     */
    private final List<Marker> markers = new ArrayList<>();
    private Marker currentMarker;

    public void setMap(AMap map) {
        this.map = map;
        map.setOnMarkerClickListener(this);
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public void setOnAggregationMarkerClickListener(OnAggregationMarkerClickListener listener) {
        this.listener = listener;
    }

    public void setMarkerData(List<MarkerData> data) {
        // A LinkedHashMap keeps buckets in the order of their first device, so the markers follow
        // the caller's list.
        Map<String, MarkerInfo> spots = new LinkedHashMap<>();
        for (MarkerData d : data) {
            // Latitude and longitude times 1000, rounded, give 0.001° buckets: 31.23449 and
            // 31.23451 become 31234 and 31235, so very close points can still land in different
            // buckets.
            String key = Math.round(d.latLng.latitude * 1000) + "," + Math.round(d.latLng.longitude * 1000);
            MarkerInfo info = spots.get(key);
            if (info == null) {
                spots.put(key, info = new MarkerInfo());
            }
            info.items.add(d);
        }
        for (MarkerInfo info : spots.values()) {
            MarkerData first = info.items.get(0);
            // A bucket of 3 devices is titled "3"; a single device is titled with its asset
            // number.
            String title = info.items.size() > 1 ? String.valueOf(info.items.size()) : first.assetNumber;
            // The marker sits at the first device's position, not at an average of the bucket.
            Marker marker = map.addMarker(new MarkerOptions().position(first.latLng).title(title));
            marker.setObject(info);
            markers.add(marker);
        }
        // The current marker is the first entry of markers, or null when there are none.
        currentMarker = markers.isEmpty() ? null : markers.get(0);
    }

    public Marker getCurrentMarker() {
        return currentMarker;
    }

    public void clearMarkers() {
        for (Marker m : markers) {
            m.remove();
        }
        markers.clear();
        currentMarker = null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Markers without a MarkerInfo are consumed with no further action.
        if (marker == null || !(marker.getObject() instanceof MarkerInfo)) {
            return true;
        }
        if (infoWindowMarker != null) {
            // Hiding the previous window first keeps at most one info window open.
            infoWindowMarker.hideInfoWindow();
        }
        currentMarker = infoWindowMarker = marker;
        marker.showInfoWindow();
        if (listener != null) {
            listener.onAggregationMarkerClick(((MarkerInfo) marker.getObject()).items.get(0));
        }
        // Returning true stops the map's own default handling of the marker tap.
        return true;
    }
}
