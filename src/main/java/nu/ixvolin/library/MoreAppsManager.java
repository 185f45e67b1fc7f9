/*
 * Keeps a local copy of an app list from a Firebase database and measures its images. start2 opens
 * the "moreapp2" preferences and, unless the last check is under two days old, reads a remote
 * version string. A changed version clears Glide's caches and reloads the list for the chosen
 * language through AppListListener. An unchanged version only measures images that have no size
 * yet. Measuring preloads each image and stores its larger side as "maxWidth" plus the index,
 * which MoreAppActivity needs before showing an entry. prefs is set by start2, and the code reads
 * it after that.
 */
package nu.ixvolin.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.WindowManager;

import com.bumptech.glide.load.engine.GlideException;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class MoreAppsManager {
    private static MoreAppsManager instance = null;
    /**
     * Given in days; shouldSkipCheck multiplies it by 24 and compares in hours.
     */
    private static final Integer checkIntervalDays = 2;
    /**
     * The remote version last read; AppListListener saves it as lastUpdateVersion after storing
     * the list.
     */
    String latestVersion = "0";
    SharedPreferences prefs = null;
    private com.google.firebase.database.FirebaseDatabase database = null;
    private String language = "EN";
    /**
     * Set to true on a background thread once the disk cache is cleared; nothing here sets it back
     * to false.
     */
    boolean imagesCached = false;
    /**
     * Walks slots from 1 and stops at the first slot with no image URL. The default of 30 applies
     * only when appCount was never written.
     */
    final void loadCachedImages(Context context) {
        int count = prefs.getInt("appCount", 30);
        for (int i = 1; i <= count; i++) {
            if (!prefs.contains("imgUrl" + i)) {
                break;
            }

            cacheImageWidth(context, prefs.getString("imgUrl" + i, ""), i);
        }
    }

    /**
     * AppListListener reads imagesCached, which becomes true only when the thread below finishes.
     * clearMemory stays on the calling thread because Glide requires the main thread for it.
     */
    private void fetchAppList(final Context context) {
        // the disk cache must be cleared off the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                com.bumptech.glide.Glide.get(context).clearDiskCache();
                imagesCached = true;
            }
        }).start();

        com.bumptech.glide.Glide.get(context).clearMemory();

        // Reads the list stored under the language key once.
        database.getReference(language).addListenerForSingleValueEvent(new AppListListener(this, context));
    }

    private void checkRemoteVersion(final Context context) {
        database.getReference("lastUpdateVersion")
                .addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
                    @Override
                    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                        // A missing version ends the check without updating lastChecked, so the
                        // next start2 asks again.
                        if (dataSnapshot.getValue() == null) {
                            return;
                        }

                        latestVersion = dataSnapshot.getValue().toString();
                        String lastVersion = prefs.getString("lastUpdateVersion", "0");
                        if (latestVersion.equals(lastVersion)) {
                            // Refreshing lastChecked starts a new two-day skip window even though
                            // nothing was downloaded.
                            prefs.edit().putLong("lastChecked", new Date().getTime()).apply();
                            loadMissingImages(context);
                        } else {
                            fetchAppList(context);
                        }
                    }

                    @Override
                    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Returns 512 when the window service is unavailable, otherwise the current display width in
     * pixels.
     */
    final int getScreenWidth(Context context) {
        int width = 512;
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        }

        return width;
    }

    /**
     * Skips only when a stored check time exists, lies in the past, and is under 48 whole hours
     * old. A check 47 h 59 min ago skips; one 48 h ago runs. A stored time ahead of the clock
     * forces a check.
     */
    private boolean shouldSkipCheck() {
        long lastChecked = prefs.getLong("lastChecked", 0);
        if (lastChecked == 0) {
            return false;
        }

        long currentTime = new Date().getTime();
        return (lastChecked < currentTime &&
                TimeUnit.MILLISECONDS.toHours(currentTime - lastChecked) < (checkIntervalDays * 24));
    }

    /**
     * Values outside int range become 0 instead of wrapping: 3,000,000,000 gives 0, not a negative
     * int.
     */
    static int toIntSafe(long value) {
        return (int)(value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE ? value : 0);
    }

    /**
     * Creates the single shared instance on the first call; it has no locking.
     */
    public static MoreAppsManager getInstance() {
        if (instance == null) {
            instance = new MoreAppsManager();
        }

        return instance;
    }

    /**
     * Any exception during setup is swallowed, leaving the stored list as it was. language is
     * stored only when a remote check actually runs.
     */
    public void start2(Context context, String language) {
        try {

            prefs = context.getSharedPreferences("moreapp2", Context.MODE_PRIVATE);
            if (shouldSkipCheck()) {
                loadMissingImages(context);
                return;
            }

            this.language = language;
            database = com.google.firebase.database.FirebaseDatabase.getInstance();

            checkRemoteVersion(context);
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * preload() with no size loads at the original size, so for a 600x900 image the stored value
     * is 900. A failed load leaves the slot unmeasured.
     */
    private void cacheImageWidth(Context context, String imgUrl, int index) {
        final com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> options = new com.bumptech.glide.request.RequestOptions()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA);

        try {
            com.bumptech.glide.RequestBuilder<Drawable> request = com.bumptech.glide.Glide.with(context).load(imgUrl);
            request.listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target
                        , com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    if (resource == null) {
                        return false;
                    }

                    int width = resource.getIntrinsicWidth();
                    int height = resource.getIntrinsicHeight();
                    int max = Math.max(width, height);
                    prefs.edit().putInt("maxWidth" + index, max).apply();

                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target
                        , boolean isFirstResource) {
                    return false;
                }
            });

            request
                    .apply(options)
                    .preload();
        } catch (Exception ignored) {
        }
    }

    /**
     * Unlike loadCachedImages, this skips gaps instead of stopping at them, and it also skips
     * slots that are already measured.
     */
    private void loadMissingImages(Context context) {
        int count = prefs.getInt("appCount", 30);
        for (int i = 1; i <= count; i++) {
            if (prefs.contains("maxWidth" + i)) {
                continue;
            }

            if (!prefs.contains("imgUrl" + i)) {
                continue;
            }

            cacheImageWidth(context, prefs.getString("imgUrl" + i, ""), i);
        }
    }
}
