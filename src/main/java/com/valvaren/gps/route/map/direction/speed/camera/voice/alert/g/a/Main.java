/*
 * Gson target for the main object of the weather reply, keeping only its temp value as a double.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.g.a;

public final class Main {
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("temp")
    private double temperature;

    public final double getTemperature() {
        return this.temperature;
    }
}
