/*
 * Covers the two map pages of ViewPagerActivity, positions 4 and 2, which the myLocation and
 * findAddress tiles open. start builds the activity up to resume and captures the GoogleMap
 * through the MapView's async callback. drawnMap renders the map view and collects the text it
 * drew, so marker titles can be checked. logged gathers FirebaseAnalytics log messages. Together
 * they check the camera target, markers, map type, traffic layer, place search, the permission
 * answer and the analytics timing entry written by the time the page is destroyed.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert;

import static org.junit.Assert.*;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.activities.ViewPagerActivity;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.app_helpers.AppPrefs;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MapScreensTest {
    /**
     * Page positions match the tile order in MenuActivityTest: index 4 is layout_myLocation and
     * index 2 is layout_findAddress.
     */
    private static final int MY_LOCATION = 4, FIND_ADDRESS = 2;
    private static final LatLng HERE = new LatLng(51.5, -0.12);
    /**
     * Camera target expected whenever no location fix is known.
     */
    private static final LatLng FALLBACK = new LatLng(-33.8523341, 151.2106085);

    private ActivityController<ViewPagerActivity> controller;
    private ViewPagerActivity activity;
    private GoogleMap map;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
    }

    /** Up to resume; the map answers once the looper runs (visible() or idle()). */
    private void start(int position) {
        // The chain stops before visible(), unlike setup(), so a test can look at the page before
        // the map has answered.
        controller = Robolectric.buildActivity(ViewPagerActivity.class,
                new Intent(TestHost.app(), ViewPagerActivity.class).putExtra("position", position))
                .create().start().postCreate(null).resume();
        activity = controller.get();
        ((MapView) activity.findViewById(R.id.map)).getMapAsync(m -> map = m);
    }

    private String drawnMap() {
        // Only the shadow canvas's recorded text events are read, not pixels, so a small bitmap is
        // enough.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        activity.findViewById(R.id.map).draw(canvas);
        StringBuilder text = new StringBuilder();
        // Each drawn text event becomes one line, so contains() matches a marker title or part of
        // it.
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            text.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('\n');
        }
        return text.toString();
    }

    private String logged() {
        StringBuilder text = new StringBuilder();
        // Only messages under the FirebaseAnalytics tag are joined. The tests look for the
        // moduleStartAt entry after destroy.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    /** The progress dialog shows until the map is ready, which starts normal at the device with its marker. */
    private void openAtTheDevice(int position) {
        TestHost.grantLocation();
        TestHost.fix(HERE.latitude, HERE.longitude, 0);
        start(position);
        Dialog progress = ShadowDialog.getLatestDialog();
        // Before visible() the map has not answered, so the latest dialog must be the
        // MaterialDialog progress and still showing.
        assertTrue(progress instanceof MaterialDialog && progress.isShowing());
        // visible() lets the looper deliver the map, after which the progress must be gone and the
        // camera on the fix.
        controller.visible();
        assertFalse(progress.isShowing());
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        assertEquals(HERE, map.getCameraPosition().target);
        assertTrue(drawnMap().contains("Current Location"));
    }

    @Test
    public void myLocationShowsTheDeviceAndLogsTheTimeOnScreen() {
        openAtTheDevice(MY_LOCATION);
        controller.pause().stop().destroy();
        // (?s) lets .* span the newlines logged() inserts. The value after = must contain a
        // decimal point. The first argument prints the log on failure.
        assertTrue(logged(), logged().matches("(?s).*moduleStartAt MyLocation=\\d+\\.\\d+.*"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void findAddressMovesFromTheDeviceToTheSearchedPlace() throws Exception {
        openAtTheDevice(FIND_ADDRESS);
        activity.findViewById(R.id.etSearchPlace).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AutocompleteActivity.class.getName(), started.intent.getComponent().getClassName());
        // Masking with 0xffff compares only the low 16 bits, so bits the framework adds above them
        // do not matter.
        assertEquals(114, started.requestCode & 0xffff);
        // The query carries surrounding spaces, yet it must resolve to the address below and fill
        // the search field.
        TestHost.search(activity, started.intent, " eiffel ");
        String address = "Champ de Mars, 5 Avenue Anatole France, 75007 Paris";
        assertEquals(address, ((EditText) activity.findViewById(R.id.etSearchPlace)).getText().toString());
        assertEquals(new LatLng(48.8584, 2.2945), map.getCameraPosition().target);
        assertTrue(drawnMap().contains(address));
        // Reflection reads GoogleMap's declared markers field so the first marker's position can
        // be compared with the searched place.
        Field markers = GoogleMap.class.getDeclaredField("markers");
        markers.setAccessible(true);
        assertEquals(new LatLng(48.8584, 2.2945), ((List<Marker>) markers.get(map)).get(0).getPosition());
        // Once the searched place is shown, the device marker's title is no longer drawn.
        assertFalse(drawnMap().contains("Current Location"));
        controller.pause().stop().destroy();
        assertTrue(logged(), logged().matches("(?s).*moduleStartAt FindLocation=\\d+\\.\\d+.*"));
    }

    @Test
    public void withoutAKnownLocationBothMapsShowTheFallback() {
        TestHost.grantLocation();
        // Location is granted but no fix is given, so both pages must center on FALLBACK and draw
        // no device marker.
        for (int screen : new int[] {MY_LOCATION, FIND_ADDRESS}) {
            start(screen);
            controller.visible();
            assertEquals(FALLBACK, map.getCameraPosition().target);
            assertFalse(drawnMap().contains("Current Location"));
        }
    }

    @Test
    public void closingAMapScreenDestroysItsMapView() {
        TestHost.grantLocation();
        for (int screen : new int[] {MY_LOCATION, FIND_ADDRESS}) {
            // Reset each round so a map left from the previous screen cannot satisfy the null
            // check.
            map = null;
            start(screen);
            controller.pause().stop().destroy();
            // Running the looper after destroy would deliver any pending map callback; none may
            // arrive.
            TestHost.idle();
            assertNull("a destroyed map view drops the answer it owes", map);
        }
    }

    @Test
    public void eachMapTypeControlSetsItsTypeAfterAnyInterstitial() {
        // Each pair is a view id and the expected GoogleMap type (1 normal, 2 satellite, 3
        // terrain, 4 hybrid). The layout, icon and label of every control are all covered.
        int[][] controls = {{R.id.rl_satellite_map, 2}, {R.id.rl_terrain_map, 3}, {R.id.rl_hybrid_map, 4},
                {R.id.rl_normal_map, 1}, {R.id.iv_satellite_map, 2}, {R.id.iv_terrain_map, 3},
                {R.id.iv_hybrid_map, 4}, {R.id.iv_normal_map, 1}, {R.id.tv_satellite_map, 2},
                {R.id.tv_terrain_map, 3}, {R.id.tv_hybrid_map, 4}, {R.id.tv_normal_map, 1}};
        TestHost.grantLocation();
        // The first round stores an empty purchase_const and the second a nonempty one. Only in
        // the first is the type expected to lag behind the click.
        for (String purchase : new String[] {"", "paid"}) {
            AppPrefs.Companion.getInstance().putString("purchase_const", purchase);
            for (int screen : new int[] {MY_LOCATION, FIND_ADDRESS}) {
                start(screen);
                controller.visible();
                for (int[] control : controls) {
                    // Read before every click, so in the unpaid round it is whatever type the
                    // previous control left.
                    int before = map.getMapType();
                    activity.findViewById(control[0]).performClick();
                    // with ads the type changes only when the interstitial closes
                    assertEquals(purchase.isEmpty() ? before : control[1], map.getMapType());
                    // After the looper runs, the type must match the control in both rounds.
                    TestHost.idle();
                    assertEquals(control[1], map.getMapType());
                }
            }
        }
    }

    @Test
    public void trafficIconTogglesTrafficAndItsLegendOnceTheMapIsReady() {
        TestHost.grantLocation();
        for (int screen : new int[] {MY_LOCATION, FIND_ADDRESS}) {
            start(screen);
            View icon = activity.findViewById(R.id.imageView_traffic);
            View legend = activity.findViewById(R.id.include_traffic_layers);
            // A click before the map is ready must leave the legend hidden.
            icon.performClick();
            assertEquals(View.GONE, legend.getVisibility());
            controller.visible();
            // Once the map is ready, clicks alternate traffic on and off, and the legend's
            // visibility follows the traffic state.
            icon.performClick();
            assertTrue(map.isTrafficEnabled());
            assertEquals(View.VISIBLE, legend.getVisibility());
            icon.performClick();
            assertFalse(map.isTrafficEnabled());
            assertEquals(View.GONE, legend.getVisibility());
        }
    }

    @Test
    public void searchThatFindsNothingToastsTheStatusAndLeavesTheMap() {
        TestHost.grantLocation();
        start(FIND_ADDRESS);
        controller.visible();
        activity.findViewById(R.id.etSearchPlace).performClick();
        TestHost.search(activity, shadowOf(activity).getNextStartedActivityForResult().intent, "Atlantis");
        // The toast carries the search status; the search field stays empty and the camera stays
        // on FALLBACK.
        assertEquals("9012 No place found for Atlantis", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) activity.findViewById(R.id.etSearchPlace)).getText().toString());
        assertEquals(FALLBACK, map.getCameraPosition().target);
    }

    @Test
    public void permissionAnswerReachesTheMapThroughTheActivity() {
        TestHost.fix(HERE.latitude, HERE.longitude, 0);
        for (int screen : new int[] {MY_LOCATION, FIND_ADDRESS}) {
            // Denied again at the top of each round, because the second half of the round grants
            // them.
            shadowOf(TestHost.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            // Cleared so the toast check reads only this round's toast.
            ShadowToast.reset();
            start(screen);
            controller.visible();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
            // The answer goes to the activity, not to the page, so the check covers forwarding to
            // the map. Two results line up with the two requested permissions.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[] {PERMISSION_DENIED, PERMISSION_DENIED});
            TestHost.idle();
            assertEquals("Permissions Denied", ShadowToast.getTextOfLatestToast());
            // A denied answer must not move the camera to the fix.
            assertNotEquals(HERE, map.getCameraPosition().target);

            TestHost.grantLocation();
            // The same request answered as granted must now center on the fix and draw the device
            // marker.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[] {PERMISSION_GRANTED, PERMISSION_GRANTED});
            TestHost.idle();
            assertEquals(HERE, map.getCameraPosition().target);
            assertTrue(drawnMap().contains("Current Location"));
        }
    }
}
