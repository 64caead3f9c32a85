package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.g.b;

import d.e;
import d.m;

public final class RetrofitClient {
    private static m retrofit;
    public static final RetrofitClient instance = new RetrofitClient();

    private RetrofitClient() {
    }

    // Builds the shared client on first use
    public final m getRetrofit() {
        // Created on the first call and reused for every later request.
        if (RetrofitClient.retrofit == null) {
            RetrofitClient.retrofit = (new m.a_2())
                    .a("http://api.openweathermap.org/data/2.5/")
                    .a((e.a_2) d.a.a.a_2.a()).a();
        }

        m retrofit = RetrofitClient.retrofit;
        if (retrofit == null) {
            a.b.a.e.a();
        }

        return retrofit;
    }
}
