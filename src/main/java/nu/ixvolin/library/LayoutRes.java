package nu.ixvolin.library;

import finger.print.horoscope.eng.R;

/**
 * The library's layout ids, as the app's generated R holds them.
 */
public final class LayoutRes {
    public static final int listview_item_image = R.layout.listview_item_image;
    public static final int moreapp_btn_layout = R.layout.moreapp_btn_layout;
    public static final int share_btn_layout = R.layout.share_btn_layout;
    public static final int moreapp_offline = R.layout.moreapp_offline;
}
