/*
 * Lets the user pick a birth date on three wheel pickers, restores the last choice from the "app"
 * preferences, and passes it to MainActivity as a "bd" extra in day_month_year form. The day,
 * month and year fields are the shared state: onCreate seeds them from preferences, onItemSelected
 * updates them as the wheels turn, and the continue button reads them, starts MainActivity for a
 * result and saves them back. When MainActivity returns RESULT_OK, this activity finishes itself.
 * The click sound player exists only between onStart and onStop.
 */
package finger.print.horoscope.eng;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.aigestudio.wheelpicker.widgets.WheelDayPicker;
import com.aigestudio.wheelpicker.widgets.WheelMonthPicker;
import com.aigestudio.wheelpicker.widgets.WheelYearPicker;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;
import nu.ixvolin.library.AdHelper;
import nu.ixvolin.library.AdType;

public class BirthDateActivity extends Activity implements WheelPicker.OnItemSelectedListener {
    /**
     * Day of month as currently chosen; with month and year it is what the continue button sends
     * and saves, and it defaults to 15/6/1990 when nothing is stored.
     */
    private int day;
    private int month;
    private int year;

    private WheelDayPicker dayPicker;
    /**
     * Null before onStart, after onStop, or when creation failed, so the click handler checks it
     * before playing.
     */
    private MediaPlayer clickPlayer = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 15123 is the request code the continue button uses; MainActivity sets RESULT_OK once its
        // prediction screen has returned, and this screen then closes instead of staying on the
        // back stack.
        if (requestCode == 15123 && resultCode == RESULT_OK) {
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        Fabric.with(this, new Crashlytics());


        super.onCreate(savedInstanceState);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_birthdate);

        final Button btnContinue = findViewById(R.id.btnContinue);
        TextView tvMessage = findViewById(R.id.tvMessage);
        TextView tvD = findViewById(R.id.tvD);
        TextView tvM = findViewById(R.id.tvM);
        TextView tvY = findViewById(R.id.tvY);

        dayPicker = findViewById(R.id.wheelDayPicker);
        dayPicker.setOnItemSelectedListener(this);

        WheelMonthPicker monthPicker = findViewById(R.id.wheelMonthPicker);
        monthPicker.setOnItemSelectedListener(this);

        final WheelYearPicker yearPicker = findViewById(R.id.wheelYearPicker);
        yearPicker.setOnItemSelectedListener(this);

        // Limits the year wheel to the years 1900 through 2020.
        yearPicker.setYearFrame(1900, 2020);


        // If "font.ttf" cannot be loaded, createFromAsset throws before any setTypeface call, so
        // every view keeps its default typeface.
        try {
            final Typeface font = Typeface.createFromAsset(getAssets(), "font.ttf");
            tvMessage.setTypeface(font);
            dayPicker.setTypeface(font);
            monthPicker.setTypeface(font);
            yearPicker.setTypeface(font);

            btnContinue.setTypeface(font);

            tvD.setTypeface(font);
            tvM.setTypeface(font);
            tvY.setTypeface(font);


        } catch (Exception e) {
        }


        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickPlayer != null) {
                    clickPlayer.start();
                }

                // The date is joined without padding, so day 3, month 7, year 1985 gives
                // "3_7_1985".
                startActivityForResult(new Intent(BirthDateActivity.this, MainActivity.class).putExtra("bd", day + "_" + month + "_" + year), 15123);

                // Saves the date so the next launch restores it; apply() writes in the background
                // and does not block the click.
                getSharedPreferences("app", MODE_PRIVATE).edit().putInt("y", year).putInt("m", month).putInt("d", day).apply();

                Log.d("BirthDate", "put " + day + "," + month + "," + year);

            }
        });


        // Fields are read before the wheels are set below so that the wheels and the fields start
        // out equal; the defaults only apply when a key has never been saved.
        SharedPreferences prefs = getSharedPreferences("app", MODE_PRIVATE);
        day = prefs.getInt("d", 15);
        month = prefs.getInt("m", 6);
        year = prefs.getInt("y", 1990);


        // The day wheel is given the stored month and year before its day is selected, so the day
        // is chosen against that month and year.
        yearPicker.setSelectedYear(year);
        monthPicker.setSelectedMonth(month);
        dayPicker.setMonth(month);
        dayPicker.setYear(year);
        dayPicker.setSelectedDay(day);


        // Check if screen is big enough for banner

        int screenHeight = 500; // In case we get an error
        // Height comes from the display size in pixels; if reading it fails, 500 stays, which
        // passes the 480 threshold so the banner is still tried.
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenHeight = size.y;
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }

        // The banner is shown only on displays at least 480 pixels tall; ad errors are logged to
        // Crashlytics rather than crashing the screen.
        if (screenHeight >= 480) {
            try {
                AdHelper.showBanner(AdType.BANNER, findViewById(R.id.flAds), "YOUR_BIRTHDATE_BANNER_AD_UNIT_ID", getWindowManager());
            } catch (Exception ex) {
                Crashlytics.logException(ex);
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();

        try {
            // Created in onStart and released in onStop so the player holds no resources while the
            // activity is not visible.
            clickPlayer = MediaPlayer.create(this, R.raw.m41);
            if (clickPlayer != null) {
                clickPlayer.setLooping(false);
            }
        } catch (Exception e) {

        }
    }


    @Override
    protected void onStop() {
        super.onStop();

        if (clickPlayer != null) {
            clickPlayer.release();
            clickPlayer = null;
        }
    }


    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {

        // -999 marks a failed parse: selection text that is not an integer, such as "July", leaves
        // it unchanged and the event is ignored, while "7" gives 7.
        int ivalue = -999;
        try {
            ivalue = Integer.valueOf(data.toString());
        } catch (Exception ex) {

        }

        if (ivalue == -999)
            return;

        try {
            // The picker's view id decides which field the parsed value replaces.
            switch (picker.getId()) {
                case R.id.wheelDayPicker:

                    day = ivalue;


                    break;

                case R.id.wheelMonthPicker:

                    month = ivalue;

                    // the valid days depend on the month, so re-read the selected day
                    dayPicker.setMonth(month);
                    // Reads back the day the picker now reports, so the stored day follows any
                    // change the picker makes for the new month.
                    day = dayPicker.getCurrentDay();

                    break;
                case R.id.wheelYearPicker:

                    year = ivalue;
                    // Same as for the month: the picker gets the new year and the stored day is
                    // re-read, as the year can change the days of February.
                    dayPicker.setYear(year);
                    day = dayPicker.getCurrentDay();

                    break;

            }
        } catch (Exception e) {
        }
    }
}
