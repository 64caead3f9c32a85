package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import weatherstub.WeatherServer;

/**
 * Starts the app the way its host would, under Robolectric: the manifest's providers, then the
 * MAIN/LAUNCHER activity (Robolectric creates MyApplication first). The weather stand-in runs on
 * this machine and the app reaches it through the JVM's proxy settings. The device's user grants
 * location and the device reports its fix (-Dfix=lat,lon,speed in m/s) and its compass heading
 * (-Dheading=degrees) before each step. -Dtaps=a,b,... taps views by id name
 * ("back" presses back), starting the screens the app asks for and returning to the one below when
 * a screen finishes. After each step it writes
 * target/start-N.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class StartApp {

    private static Location location;
    private static final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private static final Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);

    @Test
    public void start() throws Exception {
        WeatherServer server = WeatherServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        try {
            Application app = RuntimeEnvironment.getApplication();
            Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
            SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
            shadowOf(sensors).addSensor(accelerometer);
            shadowOf(sensors).addSensor(magnetometer);
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = open(launch);
            String[] fix = System.getProperty("fix", "51.5074,-0.1278,0").split(",");
            location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(Double.parseDouble(fix[0]));
            location.setLongitude(Double.parseDouble(fix[1]));
            location.setSpeed(fix.length > 2 ? Float.parseFloat(fix[2]) : 0);
            settle();
            show(activity, 0);
            String taps = System.getProperty("taps", "");
            int step = 1;
            Deque<Activity> back = new ArrayDeque<>();
            for (String tap : taps.isEmpty() ? new String[0] : taps.split(",")) {
                System.out.println("-- tap " + tap);
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (tap.equals("back") && dialog != null && dialog.isShowing()) {
                    dialog.onBackPressed();
                } else if (tap.equals("back")) {
                    activity.onBackPressed();
                } else {
                    View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
                    root.findViewById(app.getResources().getIdentifier(tap, "id", app.getPackageName())).performClick();
                }
                settle();
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    back.push(activity);
                    activity = open(next);
                    settle();
                } else if (next != null) {
                    System.out.println("started: " + next + " " + next.getExtras());
                }
                if (activity.isFinishing() && !back.isEmpty()) {
                    activity = back.pop();
                }
                show(activity, step++);
            }
        } finally {
            server.stop();
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The device reports its fix, then the main looper runs while the network and Picasso answer. */
    private static void settle() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 30; i++) {
            if (i % 10 == 0) {
                location.setTime(System.currentTimeMillis());
                shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(new Location(location));
                // lying flat, the field's horizontal part points to north
                double heading = Math.toRadians(Double.parseDouble(System.getProperty("heading", "0")));
                ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
                sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.81f}).build());
                sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[]{
                        (float) (-30 * Math.sin(heading)), (float) (30 * Math.cos(heading)), -40}).build());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void show(Activity activity, int step) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = "target/start-" + step + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + (root != activity.getWindow().getDecorView() ? " (dialog)" : "") + ", screenshot " + file);
        printTexts(root);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
