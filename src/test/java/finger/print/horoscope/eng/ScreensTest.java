/*
 * Drives the app's activities and sound service under Robolectric with a paused main looper,
 * advancing time by hand. Media players and AsyncTask work are stubbed in setUp. The tests follow
 * the birth-date screen into the thumb scan, the scan into the prediction screen, and the
 * prediction screen into the share intent, checking texts, colours, started intents, request codes
 * and player states.
 */
package finger.print.horoscope.eng;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.aigestudio.wheelpicker.widgets.WheelDayPicker;
import com.aigestudio.wheelpicker.widgets.WheelMonthPicker;
import com.aigestudio.wheelpicker.widgets.WheelYearPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's screens as the manifest joins them: birth date, thumb scan, daily prediction, share
 * image and sounds.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The prompt shown before a scan starts and again after any scan that ends early.
     */
    private static final String FIRST_MESSAGE = "Place and hold \nyour thumb \non the circle below.";
    /**
     * The text colour of the selected category button; unselected ones return to white.
     */
    private static final int HIGHLIGHT = Color.rgb(73, 204, 255);

    private Application app;
    /**
     * Collects the shadow of each MediaPlayer the app creates, in creation order; tests clear it
     * between phases.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric's media player plays only the sources it is told about.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Every source reports a 500 ms duration with no preparation delay, and each new player is
        // recorded in players.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // AsyncTask work then runs at once on the calling thread, unless a test overrides the
        // executor again.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Moves the paused main looper's clock forward, running every posted task and animation frame
     * due by then.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Builds an event at view-relative coordinates; a position outside the view's bounds counts as
     * sliding off it.
     */
    private static MotionEvent touch(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    /**
     * setup runs create, start and resume; the short idle lets work posted during startup run.
     */
    private MainActivity startScan(ActivityController<MainActivity> controller) {
        MainActivity activity = controller.setup().get();
        idle(100);
        return activity;
    }

    /**
     * Birth dates travel as day_month_year, here 15_6_1990.
     */
    private ActivityController<MainActivity> scanController() {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("bd", "15_6_1990"));
    }

    /**
     * Passes the birth date and the reading index the prediction screen shows; index 4 shows
     * reading 5.
     */
    private ActivityController<PredictActivity> predictController(int index) {
        return Robolectric.buildActivity(PredictActivity.class,
                new Intent(app, PredictActivity.class).putExtra("bd", "3_4_1985").putExtra("index", index));
    }

    @Test
    public void birthDatePresetsWheelsKeepsDayInMonthAndOpensScan() {
        // With no saved date, the wheels start at the defaults and year range asserted below.
        BirthDateActivity first = Robolectric.buildActivity(BirthDateActivity.class).setup().get();
        WheelDayPicker day = first.findViewById(R.id.wheelDayPicker);
        WheelMonthPicker month = first.findViewById(R.id.wheelMonthPicker);
        WheelYearPicker year = first.findViewById(R.id.wheelYearPicker);
        assertEquals(15, day.getCurrentDay());
        assertEquals(6, month.getValue());
        assertEquals(1990, year.getValue());
        assertEquals(1900, year.getMinValue());
        assertEquals(2020, year.getMaxValue());

        // A saved date replaces the defaults; day 31 is valid for month 1.
        app.getSharedPreferences("app", 0).edit().putInt("d", 31).putInt("m", 1).putInt("y", 2001).commit();
        BirthDateActivity activity = Robolectric.buildActivity(BirthDateActivity.class).setup().get();
        day = activity.findViewById(R.id.wheelDayPicker);
        month = activity.findViewById(R.id.wheelMonthPicker);
        assertEquals(31, day.getCurrentDay());
        // The user turns the month wheel to February.
        month.setSelectedMonth(2);
        // Calls the listener the wheel would call. February of a year not divisible by 4 has 28
        // days, so the selected day 31 drops to 28.
        activity.onItemSelected(month, 2, 1);
        assertEquals(28, day.getCurrentDay());

        // Continue saves the adjusted date and starts the scan for a result with the new birth
        // date.
        activity.findViewById(R.id.btnContinue).performClick();
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MainActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals("28_2_2001", next.intent.getStringExtra("bd"));
        assertEquals(15123, next.requestCode);
        SharedPreferences prefs = app.getSharedPreferences("app", 0);
        assertEquals(28, prefs.getInt("d", 0));
        assertEquals(2, prefs.getInt("m", 0));

        // A cancelled scan leaves the birth-date screen open; only RESULT_OK finishes it.
        shadowOf(activity).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void heldThumbOpensPredictionAndReturnShowsHomeButton() {
        // The prediction task finishes on its own thread only after the rotation has ended.
        ShadowPausedAsyncTask.overrideExecutor(task -> new Thread(() -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            task.run();
        }).start());
        MainActivity activity = startScan(scanController());
        TextView message = activity.findViewById(R.id.tvMessage);
        View finger = activity.findViewById(R.id.fingerImageView);
        assertEquals(FIRST_MESSAGE, message.getText().toString());

        // Pressing inside the view switches to the scanning text and starts the scan animation.
        finger.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        assertEquals("\n...SCANNING...\n", message.getText().toString());
        assertNotNull(finger.getAnimation());
        // After 4500 ms the message asks the user to lift the thumb.
        idle(4500);
        assertEquals("Remove your thumb\nand wait\n for the prediction.", message.getText().toString());
        // 1500 ms more, 6000 ms in all, completes the scan and starts the prediction for a result.
        idle(1500);

        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PredictActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(712, next.requestCode);
        assertEquals("15_6_1990", next.intent.getStringExtra("bd"));
        // The index must be a valid line of the 499 readings.
        int index = next.intent.getIntExtra("index", -1);
        assertTrue(index >= 0 && index < 499);
        // Two services are started: first one with play set to false, then the background sound
        // service with play set to true.
        Intent service = shadowOf(app).getNextStartedService();
        assertFalse(service.getBooleanExtra("play", true));
        service = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundSoundService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getBooleanExtra("play", false));

        // An OK result from the prediction hides the scanner, shows the come-back message and
        // passes RESULT_OK up to the birth-date screen.
        shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertEquals("Please\ncome again\ntomorrow.", message.getText().toString());
        assertEquals(View.GONE, finger.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.scannerImageView).getVisibility());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The rate prompt did not show, so the interstitial did.
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());

        // After the prediction, the home icon shows; clicking it returns to the birth-date screen
        // and finishes the scan.
        View home = activity.findViewById(R.id.ivHome);
        assertEquals(View.VISIBLE, home.getVisibility());
        home.performClick();
        assertEquals(BirthDateActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void liftingOrSlidingOffBeforeTheEndResetsTheScan() {
        MainActivity activity = startScan(scanController());
        TextView message = activity.findViewById(R.id.tvMessage);
        View finger = activity.findViewById(R.id.fingerImageView);

        finger.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        idle(1000);
        // Lifting after 1000 ms, before the 6000 ms scan ends, restores the first message and
        // clears the animation.
        finger.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5, 5));
        assertEquals(FIRST_MESSAGE, message.getText().toString());
        assertNull(finger.getAnimation());

        finger.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        // x = -10 is left of the view, so the move counts as sliding off and resets the scan at
        // once.
        finger.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, -10, 5));
        assertEquals(FIRST_MESSAGE, message.getText().toString());
        // 7000 ms is longer than a full scan, and still no prediction is started.
        idle(7000);
        assertEquals(FIRST_MESSAGE, message.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void predictionShowsGeneralFirstAndEachCategoryOnItsButton() {
        PredictActivity activity = predictController(4).setup().get();
        // The header date uses the device clock, formatted in English as day, full month name and
        // year.
        String today = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH).format(new Date());
        assertEquals("Your prediction\n" + today,
                ((TextView) activity.findViewById(R.id.tvHeader)).getText().toString());

        TextView prediction = activity.findViewById(R.id.tvPrediction);
        assertEquals("   General - General reading 5.", prediction.getText().toString());
        Spanned text = (Spanned) prediction.getText();
        StyleSpan[] spans = text.getSpans(0, text.length(), StyleSpan.class);
        assertEquals(android.graphics.Typeface.BOLD_ITALIC, spans[0].getStyle());
        // The bold-italic span covers only the label: three spaces, "General" and " - " make 3 + 7
        // + 3 = 13 characters.
        assertEquals("   General - ".length(), text.getSpanEnd(spans[0]));

        RadioButton general = activity.findViewById(R.id.rbGeneral);
        RadioButton health = activity.findViewById(R.id.rbHealth);
        assertEquals(HIGHLIGHT, general.getCurrentTextColor());
        // Choosing a category replaces the text with that category's line for the same index and
        // moves the highlight.
        health.performClick();
        assertEquals("   Health - Health reading 5.", prediction.getText().toString());
        assertEquals(HIGHLIGHT, health.getCurrentTextColor());
        assertEquals(Color.WHITE, general.getCurrentTextColor());
    }

    @Test
    public void laterOpeningTheSameDayShowsTheWelcomeDialogFirst() {
        // The first opening records today's visit in preferences.
        predictController(4).setup();
        PredictActivity again = predictController(4).setup().get();
        // A second opening the same day shows the welcome dialog before any prediction view
        // exists.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(again.findViewById(R.id.tvPrediction));

        // Dismissing the dialog builds the prediction content with the same reading.
        dialog.findViewById(R.id.button1).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("   General - General reading 5.",
                ((TextView) again.findViewById(R.id.tvPrediction)).getText().toString());
    }

    @Test
    public void shareImageIsDrawnThenSentThroughTheFileProvider() {
        PredictActivity activity = predictController(7).setup().get();
        // The short idle lets the share image be drawn and saved into the cache directory.
        idle(100);
        File image = new File(app.getCacheDir(), "image.png");
        assertTrue(image.length() > 0);
        View share = activity.findViewById(R.id.sbvgShare);
        assertEquals(View.VISIBLE, share.getVisibility());

        // The click target is the button layout inside the share view.
        share.findViewById(R.id.rlBtn).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/png", sent.getType());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The image goes out as a content URI from the app's file provider, and the read-grant
        // flag lets the receiving app open it.
        assertEquals("finger.print.horoscope.eng.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("image.png"));
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void scanSoundsLiveFromStartToStopAndTheServicePlaysOnlyWhenAsked() {
        ActivityController<MainActivity> controller = scanController();
        startScan(controller);
        // Starting a scan creates two players, and both are prepared but not playing.
        assertEquals(2, players.size());
        for (ShadowMediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.PREPARED, player.getState());
        }
        // Pausing and stopping the scan releases both players.
        controller.pause().stop();
        for (ShadowMediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }

        players.clear();
        // With play set to false, the service only prepares its player.
        Robolectric.buildService(BackgroundSoundService.class,
                new Intent().putExtra("play", false)).create().startCommand(0, 1);
        assertEquals(ShadowMediaPlayer.State.PREPARED, players.get(0).getState());
        // With play set to true, a new service instance starts its player.
        Robolectric.buildService(BackgroundSoundService.class,
                new Intent().putExtra("play", true)).create().startCommand(0, 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());

        // The click sound plays on Continue.
        players.clear();
        // Continue on the birth-date screen starts a fresh click-sound player.
        Robolectric.buildActivity(BirthDateActivity.class).setup().get()
                .findViewById(R.id.btnContinue).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }
}
