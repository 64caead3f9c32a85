/*
 * Puts an interstitial ad in front of a navigation step: both public entry points wrap their step,
 * starting an intent or finishing the activity, in a Runnable and pass it to showThen. showThen
 * runs the step from the dismissal callback of the ad it shows, or at once when it shows none. The
 * single instance keeps no state; the activity and ad objects come from the caller on every call,
 * and the listener of the shown ad is replaced each time.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.app_helpers;

import android.app.Activity;
import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Shows a loaded interstitial before the next step and loads banners. The Google ad goes first,
 * then the Facebook one; with neither loaded, the step runs at once.
 */
public final class AdHelper {

    /**
     * Created eagerly; the private constructor below makes this the only instance.
     */
    public static final AdHelper instance = new AdHelper();

    private AdHelper() {
    }

    /**
     * A null view is ignored, so screens without a banner can pass theirs unchecked.
     */
    public void loadBanner(AdView adView) {
        if (adView != null) {
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    public void showInterstitialThenStart(final Activity activity, InterstitialAd interstitialAd, final Intent intent,
                                          com.facebook.ads.InterstitialAd facebookInterstitial) {
        showThen(interstitialAd, facebookInterstitial, new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }

    public void showInterstitialThenFinish(final Activity activity, InterstitialAd interstitialAd,
                                           com.facebook.ads.InterstitialAd facebookInterstitial) {
        showThen(interstitialAd, facebookInterstitial, new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    /**
     * The closed ad is loaded again, so the next step can show one too.
     */
    private void showThen(final InterstitialAd interstitialAd, final com.facebook.ads.InterstitialAd facebookInterstitial,
                          final Runnable next) {
        // A Google ad that is null or not yet loaded falls through to the Facebook check.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Reloading before next.run starts the load while the next step is already
                    // under way.
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                    next.run();
                }
            });
            interstitialAd.show();
        } else if (facebookInterstitial != null && facebookInterstitial.isAdLoaded() && !facebookInterstitial.isAdInvalidated()) {
            // The Facebook ad is used only when it is loaded and not invalidated; otherwise the
            // step runs without an ad.
            facebookInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    facebookInterstitial.loadAd();
                    next.run();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            facebookInterstitial.show();
        } else {
            // Here the step runs synchronously, before showThen returns.
            next.run();
        }
    }
}
