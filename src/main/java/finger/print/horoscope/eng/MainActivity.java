/*
 * Runs a thumb-scan screen: holding a touch on the finger image for 4.5 seconds starts a
 * background prediction from the "bd" birth date extra and then opens PredictActivity for a
 * result. The touch listener sets the message stage, a rotation and a scan sound; lifting or
 * dragging off the image resets to the first stage, so the pending check finds nothing running.
 * analyseRunnable starts PredictTask, plays the analyze sound and a second rotation, and when that
 * ends plays the service sound, waits for the task and launches PredictActivity. The returned
 * result swaps the scanner for a home button and reports RESULT_OK back to BirthDateActivity.
 */
package finger.print.horoscope.eng;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import io.fabric.sdk.android.Fabric;
import nu.ixvolin.library.AdHelper;
import nu.ixvolin.library.AdType;
import nu.ixvolin.library.MoreAppsManager;
import nu.ixvolin.library.RateDialog;

public class MainActivity extends Activity {

    /**
     * Stages only choose the text that showStage puts in the message view; ANALYZE and CORRECT
     * share one message.
     */
    public enum ScanStage {
        FIRST_STAGE,
        SCANNING,
        ANALYZE,
        CORRECT
    }

    private ImageView scannerImage;
    private ImageView fingerImage;
    private TextView messageText;

    private InterstitialAd interstitialAd;

    /**
     * Created while the activity is built on the UI thread, so runnables posted to it run there
     * and may touch views.
     */
    private final Handler handler = new Handler();

    /**
     * Set once analysis begins; from then on the touch listener consumes every event without
     * reacting, so a second scan cannot start.
     */
    private boolean predictionStarted = false;
    private SoundPlayer soundPlayer = null;


