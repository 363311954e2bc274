package com.pelralia.coldchain.hiron.data.bean.polling;

/** One device of an outlet (api/home/device/listInspection); temp1 is -127 on a sensor error. */
public class SearchOutletsDetail {
    private String assetNumber;
    private String freezerModel;
    private String brand;
    private String lastInspectionPerson;
    private float temp1;
    private String lastInspectionTime;
    private boolean inspection;
    private String inspectionId; // the last inspection, opened by a tap on the row

    public String getAssetNumber() { return assetNumber; }
    public String getFreezerModel() { return freezerModel; }
    public String getBrand() { return brand; }
    public String getLastInspectionPerson() { return lastInspectionPerson; }
    public float getTemp1() { return temp1; }
    public String getLastInspectionTime() { return lastInspectionTime; }
    public boolean isInspection() { return inspection; }
    public String getInspectionId() { return inspectionId; }
}
