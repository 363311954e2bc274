// Stand-in for the AMap 2D map SDK (its tiles and key cannot be had here): the map: its camera, its markers (each a view in the MapView; a tap reports it) and its listeners.
package com.amap.api.maps2d;

import android.widget.TextView;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {
    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private LatLng target = new LatLng(39.909, 116.397);
    private float zoom = 10;
    private LocationSource source;
    OnMapLoadedListener loadedListener;
    private OnMarkerClickListener markerListener;

    AMap(MapView view) { this.view = view; }

    public void setOnMapLoadedListener(OnMapLoadedListener l) { loadedListener = l; }
    public void setOnMarkerClickListener(OnMarkerClickListener l) { markerListener = l; }
    public UiSettings getUiSettings() { return uiSettings; }
    public void setLocationSource(LocationSource source) { this.source = source; }
    public CameraPosition getCameraPosition() { return new CameraPosition(target, zoom, 0, 0); }
    public List<Marker> getMapScreenMarkers() { return new ArrayList<>(markers); }

    public void setMyLocationEnabled(boolean enabled) {
        if (source == null) return;
        if (enabled) source.activate(location -> target = new LatLng(location.getLatitude(), location.getLongitude()));
        else source.deactivate();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) target = update.target;
        if (update.zoom != null) zoom = update.zoom;
    }

    /**
     * Each marker here is a plain TextView that shows its title and is added to the MapView,
     * whereas AMap draws markers on the map itself. Tapping that view stands in for a marker tap.
     */
    public Marker addMarker(MarkerOptions options) {
        TextView v = new TextView(view.getContext());
        v.setText(options.getTitle());
        final Marker marker = new Marker(options, v);
        v.setOnClickListener(x -> {
            if (markerListener == null || !markerListener.onMarkerClick(marker)) marker.showInfoWindow();
        });
        view.addView(v);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        for (Marker m : markers) m.remove();
        markers.clear();
    }
}
