package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.app_helpers;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Device state checks made before a weather fetch.
 */
public final class ConnectionHelper {

    public static final class Companion {

        public static boolean isOnline(Context context) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }

        /**
         * True when the GPS or the network location provider is on. Uses the application context
         * that AppPrefs was initialised with.
         */
        public static boolean isLocationEnabled() {
            LocationManager manager = (LocationManager) AppPrefs.Companion.getInstance().context.getSystemService(Context.LOCATION_SERVICE);
            return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        }
    }
}
