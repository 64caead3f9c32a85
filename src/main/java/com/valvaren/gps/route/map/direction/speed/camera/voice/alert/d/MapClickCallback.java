/*
 * Single-method callback that delivers an int type value to its receiver.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.d;

public interface MapClickCallback {
    void onReceive(int type);
}
