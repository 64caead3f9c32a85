package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.g.b;

import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.g.a.WeatherResponse;

import d.b.f;
import d.b.u;

import java.util.HashMap;

/**
 * Called with the lat, lon, units and appid values built by WeatherPresenter.
 */
public interface WeatherApi {
    @f(a = "weather")
    d.b_2<WeatherResponse> getWeather(@u HashMap<String, String> params);
}
