package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.g.b;

import a.b.a.e;

import android.app.ProgressDialog;
import android.content.Context;

import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.R;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.app_helpers.AppPrefs;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.d.WeatherView;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.g.a.Main;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.g.a.Weather;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.g.a.WeatherModel;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.g.a.WeatherResponse;

import d.d_2;
import d.l;

import java.util.HashMap;
import java.util.List;

/**
 * Fetches current weather for a coordinate and passes the result to the WeatherView. A bad
 * response or a network failure never calls the view; it only sets weatherUpdated to false.
 */
public final class WeatherPresenter {
    private final Context context;
    private final WeatherView callback;

    public WeatherPresenter(Context context, WeatherView weatherApiResponse) {
        e.b(context, "context");
        e.b(weatherApiResponse, "weatherApiResponse");
        this.context = context;
        this.callback = weatherApiResponse;
    }

    public final void fetchWeather(final ProgressDialog progressDialog, double lat, double lon) {
        // Any exception while showing the dialog is ignored, so the request still goes out.
        try {
            if (progressDialog == null) {
                e.a();
            }

            progressDialog.setMessage((CharSequence) "Getting Weather");
            progressDialog.show();
        } catch (Exception ignored) {
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("lat", String.valueOf(lat));
        params.put("lon", String.valueOf(lon));
        // Metric units make the returned temperature Celsius.
        params.put("units", "metric");
        // The API key comes from a string resource.
        String appId = this.context.getString(R.string.open_weather_id);
        e.a(appId, "context.getString(R.string.open_weather_id)");
        params.put("appid", appId);

        final d.b_2<WeatherResponse> call = RetrofitClient.instance.getRetrofit().a(WeatherApi.class).getWeather(params);
        // Both callbacks dismiss the dialog first and ignore errors from it, so a closed dialog
        // can't stop result handling.
        call.a(new d_2<WeatherResponse>() {
            @Override
            public void a(d.b_2<WeatherResponse> call, l<WeatherResponse> response) {
                e.b(call, "call");
                e.b(response, "response");

                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception ignored) {
                }

                WeatherResponse body = (WeatherResponse) response.a();
                // cod is a double, so success means exactly 200.0. A null body or any other code
                // sets weatherUpdated to false.
                if (body != null && body.getCod() == 200.0) {
                    List weatherList = body.getWeather();
                    if (weatherList == null) {
                        e.a();
                    }

                    // Only the first weather entry supplies the icon and the description.
                    String icon = ((Weather) weatherList.get(0)).getIcon();
                    List descriptionList = body.getWeather();
                    if (descriptionList == null) {
                        e.a();
                    }

                    String description = ((Weather) descriptionList.get(0)).getDescription();
                    Main main = body.getMain();
                    if (main == null) {
                        e.a();
                    }

                    String temperature = String.valueOf(main.getTemperature());
                    String cityName = body.getName();
                    WeatherView view = WeatherPresenter.this.callback;
                    if (cityName == null) {
                        e.a();
                    }

                    if (description == null) {
                        e.a();
                    }

                    if (icon == null) {
                        e.a();
                    }

                    view.onWeatherReceived(new WeatherModel(cityName, temperature, description, icon));
                } else {
                    AppPrefs.companion.getInstance().putBoolean("weatherUpdated", false);
                }

            }

            @Override
            public void a(d.b_2<WeatherResponse> call, Throwable t) {
                e.b(call, "call");
                e.b(t, "t");

                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception ignored) {
                }

                // A network failure is handled like a bad response: the flag is set to false and
                // the view is never called.
                AppPrefs.companion.getInstance().putBoolean("weatherUpdated", false);
            }
        });
    }

    public static final WeatherView getCallback(WeatherPresenter presenter) {
        return presenter.callback;
    }
}
