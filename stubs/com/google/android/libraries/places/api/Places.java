// Stand-in for Google Places' Places entry point, written for this project.
// Only remembers that it was initialised; places come from AutocompleteActivity's own table.
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {
    private static boolean initialized;

    private Places() {
    }

    public static synchronized void initialize(Context context, String apiKey) {
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
