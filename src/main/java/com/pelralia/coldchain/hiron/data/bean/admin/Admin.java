package com.pelralia.coldchain.hiron.data.bean.admin;

/** One admin account of the admin list; menuIndex is the long-press menu choice (0 edit, 1 delete, 2 reset password). */
public class Admin {
    private String id;
    private String name;
    private String realName;
    private String phone;
    private int menuIndex;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getRealName() { return realName; }
    public String getPhone() { return phone; }
    public int getMenuIndex() { return menuIndex; }
    public void setMenuIndex(int menuIndex) { this.menuIndex = menuIndex; }
}
