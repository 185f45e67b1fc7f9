/*
 * Exercises the library package under Robolectric. It covers the more-apps sync, which reads an
 * app list from a JSON file named by a system property, stores it in the "moreapp2" preferences
 * and measures each cached image. It also covers the more-apps button and list screen built from
 * those preferences, the rate prompt counted in the "apprater" preferences, banner ads and crash
 * logging. Each test seeds preferences, runs the code, then drives the main looper by hand.
 * AsyncTasks run inline through the overridden executor, while image loading runs on Glide's own
 * threads and must be polled for.
 */
package nu.ixvolin.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import finger.print.horoscope.eng.BirthDateActivity;
import finger.print.horoscope.eng.MainActivity;
import finger.print.horoscope.eng.PredictActivity;
import finger.print.horoscope.eng.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's own library inside the app: more apps (sync, button, list), rate prompt, ads and crash
 * reporting.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * One hour in milliseconds. It is used to check that a time was stored just now (less than an
     * hour old) and to move lastChecked back by days or by 47 hours.
     */
    private static final long HOUR = 3600 * 1000L;

    /**
     * A fresh folder for each test, deleted afterwards; it holds the generated images and the
     * database file.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    /**
     * The same "moreapp2" store that the more-apps code reads and writes, so tests can seed it and
     * inspect results through this handle.
     */
    private SharedPreferences prefs;
    private File dir;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("moreapp2", 0);
        dir = tmp.newFolder();
        // Work queued as an AsyncTask now runs at once on the calling thread; only callbacks
        // posted back to the main looper still need an idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Every media source reports a 500 ms duration and no preparation delay, so players built
        // from unknown sources can still be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @After
    public void tearDown() {
        // Without this, a later test could read the database path of this test, whose folder is
        // already deleted.
        System.clearProperty("firebase.database");
        // Glide keeps a singleton with threads and caches tied to this test's application; tearing
        // it down lets the next test build a fresh one.
        Glide.tearDown();
    }

    private String image(String name, int width, int height) throws Exception {
        // The sync appends "=w<screen width>" to each URL; Robolectric's screen is 320 px wide.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png",
                new File(dir, name + "=w320"));
        // Returns the path without the suffix. Tests that hand the path to the sync expect the
        // suffix to be added; tests that write preferences directly add "=w320" themselves. For
        // example, image("one.png", 40, 90) writes "one.png=w320" and returns ".../one.png".
        return new File(dir, name).getPath();
    }

    private void database(String json) throws Exception {
        File file = new File(dir, "db.json");
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        // Points the "firebase.database" property at the written file, which is where the sync
        // under test reads its list from.
        System.setProperty("firebase.database", file.getPath());
    }

    private static String apps(String version, String url1, String url2) {
        // Produces a list under the "EN" key, which matches the language passed to start2, holding
        // two entries with packages com.example.one and com.example.two.
        return "{\"lastUpdateVersion\": \"" + version + "\", \"EN\": ["
                + "{\"imgUrl\": \"" + url1 + "\", \"package\": \"com.example.one\"},"
                + "{\"imgUrl\": \"" + url2 + "\", \"package\": \"com.example.two\"}]}";
    }

    /** Runs the main looper until the key is stored, while Glide works on its own threads. */
    private void awaitPref(String key) throws InterruptedException {
        // Gives up after 500 rounds of 20 ms, about ten seconds, and idles on each round so writes
        // posted from other threads can land.
        for (int i = 0; i < 500 && !prefs.contains(key); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The key is the failure message, so a timeout names the preference that never appeared.
        assertTrue(key, prefs.contains(key));
    }

    /**
     * Does not fail on timeout; the assertions that follow report a sync that never finished
     * caching.
     */
    private void sync() throws InterruptedException {
        MoreAppsManager.getInstance().start2(app, "EN");
        // Idles once before polling so results the sync posted to the main looper run, then again
        // after imagesCached so writes posted late also land.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 500 && !MoreAppsManager.getInstance().imagesCached; i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void syncFetchesTheListAndMeasuresEachImage() throws Exception {
        String one = image("one.png", 40, 90);
        String two = image("two.png", 120, 30);
        database(apps("7", one, two));
        sync();

        // Both entries from the database are stored, numbered from 1.
        assertEquals(2, prefs.getInt("appCount", 0));
        assertEquals(one + "=w320", prefs.getString("imgUrl1", null));
        assertEquals("com.example.two", prefs.getString("package2", null));
        assertEquals("7", prefs.getString("lastUpdateVersion", null));
        assertTrue(System.currentTimeMillis() - prefs.getLong("lastChecked", 0) < HOUR);
        awaitPref("maxWidth1");
        awaitPref("maxWidth2");
        // The expected value is the larger side of each image: 40x90 gives 90 and 120x30 gives
        // 120.
        assertEquals(90, prefs.getInt("maxWidth1", 0));
        assertEquals(120, prefs.getInt("maxWidth2", 0));
    }

    @Test
    public void sameVersionOrRecentCheckOnlyMeasuresWhatIsMissing() throws Exception {
        String one = image("one.png", 40, 90);
        String three = image("three.png", 60, 20);
        // Three apps with no entry at 2 and a last check three days ago, past the 48-hour window,
        // so the version is asked for on the next sync.
        prefs.edit().putString("lastUpdateVersion", "7").putInt("appCount", 3)
                .putString("imgUrl1", one + "=w320").putString("imgUrl3", three + "=w320")
                .putLong("lastChecked", System.currentTimeMillis() - 3 * 24 * HOUR).commit();

        // Same version: lastChecked is refreshed, the list is not fetched, and the gap at 2 is
        // skipped.
        database(apps("7", "other", "other"));
        // The database version equals the stored "7", so its "other" URLs are never stored, and
        // package1 stays absent.
        sync();
        awaitPref("maxWidth1");
        awaitPref("maxWidth3");
        assertFalse(prefs.contains("package1"));
        assertTrue(System.currentTimeMillis() - prefs.getLong("lastChecked", 0) < HOUR);

        // Within 48 hours a new version is not even asked for.
        prefs.edit().remove("maxWidth3").putLong("lastChecked", System.currentTimeMillis() - 47 * HOUR).commit();
        // Forty-seven hours is inside the window, so version 8 is not read and lastUpdateVersion
        // stays "7". The removed maxWidth3 is still measured again from the cached list.
        database(apps("8", "other", "other"));
        sync();
        awaitPref("maxWidth3");
        assertEquals("7", prefs.getString("lastUpdateVersion", null));

        // A check time in the future does not hold the check back.
        prefs.edit().putLong("lastChecked", System.currentTimeMillis() + 24 * HOUR).commit();
        // A check time a day ahead gives a negative elapsed time, yet the sync still runs and
        // picks up version 8 from the database written above.
        sync();
        assertEquals("8", prefs.getString("lastUpdateVersion", null));
    }

    @Test
    public void cachedImagesStopAtTheFirstGap() throws Exception {
        // appCount is 3 but imgUrl2 is absent, so loading is expected to end at index 2 and image
        // 3 is never measured.
        prefs.edit().putInt("appCount", 3).putString("imgUrl1", image("one.png", 40, 90) + "=w320")
                .putString("imgUrl3", image("three.png", 60, 20) + "=w320").commit();
        MoreAppsManager manager = MoreAppsManager.getInstance();
        // loadCachedImages is called without start2, so the manager's prefs field is set by hand
        // first.
        manager.prefs = prefs;
        manager.loadCachedImages(app);
        awaitPref("maxWidth1");
        // Leaves time for image 3 to be measured if loading went past the gap, then flushes posted
        // writes. Its absence after that is the evidence.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.contains("maxWidth3"));
    }

    @Test
    public void toIntSafeKeepsIntsAndZeroesTheRest() {
        assertEquals(-5, MoreAppsManager.toIntSafe(-5));
        assertEquals(Integer.MAX_VALUE, MoreAppsManager.toIntSafe(Integer.MAX_VALUE));
        // 3000000000 is above Integer.MAX_VALUE (2147483647), so it yields 0 rather than a wrapped
        // negative int.
        assertEquals(0, MoreAppsManager.toIntSafe(3000000000L));
    }

    @Test
    public void moreAppsButtonInTheScanScreenOpensTheListAndTurnsGrey() {
        // One measured image and no lastClickVersion, so the button shows and the icon is
        // coloured.
        prefs.edit().putString("lastUpdateVersion", "7").putInt("appCount", 2).putInt("maxWidth2", 90)
                .putLong("lastChecked", System.currentTimeMillis()).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View button = activity.findViewById(R.id.rlBtn);
        ImageView icon = activity.findViewById(R.id.ivMoreApp);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(R.drawable.newapp, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // The click opens the list screen, records the current version as lastClickVersion and
        // switches the icon to grey.
        button.performClick();
        assertEquals(MoreAppActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("7", prefs.getString("lastClickVersion", null));
        assertEquals(R.drawable.newapp_grey, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void moreAppsButtonHiddenShownAndGreyRules() {
        // The group reads preferences when it is constructed, so each case writes first and then
        // builds a new group. Here nothing is stored, then a version and count with no measured
        // image; both keep the button hidden.
        assertEquals(View.GONE, buttonOf(new nu.ixvolin.library.viewgroup.MoreAppButtonViewGroup(app)).getVisibility());
        prefs.edit().putString("lastUpdateVersion", "7").putInt("appCount", 2).commit();
        assertEquals(View.GONE, buttonOf(new nu.ixvolin.library.viewgroup.MoreAppButtonViewGroup(app)).getVisibility());

        // Clicked for this version: grey while no new image was measured, coloured once one was.
        prefs.edit().putInt("maxWidth1", 90).putString("lastClickVersion", "7").commit();
        View group = new nu.ixvolin.library.viewgroup.MoreAppButtonViewGroup(app);
        assertEquals(View.VISIBLE, buttonOf(group).getVisibility());
        group = new nu.ixvolin.library.viewgroup.MoreAppButtonViewGroup(app);
        assertEquals(R.drawable.newapp_grey, iconOf(group));
        prefs.edit().putInt("maxWidth2", 80).commit();
        assertEquals(R.drawable.newapp, iconOf(new nu.ixvolin.library.viewgroup.MoreAppButtonViewGroup(app)));
    }

    private static View buttonOf(View group) {
        return group.findViewById(R.id.rlBtn);
    }

    private static int iconOf(View group) {
        // Gives the drawable resource id the icon was created from, so tests compare ids rather
        // than bitmaps.
        return shadowOf(((ImageView) group.findViewById(R.id.ivMoreApp)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void moreAppsListShowsMeasuredAppsAndOpensTheStore() throws Exception {
        // App 1 is measured and app 2 has a URL but no maxWidth, so only one row is expected.
        prefs.edit().putInt("appCount", 2).putString("imgUrl1", image("one.png", 40, 90) + "=w320")
                .putString("package1", "com.example.one").putString("imgUrl2", "unmeasured")
                .putInt("maxWidth1", 90).commit();
        // Only created, not started, so the row still shows the loading drawable when it is first
        // checked.
        ActivityController<MoreAppActivity> controller = Robolectric.buildActivity(MoreAppActivity.class).create();
        MoreAppActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        ImageView image = row.findViewById(R.id.imageView);
        // The 32 px loading drawable shows until the 40x90 image is in.
        assertEquals(32, image.getDrawable().getIntrinsicHeight());
        // Starting and showing the screen lets the image load. The loop polls for up to about ten
        // seconds until the height leaves 32.
        controller.start().resume().visible();
        for (int i = 0; i < 500 && image.getDrawable().getIntrinsicHeight() == 32; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fitted inside the screen: 40x90 grows to the 470 px screen height.
        assertEquals(470, image.getDrawable().getIntrinsicHeight());

        list.performItemClick(row, 0, 0);
        Intent market = shadowOf(activity).getNextStartedActivity();
        // A row click opens the store page for that row's package through a market: URI.
        assertEquals(Uri.parse("market://details?id=com.example.one"), market.getData());

        // Where nothing handles market: links, the web store page opens.
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.example.one");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // A browser is registered only for the web URI. With checkActivities on, starting an
        // intent that nothing resolves throws ActivityNotFoundException, so the market intent
        // fails and the code falls back to the web page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(app).checkActivities(true);
        list.performItemClick(row, 0, 0);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void moreAppsListClosesWithNothingMeasured() {
        prefs.edit().putInt("appCount", 1).putString("imgUrl1", "x").commit();
        // No app has a measured image, so the list screen finishes itself as soon as it is set up.
        assertTrue(Robolectric.buildActivity(MoreAppActivity.class).setup().get().isFinishing());
    }

    @Test
    public void ratePromptOnTheTenthReturnReplacesTheInterstitial() {
        // At 9 stored launches, the next return from the prediction screen is the tenth, which
        // shows the prompt.
        app.getSharedPreferences("apprater", 0).edit().putLong("launch_count", 9).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent prediction = new Intent(app, PredictActivity.class);
        activity.startActivityForResult(prediction, 712);
        // Delivers RESULT_OK for the prediction request, which is the return path that either
        // shows an interstitial or the rate prompt.
        shadowOf(activity).receiveResult(prediction, Activity.RESULT_OK, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.rate_app_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No interstitial log line appears while the prompt is showing.
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());

        // Drains the prediction intent started above, so the next read returns the intent from the
        // rate answer.
        shadowOf(activity).getNextStartedActivity();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("market://details?id=finger.print.horoscope.eng"),
                shadowOf(activity).getNextStartedActivity().getData());
        // The positive answer opens the app's own store page, closes the screen and sets
        // dontshowagain.
        assertTrue(activity.isFinishing());
        assertTrue(app.getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false));
    }

    @Test
    public void rateCountNeutralAndCancelAnswers() {
        SharedPreferences rater = app.getSharedPreferences("apprater", 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (int i = 1; i < 10; i++) {
            // Each call below ten returns false and increments launch_count; after nine calls the
            // count is 9 and the next call shows the dialog.
            assertFalse(RateDialog.shouldShowRateDialog(activity));
        }
        assertEquals(9, rater.getLong("launch_count", 0));
        assertTrue(RateDialog.shouldShowRateDialog(activity));

        // Cancelling starts the count anew.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        // After the cancel, one more check returns false and leaves launch_count at 1, so the
        // count was reset and the prompt does not come back right away.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(rater.getBoolean("dontshowagain", false));
        assertFalse(RateDialog.shouldShowRateDialog(activity));
        assertEquals(1, rater.getLong("launch_count", 0));

        // The neutral answer never asks again.
        rater.edit().putLong("launch_count", 9).commit();
        // A new activity is needed because the first one is already finishing.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(RateDialog.shouldShowRateDialog(other));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.isFinishing());
        rater.edit().putLong("launch_count", 20).commit();
        // Even at 20 launches the prompt stays off after the neutral answer, and no store page was
        // opened.
        assertFalse(RateDialog.shouldShowRateDialog(other));
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void bannersShowOnAllThreeScreens() {
        Activity[] screens = {
                Robolectric.buildActivity(BirthDateActivity.class).setup().get(),
                Robolectric.buildActivity(MainActivity.class).setup().get(),
                Robolectric.buildActivity(PredictActivity.class).setup().get()};
        // Idles so banner loads posted during setup run before each screen's flAds container is
        // checked for exactly one visible child.
        shadowOf(Looper.getMainLooper()).idle();
        for (Activity screen : screens) {
            FrameLayout ads = screen.findViewById(R.id.flAds);
            assertEquals(1, ads.getChildCount());
            assertEquals(View.VISIBLE, ads.getVisibility());
        }
    }

    @Test
    public void failedBannerIsRetriedAndOtherTypesThrow() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setVisibility(View.GONE);
        container.addView(new View(activity));
        // An empty ad unit fails to load: the container keeps one child, stays hidden, and the
        // next main-looper task is a retry 5000 ms from now.
        AdHelper.showBanner(AdType.BANNER, container, "", activity.getWindowManager());
        assertEquals(1, container.getChildCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(Duration.ofMillis(SystemClock.uptimeMillis() + 5000),
                shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        // Once the screen is closed, the failed banner is not loaded again.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        FrameLayout shown = new FrameLayout(screen.get());
        screen.get().setContentView(shown);
        AdHelper.showBanner(AdType.BANNER, shown, "", activity.getWindowManager());
        shadowOf(Looper.getMainLooper()).idle();
        // Destroying the screen before the retry comes due means that after ten more seconds
        // nothing is scheduled, which is why the next task time reads zero.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        try {
            // A null ad type throws, and by then the placeholder child has already been removed
            // from the container.
            AdHelper.showBanner(null, container, "unit", activity.getWindowManager());
            fail();
        } catch (Exception expected) {
            assertEquals(0, container.getChildCount());
        }
    }

    @Test
    public void crashReportsAreLoggedAndNeverThrow() {
        RuntimeException problem = new RuntimeException("boom");
        // Logs under the "Crashlytics" tag with the very exception passed in attached, and the
        // call returns normally.
        CrashReporter.logException(app, problem);
        assertNotNull(ShadowLog.getLogsForTag("Crashlytics").get(0).throwable);
        assertEquals(problem, ShadowLog.getLogsForTag("Crashlytics").get(0).throwable);
    }
}
