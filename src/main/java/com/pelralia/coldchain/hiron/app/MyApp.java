package com.pelralia.coldchain.hiron.app;

import android.app.Activity;
import android.app.Application;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.session.UserSession;
import com.pelralia.coldchain.hiron.ui.activity.account.LoginActivity;
import com.pelralia.coldchain.hiron.util.StringUtils;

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

    /**
     * The server refused the kept password: forget the session and sign in again.
     */
    public void toLogin(Activity activity) {
        UserSession.getInstance().clear();
        finishAllActivities();
        LoginActivity.start(activity);
    }

    /** 1: one location fix each time a screen shows; 2: continuous fixes while it is open. */
    public int getLocationMode() {
        return 1;
    }

    /** The name of a freezer type code ("1", "2", ...), or the code itself when it has none. */
    public String getFreezerTypeName(String type) {
        String[] names = getResources().getStringArray(R.array.freezer_type_names);
        int index = type == null ? 0 : type.trim().matches("\\d{1,3}") ? Integer.parseInt(type.trim()) : 0;
        return index >= 1 && index <= names.length ? names[index - 1] : StringUtils.emptyIfNull(type);
    }

    /** 1 on a narrow screen (under 720 px wide), where charts use smaller labels; else 0. */
    public int getScreenMode() {
        return getResources().getDisplayMetrics().widthPixels < 720 ? 1 : 0;
    }
}
