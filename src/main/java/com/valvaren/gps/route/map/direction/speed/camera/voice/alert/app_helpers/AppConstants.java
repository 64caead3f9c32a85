/*
 * Hands out the fine and coarse location permission names through one shared instance, as a new
 * array on every call.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.app_helpers;

import android.Manifest;

public final class AppConstants {

    public static final AppConstants instance = new AppConstants();

    private AppConstants() {
    }

    /**
     * The location permissions that the feature screens need.
     */
    public String[] getPermissions() {
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    }
}
