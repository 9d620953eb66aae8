/*
 * Stand-in for Google Mobile Ads' banner size, in dp: an anchored banner as wide as asked and
 * as high as a standard banner.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    static final int BANNER_HEIGHT = 50;
    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The height is fixed at 50 here, while the real adaptive size derives it from the device.
        return new AdSize(width, BANNER_HEIGHT);
    }
}
