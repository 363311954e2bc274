/*
 * Holds the signed-in user's name, company, area and permission flags read-only: getters only, no
 * setters.
 */
package com.pelralia.coldchain.hiron.data.bean;

/** The login response: the signed-in user's profile and permissions. */
public class User {
    private String realName;
    private String company;
    /**
     * A field that is never set keeps the Java default: false for the flags, 0 for personType and
     * null for strings.
     */
    private boolean addAccount;
    private String region;
    private String province;
    private String city;
    private boolean manualInput;
    private int personType;
    private String phoneIdentify;

    public String getRealName() { return realName; }
    public String getCompany() { return company; }
    public boolean isAddAccount() { return addAccount; }
    public String getRegion() { return region; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public boolean isManualInput() { return manualInput; }
    public int getPersonType() { return personType; }
    public String getPhoneIdentify() { return phoneIdentify; }
}
