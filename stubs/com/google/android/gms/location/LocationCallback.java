// Stand-in for Google Play services' LocationCallback, written for this project.
// Receives the fixes that FusedLocationProviderClient gets from LocationManager.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
