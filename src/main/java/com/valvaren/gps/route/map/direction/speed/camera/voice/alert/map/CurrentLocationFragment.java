/*
 * Shows a map inside a material dialog, centred on the device's last known location, and lets the
 * user switch between four map types and toggle a traffic layer. onViewCreated shows the dialog,
 * sets up the permission helper, an optional interstitial ad, the click listeners, the location
 * client and the MapView, and then asks the MapView for its map asynchronously. When onMapReady
 * stores the map, or a permission grant arrives, moveToCurrentLocation dismisses the dialog and
 * moves the camera. Until onMapReady runs, googleMap is null and every map action is a no-op. All
 * view lookups go through findViewCached, whose cache is emptied in onDestroyView.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

/**
 * Acts as the single click listener for all twelve map-type views and as the callback that
 * receives the map from the MapView.
 */
public final class CurrentLocationFragment extends BaseMaterialDialogFragment implements View.OnClickListener, OnMapReadyCallback {
    /**
     * Kept from onCreate so that onViewCreated can hand it to MapView.onCreate.
     */
    private Bundle savedInstanceState;
    /**
     * Stays null until onMapReady, so each use checks for null first.
     */
    private GoogleMap googleMap;
    private FusedLocationProviderClient fusedLocationClient;
    private MultiPermissionHelper permissionHelper;
    private InterstitialAd interstitialAd;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Set in onViewCreated only when an activity is present; logModuleDuration subtracts it from
     * the time at detach.
     */
    private long startTime;
    /**
     * Maps view ids to views already found under the fragment's root view; it is created on first
     * lookup and emptied in onDestroyView.
     */
    private HashMap viewCache;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_current_location, container, false);
    }

    @SuppressLint("MissingPermission")
    private final void moveToCurrentLocation() {
        // The dialog shown in onViewCreated is dismissed first, so it closes even when permissions
        // are missing and nothing else happens.
        this.getMaterialDialog().dismiss();
        try {
            // Without permission this returns quietly; onRequestPermissionsResult calls the method
            // again once the permissions are granted.
            if (this.permissionHelper.hasPermissions() && this.fusedLocationClient != null) {
                FusedLocationProviderClient client = this.fusedLocationClient;
                if (client != null) {
                    // The last location arrives asynchronously, so the camera moves only when the
                    // success listener runs, possibly some time after this method returns.
                    Task<Location> lastLocation = client.getLastLocation();
                    if (lastLocation != null) {
                        lastLocation.addOnSuccessListener(new OnSuccessListener() {
                            public final void onLocationResult(Location location) {
                                // A successful task can still deliver a null location, and that
                                // case, like a missing map, takes the fallback branch.
                                if (null != CurrentLocationFragment.this.googleMap && null != location) {
                                    LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
                                    GoogleMap map = CurrentLocationFragment.this.googleMap;
                                    if (map != null) {
                                        // Zoom level 15 frames the street level around the
                                        // position.
                                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15.0F));
                                    }
                                    MarkerOptions marker = new MarkerOptions().position(new LatLng(location.getLatitude(), location.getLongitude())).title("Current Location");
                                    map = CurrentLocationFragment.this.googleMap;
                                    if (map != null) {
                                        map.addMarker(marker);
                                    }
                                } else {
                                    // No location known: fall back to a fixed position
                                    LatLng position = new LatLng(-33.8523341D, 151.2106085D);
                                    GoogleMap map = CurrentLocationFragment.this.googleMap;
                                    if (map != null) {
                                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15.0F));
                                    }
                                    map = CurrentLocationFragment.this.googleMap;
                                    if (map != null) {
                                        UiSettings uiSettings = map.getUiSettings();
                                        if (null != uiSettings) {
                                            // In the fallback case the my-location button is
                                            // switched off, since there is no known device
                                            // position to return to.
                                            uiSettings.setMyLocationButtonEnabled(false);
                                        }
                                    }
                                }

                            }

                            @Override
                            public void onSuccess(Object result) {
                                // Bridges the untyped listener callback to the typed handler by
                                // casting the result to Location.
                                this.onLocationResult((Location) result);
                            }
                        });
                    }
                }
            }
        } catch (Exception exception) {
            // Any exception thrown while requesting the location is logged with its message and
            // not rethrown, so the screen stays open.
            String message = exception.getMessage();
            Log.e("Exception: %s", message);
        }

    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = this.getActivity();
        if (null != activity) {
            // Analytics and the start time are set up only when an activity exists; otherwise
            // logModuleDuration fails later, and onDetach swallows that failure.
            this.firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            this.startTime = System.currentTimeMillis();
        }

        // Created before anything else that depends on permissions, because moveToCurrentLocation
        // and onRequestPermissionsResult both read it.
        this.permissionHelper = new MultiPermissionHelper(this.getAttachedActivity(), AppConstants.instance.getPermissions(), 111);
        this.getMaterialDialog().show();
        // Ads are set up only when both preference lookups return empty strings.
        boolean showAds = "".equals(AppPrefs.Companion.getInstance().getString("purchase_const"))
                && "".equals(AppPrefs.Companion.getInstance().getString("detail_const"));

        if (showAds) {
            this.interstitialAd = new InterstitialAd(this.getAttachedActivity());
            if (this.interstitialAd != null) {
                this.interstitialAd.setAdUnitId(this.getString(R.string.interstitial_ad_id));
            }

            if (this.interstitialAd != null) {
                // Loading starts now so that an ad may be ready by the time the user taps a map
                // type; onClick applies the type at once when no ad is loaded.
                this.interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }

        if (!this.permissionHelper.hasPermissions()) {
            // The answer comes back through onRequestPermissionsResult, which moves the camera
            // once the permissions are granted.
            this.permissionHelper.requestPermissions();
        }

        ((LinearLayout)this.findViewCached(AppResources.ViewIds.rl_normal_map)).setOnClickListener(this);
        ((ImageView)this.findViewCached(AppResources.ViewIds.iv_normal_map)).setOnClickListener(this);
        ((TextView)this.findViewCached(AppResources.ViewIds.tv_normal_map)).setOnClickListener(this);
        ((LinearLayout)this.findViewCached(AppResources.ViewIds.rl_satellite_map)).setOnClickListener(this);
        ((ImageView)this.findViewCached(AppResources.ViewIds.iv_satellite_map)).setOnClickListener(this);
        ((TextView)this.findViewCached(AppResources.ViewIds.tv_satellite_map)).setOnClickListener(this);
        ((LinearLayout)this.findViewCached(AppResources.ViewIds.rl_terrain_map)).setOnClickListener(this);
        ((ImageView)this.findViewCached(AppResources.ViewIds.iv_terrain_map)).setOnClickListener(this);
        ((TextView)this.findViewCached(AppResources.ViewIds.tv_terrain_map)).setOnClickListener(this);
        ((LinearLayout)this.findViewCached(AppResources.ViewIds.rl_hybrid_map)).setOnClickListener(this);
        ((ImageView)this.findViewCached(AppResources.ViewIds.iv_hybrid_map)).setOnClickListener(this);
        ((TextView)this.findViewCached(AppResources.ViewIds.tv_hybrid_map)).setOnClickListener(this);
        Activity attachedActivity = this.getAttachedActivity();
        if (attachedActivity != null) {
            // The location client is created here, so moveToCurrentLocation skips the location
            // request whenever no activity was attached at this point.
            this.fusedLocationClient = LocationServices.getFusedLocationProviderClient(attachedActivity);
            MapsInitializer.initialize(attachedActivity);
        }

        MapView mapView = (MapView)this.findViewCached(AppResources.ViewIds.map);
        // The MapView must get onCreate before getMapAsync; the later lifecycle calls are
        // forwarded from onResume, onPause and onDestroyView.
        mapView.onCreate(this.savedInstanceState);
        // The map is delivered later to onMapReady, which is what triggers the first camera move.
        mapView.getMapAsync(this);
        ((ImageView)this.findViewCached(AppResources.ViewIds.imageView_traffic)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                if (null != CurrentLocationFragment.this.googleMap) {
                    ImageView trafficView = (ImageView)CurrentLocationFragment.this.findViewCached(AppResources.ViewIds.imageView_traffic);
                    // A selected icon means traffic is on, so a click hides the panel and deselects
                    // the icon. An unselected icon means the opposite. Clicks before the map is
                    // ready are ignored.
                    int visibility = trafficView.isSelected() ? View.GONE : View.VISIBLE;
                    GoogleMap map;
                    View trafficLayers;
                    if (visibility == View.VISIBLE) {
                        trafficView.setSelected(true);
                        map = CurrentLocationFragment.this.googleMap;
                        if (map != null) {
                            map.setTrafficEnabled(true);
                        }

                        trafficLayers = CurrentLocationFragment.this.findViewCached(AppResources.ViewIds.include_traffic_layers);
                    } else {
                        trafficView.setSelected(false);
                        map = CurrentLocationFragment.this.googleMap;
                        if (map != null) {
                            map.setTrafficEnabled(false);
                        }

                        trafficLayers = CurrentLocationFragment.this.findViewCached(AppResources.ViewIds.include_traffic_layers);
                    }

                    // Both branches look up the same panel, and it is shown or hidden according to
                    // the new traffic state.
                    trafficLayers.setVisibility(visibility);
                }
            }
        });
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On a grant the camera moves to the last location; on a denial only a short toast
        // appears, and the map keeps whatever view it already has.
        if (this.permissionHelper.arePermissionsGranted(requestCode, grantResults)) {
            this.moveToCurrentLocation();
        } else {
            Toast.makeText(this.getAttachedActivity(), "Permissions Denied", Toast.LENGTH_SHORT).show();
        }

    }

    public void onDetach() {
        super.onDetach();

        try {
            // Exceptions are swallowed so that a missing analytics instance cannot break
            // detaching.
            this.logModuleDuration();
        } catch (Exception ignore) {
        }

    }

    /**
     * Every map-type view routes here, and the view's id chooses the type in applyMapType.
     */
    public void onClick(View v) {
        if (null != this.interstitialAd) {
            // When the ad is loaded, the map type is applied only later, inside the listener's
            // onAdClosed() callback, after a new ad request. Each such click replaces the previous listener.
            if (this.interstitialAd.isLoaded()) {
                this.interstitialAd.show();
                this.interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (CurrentLocationFragment.this.interstitialAd != null) {
                            CurrentLocationFragment.this.interstitialAd.loadAd(new AdRequest.Builder().build());
                        }

                        // The clicked view is captured, so its id is still available when the ad
                        // closes later.
                        CurrentLocationFragment.this.applyMapType(v.getId());
                    }
                });

                return;
            }
        }

        this.applyMapType(v.getId());
    }

    // Logs the seconds spent on this screen to analytics.
    private final void logModuleDuration() {
        Bundle bundle = new Bundle();
        // For example, 4500 ms elapsed is stored as the string "4.5".
        bundle.putString("MyLocation", String.valueOf((double)(System.currentTimeMillis() - this.startTime) / 1000));
        // The elapsed seconds are sent as the event parameter, using startTime from onViewCreated.
        this.firebaseAnalytics.logEvent("moduleStartAt", bundle);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        GoogleMap map;
        if (this.googleMap != null) {
            map = this.googleMap;
            if (map != null) {
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
        }

        this.moveToCurrentLocation();
    }

    /**
     * Each of the four map types has three ids (the row, its icon and its label), and all three
     * select the same type. Any other id, or a map that is not ready yet, leaves the map
     * unchanged.
     */
    private final void applyMapType(int id) {
        GoogleMap map = this.googleMap;
        if (map != null) {
            switch (id) {
                case R.id.iv_normal_map:
                case R.id.rl_normal_map:
                case R.id.tv_normal_map:
                    map = this.googleMap;
                    if (map != null) {
                        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }
                    break;
                case R.id.iv_satellite_map:
                case R.id.rl_satellite_map:
                case R.id.tv_satellite_map:
                    map = this.googleMap;
                    if (map != null) {
                        map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    }
                    break;
                case R.id.iv_terrain_map:
                case R.id.rl_terrain_map:
                case R.id.tv_terrain_map:
                    map = this.googleMap;
                    if (map != null) {
                        map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    }
                    break;
                case R.id.iv_hybrid_map:
                case R.id.rl_hybrid_map:
                case R.id.tv_hybrid_map:
                    map = this.googleMap;
                    if (map != null) {
                        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    }
            }
        }

    }

    public void onResume() {
        super.onResume();
        // findViewCached returns null when the fragment has no view, so the MapView is resumed
        // only while its hierarchy exists.
        if (this.findViewCached(AppResources.ViewIds.map) != null) {
            ((MapView)this.findViewCached(AppResources.ViewIds.map)).onResume();
        }

    }

    public void onPause() {
        // The MapView is paused before the fragment's own onPause, the reverse of the order used
        // in onResume.
        if (this.findViewCached(AppResources.ViewIds.map) != null) {
            ((MapView)this.findViewCached(AppResources.ViewIds.map)).onPause();
        }

        super.onPause();
    }

    public void onDestroy() {
        try {
            // Both branches request a garbage collection; System.gc forwards to the same runtime
            // request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Runtime.getRuntime().gc();
            } else {
                System.gc();
            }
        } catch (Exception ignore) {
        }

        super.onDestroy();
    }

    public void onDestroyView() {
        super.onDestroyView();
        // The map view goes with the view, so its destroy is forwarded here, while the lookup still
        // finds it.
        if (this.findViewCached(AppResources.ViewIds.map) != null) {
            ((MapView)this.findViewCached(AppResources.ViewIds.map)).onDestroy();
        }
        // Emptied so that a recreated view hierarchy is never served views from the destroyed one.
        this.clearViewCache();
    }

    @Override
    public View findViewCached(int id) {
        // The cache is created lazily, so lookups work even before any view has been stored.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View cached = (View)this.viewCache.get(id);
        if (cached == null) {
            // With no root view the lookup returns null and caches nothing. A null returned by
            // findViewById is stored, but reads as a miss, so the next call searches again.
            View root = this.getView();
            if (root == null) {
                return null;
            }

            cached = root.findViewById(id);
            this.viewCache.put(id, cached);
        }

        return cached;
    }

    @Override
    public void clearViewCache() {
        // After clearing, the next lookup of each id searches the current root view again.
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }
}
