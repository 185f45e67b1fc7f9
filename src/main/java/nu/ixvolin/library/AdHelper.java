/*
 * Builds ad requests and attaches ads to the UI. Every request made here, including each banner
 * retry, comes from buildAdRequest, which registers a fixed list of test devices. loadInterstitial
 * starts an interstitial load and returns the object, or logs any throwable and returns null.
 * showBanner empties a container, adds an adaptive banner sized from the screen width in dp, and
 * starts the load; only the success callback makes the container visible.
 */
package nu.ixvolin.library;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class AdHelper {

    /**
     * Builds a new request on every call, so the initial load and each retry get the same set of
     * test device registrations.
     */
    public static com.google.android.gms.ads.AdRequest buildAdRequest() {
        com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder();
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        builder.addTestDevice("D0829D501CFFA215DA992EE29EA9AF38");
        builder.addTestDevice("54DD383BF626D48E14D6828A5AE38F5B");
        builder.addTestDevice("154929F12351B18557E3F901FA9CA521");
        builder.addTestDevice("8F35FAAC27C4E89B6A88D3CFCCA262FE");
        builder.addTestDevice("D70948C8D91F7D6D58D26776423BE676");
        builder.addTestDevice("17E2D063546A141D65EEF634D17E7980");
        builder.addTestDevice("D6C6739C2782E89C51BE727E470C6935");
        builder.addTestDevice("3F30CB42FDBBF89E8D7C38C3814B7A71");
        builder.addTestDevice("580863D763A5F118B1D346A0A3875B8B");
        builder.addTestDevice("D2890D6A35A2F0D9F295EFA541C1DBE3");
        builder.addTestDevice("72322BCFFBC3067DB63FE616DD4F52F6");
        builder.addTestDevice("43C599415AB281137A311F00953CB32B");

        return builder.build();
    }

    /**
     * The load is only started here and runs asynchronously, so the returned ad may not be ready
     * to show yet. A null result means the constructor or one of the calls threw.
     */
    public static com.google.android.gms.ads.InterstitialAd loadInterstitial(Context context, String adId) {
        try {
            com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
            interstitialAd.setAdUnitId(adId);
            interstitialAd.loadAd(buildAdRequest());
            return interstitialAd;
        } catch (Exception e) {
            CrashReporter.logException(context, e);
        } catch (Error e) {
            CrashReporter.logException(context, e);
        }
        return null;
    }

    /**
     * The container must be non-null. Any type other than BANNER throws only after the container
     * has already been emptied, so a bad call still clears the old banner.
     */
    public static void showBanner(AdType type, FrameLayout container, String bannerID
            , WindowManager windowManager) throws Exception {
        // Clearing first means a repeated call replaces the previous banner rather than stacking a
        // second one next to it.
        container.removeAllViews();
        final Context context = container.getContext();
        if (type == AdType.BANNER) {
            final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(context);
            // The size comes from the screen width in dp. When no anchored size fits, BANNER is
            // used instead.
            com.google.android.gms.ads.AdSize size = com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, getScreenWidthDp(windowManager));
            if (size == com.google.android.gms.ads.AdSize.INVALID) {
                adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            } else {
                adView.setAdSize(size);
            }

            adView.setAdUnitId(bannerID);
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Every failure schedules another load on the same adView 5000 ms later, so
                    // retries continue until one succeeds or the adView leaves its window (its
                    // screen closed, or a new banner replaced it).
                    super.onAdFailedToLoad(errorCode);
                    // retry after a short delay
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (adView.isAttachedToWindow())
                                adView.loadAd(buildAdRequest());
                        }
                    }, 5000);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The container is set VISIBLE only here, in onAdLoaded().
                    container.setVisibility(View.VISIBLE);
                }
            });
            // The view is attached before loadAd, so the isAttachedToWindow check on a later retry
            // passes while this banner stays on screen.
            container.addView(adView);
            adView.loadAd(buildAdRequest());

        } else {
            throw new Exception("Not implement ad type");
        }
    }

    /**
     * Converts the pixel width to dp by dividing by density and truncating: 1080 px at density
     * 2.75 gives 392.7, which is returned as 392.
     */
    private static int getScreenWidthDp(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        return (int) (outMetrics.widthPixels / outMetrics.density);
    }
}
