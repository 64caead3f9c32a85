/*
 * Reverse-geocodes one Location on the IntentService worker thread and reports the outcome to the
 * caller through a ResultReceiver passed in the intent. onHandleIntent reads the receiver and the
 * location from the intent extras and asks Geocoder for at most one address. It then calls
 * sendResult with code 0 and the joined address lines, or with code 1 and a localized error
 * message. Nothing is sent when the intent, the receiver or the location is missing.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.background_tasks;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FetchAddressIntentService extends IntentService {
    /**
     * Set for each intent in onHandleIntent; sendResult reads it, so it must be assigned before
     * any result is sent.
     */
    protected ResultReceiver resultReceiver;

    public FetchAddressIntentService() {
        super("FetchAddressIntentService");
    }

    /**
     * Puts the message in a Bundle under the result-data key and delivers it with the given code;
     * any exception from send is swallowed, so the caller never learns whether delivery failed.
     */
    private void sendResult(int resultCode, String message) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("com.valvaren.gps.route.map.direction.speed.camera.voice.alert.RESULT_DATA_KEY", message);
            this.resultReceiver.send(resultCode, bundle);
        } catch (Exception unused) {
        }
    }

    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            try {
                this.resultReceiver = intent.getParcelableExtra("com.valvaren.gps.route.map.direction.speed.camera.voice.alert.RECEIVER");
                if (this.resultReceiver != null) {
                    Location location = intent.getParcelableExtra("com.valvaren.gps.route.map.direction.speed.camera.voice.alert.LOCATION_DATA_EXTRA");
                    if (location != null) {
                        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                        // Stays empty unless a geocoder exception sets it, so the no-address
                        // message below is used only when the lookup succeeded but returned
                        // nothing.
                        String errorMessage = "";
                        List<Address> list = null;
                        try {
                            // The max-results argument of 1 matches the code below, which only
                            // ever reads list.get(0).
                            list = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        } catch (IOException unused) {
                            errorMessage = getString(R.string.service_not_available);
                        } catch (IllegalArgumentException unused) {
                            errorMessage = getString(R.string.invalid_lat_long_used);
                        }
                        // A null list means the call threw, and an empty list means no address is
                        // known for the position; both paths end with result code 1.
                        if (list == null || list.size() == 0) {
                            if (errorMessage.isEmpty()) {
                                errorMessage = getString(R.string.no_address_found);
                            }
                            sendResult(1, errorMessage);
                            return;
                        }
                        Address address = list.get(0);
                        ArrayList<String> addressLines = new ArrayList<>();
                        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                            addressLines.add(address.getAddressLine(i));
                        }
                        // The lines are joined with the platform line separator, so two lines
                        // become "line0\nline1" on Android.
                        sendResult(0, TextUtils.join(System.getProperty("line.separator"), addressLines));
                    }
                }
            } catch (Exception unused) {
            }
        }
    }
}
