/*
 * Feeds a fixed array of AppImage records to a list, one AppImageView per row; the array length is
 * the row count.
 */
package nu.ixvolin.library;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class AppListAdapter extends BaseAdapter {
    private final AppImage [] items;

    public AppListAdapter(AppImage [] items){
    this.items = items;
    }
    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        // No item object or stable id is exposed, so click handling has to work from the row
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppImageView appImageView;
        // A recycled view is cast directly, which requires every row in this list to be an
        // AppImageView.
        if (convertView != null) {
          appImageView = (AppImageView) convertView;
        } else {
            appImageView = new AppImageView(parent.getContext());
        }

        appImageView.setImageUrl(items[position]);
        return appImageView;
    }
}
