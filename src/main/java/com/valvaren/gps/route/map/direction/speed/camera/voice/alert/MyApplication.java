/*
 * Multidex-enabled application class that initializes AppPrefs with the application context once,
 * when the process starts.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert;

import android.support.multidex.MultiDexApplication;

import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.app_helpers.AppPrefs;

public final class MyApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        // Application onCreate runs before any activity or service is created, so preferences are
        // ready when they start.
        AppPrefs.Companion.init(this);
    }
}
