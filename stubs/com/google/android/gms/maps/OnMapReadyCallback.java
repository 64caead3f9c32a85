// Stand-in for Google Maps' OnMapReadyCallback, written for this project.
// Told by MapView.getMapAsync when its GoogleMap is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
