// Stand-in for Google Mobile Ads (AdMob), written for this project.
// Initialisation needs nothing here: there is no ad server to reach.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }
}
