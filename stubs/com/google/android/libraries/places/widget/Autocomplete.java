// Stand-in for Google Places' Autocomplete, written for this project.
// Builds the intent for the stand-in AutocompleteActivity and reads the place or status it returns.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import java.util.ArrayList;
import java.util.List;

public final class Autocomplete {
    static final String EXTRA_FIELDS = "places.fields";
    static final String EXTRA_STATUS = "places.status";
    private static final String EXTRA_NAME = "places.name";
    private static final String EXTRA_ADDRESS = "places.address";
    private static final String EXTRA_LAT = "places.lat";
    private static final String EXTRA_LNG = "places.lng";

    private Autocomplete() {
    }

    public static final class IntentBuilder {
        private final ArrayList<String> fields = new ArrayList<>();

        /** The mode is ignored: the stand-in picker has one look. */
        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            for (Place.Field field : fields) {
                this.fields.add(field.name());
            }
        }

        public Intent build(Context context) {
            return new Intent(context, AutocompleteActivity.class).putStringArrayListExtra(EXTRA_FIELDS, fields);
        }
    }

    public static Place getPlaceFromIntent(Intent intent) {
        LatLng latLng = intent.hasExtra(EXTRA_LAT)
                ? new LatLng(intent.getDoubleExtra(EXTRA_LAT, 0), intent.getDoubleExtra(EXTRA_LNG, 0)) : null;
        return new Place(intent.getStringExtra(EXTRA_NAME), intent.getStringExtra(EXTRA_ADDRESS), latLng);
    }

    public static Status getStatusFromIntent(Intent intent) {
        return intent.getParcelableExtra(EXTRA_STATUS);
    }

    static Intent toIntent(Place place) {
        Intent intent = new Intent().putExtra(EXTRA_NAME, place.getName()).putExtra(EXTRA_ADDRESS, place.getAddress());
        if (place.getLatLng() != null) {
            intent.putExtra(EXTRA_LAT, place.getLatLng().latitude).putExtra(EXTRA_LNG, place.getLatLng().longitude);
        }
        return intent;
    }
}
