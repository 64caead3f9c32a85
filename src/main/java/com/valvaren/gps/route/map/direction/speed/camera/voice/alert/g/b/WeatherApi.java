/*
 * Declares one GET request on the weather path; each map entry becomes a query parameter of that
 * request.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.g.b;

import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.g.a.WeatherResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import java.util.HashMap;

public interface WeatherApi {
    @GET("weather")
    Call<WeatherResponse> getWeather(@QueryMap HashMap<String, String> params);
}
