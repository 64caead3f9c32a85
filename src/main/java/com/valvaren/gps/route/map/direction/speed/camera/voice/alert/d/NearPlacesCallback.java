/*
 * Single-method callback that delivers one place, given as a string.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.d;

public interface NearPlacesCallback {
    void onReceive(String place);
}
