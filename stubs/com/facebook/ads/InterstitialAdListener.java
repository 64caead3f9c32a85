// Stand-in for Facebook Audience Network, written for this project.
// Callbacks for full-screen ads being displayed and dismissed.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
