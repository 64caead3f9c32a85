// Stand-in for Facebook Audience Network, written for this project.
// Banner height in dp, used to size the placeholder of an AdView.
package com.facebook.ads;

public final class AdSize {
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(250);

    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
