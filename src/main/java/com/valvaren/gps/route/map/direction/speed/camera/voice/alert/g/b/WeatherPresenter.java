/*
 * Fetches current weather for a coordinate and hands it to a WeatherView. fetchWeather shows the
 * progress dialog, builds the query map and enqueues an asynchronous call through the shared
 * Retrofit client. When the call ends, the dialog is dismissed first. On a 200 reply the body is
 * flattened into a WeatherModel for the view. On any other reply, or on a network failure, the
 * view is left uncalled and the "weatherUpdated" preference is set to false.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.g.b;

import android.app.ProgressDialog;
import android.content.Context;

import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.R;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.app_helpers.AppPrefs;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.d.WeatherView;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.g.a.Main;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.g.a.Weather;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.g.a.WeatherModel;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.g.a.WeatherResponse;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.List;

public final class WeatherPresenter {
    private final Context context;
    private final WeatherView callback;

    public WeatherPresenter(Context context, WeatherView weatherApiResponse) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(weatherApiResponse, "weatherApiResponse");
        this.context = context;
        this.callback = weatherApiResponse;
    }

    /**
     * Returns as soon as the call is enqueued; the outcome reaches the view or the preference
     * later, from the callback.
     */
    public final void fetchWeather(final ProgressDialog progressDialog, double lat, double lon) {
        try {
            // A null dialog makes throwNpe throw, and the catch below swallows it, so the request
            // still goes out with no dialog shown.
            if (progressDialog == null) {
                Intrinsics.throwNpe();
            }

            progressDialog.setMessage("Getting Weather");
            progressDialog.show();
        } catch (Exception ignored) {
        }

        // Coordinates become their decimal text, so a lat of 51.5 is sent as "51.5". With metric
        // units the reply's temp is in Celsius.
        HashMap<String, String> params = new HashMap<>();
        params.put("lat", String.valueOf(lat));
        params.put("lon", String.valueOf(lon));
        params.put("units", "metric");
        // The appid value comes from a string resource, so the presenter needs a Context able to
        // resolve it.
        String appId = this.context.getString(R.string.open_weather_id);
        Intrinsics.checkExpressionValueIsNotNull(appId, "context.getString(R.string.open_weather_id)");
        params.put("appid", appId);

        // A WeatherApi proxy is created on each fetch, but the Retrofit client behind it is
        // shared.
        final Call<WeatherResponse> call = RetrofitClient.instance.getRetrofit().create(WeatherApi.class).getWeather(params);
        call.enqueue(new Callback<WeatherResponse>() {
            @Override
            public void onResponse(Call<WeatherResponse> call, Response<WeatherResponse> response) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(response, "response");

                try {
                    // The null and isShowing checks, plus the catch, stop a missing or
                    // already-closed dialog from halting the handling of the reply.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception ignored) {
                }

                // Retrofit gives a null body for non-2xx replies, which falls into the else branch
                // just like a cod other than 200.0.
                WeatherResponse body = response.body();
                if (body != null && body.getCod() == 200.0) {
                    List<Weather> weatherList = body.getWeather();
                    if (weatherList == null) {
                        Intrinsics.throwNpe();
                    }

                    // Only the first weather entry is read; an empty list throws here, and nothing
                    // in this callback catches it.
                    String icon = weatherList.get(0).getIcon();
                    List<Weather> descriptionList = body.getWeather();
                    if (descriptionList == null) {
                        Intrinsics.throwNpe();
                    }

                    String description = descriptionList.get(0).getDescription();
                    Main main = body.getMain();
                    if (main == null) {
                        Intrinsics.throwNpe();
                    }

                    // The double is turned into text as is, so 21.5 becomes "21.5" and 20 becomes
                    // "20.0".
                    String temperature = String.valueOf(main.getTemperature());
                    String cityName = body.getName();
                    // Each throwNpe below throws when a field was missing from the JSON, so the
                    // view is reached only when all four values are present.
                    if (cityName == null) {
                        Intrinsics.throwNpe();
                    }

                    if (description == null) {
                        Intrinsics.throwNpe();
                    }

                    if (icon == null) {
                        Intrinsics.throwNpe();
                    }

                    WeatherPresenter.this.callback.onWeatherReceived(new WeatherModel(cityName, temperature, description, icon));
                } else {
                    // A non-200 reply gives the view nothing and only records that the weather was
                    // not updated.
                    AppPrefs.Companion.getInstance().putBoolean("weatherUpdated", false);
                }

            }

            @Override
            public void onFailure(Call<WeatherResponse> call, Throwable t) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(t, "t");

                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception ignored) {
                }

                // A network or parsing failure takes the same path as a bad reply: the flag is
                // cleared and the view is not called.
                AppPrefs.Companion.getInstance().putBoolean("weatherUpdated", false);
            }
        });
    }

    /**
     * Static accessor that returns the view a given presenter reports to.
     */
    public static final WeatherView getCallback(WeatherPresenter presenter) {
        return presenter.callback;
    }
}
