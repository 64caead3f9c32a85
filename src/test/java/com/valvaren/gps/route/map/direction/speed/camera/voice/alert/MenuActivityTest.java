/*
 * Exercises MenuActivity: the weather card fed from a location fix, the location-settings prompt,
 * share, rate and more-apps links, the purchase that hides ads, the exit dialog, the feature tiles
 * that open ViewPagerActivity pages, AppPrefs defaults and the messaging topic subscription. setUp
 * points the HTTP proxy system properties at a local WeatherServer, so requests that honor those
 * properties reach it. tearDown stops the server and clears the properties. The helpers start the
 * activity, read prefs, click views and take started intents from the shadow activity.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.FirebaseMessaging;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.activities.MenuActivity;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.activities.ViewPagerActivity;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.app_helpers.AppPrefs;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import weatherstub.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    /**
     * Package id that appears in the store link, in both purchase prefs and as the messaging
     * topic.
     */
    private static final String PKG = "com.valvaren.gps.route.map.direction.speed.camera.voice.alert";
    private static final String STORE = "https://play.google.com/store/apps/details?id=" + PKG;
    /**
     * Ad views that must be visible with no purchase recorded and gone once one is.
     */
    private static final int[] ADS = {R.id.adView, R.id.facebook_banner, R.id.imageView_noAds};

    private WeatherServer server;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        TestHost.grantLocation();
        // Port 0 lets the server take any free port, which port() reports for the proxy setting.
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
        // The fetch finishes later, so the card is polled with await instead of checked at once.
        assertTrue(TestHost.await(() -> card.getVisibility() == View.VISIBLE));
        assertEquals("London", ((TextView) activity.findViewById(R.id.textView_cityName)).getText().toString());
        // Fahrenheit follows from Celsius: 12.0 * 9 / 5 + 32 = 53.6.
        assertEquals("12.0\u00B0 C", ((TextView) activity.findViewById(R.id.textView_temperature)).getText().toString());
        assertEquals("53.6\u00B0 F", ((TextView) activity.findViewById(R.id.textView_fahrenheit)).getText().toString());
    }

    @Test
    public void failedFetchLeavesCardHiddenAndNextFixFetchesAgain() throws Exception {
        MenuActivity a = start();
        // Binding a ServerSocket and then closing it leaves a port with nothing listening, so the
        // proxied fetch cannot connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        TestHost.fix(51.5, -0.12, 0);
        // After the first failure the real proxy port is restored. The second fix still fails, and
        // the dialog count must reach 2, showing that each fix started its own fetch.
        awaitFailedFetch(a, 1);
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        TestHost.fix(95, 0, 0); // the stand-in answers 400
        awaitFailedFetch(a, 2);
    }

    private void awaitFailedFetch(MenuActivity a, int fetches) throws Exception {
        // One dialog is shown per fetch. Reaching the expected count with the latest one closed
        // means that fetch has ended.
        assertTrue(TestHost.await(() -> ShadowDialog.getShownDialogs().size() == fetches && !ShadowDialog.getLatestDialog().isShowing()));
        // A failed fetch must leave weatherUpdated false and the card not visible.
        assertFalse(prefs().getBoolean("weatherUpdated"));
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.rlWeather).getVisibility());
    }

    @Test
    public void noFetchWhenOfflineOrLocationOff() throws Exception {
        MenuActivity a = start();
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the fix must still be saved under latLng while no fetch starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        TestHost.fix(51.5, -0.12, 0);
        TestHost.idle();
        assertEquals(51.5, prefs().getObject("latLng", LatLng.class).latitude, 0);
        shadowOf(cm).setActiveNetworkInfo(online);
        TestHost.fix(40.71, -74.01, 0);
        // the fix is already on its way when location is turned off
        LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
        // Both providers go off after the fix has been handed over. The checks below show the fix
        // saved while no weather was fetched and no dialog was ever shown in either case.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        TestHost.idle();
        assertEquals(40.71, prefs().getObject("latLng", LatLng.class).latitude, 0);
        assertFalse(prefs().getBoolean("weatherUpdated"));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void declinedLocationSettingsAreNotAskedAgainOnReturn() {
        LocationManager lm = (LocationManager) TestHost.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ActivityController<MenuActivity> c = Robolectric.buildActivity(MenuActivity.class).setup();
        TestHost.idle();
        // With both providers off, the activity asks through an IntentSender request and also
        // starts the location settings screen.
        assertEquals(1001, shadowOf(c.get()).getLastIntentSenderRequest().requestCode);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next(c.get()).getAction());
        c.pause();
        // A cancelled settings result delivered between pause and resume, as on return, must not
        // lead to a second settings intent.
        shadowOf(c.get()).receiveResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), Activity.RESULT_CANCELED, null);
        c.resume();
        TestHost.idle();
        assertNull(next(c.get()));
    }

    @Test
    public void shareLocationWaitsForAFixThenSharesAMapsLink() {
        MenuActivity a = start();
        installSender();
        tap(a, R.id.layout_shareLocation);
        // Before any fix the share tile only toasts and starts nothing.
        assertEquals("getting location please wait", ShadowToast.getTextOfLatestToast());
        assertNull(next(a));
        // offline, so no weather fetch outlives the test
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TestHost.fix(51.5, -0.12, 0);
        TestHost.idle();
        tap(a, R.id.layout_shareLocation);
        // The shared link is built from the saved fix as latitude,longitude.
        assertEquals("https://maps.google.com/maps?q=loc:51.5,-0.12", chosen(a).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareRateAndMoreAppsOpenTheStoreOnlyWhenAnAppHandlesThem() {
        MenuActivity a = start();
        // With no app able to handle them, each of these taps must start nothing.
        for (int id : new int[] {R.id.layout_share, R.id.layout_rateUs, R.id.layout_moreApps}) {
            tap(a, id);
            assertNull(next(a));
        }
        installSender();
        // With a sender and an https viewer installed, share goes through a chooser, while rate
        // and more apps start view intents.
        TestHost.install("store.app", Intent.ACTION_VIEW, "https");
        tap(a, R.id.layout_share);
        assertEquals(STORE, chosen(a).getStringExtra(Intent.EXTRA_TEXT));
        tap(a, R.id.layout_rateUs);
        Intent rate = next(a);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE, rate.getDataString());
        tap(a, R.id.layout_moreApps);
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio", next(a).getDataString());
    }

    @Test
    public void unpaidPurchaseKeepsTheAds() {
        MenuActivity a = start();
        // A no-ads tap without a completed purchase leaves both purchase prefs empty and every ad
        // view visible.
        tap(a, R.id.imageView_noAds);
        TestHost.idle();
        assertEquals("", prefs().getString("purchase_const"));
        assertEquals("", prefs().getString("detail_const"));
        for (int id : ADS) {
            assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        }
    }

    @Test
    public void recordedPurchaseHidesTheAds() {
        // A purchase recorded before start makes the activity store the package id in both prefs
        // and hide every ad view.
        BillingProcessor.recordPurchase(TestHost.app(), "com.valvaren.gps.route.map");
        MenuActivity a = start();
        for (int id : ADS) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
        assertEquals(PKG, prefs().getString("purchase_const"));
        assertEquals(PKG, prefs().getString("detail_const"));
        tap(a, R.id.layout_NearBy); // no interstitial: the page opens at once
        assertNotNull(next(a));
    }

    @Test
    public void exitDialogRatesStaysOrFinishes() {
        MenuActivity a = start();
        TestHost.install("store.app", Intent.ACTION_VIEW, "https");
        a.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ((RatingBar) d.findViewById(R.id.rating_bar)).setRating(4);
        assertEquals(STORE, next(a).getDataString());
        // btn_no dismisses the dialog and keeps the activity; btn_yes dismisses it and finishes
        // the activity.
        d.findViewById(R.id.btn_no).performClick();
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_yes).performClick();
        assertFalse(d.isShowing());
        assertTrue(a.isFinishing());
    }

    @Test
    public void featureTilesOpenTheirPageAfterTheInterstitialOrAskForLocation() {
        MenuActivity a = start();
        int[] tiles = {R.id.layout_NearBy, R.id.layout_speedometer, R.id.layout_findAddress,
                R.id.layout_voiceNavigation, R.id.layout_myLocation, R.id.layout_compass};
        // A tile's index in this array is the position extra its page receives. Nothing starts
        // until the looper runs, because the interstitial comes first.
        for (int i = 0; i < tiles.length; i++) {
            tap(a, tiles[i]);
            assertNull(next(a));
            TestHost.idle();
            Intent page = next(a);
            assertEquals(ViewPagerActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(i, page.getIntExtra("position", -1));
        }
        // With location denied, the compass tile requests permissions instead of opening its page.
        // The shadow records that request as a started ACTION_REQUEST_PERMISSIONS intent.
        shadowOf(TestHost.app()).denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        tap(a, R.id.layout_compass);
        TestHost.idle();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next(a).getAction());
        assertNull(next(a));
        assertArrayEquals(new String[] {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void appPrefsDefaultsAndObjects() {
        AppPrefs p = prefs();
        // Unset keys read back as an empty string and false.
        assertEquals("", p.getString("unset"));
        assertFalse(p.getBoolean("unset"));
        // putObject and getObject must round-trip a LatLng to an equal value.
        p.putObject("latLng", new LatLng(12.5, 77.25));
        assertEquals(new LatLng(12.5, 77.25), p.getObject("latLng", LatLng.class));
    }

    @Test
    public void subscribesToItsPackageTopic() {
        // Unsubscribing first makes the check prove that start itself subscribes.
        FirebaseMessaging.getInstance().unsubscribeFromTopic(PKG);
        start();
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains(PKG));
    }

    private static MenuActivity start() {
        return Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    private static AppPrefs prefs() {
        return AppPrefs.Companion.getInstance();
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Each call takes one intent off the shadow's queue, so repeated calls see successive starts
     * and null once it is empty.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static Intent chosen(Activity a) {
        // Share actions arrive wrapped in a chooser, and the intent under test is its
        // EXTRA_INTENT.
        Intent chooser = next(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** An installed app that takes ACTION_SEND text/plain. */
    private static void installSender() {
        ComponentName c = new ComponentName("send.app", "send.app.Main");
        IntentFilter f = IntentFilter.create(Intent.ACTION_SEND, "text/plain");
        // CATEGORY_DEFAULT is added because implicit activity intents only resolve to filters that
        // carry it.
        f.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(TestHost.app().getPackageManager()).addActivityIfNotPresent(c);
        shadowOf(TestHost.app().getPackageManager()).addIntentFilterForActivity(c, f);
    }
}
