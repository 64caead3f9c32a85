package com.valvaren.gps.route.map.direction.speed.camera.voice.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.activities.MenuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weatherstub.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    private WeatherServer server;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        TestHost.grantLocation();
        server = WeatherServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void firstFixShowsTheWeatherCard() throws Exception {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        TestHost.fix(51.5, -0.12, 0);
        View card = activity.findViewById(R.id.rlWeather);
        assertTrue(TestHost.await(() -> card.getVisibility() == View.VISIBLE));
        assertEquals("London", ((TextView) activity.findViewById(R.id.textView_cityName)).getText().toString());
        assertEquals("12.0\u00B0 C", ((TextView) activity.findViewById(R.id.textView_temperature)).getText().toString());
        assertEquals("53.6\u00B0 F", ((TextView) activity.findViewById(R.id.textView_fahrenheit)).getText().toString());
    }
}
