/*
 * Holds the device coordinates as numbers and the phone's as strings, and fills three text views
 * when created. Each place is formatted through a string resource, followed by the straight-line
 * distance between them in kilometres. The confirm view only dismisses the dialog.
 */
package com.pelralia.coldchain.hiron.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.location.Location;
import android.os.Bundle;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;

/** The device's place beside the phone's, and how far apart they are. */
public class LocationDialog extends Dialog {
    private final double devLat, devLng;
    private final String devAddr, myAddr, myLat, myLng;

    public LocationDialog(Activity activity, double devLat, double devLng, String devAddr, String myAddr, String myLat, String myLng) {
        super(activity);
        this.devLat = devLat;
        this.devLng = devLng;
        this.devAddr = devAddr;
        this.myAddr = myAddr;
        this.myLat = myLat;
        this.myLng = myLng;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_location);
        ((TextView) findViewById(R.id.tv_device_location)).setText(getContext().getString(R.string.device_position, devAddr, devLat, devLng));
        ((TextView) findViewById(R.id.tv_my_location)).setText(getContext().getString(R.string.my_position, myAddr == null ? "" : myAddr, myLat, myLng));
        float[] meters = new float[1];
        // myLat and myLng must parse as numbers. A null or non-numeric string throws here, and
        // onCreate fails.
        Location.distanceBetween(devLat, devLng, Double.parseDouble(myLat), Double.parseDouble(myLng), meters);
        ((TextView) findViewById(R.id.tv_distance)).setText(getContext().getString(R.string.distance_km, meters[0] / 1000));
        findViewById(R.id.tv_confirm).setOnClickListener(v -> dismiss());
    }
}
