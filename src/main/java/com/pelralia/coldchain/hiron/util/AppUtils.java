/*
 * Reports the phone's model and Android ID and the app's version name and code, and holds static
 * helpers. getLocationIcon builds on daysSince: the days since a disconnect time pick the icon's
 * colour column, and the online status picks its row. isClickAllowed keeps one static timestamp
 * that every caller shares, so a tap anywhere counts against the next.
 */
package com.pelralia.coldchain.hiron.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.app.MyApp;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * What the app tells the server about itself and the phone, and static helpers for MD5 hashing,
 * the soft keyboard, dp conversion, elapsed days and map icon choice.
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
        // A null PackageInfo (package not found) gives "" here and 0 in getVersionCode, so callers
        // never get null.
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

    /**
     * MD5, as upper-case hex
     */
    public static String md5(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        // Stays empty if MD5 is unavailable, so that case returns "".
        String str = new String();
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform's default charset, so non-ASCII input hashes the bytes
            // of that encoding.
            instance.update(s.getBytes());
            byte[] digest = instance.digest();
            StringBuffer stringBuffer = new StringBuffer("");

            for (int i = 0; i < digest.length; i++) {
                int value = digest[i];
                // Java bytes are signed: -1 becomes 255 and then "ff", and 10 is padded to "0a",
                // giving two hex digits per byte and 32 in all.
                if (value < 0)
                    value += 256;
                if (value < 16)
                    stringBuffer.append("0");
                stringBuffer.append(Integer.toHexString(value));
            }
            str = stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return str.toUpperCase();
    }

    public static void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    public static void hideSoftInput(View edit) {
        InputMethodManager imm = (InputMethodManager) edit.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (edit.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        }
    }

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Returns whole days since a "yyyy-MM-dd HH:mm:ss" time, truncated toward zero. Null or empty
     * input gives -1. Unparseable input leaves disconnectDate at now and gives 0.
     */
    public static int daysSince(String disconnectTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        int days = -1;
        if (disconnectTime != null && disconnectTime.length() != 0) {
            Date disconnectDate = new Date();
            try {
                // On a parse failure disconnectDate is still the moment just taken, so the
                // difference comes out near zero.
                disconnectDate = format.parse(disconnectTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long diffInSec = (now.getTime() - disconnectDate.getTime()) / 1000;
            // Integer division truncates: 90 days and 23 hours gives 90, and a time in the future
            // gives a negative count.
            long diffInDays = diffInSec / (60 * 60 * 24);
            days = (int) diffInDays;
        }
        return days;
    }

    private static int[][] locationIcons;

    public static int getLocationIcon(String onlineStatus, String disconnectTime, boolean warning) {
        // The table is built on the first call and reused after that; rows follow onlineStatus and
        // columns run green, orange, red.
        if (locationIcons == null) {
            locationIcons = new int[][]{
                    {R.mipmap.icon_map_location_green, R.mipmap.icon_map_location_orange, R.mipmap.icon_map_location_red},
                    {R.mipmap.icon_map_location_green1, R.mipmap.icon_map_location_orange1, R.mipmap.icon_map_location_red1},
                    {R.mipmap.icon_map_location_green2, R.mipmap.icon_map_location_orange2, R.mipmap.icon_map_location_red2},
                    {R.mipmap.icon_map_location_green3, R.mipmap.icon_map_location_orange3, R.mipmap.icon_map_location_red3},
                    {R.mipmap.icon_map_location_green4, R.mipmap.icon_map_location_orange4, R.mipmap.icon_map_location_red4}
            };
        }
        // Null or empty times give -1 and so fall into the green column.
        int days = daysSince(disconnectTime);
        int index = 0;
        // Example: a disconnect 45 days ago selects column 1, and with onlineStatus "3" the result
        // is the orange3 icon.
        if (days > 90) {
            index = 2;
        } else if (days > 30) {
            index = 1;
        }
        // onlineStatus must parse to 0–4: a non-number throws NumberFormatException, and any other
        // value is outside the table's bounds.
        return locationIcons[Integer.parseInt(onlineStatus)][index];
    }

    //是否是纯英文版本
    public static boolean isEnglishEdition() {
        if ("partner_en".equals("vendor_partner")
                || "partner_en_test".equals("vendor_partner"))
            return true;
        else
            return false;
    }

    //是否是伊利英文版本（地图显示未巡检天数）
    public static boolean isYiliEnglish() {
        return isEnglishEdition();
    }

    //设备页是否隐藏状态标签（定制版本）
    public static boolean shouldHideTabs() {
        return isCustomEdition();
    }

    //是否是定制版本
    public static boolean isCustomEdition() {
        if ("partner".equals("vendor_partner")
                || "partner_test".equals("vendor_partner"))
            return true;
        else
            return false;
    }


    //添加防抖动处理的判断
    private static long lastClickTime;

    public static boolean isClickAllowed() {
        long currentTime = System.currentTimeMillis();
        // On the first call lastClickTime is 0, so that call is always allowed.
        boolean allowed = currentTime - lastClickTime >= 500;
        // The time is saved even when the tap is refused, so taps at 0, 400 and 800 ms allow only
        // the first: each later gap is measured from the tap before it.
        lastClickTime = currentTime;
        return allowed;
    }


    public static int getTemperatureIcon(int temperature, boolean warning) {
        // These are the same 90 and 30 cut-offs as the day counts in getLocationIcon, but only the
        // plain green, orange and red icons are returned.
        if (temperature > 90) {
            return R.mipmap.icon_map_location_red;
        } else if (temperature > 30) {
            return R.mipmap.icon_map_location_orange;
        } else {
            return R.mipmap.icon_map_location_green;
        }
    }
}
