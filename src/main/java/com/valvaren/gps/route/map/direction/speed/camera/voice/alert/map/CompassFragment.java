/*
 * Hosts the compass screen. It inflates the compass layout and, once the view exists, wires a
 * CompassListener to the compass image and the degree text. The listener is started in onStart and
 * onResume and stopped in onPause, onStop and onDestroy. The time from onViewCreated to onDetach
 * is logged to Firebase Analytics in seconds. The listener and the analytics instance are created
 * only when an activity is present at onViewCreated, so the lifecycle methods check the listener
 * for null.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.map;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.AppResources;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.R;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.app_helpers.MyTextView;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.compass.CompassListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

public final class CompassFragment extends Fragment {
    private CompassListener compassManager;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Wall-clock milliseconds taken in onViewCreated; logModuleDuration subtracts it from the time
     * at detach.
     */
    private long startTime;
    private HashMap viewCache;

    /**
     * Sends the elapsed seconds as a string under key Compass in event moduleStartAt, so 12,500 ms
     * gives "12.5"; it throws if onViewCreated never set up analytics, and onDetach catches that.
     */
    private final void logModuleDuration() {
        Bundle bundle = new Bundle();
        bundle.putString("Compass", String.valueOf(((double) (System.currentTimeMillis() - this.startTime)) / 1000.0d));
        if (this.firebaseAnalytics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
        }
        this.firebaseAnalytics.logEvent("moduleStartAt", bundle);
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * Returns the cached view, or finds it under getView and stores it; with no view yet it
     * returns null without caching, and a missing id is stored as null, so the next call searches
     * again.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view != null) {
            return view;
        }
        View rootView = getView();
        if (rootView == null) {
            return null;
        }
        view = rootView.findViewById(id);
        this.viewCache.put(id, view);
        return view;
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        return layoutInflater.inflate(R.layout.fragment_compass_view, viewGroup, false);
    }

    /**
     * Stops the listener once more and then requests a collection; both branches only ask the
     * runtime for gc, which it may ignore.
     */
    public void onDestroy() {
        super.onDestroy();
        if (this.compassManager != null) {
            this.compassManager.stop();
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Runtime.getRuntime().gc();
            } else {
                System.gc();
            }
        } catch (Exception unused) {
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Cached views refer to the destroyed hierarchy, so the cache is emptied here.
        clearViewCache();
    }

    public void onDetach() {
        super.onDetach();
        try {
            // Wrapped so that missing analytics or a logging failure never interrupts detaching.
            logModuleDuration();
        } catch (Exception unused) {
        }
    }

    public void onPause() {
        super.onPause();
        try {
            if (this.compassManager != null) {
                this.compassManager.stop();
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Runs after onStart, so on a normal launch start reaches the listener twice; stop likewise
     * reaches it from both onPause and onStop.
     */
    public void onResume() {
        super.onResume();
        try {
            if (this.compassManager != null) {
                this.compassManager.start();
            }
        } catch (Exception unused) {
        }
    }

    public void onStart() {
        super.onStart();
        if (this.compassManager != null) {
            this.compassManager.start();
        }
    }

    public void onStop() {
        super.onStop();
        if (this.compassManager != null) {
            this.compassManager.stop();
        }
    }

    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        // With no activity attached, nothing is set up and compassManager and firebaseAnalytics
        // stay null.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            this.firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            Intrinsics.checkExpressionValueIsNotNull(this.firebaseAnalytics, "FirebaseAnalytics.getInstance(it)");
            this.startTime = System.currentTimeMillis();
            Intrinsics.checkExpressionValueIsNotNull(activity, "it");
            // The image and text views come from findViewCached, so they are looked up in this
            // fragment's inflated layout and cached for reuse.
            this.compassManager = new CompassListener(activity);
            this.compassManager.setCompassImage((ImageView) findViewCached(AppResources.ViewIds.imageViewCompass));
            this.compassManager.setDegreeText((MyTextView) findViewCached(AppResources.ViewIds.tvDegree));
        }
    }
}
