package nu.ixvolin.library;

import finger.print.horoscope.eng.R;

/**
 * The library's view ids, as the app's generated R holds them.
 */
public final class ViewRes {
    public static final int vForeground = R.id.vForeground;
    public static final int imageView = R.id.imageView;
    public static final int ivMoreApp = R.id.ivMoreApp;
    public static final int rlBtn = R.id.rlBtn;
    public static final int listView = R.id.listView;
}
