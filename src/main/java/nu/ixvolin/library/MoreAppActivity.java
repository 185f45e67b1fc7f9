/*
 * Shows the cached app list. onCreate rebuilds AppImage entries from the "moreapp2" preferences,
 * keeps only slots whose image size has been measured, and finishes at once when none are.
 * packageNames is filled in row order, so a clicked position maps to its package. That package
 * opens in the store app, or in the web store if no app handles the link.
 */
package nu.ixvolin.library;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class MoreAppActivity extends Activity implements AdapterView.OnItemClickListener {
    private final List<String> packageNames = new ArrayList<>();

    /**
     * An ActivityNotFoundException means no app handles the market: link, so the web URL is tried
     * next and any failure there is logged.
     */
    private void openInPlayStore(String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(intent);

        } catch (ActivityNotFoundException e) {
            try {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
                startActivity(intent);
            } catch (Exception ex) {
                CrashReporter.logException(this, ex);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.moreapp_offline);
        SharedPreferences prefs = getSharedPreferences("moreapp2", MODE_PRIVATE);
        int appCount = prefs.getInt("appCount", 0);
        List<AppImage> appImages = new ArrayList<>();
        for (int i = 0; i < appCount; i++) {
            int index = i + 1;
            // Slots are 1-based, and a missing or zero maxWidth skips the slot. With appCount 3
            // and only slot 2 measured, the list has one row at position 0 that maps to slot 2's
            // package.
            int maxWidth = prefs.getInt("maxWidth" + index, 0);
            if (maxWidth > 0) {
                AppImage appImage = new AppImage(prefs.getString("imgUrl" + index, ""), maxWidth);
                appImages.add(appImage);
                // When a slot has no package name, this app's own package name is used.
                packageNames.add(prefs.getString("package"+ index, getPackageName()));
            }
        }
        if (appImages.size() > 0) {
            ListView listView = findViewById(ViewRes.listView);
            listView.setAdapter(new AppListAdapter(appImages.toArray(new AppImage[appImages.size()])));
            listView.setOnItemClickListener(this);
        } else {
            finish();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < packageNames.size()) {
            openInPlayStore(packageNames.get(position));
        }
    }
}
