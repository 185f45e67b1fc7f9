/*
 * Receives the app list snapshot and flattens it into MoreAppsManager's preferences. Each child's
 * fields are stored under the field name plus a 1-based position, image URLs get a width suffix,
 * and the version and check time are recorded. Image sizes are then measured, either at once or
 * through RefreshRunnable.
 */
package nu.ixvolin.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import java.util.Date;

class AppListListener implements com.google.firebase.database.ValueEventListener {
    final MoreAppsManager manager;
    final Context context;
    AppListListener(MoreAppsManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        SharedPreferences.Editor editor = manager.prefs.edit();
        // A child count outside int range is stored as 0.
        int appCount = MoreAppsManager.toIntSafe(dataSnapshot.getChildrenCount());

        editor.putInt("appCount", appCount);
        int width = manager.getScreenWidth(context);
        int position = 1;
        for (com.google.firebase.database.DataSnapshot appItem : dataSnapshot.getChildren()) {
            for (com.google.firebase.database.DataSnapshot fieldSnapShot : appItem.getChildren()) {
                String fieldName = fieldSnapShot.getKey();
                Object value = fieldSnapShot.getValue();
                // A null field value is stored as the string "512".
                String strValue = value == null ? "512" : value.toString();
                if ((fieldName != null) && fieldName.equals("imgUrl")) {
                    // With screen width 1080 the stored URL gains "=w1080". The old maxWidth is
                    // removed, so the slot is hidden until it is measured again.
                    strValue += "=w" + width;
                    if (manager.prefs.contains("maxWidth" + position)) {
                        editor.remove("maxWidth" + position);
                    }

                }

                editor.putString(fieldName + position, strValue);
            }

            position++;
        }

        editor.putString("lastUpdateVersion", manager.latestVersion);
        editor.putLong("lastChecked", new Date().getTime());
        editor.apply();
        // If the disk cache clear is still running, only one delayed check follows.
        if (manager.imagesCached) {
            manager.loadCachedImages(context);
        } else {
            new Handler().postDelayed(new RefreshRunnable(this), 3000);

        }
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

    }
}
