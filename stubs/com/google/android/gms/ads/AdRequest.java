// Stand-in for Google Mobile Ads (AdMob), written for this project.
// An empty ad request; every load with it fills at once.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
