package com.pelralia.coldchain.hiron.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.pelralia.coldchain.hiron.app.MyApp;

/**
 * What the app tells the server about itself and the phone.
 */
public class AppUtils {

    /** The phone's model, sent with a login. */
    public static String getClientId() {
        return Build.MODEL;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAppVersion() {
        PackageInfo info = packageInfo(MyApp.getInstance());
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** Whether the statistics hide the device-state chart: this build shows it. */
    public static boolean isDeviceStateHidden() {
        return false;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
