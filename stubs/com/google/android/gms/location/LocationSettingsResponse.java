// Stand-in for Google Play services' LocationSettingsResponse, written for this project.
// The (empty) result of a passed settings check.
package com.google.android.gms.location;

public final class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
