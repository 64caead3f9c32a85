// Stand-in for Google Mobile Ads (AdMob), written for this project.
// A banner view (inflatable from layouts) whose load fills at once with a grey "Ad" placeholder.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Each load shows a grey "Ad" box, full width when no size is set, and calls onAdLoaded at once
 * instead of after a network fetch as AdMob does.
 */
public class AdView extends FrameLayout {
    private AdSize adSize;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        removeAllViews();
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.LTGRAY);
        float density = getResources().getDisplayMetrics().density;
        int width = adSize == null ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (adSize.widthDp * density + 0.5f);
        int height = adSize == null ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (adSize.heightDp * density + 0.5f);
        addView(placeholder, new LayoutParams(width, height, Gravity.CENTER));
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
