// Stand-in for Google Maps' UiSettings, written for this project.
// Only keeps the my-location button flag; the placeholder map draws no buttons.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean myLocationButtonEnabled = true;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
