package nu.ixvolin.library;

import finger.print.horoscope.eng.R;

/**
 * The library's string ids, as the app's generated R holds them.
 */
public final class StringRes {
    public static final int rate_app_message = R.string.rate_app_message;
    public static final int rate_app_btn_positive = R.string.rate_app_btn_positive;
    public static final int rate_app_btn_negative = R.string.rate_app_btn_negative;
}
