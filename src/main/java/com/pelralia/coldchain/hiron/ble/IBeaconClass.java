package com.pelralia.coldchain.hiron.ble;

/** Reads iBeacons from BLE advertisements: Apple's 0x02 0x15 frame, then UUID, major, minor, tx power. */
public class IBeaconClass {

    public static class IBeacon {
        public String uuid;
        public int major;
        public int minor;
        public int rssi;

        /** One beacon per major/minor pair, whatever its signal. */
        @Override
        public boolean equals(Object o) {
            return o instanceof IBeacon && ((IBeacon) o).major == major && ((IBeacon) o).minor == minor;
        }

        @Override
        public int hashCode() {
            return major * 65536 + minor;
        }

        @Override
        public String toString() {
            return "IBeacon{major=" + major + ", minor=" + minor + ", rssi=" + rssi + "}";
        }
    }

    /** The beacon in a raw scan record, or null when the record holds no iBeacon frame. */
    public static IBeacon fromScanData(byte[] scanData, int rssi) {
        if (scanData == null) {
            return null;
        }
        for (int i = 0; i + 22 < scanData.length; i++) {
            if ((scanData[i] & 0xff) == 0x02 && (scanData[i + 1] & 0xff) == 0x15) {
                IBeacon beacon = new IBeacon();
                StringBuilder uuid = new StringBuilder();
                for (int k = 0; k < 16; k++) {
                    uuid.append(String.format("%02x", scanData[i + 2 + k] & 0xff));
                }
                beacon.uuid = uuid.toString();
                beacon.major = ((scanData[i + 18] & 0xff) << 8) | (scanData[i + 19] & 0xff);
                beacon.minor = ((scanData[i + 20] & 0xff) << 8) | (scanData[i + 21] & 0xff);
                beacon.rssi = rssi;
                return beacon;
            }
        }
        return null;
    }
}
