/*
 * Exposes four identifiers of one fast-scanned device through getters only. The class has no
 * setters and no constructor arguments, so nothing here assigns these fields. They stay null
 * unless something fills them reflectively.
 */
package com.pelralia.coldchain.hiron.data.bean.fastpolling;

/** A device found by the BLE fast scan (api/home/inspection/quickInspection). */
public class FastScanDevice {
    private String assetNumber;
    private String deviceNumber;
    private String chipNumber;
    private String terminalSN;

    public String getAssetNumber() { return assetNumber; }
    public String getDeviceNumber() { return deviceNumber; }
    public String getChipNumber() { return chipNumber; }
    public String getTerminalSN() { return terminalSN; }
}
