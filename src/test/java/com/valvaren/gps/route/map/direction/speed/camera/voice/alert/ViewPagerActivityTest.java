/*
 * Checks ViewPagerActivity's side menu, the nearby-places list with its ad rows, the Maps
 * hand-off, and the time logged on leaving. Tests run on a w800dp-h1200dp screen so that all six
 * menu rows and the first place rows are laid out, since findViewHolderForAdapterPosition only
 * returns laid-out rows. open starts the activity at a menu position and runs 100 ms of looper
 * time; row, page and assertHighlighted then read the RecyclerViews and the fragment held in
 * frameLayout.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.app_helpers.AppPrefs;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.activities.ViewPagerActivity;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.map.CompassFragment;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.map.NearPlacesFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1200dp")
public class ViewPagerActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        TestHost.grantLocation();
    }

    private static ActivityController<ViewPagerActivity> open(int position) {
        Intent intent = new Intent(TestHost.app(), ViewPagerActivity.class).putExtra("position", position);
        ActivityController<ViewPagerActivity> c = Robolectric.buildActivity(ViewPagerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return c;
    }

    private static View row(ViewPagerActivity a, int id, int i) {
        return ((RecyclerView) a.findViewById(id)).findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * The menu must have exactly six entries, with ivShade visible on the selected entry and gone
     * on every other.
     */
    private static void assertHighlighted(ViewPagerActivity a, int selected) {
        assertEquals(6, ((RecyclerView) a.findViewById(R.id.rvItems)).getAdapter().getItemCount());
        for (int i = 0; i < 6; i++) {
            assertEquals("entry " + i, i == selected ? View.VISIBLE : View.GONE,
                    row(a, R.id.rvItems, i).findViewById(R.id.ivShade).getVisibility());
        }
    }

    private static Object page(ViewPagerActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    @Test
    public void menuSwitchesPagesAndBackFinishesAfterTheAd() {
        // Position 0 shows nearby places with entry 0 highlighted, and without a purchase a banner
        // is loaded into adView.
        ViewPagerActivity a = open(0).get();
        assertHighlighted(a, 0);
        assertTrue(page(a) instanceof NearPlacesFragment);
        assertTrue(((ViewGroup) a.findViewById(R.id.adView)).getChildCount() > 0);

        // Tapping entry 5 moves both the highlight and the page to the compass.
        row(a, R.id.rvItems, 5).performClick();
        TestHost.idle();
        assertHighlighted(a, 5);
        assertTrue(page(a) instanceof CompassFragment);

        // Back does not finish at once; finishing waits on posted work, so isFinishing turns true
        // only after the looper idles.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        TestHost.idle();
        assertTrue(a.isFinishing());

        ViewPagerActivity b = open(5).get();
        // When opened at position 5, ivBack finishes immediately with no idle needed.
        b.findViewById(R.id.ivBack).performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void purchaseHidesAdsAndBackFinishesAtOnce() {
        // Any value under purchase_const counts as bought here: the banner and the ad slot in row
        // 1 stay empty, and back finishes at once.
        AppPrefs.Companion.getInstance().putString("purchase_const", "bought");
        TestHost.install("com.google.android.apps.maps", Intent.ACTION_VIEW, "geo");
        ViewPagerActivity a = open(0).get();
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.adView)).getChildCount());
        assertEquals(0, ((ViewGroup) row(a, R.id.recyclerView, 1)).getChildCount());
        row(a, R.id.recyclerView, 0).findViewById(R.id.textView_placeName_one).performClick();
        // A place tap opens a geo URI querying the place name: geo:0,0?q=Hospital.
        assertEquals("geo:0,0?q=Hospital", shadowOf(a).getNextStartedActivity().getDataString());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void destroyClearsTheHighlightForTheNextLaunch() {
        // Destroying the first launch must reset the selection; assertHighlighted then requires
        // only entry 5 to be highlighted on the next launch.
        open(0).destroy();
        assertHighlighted(open(5).get(), 5);
    }

    @Test
    public void nearbyPlacesListsPlacesAndAdSlots() throws Exception {
        ViewPagerActivity a = open(0).get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // View types: row 0 is a place row (2), row 1 a holder whose first child is a Google
        // AdView (0), row 3 is itself a Facebook AdView (1), as asserted at the end.
        assertEquals(2, adapter.getItemViewType(0));
        assertEquals(0, adapter.getItemViewType(1));
        assertEquals(1, adapter.getItemViewType(3));
        View place = row(a, R.id.recyclerView, 0);
        assertEquals("Hospital", ((TextView) place.findViewById(R.id.textView_placeName_one)).getText().toString());
        assertEquals("Gas Station", ((TextView) place.findViewById(R.id.textView_placeName_three)).getText().toString());
        ImageView image = place.findViewById(R.id.imageView_placeImageUrl_one);
        // The place image loads asynchronously through the Picasso provider registered in
        // TestHost.setUp, so the test polls for it.
        assertTrue(TestHost.await(() -> image.getDrawable() != null));
        assertTrue(((ViewGroup) row(a, R.id.recyclerView, 1)).getChildAt(0) instanceof AdView);
        assertTrue(row(a, R.id.recyclerView, 3) instanceof com.facebook.ads.AdView);
    }

    @Test
    public void tappingAPlaceOpensMapsAfterTheAdOnlyWhenMapsResolves() {
        ViewPagerActivity a = open(0).get();
        // Row 2's second slot holds Pharmacy; without a geo handler installed, the tap starts
        // nothing even after idling.
        View name = row(a, R.id.recyclerView, 2).findViewById(R.id.textView_placeName_two);
        name.performClick();
        TestHost.idle();
        assertNull(shadowOf(a).getNextStartedActivity());

        TestHost.install("com.google.android.apps.maps", Intent.ACTION_VIEW, "geo");
        // With Maps installed, the tap still starts nothing until the looper idles, then opens the
        // place pinned to the Maps package.
        name.performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        TestHost.idle();
        Intent maps = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("geo:0,0?q=Pharmacy", maps.getDataString());
        assertEquals("com.google.android.apps.maps", maps.getPackage());
    }

    @Test
    public void leavingNearbyPlacesLogsSecondsOnScreen() throws Exception {
        ActivityController<ViewPagerActivity> c = open(0);
        // Real time is used because the logged seconds come from the wall clock; 300 ms of sleep
        // must show as at least 0.3 in the "moduleStartAt NearByPlaces=" entry written on destroy.
        Thread.sleep(300);
        c.destroy();
        String msg = ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg;
        assertTrue(msg, msg.startsWith("moduleStartAt NearByPlaces="));
        double seconds = Double.parseDouble(msg.substring(msg.indexOf('=') + 1));
        assertTrue(msg, seconds >= 0.3 && seconds < 30);
    }
}
