package com.pelralia.coldchain.hiron.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Lists kept across runs: each list is stored as Gson JSON in SharedPreferences under its key.
 */
public class CacheUtil {
    private static final String PREFS = "cache";

    public static <T> void saveList(Context context, String key, List<T> list) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, new Gson().toJson(list)).apply();
    }

    /** The stored list, or null when nothing is stored under the key. */
    public static <T> List<T> loadList(Context context, String key, Class<T> type) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
        return json == null ? null : new Gson().<List<T>>fromJson(json, TypeToken.getParameterized(List.class, type).getType());
    }
}
