/*
 * Shows a list of nearby places through NearPlacesAdapter and, when the adapter reports a chosen
 * place name through the NearPlacesCallback method onReceive, opens a Google Maps search for it.
 * If nothing has been purchased, an interstitial ad is loaded when the view is created and, once
 * loaded, is shown before the map opens. The time from view creation to detach is sent as a
 * Firebase Analytics event. The ad, start time and analytics instance are fields set in
 * onViewCreated and read by later callbacks.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.map;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.AppResources;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.R;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.adapters.NearPlacesAdapter;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.app_helpers.AppPrefs;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.d.NearPlacesCallback;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class NearPlacesFragment extends BaseMaterialDialogFragment implements NearPlacesCallback
{
    private HashMap viewCache;
    private InterstitialAd interstitialAd;
    private long startTime;
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * With 0,0 as the origin and the name in the q parameter, Maps searches for the name. If no
     * activity is attached or no Maps app can handle the intent, nothing happens.
     */
    private final void openInMaps(String placeName)
    {
        Activity activity = getAttachedActivity();
        if(activity != null){
            Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + placeName);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            if (mapIntent.resolveActivity(activity.getPackageManager()) != null) {
                startActivity(mapIntent);
            }
        }
    }

    private final void logModuleDuration(){
        Bundle params =  new Bundle();
        // Elapsed time in seconds as decimal text, e.g. a start at 10000 ms and a call at 12500 ms
        // gives "2.5".
        params.putString("NearByPlaces", String.valueOf((System.currentTimeMillis() - startTime) / 1000.0));
        firebaseAnalytics.logEvent("moduleStartAt", params);
    }

    // Looks up views by id once and keeps them for later calls
    @Override
    public View findViewCached(int id) {
        // The map is created on first use and keyed by the boxed view id.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        // A missing view is stored as null, so get returns null again and the lookup is retried on
        // the next call.
        if (view == null) {
            View root = getView();
            // Before onCreateView or after the view is destroyed there is no root, so nothing is
            // looked up or cached.
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_near_places, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy, so the cache is cleared to keep a
        // recreated view from getting stale ones.
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);

        FragmentActivity it = this.getActivity();
        if (it != null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(it);
            Intrinsics.checkExpressionValueIsNotNull(firebaseAnalytics, "FirebaseAnalytics.getInstance(it)");
            // The timer starts only when an activity is present, so logModuleDuration measures from
            // this point.
            startTime =  System.currentTimeMillis();
        }

        // Ads are only shown when nothing has been purchased
        if(Intrinsics.areEqual(AppPrefs.Companion.getInstance().getString("purchase_const"),"") &&
                Intrinsics.areEqual(AppPrefs.Companion.getInstance().getString("detail_const"),"")){
            interstitialAd = new InterstitialAd(getAttachedActivity());
            if (interstitialAd != null){
                // The ad starts loading immediately, so it may be ready by the time a place is
                // chosen.
                interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));
            }
            if (interstitialAd != null) {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }

        // The view hierarchy exists at this point because onViewCreated runs after onCreateView
        // has returned it.
        RecyclerView recyclerView = (RecyclerView) findViewCached(AppResources.ViewIds.recyclerView);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recyclerView");
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        Activity activity = getAttachedActivity();
        if (activity != null) {
            // Passing this as the callback routes the adapter's selections to onReceive.
            recyclerView.setAdapter(new NearPlacesAdapter(activity, this));
        }
    }

    @Override
    public void onReceive(final String placeName) {
        Intrinsics.checkParameterIsNotNull(placeName,"placeName");
        // With no ad or one still loading, the map opens at once.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            Intrinsics.checkNotNull(interstitialAd);
            interstitialAd.show();
            if(interstitialAd!=null){
                // Open the map once the ad is closed and load the next ad
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (interstitialAd != null) {
                            interstitialAd.loadAd(new AdRequest.Builder().build());
                        }
                        // The map opens only after the ad is dismissed, so the user returns from
                        // the ad straight into Maps.
                        openInMaps(placeName);
                    }
                });
            }
        }else{
            openInMaps(placeName);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Runtime gc is used from Android M up and System.gc below it; any exception is
            // ignored so super.onDestroy still runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Runtime.getRuntime().gc();
            } else {
                System.gc();
            }
        }catch(Exception e){

        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Runs at detach, so the logged duration covers the whole time since the view was
            // created.
            logModuleDuration();
        }catch (Exception e){

        }
    }
}
