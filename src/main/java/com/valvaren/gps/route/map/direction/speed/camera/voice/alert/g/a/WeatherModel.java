package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.g.a;

import a.b.a.e;

/**
 * Display-ready weather values, all kept as strings and fixed at construction.
 */
public final class WeatherModel {
    private final String cityName;
    /**
     * String form of the response double, so 21.5 arrives as "21.5" and 20.0 as "20.0".
     */
    private final String temperature;
    private final String description;
    private final String weatherIcon;

    public WeatherModel(String cityName, String temperature, String description, String weatherIcon) {
        e.b(cityName, "cityName");
        e.b(temperature, "temperature");
        e.b(description, "description");
        e.b(weatherIcon, "weatherIcon");
        this.cityName = cityName;
        this.temperature = temperature;
        this.description = description;
        this.weatherIcon = weatherIcon;
    }

    public final String getCityName() {
        return this.cityName;
    }

    public final String getTemperature() {
        return this.temperature;
    }

    public final String getWeatherIcon() {
        return this.weatherIcon;
    }
}
