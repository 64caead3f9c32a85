/*
 * Ad listener that keeps its banner hidden until an ad has loaded, then makes that banner visible.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.activities;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

public final class ExitDialogAdListener extends AdListener {

    final AdView adView;

    ExitDialogAdListener(AdView adView) {
        super();
        this.adView = adView;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Reveals the banner only once content exists, so the exit dialog shows no empty ad slot.
        adView.setVisibility(View.VISIBLE);
    }
}
