/*
 * Adds a Google map under the speedometer: the base class passes every fix to onLocation, which
 * updates the readout through super and then moves the map camera to the fix. The map arrives
 * asynchronously, so googleMap stays null until onMapReady, and fixes before that only update the
 * readout. The MapView in the layout is handed the fragment's create, resume, pause and
 * destroy-view calls, as a MapView needs.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.map;

import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.AppResources;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.R;

/**
 * The speedometer over a map in the type given to newInstance, centred on each fix.
 */
public final class MapSpeedometerFragment extends SpeedometerFragment implements OnMapReadyCallback {

    public static final Companion companion = new Companion();

    private GoogleMap googleMap;

    public static final class Companion {
        public MapSpeedometerFragment newInstance(int type) {
            Bundle arguments = new Bundle();
            // Keeping the type in the arguments Bundle lets it survive the fragment being
            // recreated; onMapReady reads it back.
            arguments.putInt("type", type);
            MapSpeedometerFragment fragment = new MapSpeedometerFragment();
            fragment.setArguments(arguments);
            return fragment;
        }
    }

    @Override
    protected int getLayoutId() {
        // The base onCreateView inflates this layout, so it must contain mMapView as well as the
        // digitalView that the base onLocation looks up.
        return R.layout.fragment_map_speedometer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Initialises the Maps API before the MapView is created and used.
        MapsInitializer.initialize(getActivity());
        MapView mapView = (MapView) view.findViewById(AppResources.ViewIds.mMapView);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // A fragment made without newInstance has no "type" argument and gets a normal map.
        googleMap.setMapType(getArguments().getInt("type", GoogleMap.MAP_TYPE_NORMAL));
    }

    @Override
    protected void onLocation(Location location) {
        super.onLocation(location);
        if (googleMap != null) {
            // moveCamera jumps without animation to zoom 16 on each fix, which arrives about once
            // a second.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16f));
        }
    }

    @Override
    public void onResume() {
        // The MapView resumes after the fragment and pauses before it, in mirror order.
        super.onResume();
        ((MapView) getView().findViewById(AppResources.ViewIds.mMapView)).onResume();
    }

    @Override
    public void onPause() {
        ((MapView) getView().findViewById(AppResources.ViewIds.mMapView)).onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        ((MapView) getView().findViewById(AppResources.ViewIds.mMapView)).onDestroy();
        // The MapView is destroyed while the fragment's view still exists, since getView() is
        // needed to find it.
        super.onDestroyView();
    }
}
