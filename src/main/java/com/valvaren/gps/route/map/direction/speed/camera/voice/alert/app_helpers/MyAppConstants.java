package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.app_helpers;

import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.R;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.e.MenuItem;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.e.NearPlaceModel;

import java.util.Arrays;
import java.util.List;

/**
 * The feature menu and the nearby place kinds. MENU_LIST follows ViewPagerActivity.createFragment's
 * order; each entry's icon is the drawable id of that screen's icon.
 */
public final class MyAppConstants {

    public static final class Companion {

        private static final List<MenuItem> MENU_LIST = Arrays.asList(
                new MenuItem(R.drawable.ic_near_places, false),
                new MenuItem(R.drawable.ic_speedometer, false),
                new MenuItem(R.drawable.ic_find_address, false),
                new MenuItem(R.drawable.ic_voice_navigation, false),
                new MenuItem(R.drawable.ic_my_location, false),
                new MenuItem(R.drawable.ic_compass, false));

        /**
         * Rows of three place kinds; "banner" and "facebook" entries with image 0 are ad slots.
         */
        private static final List<NearPlaceModel> NEAR_PLACES_LIST = Arrays.asList(
                new NearPlaceModel("Hospital", R.drawable.place_hospital, "Restaurant", R.drawable.place_restaurant,
                        "Gas Station", R.drawable.place_gas_station),
                new NearPlaceModel("banner", 0, "", 0, "", 0),
                new NearPlaceModel("ATM", R.drawable.place_atm, "Pharmacy", R.drawable.place_pharmacy,
                        "Hotel", R.drawable.place_hotel),
                new NearPlaceModel("facebook", 0, "", 0, "", 0));

        public static List<MenuItem> getMENU_LIST() {
            return MENU_LIST;
        }

        public static List<NearPlaceModel> getNEAR_PLACES_LIST() {
            return NEAR_PLACES_LIST;
        }
    }
}
