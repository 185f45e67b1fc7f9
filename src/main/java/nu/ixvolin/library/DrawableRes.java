package nu.ixvolin.library;

import finger.print.horoscope.eng.R;

/**
 * The library's drawable ids, as the app's generated R holds them.
 */
public final class DrawableRes {
    public static final int loading = R.drawable.loading;
    public static final int newapp_grey = R.drawable.newapp_grey;
}
