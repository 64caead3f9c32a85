/*
 * Shows a voice-and-search navigation screen: a mic button runs the device speech recognizer and
 * lists its candidate phrases, and tapping the search views opens a full-screen Places
 * autocomplete whose chosen place is handed to Google Maps turn-by-turn navigation. When a Google
 * or Facebook interstitial is loaded, the mic shows it first, and recognition then starts from
 * that ad's close callback, which also reloads the ad. Views are found through an id-keyed cache
 * that is emptied when the view is destroyed. onViewCreated records a start time that onDetach
 * logs to Firebase Analytics as the time spent on the screen.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.map;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.AppResources;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.R;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.adapters.ResultsAdapter;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.app_helpers.AppPrefs;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.app_helpers.MyTextView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Both activity results arrive in onActivityResult and are told apart by request code: 112 for the
 * place picker and 113 for speech.
 */
public final class VoiceNavigationFragment extends BaseMaterialDialogFragment implements View.OnClickListener {

    /**
     * Maps a boxed view id to its View; created lazily on the first lookup and cleared in
     * onDestroyView so views from a destroyed hierarchy are not returned.
     */
    private HashMap viewCache;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Wall-clock millis set in onViewCreated; stays 0 if no activity was attached at that point.
     */
    private long startTime;

    /**
     * Caches views looked up by id.
     */
    @Override
    public View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        // A miss, including an id cached earlier as null, falls through to findViewById on the
        // root view; with no root view, null is returned and nothing is cached.
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Clicking the mic shows an interstitial ad if one is loaded;
     * after dismissing the ad the user will see the voice recorder dialog for speaking.
     */
    private void initAdsAndViews() {

        // Ads are set up only when both stored preference strings are empty; otherwise both ad
        // fields stay null and a mic click goes straight to recognition.
        String str = AppPrefs.Companion.getInstance().getString("purchase_const");

        if ("".equals(str)) {

            String str1 = AppPrefs.Companion.getInstance().getString("detail_const");
            if ("".equals(str1)) {

                interstitialAd = new InterstitialAd(getAttachedActivity());

                if (interstitialAd != null) {
                    interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));
                }

                if (interstitialAd != null) {
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }

                if (interstitialAd != null) {
                    // Closing the Google ad queues a fresh load for the next click and then starts
                    // recognition, so the user still reaches the recognizer after the ad.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            if (interstitialAd != null) {
                                interstitialAd.loadAd(new AdRequest.Builder().build());
                            }

                            startVoiceRecognition();
                        }

                    });
                }

                // The Facebook interstitial is the fallback that onClick uses only when the Google
                // ad is not loaded.
                facebookInterstitial = new com.facebook.ads.InterstitialAd(getAttachedActivity(), getString(R.string.facebook_interstitial));
                if (facebookInterstitial != null) {
                    facebookInterstitial.loadAd();
                }

                // Set the listener to use the callbacks below.
                if (facebookInterstitial != null) {
                    facebookInterstitial.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }


                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            if (facebookInterstitial != null) {
                                facebookInterstitial.loadAd();
                            }

                            startVoiceRecognition();
                        }

                    });
                }
            }

        }

        // Only the layout manager is set here; the adapter is attached in onActivityResult once
        // speech results arrive.
        RecyclerView recyclerView = (RecyclerView) findViewCached(AppResources.ViewIds.rvItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(getAttachedActivity()));

        ((MyTextView) findViewCached(AppResources.ViewIds.tvVoice)).setOnClickListener(this);
        ((ImageView) findViewCached(AppResources.ViewIds.iv)).setOnClickListener(this);
        ((RelativeLayout) findViewCached(AppResources.ViewIds.cv)).setOnClickListener(this);

        ((ImageView) findViewCached(AppResources.ViewIds.ivRecorder)).setOnClickListener(this);
    }

    /**
     * Elapsed seconds are sent as a string under key VoiceNavigation of event moduleStartAt; for
     * example, 12500 ms since startTime gives "12.5".
     */
    private void logModuleDuration() {
        Bundle bundle = new Bundle();
        bundle.putString("VoiceNavigation", String.valueOf(((double) (System.currentTimeMillis() - startTime)) / 1000));
        this.firebaseAnalytics.logEvent("moduleStartAt", bundle);
    }


    /**
     * Checks that some activity can handle ACTION_RECOGNIZE_SPEECH before launching it, and shows
     * a warning dialog instead when none can; nothing happens without an attached activity.
     * Results return with request code 113.
     */
    private final void startVoiceRecognition() {
        try {

            Activity activity = getAttachedActivity();
            if (activity != null) {
                PackageManager pm = activity.getPackageManager();
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
                if (activities.size() != 0) {
                    Intent intentActions = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intentActions.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    intentActions.putExtra(RecognizerIntent.EXTRA_PROMPT, "Where you want to go! Speak Now!");
                    startActivityForResult(intentActions, 113);
                } else {
                    AlertDialog dialog = new AlertDialog.Builder(activity).create();
                    dialog.setTitle("Warning!");
                    dialog.setMessage("Voice Recognition Engine on Your Device is Not Active");
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", DismissListener.instance);
                    dialog.show();
                }
            }

        } catch (Exception exception) {

        }

    }

    /**
     * Stateless, so one shared instance serves every warning dialog; the OK button only dismisses
     * it.
     */
    private static final class DismissListener implements DialogInterface.OnClickListener {
        public static final DismissListener instance = new DismissListener();

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 112 is the Places autocomplete started from onClick.
        if (requestCode == 112) {
            try {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Activity activity = getAttachedActivity();
                    if (activity != null) {
                        Place place = Autocomplete.getPlaceFromIntent(data);

                        // Only the place name was requested, so it becomes the navigation query;
                        // for example, the name "Central Park" gives
                        // google.navigation:q=Central%20Park. The intent is pinned to the Maps
                        // package and launched only if it resolves.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + Uri.encode(place.getName())));
                        intent.setPackage("com.google.android.apps.maps");
                        if (intent.resolveActivity(activity.getPackageManager()) != null) {
                            startActivity(intent);
                        }

                    }

                }

            } catch (Exception e) {

            }

        } else {
            try {


                // Any other request code is ignored unless it is 113, the speech request, with a
                // successful result and data.
                if (requestCode == 113 && resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // A missing or empty list hides the message view, shows a toast and removes
                    // any earlier adapter, so phrases from a previous attempt are not left on
                    // screen.
                    if (results == null || results.size() <= 0) {
                        MyTextView tvMessage = (MyTextView) findViewCached(AppResources.ViewIds.tvMessage);
                        tvMessage.setVisibility(View.GONE);

                        Toast.makeText(getAttachedActivity(), "Try again\n" + "no result found", Toast.LENGTH_SHORT).show();
                        RecyclerView recyclerView = (RecyclerView) findViewCached(AppResources.ViewIds.rvItems);
                        recyclerView.setAdapter(null);
                    } else {
                        MyTextView tvMessage = (MyTextView) findViewCached(AppResources.ViewIds.tvMessage);
                        tvMessage.setVisibility(View.VISIBLE);

                        Activity activity = getAttachedActivity();
                        if (activity != null) {
                            RecyclerView recyclerView = (RecyclerView) findViewCached(AppResources.ViewIds.rvItems);
                            // The recognizer's candidate list is passed to the adapter as
                            // returned.
                            recyclerView.setAdapter(new ResultsAdapter(activity, results));
                        }
                    }
                }
            } catch (Exception exception2) {

            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivRecorder:
                try {
                    // The order is the Google ad, then the Facebook ad, then recognition directly;
                    // when an ad is shown, recognition waits for that ad's close callback instead
                    // of starting here.
                    if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
                        this.interstitialAd.show();

                        return;
                    }

                    // The Facebook ad must be loaded and also not invalidated before it can be
                    // shown.
                    if (facebookInterstitial != null && facebookInterstitial.isAdLoaded() && !facebookInterstitial.isAdInvalidated()) {
                        facebookInterstitial.show();
                    } else {
                        this.startVoiceRecognition();
                    }

                } catch (Exception e) {

                }

                return;
            // All three views open the same place picker.
            case R.id.tvVoice:
            case R.id.cv:
            case R.id.iv:
                try {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        // Places is initialized only once per process, before the autocomplete
                        // intent is built.
                        if (!Places.isInitialized()) {

                            Places.initialize(activity, "YOUR_PLACES_API_KEY");
                        }
                        // NAME is the only field requested, and it is the only one
                        // onActivityResult reads.
                        List<Place.Field> fieldList = Arrays.asList(Place.Field.NAME);
                        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fieldList)
                                .build(activity);
                        startActivityForResult(intent, 112);
                    }

                } catch (Exception exception2) {

                }

                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_v_navigation, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (facebookInterstitial != null) {
            // Releases the Facebook ad's resources when the fragment is destroyed.
            facebookInterstitial.destroy();
        }

        try {
            // Both branches only request a garbage collection, which the runtime may ignore.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Runtime.getRuntime().gc();
            } else {
                System.gc();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached views belong to the destroyed hierarchy, so the cache is emptied; a recreated
        // view fills it again.
        clearViewCache();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Logging on detach makes the measured time cover the whole stay; the catch keeps any
            // analytics failure, such as an unset firebaseAnalytics, from escaping the lifecycle
            // call.
            logModuleDuration();
        } catch (Exception e) {

        }

    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The start time is set only together with the analytics instance, when an activity is
            // present.
            this.firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            this.startTime = System.currentTimeMillis();
        }

        // The views exist by now, so initAdsAndViews can look them up through findViewCached.
        initAdsAndViews();
    }

    /**
     * Null unless initAdsAndViews created it; read by onClick and reloaded from its own close
     * callback.
     */
    private InterstitialAd interstitialAd;

    /**
     * Null unless initAdsAndViews created it; destroyed in onDestroy.
     */
    private com.facebook.ads.InterstitialAd facebookInterstitial;

}
