package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.g.a;

/**
 * Holds degrees Celsius, because WeatherPresenter requests metric units.
 */
public final class Main {
    @com.google.b.a.a_2
    @com.google.b.a.c_2(a = "temp")
    private double temperature;

    public final double getTemperature() {
        return this.temperature;
    }
}
