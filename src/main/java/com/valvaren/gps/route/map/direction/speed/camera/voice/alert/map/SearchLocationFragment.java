/*
 * Shows a dialog with a Google map where the user can switch among four map types, toggle the
 * traffic layer, search for a place, and see the device's last known location. onCreate keeps the
 * saved bundle, onCreateView inflates the layout, and onViewCreated wires the listeners, asks for
 * permissions and starts loading the map. Once the map is ready, or permissions are granted,
 * moveToCurrentLocation centers it. Views are looked up through an id-keyed cache that is emptied
 * when the view is destroyed. Lifecycle calls are passed on to the MapView, and the time spent on
 * the screen is logged on detach.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.AppResources;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.R;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.app_helpers.AppConstants;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.app_helpers.AppPrefs;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.permission.MultiPermissionHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * A dialog fragment that handles clicks on the map-type controls itself and receives the GoogleMap
 * through the map-ready callback.
 */
public final class SearchLocationFragment extends BaseMaterialDialogFragment
        implements View.OnClickListener, OnMapReadyCallback {

    /**
     * Maps a view id to its View. findViewCached fills it lazily and clearViewCache empties it
     * once the view hierarchy is gone.
     */
    private HashMap viewCache;
    /**
     * Built with request code 111. It is checked before reading the location and again when
     * permission results arrive.
     */
    private MultiPermissionHelper permissionHelper;
    private FusedLocationProviderClient locationClient;
    /**
     * Stays null until onMapReady runs, so every use checks it and calls made before then do
     * nothing.
     */
    private GoogleMap map;
    /**
     * The bundle from onCreate, handed to MapView.onCreate later in onViewCreated.
     */
    private Bundle savedState;
    /**
     * Set in onViewCreated only when an activity is present. logModuleDuration subtracts it from
     * the time at detach.
     */
    private long startTime;
    /**
     * Stays null when no activity was present in onViewCreated. Its only use, in
     * logModuleDuration, runs inside a catch.
     */
    private FirebaseAnalytics analytics;

    /**
     * Stays null while a purchase is stored, so onClick then applies the map type at once.
     */
    private InterstitialAd interstitialAd;

    /**
     * Order matters here: the dialog is shown before the map loads, permissions are requested, the
     * MapView gets onCreate before getMapAsync, and onMapReady later dismisses the dialog through
     * moveToCurrentLocation.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            analytics = FirebaseAnalytics.getInstance(activity);
            this.startTime = System.currentTimeMillis();
        }
        // Request code 111 ties this helper to onRequestPermissionsResult, where it checks the
        // grant results.
        permissionHelper = new MultiPermissionHelper(getAttachedActivity(), AppConstants.instance.getPermissions(), 111);

        getMaterialDialog().show();

        // The interstitial ad is only loaded while no purchase is stored
        if ("".equals(AppPrefs.Companion.getInstance().getString("purchase_const")) && "".equals(AppPrefs.Companion.getInstance().getString("detail_const"))) {
            interstitialAd = new InterstitialAd(getAttachedActivity());
            if (interstitialAd != null) {
                interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));
            }
            if (interstitialAd != null) {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }

        // When permissions are missing, the answer arrives in onRequestPermissionsResult, which
        // calls moveToCurrentLocation again on success.
        if (!permissionHelper.hasPermissions()) {
            permissionHelper.requestPermissions();
        }

        ((LinearLayout) findViewCached(AppResources.ViewIds.rl_normal_map)).setOnClickListener(this);
        ((ImageView) findViewCached(AppResources.ViewIds.iv_normal_map)).setOnClickListener(this);
        ((LinearLayout) findViewCached(AppResources.ViewIds.rl_satellite_map)).setOnClickListener(this);
        ((ImageView) findViewCached(AppResources.ViewIds.iv_satellite_map)).setOnClickListener(this);
        ((LinearLayout) findViewCached(AppResources.ViewIds.rl_terrain_map)).setOnClickListener(this);
        ((ImageView) findViewCached(AppResources.ViewIds.iv_terrain_map)).setOnClickListener(this);
        ((LinearLayout) findViewCached(AppResources.ViewIds.rl_hybrid_map)).setOnClickListener(this);
        ((ImageView) findViewCached(AppResources.ViewIds.iv_hybrid_map)).setOnClickListener(this);
        ((TextView) findViewCached(AppResources.ViewIds.tv_normal_map)).setOnClickListener(this);
        ((TextView) findViewCached(AppResources.ViewIds.tv_satellite_map)).setOnClickListener(this);
        ((TextView) findViewCached(AppResources.ViewIds.tv_terrain_map)).setOnClickListener(this);
        ((TextView) findViewCached(AppResources.ViewIds.tv_hybrid_map)).setOnClickListener(this);
        // Without an attached activity, locationClient stays null and moveToCurrentLocation only
        // dismisses the dialog.
        Activity attachedActivity = getAttachedActivity();
        if (attachedActivity != null) {
            locationClient = LocationServices.getFusedLocationProviderClient(attachedActivity);
            MapsInitializer.initialize(attachedActivity);
        }

        ((MapView) findViewCached(AppResources.ViewIds.map)).onCreate(savedState);
        ((MapView) findViewCached(AppResources.ViewIds.map)).getMapAsync(this);

        ((ImageView) findViewCached(AppResources.ViewIds.imageView_traffic)).setOnClickListener(view1 -> {
            // The icon's selected state holds the toggle. Selected turns traffic off and hides the
            // traffic layer view, and unselected does the reverse. Taps before the map is ready
            // are ignored and leave the icon unchanged.
            if (map != null) {
                ImageView imageView_traffic = (ImageView) findViewCached(AppResources.ViewIds.imageView_traffic);
                if (imageView_traffic.isSelected()) {
                    ((ImageView) findViewCached(AppResources.ViewIds.imageView_traffic)).setSelected(false);
                    if (map != null) {
                        map.setTrafficEnabled(false);
                    }
                    View include_traffic_layers = findViewCached(AppResources.ViewIds.include_traffic_layers);
                    include_traffic_layers.setVisibility(View.GONE);
                } else {
                    ((ImageView) findViewCached(AppResources.ViewIds.imageView_traffic)).setSelected(true);
                    if (map != null) {
                        map.setTrafficEnabled(true);
                    }
                    View include_traffic_layers = findViewCached(AppResources.ViewIds.include_traffic_layers);
                    include_traffic_layers.setVisibility(View.VISIBLE);
                }
            }
        });
        ((EditText) findViewCached(AppResources.ViewIds.etSearchPlace)).setOnClickListener(searchView -> {
            // Opens full-screen Places Autocomplete. The chosen place comes back to
            // onActivityResult under request code 114, and any exception here silently leaves the
            // screen as it was.
            try {
                FragmentActivity context = getActivity();
                if (context != null) {
                    // Places is initialized once, so later taps skip this.
                    if (!Places.isInitialized()) {
                        Places.initialize(context, "YOUR_PLACES_API_KEY");
                    }

                    // Only the coordinates and the address are requested, which are exactly the
                    // two fields onActivityResult reads.
                    List fields = Arrays.asList(Place.Field.LAT_LNG, Place.Field.ADDRESS);

                    Intent intent =
                            new Autocomplete.IntentBuilder(
                                    AutocompleteActivityMode.FULLSCREEN, fields)
                                    .build(context);

                    startActivityForResult(intent, 114);
                }
            } catch (Exception ignored) {

            }
        });
    }

    /**
     * Dismisses the dialog shown in onViewCreated, then, with permissions and a location client,
     * asks for the last known location. A location moves the camera to it at zoom 15 and adds a
     * marker, while no location falls back to a fixed position with the my-location button hidden.
     * Without permissions or a client, only the dismiss happens.
     */
    @SuppressLint("MissingPermission")
    private void moveToCurrentLocation() {
        getMaterialDialog().dismiss();
        try {
            if (permissionHelper.hasPermissions()) {
                if (locationClient != null) {

                    // The task can succeed with a null Location when none is cached, so the
                    // listener handles both outcomes.
                    Task<Location> task = locationClient.getLastLocation();
                    if (task != null) {
                        task.addOnSuccessListener(new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {

                                if (map != null && location != null) {
                                    if (map != null)
                                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15.0f));

                                    if (map != null) {
                                        LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
                                        map.addMarker(new MarkerOptions().position(position).title("Current Location"));
                                    }

                                } else {
                                    // Fallback camera position when no location is known
                                    if (map != null) {
                                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-33.8523341, 151.2106085), 15.0f));

                                    }
                                    if (map != null) {
                                        // The my-location button is hidden only in the fallback
                                        // branch.
                                        UiSettings gSettings = map.getUiSettings();
                                        if (gSettings != null) {
                                            gSettings.setMyLocationButtonEnabled(false);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Stores the map and sets the normal type so it matches the normal-map control, then centers
     * it. Dialog dismissal also happens through moveToCurrentLocation.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        if (map != null) {
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
        moveToCurrentLocation();
    }

    /**
     * Handles only the Autocomplete result (code 114) with non-null data. OK fills the search
     * field and shows the place, RESULT_ERROR shows a toast, and a cancel does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 114) {
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        Place place = Autocomplete.getPlaceFromIntent(data);
                        ((EditText) findViewCached(AppResources.ViewIds.etSearchPlace)).setText(place.getAddress());
                        ((EditText) findViewCached(AppResources.ViewIds.etSearchPlace)).setSelection(((EditText) findViewCached(AppResources.ViewIds.etSearchPlace)).length());
                        // A place without coordinates still fills the search field but leaves the
                        // map untouched.
                        LatLng location = place.getLatLng();
                        if (location != null) {
                            if (map != null) {
                                // Clearing first removes every earlier marker, including the
                                // current-location one, so only the searched place stays marked.
                                map.clear();
                                map.addMarker(new MarkerOptions().position(location).title(place.getAddress()));
                                map.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 15.0f));
                            }
                        }
                    } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                        // The toast reads the status code, a space, then the message. A code of
                        // 9012 with message "x" gives "9012 x".
                        Status status = Autocomplete.getStatusFromIntent(data);
                        Toast.makeText(getAttachedActivity(), status.getStatusCode() + " " + status.getStatusMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ignored) {

                }
            }
        }
    }

    /**
     * Returns null only when the fragment has no view. If a lookup once stored null for an id, get
     * returns null next time and the lookup runs again.
     */
    @Override
    public View findViewCached(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }
        return view;
    }

    /**
     * Needed because cached views belong to the old hierarchy after onDestroyView, and a recreated
     * view would otherwise get stale references.
     */
    @Override
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * The helper judges the result from the request code and grant results. On success the map is
     * recentered, otherwise the user sees a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissionHelper.arePermissionsGranted(requestCode, grantResults)) {
            moveToCurrentLocation();
        } else {

            Toast.makeText(getAttachedActivity(), "Permissions Denied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The clicked view is captured so its map type is applied only after the ad closes. Each click
     * with a loaded ad sets a fresh listener on the ad.
     */
    @Override
    public void onClick(View v) {
        // Show a loaded interstitial first; the map type changes once it is closed
        if (interstitialAd != null && interstitialAd.isLoaded()) {

            if (interstitialAd != null) {
                interstitialAd.show();
            }
            if (interstitialAd != null) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (interstitialAd != null) {
                            // Loads the next ad. Until it finishes, isLoaded is false and clicks
                            // change the map type directly.
                            interstitialAd.loadAd(new AdRequest.Builder().build());
                        }
                        setMapType(v.getId());
                    }
                });
            }
        } else {
            setMapType(v.getId());
        }
    }

    /**
     * Maps twelve control ids to four map types, three ids per type. Unknown ids are ignored, and
     * nothing happens before the map is ready.
     */
    private void setMapType(int viewId) {
        if (map != null) {
            if (map != null) {
                switch (viewId) {
                    // Icon, row and label of each style pick the same type.
                    case R.id.iv_normal_map:
                    case R.id.rl_normal_map:
                    case R.id.tv_normal_map:
                        if (map != null)
                            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        break;
                    case R.id.iv_satellite_map:
                    case R.id.rl_satellite_map:
                    case R.id.tv_satellite_map:
                        if (map != null)
                            map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        break;
                    case R.id.iv_terrain_map:
                    case R.id.rl_terrain_map:
                    case R.id.tv_terrain_map:
                        if (map != null)
                            map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                        break;
                    case R.id.iv_hybrid_map:
                    case R.id.rl_hybrid_map:
                    case R.id.tv_hybrid_map:
                        if (map != null)
                            map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Requests a garbage collection after the fragment is destroyed. Any exception is ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Runtime.getRuntime().gc();
            } else
                System.gc();
        } catch (Exception e) {
        }
    }

    /**
     * Runs after super.onDestroyView, before the cache is cleared.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map view goes with the view, so its destroy is forwarded here, while the lookup still
        // finds it.
        if (findViewCached(AppResources.ViewIds.map) != null) {
            ((MapView) findViewCached(AppResources.ViewIds.map)).onDestroy();
        }
        // Emptied only after the MapView lookup above, so it can still return the map.
        clearViewCache();
    }

    /**
     * Logs the time on screen while detaching. Exceptions are swallowed so a failed log cannot
     * disturb detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            logModuleDuration();
        } catch (Exception ignored) {
        }
    }

    // Logs the seconds spent on this screen
    private void logModuleDuration() {
        Bundle bundle = new Bundle();
        // Long milliseconds are turned into a double. For example, 12,345 ms becomes "12.345"
        // under key "FindLocation" in the "moduleStartAt" event.
        double elapsed = System.currentTimeMillis() - this.startTime;
        bundle.putString("FindLocation", String.valueOf(elapsed / 1000.0));
        analytics.logEvent("moduleStartAt", bundle);
    }

    /**
     * Forwards resume to the MapView. This is skipped when the fragment has no view.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (findViewCached(AppResources.ViewIds.map) != null) {
            ((MapView) findViewCached(AppResources.ViewIds.map)).onResume();
        }

    }

    /**
     * Forwards pause to the MapView. This is skipped when the fragment has no view.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (findViewCached(AppResources.ViewIds.map) != null) {
            ((MapView) findViewCached(AppResources.ViewIds.map)).onPause();
        }
    }

    /**
     * Keeps the saved bundle for MapView.onCreate, which runs later in onViewCreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
    }

    /**
     * Inflates without attaching to the container, which the fragment machinery adds itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_location, container, false);
    }
}
