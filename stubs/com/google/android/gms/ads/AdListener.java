// Stand-in for the mobile ads SDK's ad listener (an ad service, not rebuilt).
package com.google.android.gms.ads;

public class AdListener {
    /** The load failed with the given error code (1: invalid request). */
    public void onAdFailedToLoad(int errorCode) {
    }

    /** The ad loaded. */
    public void onAdLoaded() {
    }
}
