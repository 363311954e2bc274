/*
 * Listens to every enabled location provider from onStart to onStop, unless the fragment is hidden
 * when it starts, and wraps each Location in an AMapLocation for subclasses. startLocation first
 * delivers the newest last-known fix at once; after that the providers push updates on the main
 * looper. stopLocation removes the one shared listener. moveToLocation picks a zoom level from how
 * accurate a fix is.
 */
package com.pelralia.coldchain.hiron.ui.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;

/**
 * A page that follows the phone's position while it is started and shown: each fix from the
 * phone's location providers arrives in onLocationChanged. Without the location permission nothing
 * arrives.
 */
public abstract class BaseLocationFragment extends BaseFragment {
    private LocationManager manager;
    /**
     * One listener serves every provider, so the single removeUpdates call in stopLocation
     * unregisters all of them.
     */
    private final LocationListener listener = location -> onLocationChanged(new AMapLocation(location));

    protected void onLocationChanged(AMapLocation location) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // A page that is hidden when it starts gets no updates until startLocation is called
        // again.
        if (!isHidden()) {
            startLocation();
        }
    }

    @Override
    public void onStop() {
        stopLocation();
        super.onStop();
    }

    protected void startLocation() {
        Context context = getContext();
        // When the fragment is detached or fine-location permission is missing, no request is made
        // and no fix arrives.
        if (context == null || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        for (String provider : manager.getProviders(true)) {
            // Each provider reports at most every 10 s and only after 10 m of movement.
            manager.requestLocationUpdates(provider, 10000, 10, listener, Looper.getMainLooper());
            Location known = manager.getLastKnownLocation(provider);
            // Keeps the fix with the latest timestamp: a GPS fix at time 1000 and a network fix at
            // 5000 gives the network one.
            if (known != null && (last == null || known.getTime() > last.getTime())) {
                last = known;
            }
        }
        if (last != null) {
            listener.onLocationChanged(last);
        }
    }

    protected void stopLocation() {
        if (manager != null) {
            manager.removeUpdates(listener);
        }
    }

    /** Centres the map on the position, closer in the more accurate the fix. */
    protected void moveToLocation(AMap map, LatLng latLng, float accuracy) {
        if (map != null) {
            // Accuracy is in metres: 800 gives the wider zoom 13, while 30, or exactly 500, gives
            // 16.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, accuracy > 500 ? 13 : 16));
        }
    }
}
