/*
 * Gson target for the whole weather reply, mapping the weather array, the main object, the name
 * and the cod field. A field missing from the JSON stays null, or 0.0 for cod. WeatherPresenter
 * treats a cod of 200.0 as success and reads only the first weather entry.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.g.a;

import java.util.List;

public final class WeatherResponse {
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("weather")
    private List<Weather> weather;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("main")
    private Main main;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("name")
    private String name;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("cod")
    private double cod;

    public final List<Weather> getWeather() {
        return this.weather;
    }

    public final Main getMain() {
        return this.main;
    }

    public final String getName() {
        return this.name;
    }

    public final double getCod() {
        return this.cod;
    }
}
