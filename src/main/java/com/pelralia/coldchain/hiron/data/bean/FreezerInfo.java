/*
 * Holds one freezer's asset number, model and brand in public mutable fields that the constructor
 * fills in argument order.
 */
package com.pelralia.coldchain.hiron.data.bean;

public class FreezerInfo {
    public String assetNumber;
    public String freezerModel;
    public String brand;

    public FreezerInfo(String assetNumber, String freezerModel,  String brand) {
        this.assetNumber = assetNumber;
        this.freezerModel = freezerModel;
        this.brand = brand;
    }
}
