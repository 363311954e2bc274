package com.pelralia.coldchain.hiron.app;

import android.app.Activity;
import android.app.Application;

import com.pelralia.coldchain.hiron.session.UserSession;
import com.pelralia.coldchain.hiron.ui.activity.account.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the open screens, so that all of them can be closed at once (exit,
 * logout, a login that is no longer valid).
 */
public class MyApp extends Application {
    private static MyApp instance;
    private final List<Activity> activities = new ArrayList<>();

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivities() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    public void exitApp() {
        finishAllActivities();
    }

    /** 1: one location fix each time a screen shows; 2: updates all along the screen's life. */
    public int getLocationMode() {
        return 1;
    }

    /** The name of a freezer type code (its 1-based place in freezer_type_arr), else the code. */
    public String getFreezerTypeName(String code) {
        String[] names = getResources().getStringArray(com.pelralia.coldchain.hiron.R.array.freezer_type_arr);
        try {
            return names[Integer.parseInt(code) - 1];
        } catch (RuntimeException e) {
            return code;
        }
    }

    /**
     * The server refused the kept password: forget the session and sign in again.
     */
    public void toLogin(Activity activity) {
        UserSession.getInstance().clear();
        finishAllActivities();
        LoginActivity.start(activity);
    }
}
