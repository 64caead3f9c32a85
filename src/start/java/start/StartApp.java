package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import weatherstub.WeatherServer;

/**
 * Starts the app the way its host would, under Robolectric: the manifest's providers, then the
 * MAIN/LAUNCHER activity (Robolectric creates MyApplication first). The weather stand-in runs on
 * this machine and the app reaches it through the JVM's proxy settings. The device's user grants
 * location and the device reports its fix (-Dfix=lat,lon,speed in m/s) and its compass heading
 * (-Dheading=degrees) before each step. The device has a browser, an app that takes shared text and
 * the Maps app; they only print the intents that the app starts for them. With -Dspeech=a|b|... it
 * also has a speech recognizer that answers at once with these phrases. -Dtaps=a,b,... taps views by
 * id name, or else the view that shows exactly that text ("back" presses back, "type:TEXT" types TEXT
 * into the text field), starting the screens the app asks for and, when a screen finishes, destroying
 * it and returning to the one below with its result. After each step it writes target/start-N.png and prints the
 * texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class StartApp {

    private static final String MAPS = "com.google.android.apps.maps";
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
            install("com.android.browser", Intent.ACTION_VIEW, null, "http", "https");
            install("com.android.share", Intent.ACTION_SEND, "text/plain");
            install(MAPS, Intent.ACTION_VIEW, null, "geo", "google.navigation");
            String speech = System.getProperty("speech");
            if (speech != null) {
                install("com.android.speech", RecognizerIntent.ACTION_RECOGNIZE_SPEECH, null);
            }
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            ActivityController<? extends Activity> screen = open(launch);
            Activity activity = screen.get();
            String[] fix = System.getProperty("fix", "51.5074,-0.1278,0").split(",");
            location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(Double.parseDouble(fix[0]));
            location.setLongitude(Double.parseDouble(fix[1]));
            location.setSpeed(fix.length > 2 ? Float.parseFloat(fix[2]) : 0);
            settle();
            show(activity, 0);
            String taps = System.getProperty("taps", "");
            int step = 1;
            Deque<ActivityController<? extends Activity>> back = new ArrayDeque<>();
            Deque<ShadowActivity.IntentForResult> requests = new ArrayDeque<>();
            for (String tap : taps.isEmpty() ? new String[0] : taps.split(",")) {
                System.out.println("-- tap " + tap);
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (tap.equals("back") && dialog != null && dialog.isShowing()) {
                    dialog.onBackPressed();
                } else if (tap.equals("back")) {
                    activity.onBackPressed();
                } else {
                    View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
                    int id = app.getResources().getIdentifier(tap, "id", app.getPackageName());
                    if (tap.startsWith("type:")) {
                        find(root, EditText.class, null).setText(tap.substring(5));
                    } else if (id != 0) {
                        root.findViewById(id).performClick();
                    } else {
                        find(root, TextView.class, tap).performClick();
                    }
                }
                settle();
                if (activity.isFinishing() && !back.isEmpty()) {
                    ShadowActivity finished = shadowOf(activity);
                    ShadowActivity.IntentForResult request = requests.pop();
                    screen.pause().stop().destroy();
                    screen = back.pop();
                    activity = screen.get();
                    if (request.requestCode >= 0) {
                        shadowOf(activity).receiveResult(request.intent, finished.getResultCode(), finished.getResultIntent());
                        settle();
                    }
                }
                Intent next = shadowOf(app).getNextStartedActivity();
                ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
                if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    back.push(screen);
                    requests.push(forResult);
                    screen = open(next);
                    activity = screen.get();
                    settle();
                } else if (next != null) {
                    printStarted(next);
                    if (speech != null && RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(next.getAction())) {
                        shadowOf(activity).receiveResult(next, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(speech.split("\\|")))));
                        settle();
                    }
                }
                show(activity, step++);
            }
        } finally {
            server.stop();
        }
    }

    /** An app on the device whose activity handles this action (and MIME type or schemes). */
    private static void install(String packageName, String action, String type, String... schemes) throws Exception {
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (type != null) {
            filter.addDataType(type);
        }
        for (String scheme : schemes) {
            filter.addDataScheme(scheme);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** An intent for another app, with its data and extras; for a chooser, the intent inside it too. */
    private static void printStarted(Intent intent) {
        System.out.println("started: " + intent + " data=" + intent.getDataString() + " extras=" + intent.getExtras());
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        if (inner != null) {
            printStarted(inner);
        }
    }

    /** The first shown view of this type, and with exactly this text unless text is null. */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static ActivityController<? extends Activity> open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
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
