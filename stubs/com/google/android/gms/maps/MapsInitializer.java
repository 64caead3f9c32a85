// Stand-in for Google Maps' MapsInitializer, written for this project.
// The placeholder map needs no set-up, so initialising does nothing.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