    private final Runnable analyseRunnable = new Runnable() {
        @Override
        public void run() {


            // Runs 4.5 seconds after the latest touch-down and goes on only if the scan is still
            // in progress, judged by the scan sound playing or the finger animation running; a
            // lift or drag-off clears both, so a stale post does nothing.
            if (soundPlayer.isPlaying(SoundPlayer.SoundEffect.SCAN)
                    || (fingerImage.getAnimation() != null && fingerImage.getAnimation().hasStarted())
                    ) {

                final String bd = getIntent().getStringExtra("bd");
                final Intent i = new Intent(MainActivity.this, PredictActivity.class);

                // prediction (analyze phase) runs in the background
                final PredictTask task = new PredictTask(MainActivity.this.getSharedPreferences("app", MODE_PRIVATE), MainActivity.this.getAssets(), i);
                // The birth date string is the task's only argument; the task writes the chosen
                // index into i, the same intent that is launched later.
                task.execute(new String[]{bd});


                predictionStarted = true;

                soundPlayer.pause(SoundPlayer.SoundEffect.SCAN);
                soundPlayer.play(SoundPlayer.SoundEffect.ANALYZE);

                fingerImage.clearAnimation();
                showStage(ScanStage.CORRECT);

                final Animation myRotation;
                // This rotation plays during the analyze sound, and its end is what hands over to
                // the prediction screen.
                myRotation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.rotate_l);
                myRotation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        try {
                            Intent it = new Intent(MainActivity.this, BackgroundSoundService.class);
                            it.putExtra("play", true);
                            // Sends play=true to the service prepared in onStart so it plays its
                            // sound once.
                            startService(it);

                        } catch (Exception e) {
                        }
                        // This intent is shared with PredictTask, which adds "index" to it from
                        // its background thread: wait for it before touching the intent again.
                        try {
                            task.get();
                        } catch (Exception e) {
                        }
                        // The date is attached as well, so PredictActivity receives both "bd" and
                        // "index".
                        i.putExtra("bd", bd);

                        // 712 is the request code matched in onActivityResult.
                        startActivityForResult(i, 712);
                    }


                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                fingerImage.startAnimation(myRotation);
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the return from the prediction screen is handled here; every other request goes to
        // the superclass.
        if (requestCode == 712) {

            // The interstitial is tried only when RateDialog.shouldShowRateDialog reports false,
            // and only once the ad has loaded.
            if (!RateDialog.shouldShowRateDialog(this)) {
                if (interstitialAd != null && interstitialAd.isLoaded())
                    interstitialAd.show();
            }


            if (messageText != null)
                messageText.setText(
                        "Please\ncome again\ntomorrow."

                );


            {

                // After a prediction the scanner is hidden and a home button appears, which
                // reopens the birth date screen and closes this one.
                if (scannerImage != null) {
                    scannerImage.setVisibility(View.GONE);

                }
                if (fingerImage != null) {
                    fingerImage.setVisibility(View.GONE);


                }


                final ImageView ivHome = findViewById(R.id.ivHome);

                if (ivHome != null) {
                    ivHome.setVisibility(View.VISIBLE);
                    ivHome.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(MainActivity.this, BirthDateActivity.class));
                            finish();
                        }
                    });
                }
            }

            // RESULT_OK is the signal for BirthDateActivity, waiting on request 15123, to finish
            // itself.
            setResult(RESULT_OK);

        } else
            super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // A cancelled result keeps BirthDateActivity open, since it finishes only on RESULT_OK.
        setResult(RESULT_CANCELED);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        Fabric.with(this, new Crashlytics());

        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
        MoreAppsManager.getInstance().start2(getApplicationContext(), "EN");

        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(R.layout.activity_main);

        // shrink if needed
        int screenHeight = 500; // In case we get an error
        try {
            // Height in pixels; at 480 or less the layout is aligned to the top, and if reading
            // fails, 500 stays.
            screenHeight = getWindowManager().getDefaultDisplay().getHeight();

            if (screenHeight <= 480) { // Not enough space - align to top
                ((LinearLayout) findViewById(R.id.main_ac)).setGravity(Gravity.TOP);
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }

        // At exactly 480 pixels both rules apply: the layout is top-aligned and the banner is
        // still shown.
        if (screenHeight >= 480) {
            try {
                AdHelper.showBanner(AdType.BANNER, findViewById(R.id.flAds), "YOUR_MAIN_BANNER_AD_UNIT_ID", getWindowManager());
            } catch (Exception ex) {
                Crashlytics.logException(ex);
            }
        }

        // Loaded now but shown only after the prediction screen returns.
        interstitialAd = AdHelper.loadInterstitial(this, "YOUR_INTERSTITIAL_AD_UNIT_ID");


        //start finger print machine
        soundPlayer = new SoundPlayer();
        // soundPlayer was just created; its sounds are loaded in onStart and released in onStop,
        // so the play and pause calls below assume a started activity.
        scannerImage = findViewById(R.id.scannerImageView);
        fingerImage = findViewById(R.id.fingerImageView);

        Glide.with(this).load(R.drawable.bgblue).into(scannerImage);
        Glide.with(this).load(R.drawable.line).into(fingerImage);


        messageText = findViewById(R.id.tvMessage);
        try {
            final Typeface font = Typeface.createFromAsset(getAssets(), "font.ttf");
            messageText.setTypeface(font);
        } catch (Exception ex) {

            Crashlytics.logException(ex);
        }

        showStage(ScanStage.FIRST_STAGE);

        fingerImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                // Once the prediction has started, touches are consumed and ignored.
                if (predictionStarted) {
                    return true;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (!predictionStarted)

                        {

                            v.clearAnimation();
                            showStage(ScanStage.FIRST_STAGE);
                        }
                        // Pauses the scan sound only if it is playing, so a lift after a drag-off,
                        // which already paused it, does nothing more.
                        if (soundPlayer.isPlaying(SoundPlayer.SoundEffect.SCAN))
                            soundPlayer.pause(SoundPlayer.SoundEffect.SCAN);

                        break;
                    case MotionEvent.ACTION_DOWN:
                        final Animation myRotation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.rotate_r);
                        v.startAnimation(myRotation);

                        showStage(ScanStage.SCANNING);

                        soundPlayer.play(SoundPlayer.SoundEffect.SCAN);


                        // Removing the earlier post restarts the 4.5 second countdown on each
                        // touch-down, so only the latest press can trigger analysis.
                        handler.removeCallbacks(analyseRunnable);
                        handler.postDelayed(analyseRunnable, 4500);


                        break;


                    case MotionEvent.ACTION_MOVE:

                        //if leaves image
                        if (event.getX() < 0 || event.getY() < 0
                                || event.getX() > v.getWidth() || event.getY() > v.getHeight()) {

                            soundPlayer.pause(SoundPlayer.SoundEffect.SCAN);
                            v.clearAnimation();
                            showStage(ScanStage.FIRST_STAGE);
                        }
                        break;
                }


                // Returning true for each event keeps the move and up events of this gesture
                // coming to the listener.
                return true;
            }


        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Sounds are loaded on each start to match their release in onStop.
        soundPlayer.loadSounds(this);


        try {
            // prepares the sound service without playing
            Intent i = new Intent(MainActivity.this, BackgroundSoundService.class);
            // play=false makes the service only prepare its player, so it exists before
            // analyseRunnable asks for playback.
            i.putExtra("play", false);
            startService(i);

        } catch (Exception e) {
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        soundPlayer.releaseSounds();
    }


    /**
     * Maps a stage to its message; messageText must already be set, which onCreate does before the
     * first call.
     */
    private void showStage(ScanStage newStage) {
        switch (newStage) {
            case FIRST_STAGE:

                messageText.setText(
                        "Place and hold \nyour thumb \non the circle below."
                );

                break;

            case SCANNING:
                messageText.setText("\n...SCANNING...\n"

                );
                break;
            case ANALYZE:
            case CORRECT:
                messageText.setText(
                        "Remove your thumb\nand wait\n for the prediction.");
                break;
        }
    }


    /**
     * Static, so it keeps no reference to the activity; it holds only the preferences, assets and
     * intent it needs.
     */
    static class PredictTask extends AsyncTask<String, Void, Void> {

        final SharedPreferences prefs;
        final AssetManager assets;
        final Intent resultIntent;

        private PredictTask(
                SharedPreferences prefs
                , AssetManager assets
                , Intent resultIntent

        ) {
            this.prefs = prefs;
            this.assets = assets;
            this.resultIntent = resultIntent;

        }


        @Override
        protected Void doInBackground(String... strings) {

            // With no argument the intent gets no "index" extra; otherwise PredictionUtils picks
            // an index from the preferences, assets and date string.
            if (strings != null && strings.length > 0) {


                int idx = PredictionUtils.pickPredictionIndex(prefs, assets, (strings[0]));
                // Written on the background thread into the intent that analyseRunnable launches
                // after task.get() returns.
                resultIntent.putExtra("index", idx);
            }

            return null;
        }


    }

}
