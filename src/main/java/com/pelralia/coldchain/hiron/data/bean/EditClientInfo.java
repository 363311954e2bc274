/*
 * Carries the fields the client edit collects for one asset: the asset number it applies to, the
 * chosen client's id, and the outlet's name, phone, contact person and address. It is a plain
 * holder with no checks, so any field may be null or empty until the caller sets it.
 */
package com.pelralia.coldchain.hiron.data.bean;

/** The asset's client and outlet details sent to api/home/device/updateClientInfo. */
public class EditClientInfo {
    private String assetNumber;
    private String clientId;
    private String outletsName;
    private String outletsPhone;
    private String outletsContractPerson;
    private String outletsAddress;

    public String getAssetNumber() { return assetNumber; }
    public void setAssetNumber(String assetNumber) { this.assetNumber = assetNumber; }
    public String getClientId() { return clientId; }
    public void setClientId(String clientId) { this.clientId = clientId; }
    public String getOutletsName() { return outletsName; }
    public void setOutletsName(String outletsName) { this.outletsName = outletsName; }
    public String getOutletsPhone() { return outletsPhone; }
    public void setOutletsPhone(String outletsPhone) { this.outletsPhone = outletsPhone; }
    public String getOutletsContractPerson() { return outletsContractPerson; }
    public void setOutletsContractPerson(String outletsContractPerson) { this.outletsContractPerson = outletsContractPerson; }
    public String getOutletsAddress() { return outletsAddress; }
    public void setOutletsAddress(String outletsAddress) { this.outletsAddress = outletsAddress; }
}
