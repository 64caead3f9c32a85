/*
 * Shows the current speed: onViewCreated gets a fused location client and wires the optional map
 * button, onResume requests updates on the main looper and onPause removes them, so fixes arrive
 * only while the fragment is resumed. Each batch passes its newest fix to onLocation; subclasses
 * override getLayoutId and onLocation and call super.onLocation to keep the readout.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.map;

import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.AppResources;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.R;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.d.MapClickCallback;

import java.util.List;
import java.util.Locale;

/**
 * Digital speedometer. While on screen it takes location updates and shows the newest speed in
 * km/h; the map button hands the map type to open with to the activity.
 */
public class SpeedometerFragment extends Fragment {
    private FusedLocationProviderClient locationClient;

    /**
     * One callback object lives as long as the fragment, because removeLocationUpdates must
     * receive the same instance that requestLocationUpdates was given.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            List<Location> locations = locationResult.getLocations();
            // An empty batch is skipped, as is a batch arriving after the view is gone, because
            // onLocation looks up views.
            if (!locations.isEmpty() && getView() != null) {
                // The last fix in the batch is the newest.
                onLocation(locations.get(locations.size() - 1));
            }
        }
    };

    protected int getLayoutId() {
        return R.layout.fragment_speedometer;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        locationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        // A layout without this id gets no listener.
        View mapButton = view.findViewById(AppResources.ViewIds.iv_map);
        if (mapButton != null) {
            mapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // instanceof is also false while detached, when getActivity() is null, so such
                    // a click does nothing; the type sent is always the normal map.
                    if (getActivity() instanceof MapClickCallback) {
                        ((MapClickCallback) getActivity()).onReceive(GoogleMap.MAP_TYPE_NORMAL);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LocationRequest request = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(1000).setFastestInterval(500);
        try {
            // The main looper makes the callback run on the UI thread, where onLocation may touch
            // views.
            locationClient.requestLocationUpdates(request, locationCallback, Looper.getMainLooper());
        } catch (SecurityException ignored) {
            // Without location permission the readout stays as it is.
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing on every pause matches the request made on every resume, so repeated resume
        // cycles do not stack registrations.
        locationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Location speed is in m/s; 3.6 turns it into km/h.
     */
    protected void onLocation(Location location) {
        TextView digitalView = (TextView) getView().findViewById(AppResources.ViewIds.digitalView);
        // Worked: 10 m/s times 3.6 is 36.0, shown as "36 km/h"; 13.9 m/s gives 50.04, rounded to
        // "50 km/h". Locale.US keeps the digits ASCII on every device locale.
        digitalView.setText(String.format(Locale.US, "%d km/h", Math.round(location.getSpeed() * 3.6)));
    }
}
