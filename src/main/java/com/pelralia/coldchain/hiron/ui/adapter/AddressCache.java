package com.pelralia.coldchain.hiron.ui.adapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The last located address and the time, printed on the watermark camera's preview. */
public final class AddressCache {
    private static String address = "";
    private static String time = "";

    private AddressCache() {
    }

    public static String address() {
        return address;
    }

    public static String time() {
        return time;
    }

    public static final class AddressCacheHolder {
        private AddressCacheHolder() {
        }

        public static void setAddress(String located) {
            address = located == null ? "" : located;
            stampTime();
        }

        /** Stamps the current time. */
        public static void stampTime() {
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        }
    }
}
