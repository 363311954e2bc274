package com.pelralia.coldchain.hiron.data.bean.admin;

/** One admin account of the admin list; menuIndex is the long-press menu choice (0 edit, 1 delete, 2 reset password). */
public class Admin {
    private String id;
    private int menuIndex;

    public String getId() { return id; }
    public int getMenuIndex() { return menuIndex; }
}
