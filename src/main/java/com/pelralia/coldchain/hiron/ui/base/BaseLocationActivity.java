package com.pelralia.coldchain.hiron.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;

import java.util.List;
import java.util.Locale;

/**
 * A screen that locates the phone: the framework's LocationManager gives the fix (AMap's own
 * location client needs its cloud service and a key), the Geocoder its address (else the
 * coordinates), handed on as an AMapLocation to onLocationChanged. initLocation + startLocation
 * keep updating; requestLocation asks for one fix.
 */
public abstract class BaseLocationActivity<P extends BasePresenter, V extends BaseView> extends BaseActivity<P, V> implements LocationListener {
    /** The address of the last fix, null before the first. */
    protected String locationAddress;
    private LocationManager locationManager;
    private boolean continuous;

    protected void initLocation() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    protected void startLocation() {
        continuous = true;
        request();
    }

    protected void requestLocation() {
        request();
    }

    @SuppressLint("MissingPermission")
    private void request() {
        if (locationManager == null) initLocation();
        try {
            Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null && !continuous) {
                onLocationChanged(last);
                return;
            }
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, this, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            e.printStackTrace(); // no permission or no GPS: no address, so confirm stays off
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (!continuous && locationManager != null) locationManager.removeUpdates(this);
        AMapLocation fix = new AMapLocation(location);
        String address = null;
        try {
            List<Address> found = new Geocoder(this).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found != null && !found.isEmpty()) address = found.get(0).getAddressLine(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        fix.setAddress(address != null ? address : String.format(Locale.US, "%.6f, %.6f", location.getLatitude(), location.getLongitude()));
        locationAddress = fix.getAddress();
        onLocationChanged(fix);
    }

    /** A new fix with its address. */
    protected void onLocationChanged(AMapLocation location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    protected void onDestroy() {
        if (locationManager != null) locationManager.removeUpdates(this);
        super.onDestroy();
    }
}
