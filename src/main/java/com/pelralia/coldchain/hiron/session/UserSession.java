/*
 * Stores each user field under its own key in the private "user_session" preferences file, reading
 * the file afresh on every call through prefs(). Getters never return null for these keys: a
 * missing string gives "", the flags false and personType 0. Writes use apply, so they show in
 * memory at once and reach disk in the background. clear wipes every key in the file, including
 * the flags and personType.
 */
package com.pelralia.coldchain.hiron.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelralia.coldchain.hiron.app.MyApp;

/**
 * The signed-in user, kept in the app's preferences so a session outlives the process. The
 * password is kept as the MD5 that the server checks on every request.
 */
public class UserSession {
    /**
     * Created when the class loads. It caches no values, so every getter reflects the latest
     * write, even one made through another path to the same file.
     */
    private static final UserSession instance = new UserSession();

    public static UserSession getInstance() {
        return instance;
    }

    /**
     * Looked up on each call rather than kept in a field. Within one process, Android returns the
     * same SharedPreferences object for the same name.
     */
    private SharedPreferences prefs() {
        return MyApp.getInstance().getSharedPreferences("user_session", Context.MODE_PRIVATE);
    }

    private String get(String key) {
        return prefs().getString(key, "");
    }

    private void put(String key, String value) {
        // apply returns before the write reaches disk. A value read straight afterwards in the
        // same process already shows the new value.
        prefs().edit().putString(key, value).apply();
    }

    public String getUserName() { return get("username"); }
    public void setUsername(String value) { put("username", value); }
    public String getPassword() { return get("password"); }
    public void setPassword(String value) { put("password", value); }
    public String getRealName() { return get("realName"); }
    public void setRealName(String value) { put("realName", value); }
    public String getCompany() { return get("company"); }
    public void setCompany(String value) { put("company", value); }
    public String getRegion() { return get("region"); }
    public void setRegion(String value) { put("region", value); }
    public String getProvince() { return get("province"); }
    public void setProvince(String value) { put("province", value); }
    public String getCity() { return get("city"); }
    public void setCity(String value) { put("city", value); }
    public String getPhoneIdentify() { return get("phoneIdentify"); }
    public void setPhoneIdentify(String value) { put("phoneIdentify", value); }

    public boolean isAddAccount() { return prefs().getBoolean("addAccount", false); }
    public void setAddAccount(boolean value) { prefs().edit().putBoolean("addAccount", value).apply(); }
    public boolean isManualInput() { return prefs().getBoolean("manualInput", false); }
    public void setManualInput(boolean value) { prefs().edit().putBoolean("manualInput", value).apply(); }
    public int getPersonType() { return prefs().getInt("personType", 0); }
    public void setPersonType(int value) { prefs().edit().putInt("personType", value).apply(); }

    /**
     * After this call, getUserName returns "", isAddAccount returns false and getPersonType
     * returns 0, the same as for a fresh install.
     */
    public void clear() {
        prefs().edit().clear().apply();
    }
}
