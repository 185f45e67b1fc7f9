/*
 * A RelativeLayout that inflates a button layout into itself and decides, from the "moreapp2"
 * shared preferences, whether the button is shown and whether its icon is grey. Each constructor
 * inflates before binding, because binding looks up child views that exist only after inflation.
 * Binding hides the button when no update version is stored or when no app entry has a positive
 * width. It also records how many entries have a width, and wires a click that opens
 * MoreAppActivity and marks the current version as clicked.
 */
package nu.ixvolin.library.viewgroup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import nu.ixvolin.library.DrawableRes;
import nu.ixvolin.library.LayoutRes;
import nu.ixvolin.library.MoreAppActivity;
import nu.ixvolin.library.ViewRes;

public class MoreAppButtonViewGroup extends RelativeLayout {
    public MoreAppButtonViewGroup(Context context) {
        super(context);
        inflateLayout();
        bindButton();
    }

    public MoreAppButtonViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        bindButton();
        applyAttributes(attrs);
    }

    public MoreAppButtonViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
        bindButton();
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {

    }

    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null)
            inflater.inflate(LayoutRes.moreapp_btn_layout, this);
    }

    private void bindButton() {
        final SharedPreferences prefs = getContext().getSharedPreferences("moreapp2", Context.MODE_PRIVATE);
        final ImageView moreAppImage = findViewById(ViewRes.ivMoreApp);
        final RelativeLayout button = findViewById(ViewRes.rlBtn);

        if (!prefs.contains("lastUpdateVersion")) {
            button.setVisibility(GONE);
            return;
        }

        // With no stored "appCount" the default of -1 keeps the loop from running, so loadedCount
        // stays 0 and the button is hidden below.
        int appCount = prefs.getInt("appCount", -1);
        int previousLoadedCount = prefs.getInt("loadedImgCount", 0);
        int loadedCount = 0;
        // Entries are numbered from 1 to appCount; for example, appCount 3 with maxWidth1=200,
        // maxWidth2=0 and maxWidth3=150 gives loadedCount 2.
        for (int i = 1; i <= appCount; i++) {
            int maxWidth = prefs.getInt("maxWidth" + i, 0);
            if (maxWidth > 0) loadedCount++;
        }
        prefs.edit().putInt("loadedImgCount", loadedCount).apply();

        if (loadedCount <= 0) {
            button.setVisibility(GONE);
            return;
        }

        // Grey icon when the user already clicked for this version and no new images have loaded since
        if (prefs.getString("lastClickVersion", "-2").equals(prefs.getString("lastUpdateVersion", "-1")) && previousLoadedCount == loadedCount) {
            moreAppImage.setImageResource(DrawableRes.newapp_grey);
        }

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                button.getContext().startActivity(new Intent(button.getContext(), MoreAppActivity.class));
                // Stores the version as it is at click time, so a later bind greys the icon until
                // the update version changes or the loaded count differs.
                prefs.edit().putString("lastClickVersion", prefs.getString("lastUpdateVersion", "-3")).apply();
                moreAppImage.setImageResource(DrawableRes.newapp_grey);
            }
        });
    }
}
