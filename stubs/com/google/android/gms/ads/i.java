// Stand-in for the mobile ads SDK's interstitial type (an ad service, not rebuilt).
package com.google.android.gms.ads;

public interface i {
    /** Whether an ad is loaded and ready to show. */
    boolean b();

    /** Shows the loaded ad. */
    void c();
}
