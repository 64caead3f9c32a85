// Stand-in for Google Places' AutocompleteActivity, written for this project.
// A person types a place and presses Search; the device's Geocoder looks it up and the activity
// finishes with the Place (only the requested fields) or with RESULT_ERROR and a Status.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import java.util.List;

public class AutocompleteActivity extends Activity {
    public static final int RESULT_ERROR = 2;
    private static final int NOT_FOUND = 9012;

    private EditText query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        query = new EditText(this);
        query.setHint("Search a place");
        query.setSingleLine(true);
        Button search = new Button(this);
        search.setText("Search");
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(query.getText().toString().trim());
            }
        });
        layout.addView(query);
        layout.addView(search);
        setContentView(layout);
    }

    private void search(String text) {
        if (text.isEmpty()) {
            return;
        }
        Address found = null;
        try {
            List<Address> addresses = new Geocoder(this).getFromLocationName(text, 1);
            if (addresses != null && !addresses.isEmpty()) {
                found = addresses.get(0);
            }
        } catch (Exception e) {
            // An unavailable or failing geocoder counts as nothing found.
        }
        if (found == null) {
            setResult(RESULT_ERROR, new Intent().putExtra(Autocomplete.EXTRA_STATUS,
                    new Status(NOT_FOUND, "No place found for " + text)));
        } else {
            setResult(RESULT_OK, Autocomplete.toIntent(toPlace(found, text)));
        }
        finish();
    }

    private Place toPlace(Address address, String text) {
        List<String> fields = getIntent().getStringArrayListExtra(Autocomplete.EXTRA_FIELDS);
        String name = address.getFeatureName() != null ? address.getFeatureName() : text;
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            lines.append(i > 0 ? ", " : "").append(address.getAddressLine(i));
        }
        LatLng latLng = address.hasLatitude() && address.hasLongitude()
                ? new LatLng(address.getLatitude(), address.getLongitude()) : null;
        return new Place(wants(fields, Place.Field.NAME) ? name : null,
                wants(fields, Place.Field.ADDRESS) && lines.length() > 0 ? lines.toString() : null,
                wants(fields, Place.Field.LAT_LNG) ? latLng : null);
    }

    private static boolean wants(List<String> fields, Place.Field field) {
        return fields == null || fields.contains(field.name());
    }
}
