/*
 * Collects an admin account's login, contact, role, area and permission fields for the add and
 * update requests. Every field has a getter and setter except roleIds, which has only a getter and
 * is read and changed through the list it returns.
 */
package com.pelralia.coldchain.hiron.data.bean.admin;

import java.util.ArrayList;
import java.util.List;

/** An admin account being added or edited (api/home/admin add/update). */
public class EditAdmin {
    private String id;
    private String name;
    private String pwd;
    private String phone;
    private String realName;
    private String email;
    private String roleId;
    private String region;
    private String province;
    private String city;
    private int loginType;
    private String remark;
    private int dataPermission;
    /**
     * Starts as an empty list so callers can add role ids without a null check. With no setter,
     * the list object is replaced only by code that writes the field directly.
     */
    private List<String> roleIds = new ArrayList<>();

    public String getId() { return id; }
    public String getName() { return name; }
    public String getPwd() { return pwd; }
    public String getPhone() { return phone; }
    public String getRealName() { return realName; }
    public String getEmail() { return email; }
    public String getRoleId() { return roleId; }
    public String getRegion() { return region; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public int getLoginType() { return loginType; }
    public String getRemark() { return remark; }
    public int getDataPermission() { return dataPermission; }
    public void setId(String id) { this.id = id; }
    public void setName(String name) { this.name = name; }
    public void setPwd(String pwd) { this.pwd = pwd; }
    public void setPhone(String phone) { this.phone = phone; }
    public void setRealName(String realName) { this.realName = realName; }
    public void setEmail(String email) { this.email = email; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRegion(String region) { this.region = region; }
    public void setProvince(String province) { this.province = province; }
    public void setCity(String city) { this.city = city; }
    public void setLoginType(int loginType) { this.loginType = loginType; }
    public void setRemark(String remark) { this.remark = remark; }
    public void setDataPermission(int dataPermission) { this.dataPermission = dataPermission; }
    /**
     * Returns the field itself when it is set, so adds go into this object. If the field is null,
     * each call returns a new empty list that is not stored, so changes to it stay outside this
     * object.
     */
    public List<String> getRoleIds() { return roleIds == null ? new ArrayList<String>() : roleIds; }
}
