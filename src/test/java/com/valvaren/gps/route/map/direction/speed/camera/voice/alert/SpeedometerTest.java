/*
 * Drives ViewPagerActivity opened at menu position 1 and checks the digital speed readout and the
 * map against simulated GPS fixes. setUp grants location permission before the activity is built,
 * so it can request updates during setup. readout sends a fix through TestHost.fix, runs the
 * looper so the update reaches the view, and returns the shown text.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.activities.ViewPagerActivity;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.map.MapSpeedometerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SpeedometerTest {

    private ActivityController<ViewPagerActivity> controller;
    private ViewPagerActivity activity;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        TestHost.grantLocation();
        controller = Robolectric.buildActivity(ViewPagerActivity.class, new Intent().putExtra("position", 1)).setup();
        activity = controller.get();
        TestHost.idle();
    }

    private String readout(float speed) {
        TestHost.fix(51.5, -0.12, speed);
        TestHost.idle();
        return ((TextView) activity.findViewById(R.id.digitalView)).getText().toString();
    }

    @Test
    public void showsSpeedAndMapFollowsTheFix() {
        // 10 m/s × 3.6 = 36 km/h.
        assertEquals("36 km/h", readout(10));
        activity.findViewById(R.id.iv_map).performClick();
        TestHost.idle();
        // The iv_map tap replaces the frameLayout content with MapSpeedometerFragment, whose
        // MapView hands out the GoogleMap read below.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof MapSpeedometerFragment);
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.mMapView)).getMapAsync(m -> map[0] = m);
        // A new fix moves the camera target to its coordinates while the readout keeps showing the
        // same speed.
        TestHost.fix(48.85, 2.35, 10);
        TestHost.idle();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map[0].getMapType());
        assertEquals(new LatLng(48.85, 2.35), map[0].getCameraPosition().target);
        assertEquals("36 km/h", ((TextView) activity.findViewById(R.id.digitalView)).getText().toString());
    }

    @Test
    public void roundsToKmhAndStopsWhenPaused() {
        // 3 m/s × 3.6 = 10.8, shown as 11, so the value is rounded rather than truncated.
        assertEquals("11 km/h", readout(3));
        // Once paused, updates no longer reach the view: 20 m/s would read 72 km/h, yet 11 km/h
        // remains.
        controller.pause();
        assertEquals("11 km/h", readout(20));
    }
}
