package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.app_helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The app's settings, kept in SharedPreferences. An unset string reads as "" and an unset flag as
 * false, which the ad checks rely on. Objects are stored as JSON.
 */
public final class AppPrefs {

    final Context context;
    private final SharedPreferences preferences;

    private AppPrefs(Context context) {
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public void putObject(String key, Object value) {
        putString(key, new Gson().toJson(value));
    }

    public <T> T getObject(String key, Class<T> type) {
        return new Gson().fromJson(getString(key), type);
    }

    public static final class Companion {
        private static AppPrefs instance;

        /**
         * Called from MyApplication.onCreate, before any screen or service reads a setting.
         */
        public static void init(Context context) {
            instance = new AppPrefs(context);
        }

        public static AppPrefs getInstance() {
            return instance;
        }
    }
}
