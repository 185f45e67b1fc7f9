// Stand-in for the mobile ads SDK's banner sizes (an ad service, not rebuilt).
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    /** The invalid size. */
    public static final AdSize INVALID = new AdSize(0, 0);
    /** The standard 320x50 dp banner. */
    public static final AdSize BANNER = new AdSize(320, 50);

    final int widthDp;
    final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /**
     * An anchored banner as wide as the given width, 50 to 90 dp high; INVALID where the width is too
     * narrow for any banner.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        if (widthDp < 32) {
            return INVALID;
        }
        return new AdSize(widthDp, Math.max(50, Math.min(90, widthDp / 8)));
    }
}
