/*
 * Receives a WeatherModel once WeatherPresenter has built one from a successful weather reply.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.d;

import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.g.a.WeatherModel;

public interface WeatherView {
    void onWeatherReceived(WeatherModel item);
}
