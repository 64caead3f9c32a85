/*
 * Covers the voice navigation page, menu position 3 of ViewPagerActivity: the recorder starting
 * speech recognition, the phrase list it fills, the Places search entries, and the analytics entry
 * written on leaving. view looks ids up in the fragment currently in frameLayout, so it always
 * reads the page being shown. opened holds the wall-clock time before the activity is built,
 * giving leavingLogsTimeOnScreen an upper bound for the logged seconds.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.activities.ViewPagerActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoiceNavigationTest {

    private static final String MAPS = "com.google.android.apps.maps";
    private ActivityController<ViewPagerActivity> controller;
    private ViewPagerActivity activity;
    private ShadowActivity host;
    private long opened;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        TestHost.grantLocation();
        opened = System.currentTimeMillis();
        controller = Robolectric.buildActivity(ViewPagerActivity.class, new Intent().putExtra("position", 3)).setup();
        activity = controller.get();
        host = shadowOf(activity);
        TestHost.idle();
    }

    private <T extends View> T view(int id) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView().findViewById(id);
    }

    private void tap(int id) {
        view(id).performClick();
    }

    /**
     * Drops one entry from the plain started-activity queue, then returns the next
     * started-for-result entry, or null when there is none.
     */
    private ShadowActivity.IntentForResult started() {
        host.getNextStartedActivity();
        return host.getNextStartedActivityForResult();
    }

    /**
     * Builds a recognizer result carrying the phrases under EXTRA_RESULTS; with no phrases it
     * carries an empty list.
     */
    private Intent recognized(String... phrases) {
        return new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(phrases)));
    }

    /**
     * Expects ACTION_VIEW on "google.navigation:q=" plus the percent-encoded place (a space
     * becomes %20), restricted to the Maps package.
     */
    private void assertNavigatesTo(String place) {
        Intent started = started().intent;
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("google.navigation:q=" + place, started.getData().toString());
        assertEquals(MAPS, started.getPackage());
    }

    @Test
    public void recorderAfterAdListsPhrasesAndTapNavigates() {
        // A recognizer is installed so the speech intent resolves; nothing starts until the looper
        // idles, then recognition starts for result.
        TestHost.install("com.example.speech", RecognizerIntent.ACTION_RECOGNIZE_SPEECH, null);
        tap(R.id.ivRecorder);
        assertNull(started());
        TestHost.idle();
        ShadowActivity.IntentForResult speech = started();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());
        // Requests started from a support Fragment carry the fragment's index in the upper 16
        // bits, so only the low 16 bits hold 113.
        assertEquals(113, speech.requestCode & 0xffff);

        host.receiveResult(speech.intent, Activity.RESULT_OK, recognized("Big Ben", "Tower Bridge"));
        TestHost.idle();
        assertEquals(View.VISIBLE, view(R.id.tvMessage).getVisibility());
        RecyclerView list = view(R.id.rvItems);
        // The list is measured and laid out by hand so its rows exist as children to count and
        // click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(2, list.getChildCount());
        assertEquals("Big Ben", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Tower Bridge", ((TextView) list.getChildAt(1)).getText().toString());

        // Without a navigation handler the tap starts nothing; after installing Maps for
        // google.navigation the same tap navigates to Tower%20Bridge.
        list.getChildAt(1).performClick();
        assertNull("no Maps installed", started());
        TestHost.install(MAPS, Intent.ACTION_VIEW, "google.navigation");
        list.getChildAt(1).performClick();
        assertNavigatesTo("Tower%20Bridge");

        tap(R.id.ivRecorder);
        TestHost.idle();
        // An empty result hides the message, detaches the list's adapter and shows the "Try
        // again\nno result found" toast.
        host.receiveResult(started().intent, Activity.RESULT_OK, recognized());
        TestHost.idle();
        assertEquals(View.GONE, view(R.id.tvMessage).getVisibility());
        assertNull(list.getAdapter());
        assertEquals("Try again\nno result found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recorderWithoutRecognizerWarns() {
        // With no recognizer installed nothing starts and a "Warning!" dialog is shown instead.
        tap(R.id.ivRecorder);
        TestHost.idle();
        assertNull(started());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Warning!", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
    }

    @Test
    public void searchedPlaceStartsNavigation() {
        TestHost.install(MAPS, Intent.ACTION_VIEW, "google.navigation");
        // Each of the three views opens the Places picker for result with request code 112;
        // navigation uses the returned place's name, Central Park, not the typed lowercase text.
        for (int id : new int[] {R.id.iv, R.id.cv, R.id.tvVoice}) {
            tap(id);
            ShadowActivity.IntentForResult picker = started();
            assertEquals(AutocompleteActivity.class.getName(), picker.intent.getComponent().getClassName());
            assertEquals(112, picker.requestCode & 0xffff);
            TestHost.search(activity, picker.intent, "central park");
            assertNavigatesTo("Central%20Park");
        }
    }

    @Test
    public void leavingLogsTimeOnScreen() {
        // Going through pause and stop before destroy mirrors a real exit; the logged seconds must
        // lie between 0 and the wall time since opened.
        controller.pause().stop().destroy();
        double onScreen = (System.currentTimeMillis() - opened) / 1000.0;
        String log = ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg;
        assertTrue(log, log.startsWith("moduleStartAt VoiceNavigation="));
        double logged = Double.parseDouble(log.substring(log.indexOf('=') + 1));
        assertTrue(log, logged >= 0 && logged <= onScreen);
    }
}
