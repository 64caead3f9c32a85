// Stand-in for Google Places' AutocompleteActivity, written for this project.
// A person types a place and presses Search; the first place in a small built-in table whose name
// contains the text (ignoring case) is the answer, and the activity finishes with the Place (only
// the requested fields) or with RESULT_ERROR and a Status.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import java.util.List;
import java.util.Locale;

/**
 * Builds its screen in code from a text box and a Search button. A match goes back through
 * Autocomplete.toIntent, and a miss goes back as an error Status that carries the search text.
 */
public class AutocompleteActivity extends Activity {
    public static final int RESULT_ERROR = 2;
    private static final int NOT_FOUND = 9012;
    /** name, address, latitude, longitude */
    private static final Object[][] PLACES = {
        {"Eiffel Tower", "Champ de Mars, 5 Avenue Anatole France, 75007 Paris", 48.8584, 2.2945},
        {"Central Park", "New York, NY", 40.7829, -73.9654},
        {"Sydney Opera House", "Bennelong Point, Sydney NSW 2000", -33.8568, 151.2153},
        {"Big Ben", "Westminster, London SW1A 0AA", 51.5007, -0.1246},
        {"Tower Bridge", "Tower Bridge Rd, London SE1 2UP", 51.5055, -0.0754},
        {"Colosseum", "Piazza del Colosseo, 1, 00184 Roma", 41.8902, 12.4922},
        {"Statue of Liberty", "Liberty Island, New York, NY 10004", 40.6892, -74.0445},
        {"Golden Gate Bridge", "Golden Gate Bridge, San Francisco, CA", 37.8199, -122.4783},
        {"Taj Mahal", "Dharmapuri, Tajganj, Agra, Uttar Pradesh 282001", 27.1751, 78.0421},
        {"Tokyo Tower", "4 Chome-2-8 Shibakoen, Minato City, Tokyo 105-0011", 35.6586, 139.7454},
        {"Christ the Redeemer", "Parque Nacional da Tijuca, Rio de Janeiro", -22.9519, -43.2105},
        {"Burj Khalifa", "1 Sheikh Mohammed bin Rashid Blvd, Dubai", 25.1972, 55.2744},
    };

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
        // Blank or whitespace-only input is ignored and the picker stays open. Leaving with Back
        // gives the usual RESULT_CANCELED with no data.
        if (text.isEmpty()) {
            return;
        }
        Object[] found = null;
        for (Object[] place : PLACES) {
            if (((String) place[0]).toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) {
                found = place;
                break;
            }
        }
        if (found == null) {
            setResult(RESULT_ERROR, new Intent().putExtra(Autocomplete.EXTRA_STATUS,
                    new Status(NOT_FOUND, "No place found for " + text)));
        } else {
            setResult(RESULT_OK, Autocomplete.toIntent(toPlace(found)));
        }
        finish();
    }

    private Place toPlace(Object[] place) {
        List<String> fields = getIntent().getStringArrayListExtra(Autocomplete.EXTRA_FIELDS);
        return new Place(wants(fields, Place.Field.NAME) ? (String) place[0] : null,
                wants(fields, Place.Field.ADDRESS) ? (String) place[1] : null,
                wants(fields, Place.Field.LAT_LNG) ? new LatLng((Double) place[2], (Double) place[3]) : null);
    }

    private static boolean wants(List<String> fields, Place.Field field) {
        // A caller whose intent has no field list gets every field filled in.
        return fields == null || fields.contains(field.name());
    }
}
