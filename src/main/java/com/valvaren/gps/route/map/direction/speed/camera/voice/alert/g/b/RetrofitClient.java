/*
 * Supplies one Retrofit client, pointed at the OpenWeatherMap 2.5 data path with a Gson converter,
 * through the static instance. The client is kept in a static field, so every caller after the
 * first getRetrofit call shares the same object and its base URL.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.g.b;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitClient {
    private static Retrofit retrofit;
    public static final RetrofitClient instance = new RetrofitClient();

    private RetrofitClient() {
    }

    // Builds the shared client on first use
    public final Retrofit getRetrofit() {
        if (RetrofitClient.retrofit == null) {
            RetrofitClient.retrofit = (new Retrofit.Builder())
                    .baseUrl("http://api.openweathermap.org/data/2.5/")
                    .addConverterFactory(GsonConverterFactory.create()).build();
        }

        Retrofit retrofit = RetrofitClient.retrofit;
        if (retrofit == null) {
            Intrinsics.throwNpe();
        }

        return retrofit;
    }
}
