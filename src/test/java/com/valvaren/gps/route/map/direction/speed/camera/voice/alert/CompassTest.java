/*
 * Drives the compass page of ViewPagerActivity with synthetic accelerometer and magnetometer
 * events through Robolectric's shadow sensor manager. It checks the degree text, the needle
 * image's rotation, and that listeners are dropped on stop and come back on resume. setUp adds
 * both sensors before the activity is built, so they exist when the activity registers for them.
 * The tests then feed events with send, and heading pairs a flat-device gravity reading with a
 * field reading.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.activities.ViewPagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class CompassTest {

    /**
     * Sensors made through ShadowSensor, so events built for them can be pushed to whatever
     * listeners the activity registered.
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
    private ShadowSensorManager sensors;
    private ActivityController<ViewPagerActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        TestHost.grantLocation();
        sensors = shadowOf((SensorManager) TestHost.app().getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetometer);
        // Position 5 is the page the compass tile opens, per the tile order checked in
        // MenuActivityTest. setup() runs through resume, so listeners are in place before any
        // event is sent.
        controller = Robolectric.buildActivity(ViewPagerActivity.class, new Intent().putExtra("position", 5)).setup();
        TestHost.idle();
    }

    private void send(Sensor sensor, float... values) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build());
    }

    /** Device flat; the field's horizontal part points to north in device coordinates. */
    private String heading(float northX, float northY) {
        send(accelerometer, 0, 0, 9.81f);
        // The -40 sits on the device z axis alongside gravity, so only x and y carry the
        // direction: (-1, 0) puts north toward negative x and reads 90°.
        send(magnetometer, 30 * northX, 30 * northY, -40);
        return degrees();
    }

    private String degrees() {
        return ((TextView) controller.get().findViewById(R.id.tvDegree)).getText().toString();
    }

    @Test
    public void readingsTurnTheCompass() {
        // The needle turns opposite to the heading: 90° shown means a rotation of -90.
        assertEquals("90\u00B0", heading(-1, 0));
        assertEquals(-90f, controller.get().findViewById(R.id.imageViewCompass).getRotation(), 0f);
    }

    @Test
    public void headingRule() {
        // A field reading alone, with no gravity sent yet, must leave the text empty.
        send(magnetometer, 0, -30, -40);
        assertEquals("needs gravity too", "", degrees());
        assertEquals("180\u00B0", heading(0, -1));
        // All-zero gravity is the free-fall case; the text must keep the previous 180°.
        send(accelerometer, 0, 0, 0);
        assertEquals("free fall keeps the last heading", "180\u00B0", degrees());
        assertEquals("270\u00B0", heading(1, 0));
    }

    @Test
    public void stoppingUnregistersAndResumingRegistersAgain() {
        // After pause and stop no listener may remain; the fresh reading after resume proves the
        // activity registered again.
        controller.pause().stop();
        assertTrue(sensors.getListeners().isEmpty());
        controller.start().resume();
        assertEquals("90\u00B0", heading(-1, 0));
    }
}
