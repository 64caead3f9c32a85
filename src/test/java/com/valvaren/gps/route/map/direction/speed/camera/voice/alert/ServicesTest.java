/*
 * Exercises three background pieces under Robolectric: the Firebase messaging service that posts
 * ad notifications and moves topics, the intent service that turns a location into an address
 * through the shadowed Geocoder, and a countdown driven by the main looper's clock. Each test
 * first runs TestHost.setUp and starts a WeatherServer, whose image path feeds the notification
 * icons; tearDown stops it. The shared log list collects results from the ResultReceiver and from
 * the timer listener in arrival order, and fetch removes the entry it reads, so the list is empty
 * again afterwards.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.ads.internal.y.b.Countdown;
import com.google.firebase.messaging.FirebaseMessaging;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.background_tasks.FetchAddressIntentService;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.background_tasks.MyFirebaseMessagingService;

import java.io.IOException;
import java.time.Duration;
import java.util.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;

import weatherstub.WeatherServer;

/**
 * The shadow applies to every test in the class, so any Geocoder lookup the service makes is
 * answered by Geo instead of the platform.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServicesTest.Geo.class)
public class ServicesTest {
    /**
     * PKG prefixes the extra and result keys that fetch hands to and reads from
     * FetchAddressIntentService; STORE prefixes both the app_url extra and the data that the
     * tapped notification opens.
     */
    private static final String PKG = "com.valvaren.gps.route.map.direction.speed.camera.voice.alert";
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    /** The device's geocoder: answers with Geo.answer, a list of addresses or an exception. */
    @Implements(Geocoder.class)
    public static class Geo {
        /**
         * Set by fetch before each service run; an empty list reaches the service as a successful
         * lookup that found nothing.
         */
        static Object answer;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) throws IOException {
            // IOException is checked first and IllegalArgumentException falls to the
            // RuntimeException branch; any other value is cast to the address list.
            if (answer instanceof IOException) throw (IOException) answer;
            if (answer instanceof RuntimeException) throw (RuntimeException) answer;
            return (List<Address>) answer;
        }
    }

    private WeatherServer server;
    /**
     * Holds "code message" strings from fetch's receiver, and Integer counts plus "end" from the
     * countdown listener, so assertions compare mixed lists.
     */
    private final List<Object> log = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        server = WeatherServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) TestHost.app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void send(Intent intent) {
        // create then startCommand delivers the intent as a real start would; the idle that
        // follows runs posted main-looper work so notifications exist before any assertion.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        TestHost.idle();
    }

    /**
     * Icon and feature both point at the local server's image, so image loading finishes without
     * outside network access.
     */
    private Intent ad(String app, String longDesc) {
        String img = "http://127.0.0.1:" + server.port() + "/img/w/01d.png";
        return new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("app_url", STORE + app).putExtra("title", app)
                .putExtra("short_desc", "Short").putExtra("long_desc_", longDesc).putExtra("icon", img).putExtra("feature", img);
    }

    /**
     * Inflates the notification's RemoteViews into a throwaway FrameLayout so visibilities and
     * drawables can be read.
     */
    private View shown(Notification n) {
        return n.contentView.apply(TestHost.app(), new FrameLayout(TestHost.app()));
    }

    /** The notification on this channel. */
    private Notification posted(String channel) {
        // Returns the first notification whose channel id matches, or null; the tests look ads up
        // by the advertised package name as channel.
        for (Notification n : notifications().getAllNotifications()) {
            if (n.getChannelId().equals(channel)) return n;
        }
        return null;
    }

    @Test
    public void adForMissingAppIsPostedAndOpensTheStore() throws Exception {
        send(ad("com.other.app", "Long text"));
        send(ad("com.third.app", ""));
        // Two different uninstalled packages give two separate notifications.
        assertEquals(2, notifications().size());
        Notification first = posted("com.other.app");
        assertEquals(View.VISIBLE, shown(first).findViewById(R.id.tv_long_desc).getVisibility());
        assertEquals(R.drawable.ic_ad_small, first.getSmallIcon().getResId());
        assertEquals(R.layout.custom_notification, first.contentView.getLayoutId());
        // getSavedIntent recovers the intent wrapped in the PendingIntent that a tap would fire.
        Intent tap = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals(STORE + "com.other.app", tap.getDataString());
        // An empty long description hides the long-text view; "Long text" leaves it visible.
        assertEquals(View.GONE, shown(posted("com.third.app")).findViewById(R.id.tv_long_desc).getVisibility());
        // The images load on other threads; await runs at most 200 rounds of 50 ms looper time
        // plus 25 ms real sleep until both ImageViews have drawables.
        assertTrue(TestHost.await(() -> {
            View v = shown(posted("com.other.app"));
            return ((ImageView) v.findViewById(R.id.iv_icon)).getDrawable() != null
                    && ((ImageView) v.findViewById(R.id.iv_feature)).getDrawable() != null;
        }));
    }

    @Test
    public void onlyMissingOrDisabledAppsAreAdvertised() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.other.app";
        // Installing com.other.app suppresses its ad, and the message without app_url posts
        // nothing either, so the count stays 0.
        shadowOf(TestHost.app().getPackageManager()).installPackage(info);
        send(ad("com.other.app", "x"));
        send(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("title", "no url"));
        assertEquals(0, notifications().size());
        // Disabling the installed package makes it advertisable again, giving exactly one
        // notification.
        TestHost.app().getPackageManager().setApplicationEnabledSetting("com.other.app", PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        send(ad("com.other.app", "x"));
        assertEquals(1, notifications().size());
    }

    @Test
    public void newTokenMovesToTheReleaseTopic() {
        // Subscribing to the debug topic first lets the test check that a NEW_TOKEN event removes
        // it while adding the release topic.
        FirebaseMessaging.getInstance().subscribeToTopic("debug_topic_valvaRen");
        send(new Intent("com.google.firebase.messaging.NEW_TOKEN"));
        Set<String> topics = FirebaseMessaging.getInstance().getTopics();
        assertTrue(topics.contains("release_topic_valvaRen"));
        assertFalse(topics.contains("debug_topic_valvaRen"));
    }

    private String fetch(Object answer) {
        Geo.answer = answer;
        // With a null handler, onReceiveResult runs directly inside send, so the entry is in log
        // by the time handleIntent returns; remove(0) then throws if the service sent nothing.
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int code, Bundle data) {
                log.add(code + " " + data.getString(PKG + ".RESULT_DATA_KEY"));
            }
        };
        // The Location carries no coordinates set here; Geo ignores them and answers from
        // Geo.answer alone.
        Intent intent = new Intent().putExtra(PKG + ".RECEIVER", receiver).putExtra(PKG + ".LOCATION_DATA_EXTRA", new Location("gps"));
        Robolectric.buildIntentService(FetchAddressIntentService.class, intent).create().handleIntent();
        return log.remove(0).toString();
    }

    @Test
    public void addressLinesComeBackJoined() {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "10 Downing St");
        address.setAddressLine(1, "London");
        // Both address lines are joined with the line separator under result code 0: "0 10 Downing
        // St" + separator + "London".
        assertEquals("0 10 Downing St" + System.lineSeparator() + "London", fetch(Arrays.asList(address)));
    }

    @Test
    public void geocoderFailuresReplyWithTheirMessage() {
        Context c = TestHost.app();
        // Every failure answers with code 1: an empty list gives no_address_found, IOException
        // gives service_not_available, IllegalArgumentException gives invalid_lat_long_used.
        assertEquals("1 " + c.getString(R.string.no_address_found), fetch(new ArrayList<Address>()));
        assertEquals("1 " + c.getString(R.string.service_not_available), fetch(new IOException()));
        assertEquals("1 " + c.getString(R.string.invalid_lat_long_used), fetch(new IllegalArgumentException()));
    }

    private Countdown countdown(int seconds) {
        return new Countdown(seconds, new Countdown.Listener() {
            public void onTick(int remaining) {
                log.add(remaining);
            }

            public void onFinish() {
                log.add("end");
            }
        });
    }

    private void idle(long ms) {
        // Advances the main looper's fake clock by ms, running each task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void countdownTicksEachSecondAndEndsOnce() {
        // Trace: start returns true, then false while running; after 999 ms only the first tick 2
        // is logged; at 2000 ms come 1, 0 and "end"; once finished, start stays false and 5000 ms
        // more add nothing.
        Countdown timer = countdown(2);
        assertTrue(timer.start());
        assertFalse(timer.start());
        idle(999);
        assertEquals(Arrays.asList(2), log);
        idle(1001);
        assertEquals(Arrays.asList(2, 1, 0, "end"), log);
        idle(5000);
        assertFalse(timer.start());
        assertEquals(Arrays.asList(2, 1, 0, "end"), log);
    }

    @Test
    public void pauseKeepsTheCountAndResumeTicksOncePerSecond() {
        // Trace: 5 at start, 4 at 1000 ms, pause at 1300 ms returns true and a second pause false;
        // nothing is logged while paused. Each resume logs the current count 4 at once, and the
        // 1000 ms after the last resume adds 3 exactly once.
        Countdown timer = countdown(5);
        timer.start();
        idle(1300);
        assertTrue(timer.pause());
        idle(3000);
        assertFalse(timer.pause());
        assertEquals(Arrays.asList(5, 4), log);
        timer.start();
        idle(300);
        // paused and resumed within the same second: still one tick per second
        timer.pause();
        timer.start();
        idle(1000);
        assertEquals(Arrays.asList(5, 4, 4, 4, 3), log);
    }
}
