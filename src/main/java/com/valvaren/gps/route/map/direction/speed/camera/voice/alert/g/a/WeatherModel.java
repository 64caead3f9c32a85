/*
 * Flattened result handed to a WeatherView: city name, temperature, description and icon code, all
 * as strings. The constructor throws if any argument is null, so a built model never holds null,
 * and all four fields are final. The temperature arrives already converted to text, such as
 * "21.5", by the presenter.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.g.a;

import kotlin.jvm.internal.Intrinsics;

public final class WeatherModel {
    private final String cityName;
    private final String temperature;
    private final String description;
    private final String weatherIcon;

    public WeatherModel(String cityName, String temperature, String description, String weatherIcon) {
        Intrinsics.checkParameterIsNotNull(cityName, "cityName");
        Intrinsics.checkParameterIsNotNull(temperature, "temperature");
        Intrinsics.checkParameterIsNotNull(description, "description");
        Intrinsics.checkParameterIsNotNull(weatherIcon, "weatherIcon");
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
