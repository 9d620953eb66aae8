/*
 * Stand-in for Google Mobile Ads' listener: the app overrides onAdLoaded, which the stand-in
 * AdView calls when a request loads.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
