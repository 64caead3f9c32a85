package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.compass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.ImageView;

import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.app_helpers.MyTextView;

/**
 * Turns the accelerometer and magnetic-field readings into a heading in degrees from north: the
 * compass image is rotated to minus the heading and the text shows the degrees.
 */
public final class CompassListener implements SensorEventListener {

    private final SensorManager sensorManager;
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    private boolean hasGravity;
    private boolean hasGeomagnetic;
    private ImageView compassImage;
    private MyTextView degreeText;

    public CompassListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setCompassImage(ImageView compassImage) {
        this.compassImage = compassImage;
    }

    public void setDegreeText(MyTextView degreeText) {
        this.degreeText = degreeText;
    }

    /**
     * Registering twice is harmless: the sensor manager keeps one registration per listener.
     */
    public void start() {
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, gravity, 0, 3);
            hasGravity = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
            hasGeomagnetic = true;
        }
        float[] rotation = new float[9];
        // Free fall or a reading along gravity gives no rotation matrix; the last heading stays.
        if (!hasGravity || !hasGeomagnetic || !SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            return;
        }
        float[] orientation = new float[3];
        SensorManager.getOrientation(rotation, orientation);
        long heading = (Math.round(Math.toDegrees(orientation[0])) + 360) % 360;
        if (compassImage != null) {
            compassImage.setRotation(-heading);
        }
        if (degreeText != null) {
            degreeText.setText(heading + "\u00B0");
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
