// Stand-in for Google Mobile Ads (AdMob), written for this project.
// Ad event callbacks; subclasses override the ones they need.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
