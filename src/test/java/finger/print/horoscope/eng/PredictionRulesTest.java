/*
 * Calls PredictionUtils and TextAssetReader directly with the test app's "app" preferences and
 * assets. The tests check the daily index stored per key, the exclusion list of recent indices,
 * the cached category texts and reading single lines from the text assets.
 */
package finger.print.horoscope.eng;

import android.content.SharedPreferences;
import android.content.res.AssetManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules under the daily prediction: one index per key per day, the exclusion list, the cached
 * texts and the asset lines.
 */
@RunWith(RobolectricTestRunner.class)
public class PredictionRulesTest {
    /**
     * The text every slot holds when no reading can be produced for the requested index.
     */
    private static final String ERROR = "An error occurred. Please close an application and try again.";

    private SharedPreferences prefs;
    private AssetManager assets;

    @Before
    public void setUp() {
        // The same preferences name the screen tests use for the app's saved state.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("app", 0);
        assets = RuntimeEnvironment.getApplication().getAssets();
    }

    /**
     * Example: excluded(3) returns "r0,r1,r2,", the format the picker keeps under "excludeStr".
     */
    private static String excluded(int count) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < count; i++) {
            list.append('r').append(i).append(',');
        }
        return list.toString();
    }

    @Test
    public void oneIndexPerKeyPerDayStoredWithTheDayAndMonth() {
        // The stored value is the day of month and Calendar's zero-based month joined by an
        // underscore, so the fifth of March is stored as "5_2".
        int index = PredictionUtils.pickPredictionIndex(prefs, assets, "1_2_1980");
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.DAY_OF_MONTH) + "_" + today.get(Calendar.MONTH),
                prefs.getString("dd_1_2_1980", null));
        // The same key on the same day returns the stored index instead of picking again.
        assertEquals(index, PredictionUtils.pickPredictionIndex(prefs, assets, "1_2_1980"));
        // Lines are numbered from one, so index i caches the text "General reading i+1."
        assertEquals("General reading " + (index + 1) + ".", prefs.getString("general.txt", null));

        // Yesterday's pick is replaced.
        prefs.edit().putString("dd_1_2_1980", "0_13").commit();
        // Calendar months run from 0 to 11, so "0_13" never matches today and forces a new pick.
        PredictionUtils.pickPredictionIndex(prefs, assets, "1_2_1980");
        // The list now holds two entries: the first pick and this one.
        assertEquals(2, prefs.getString("excludeStr", "").split(",").length);
        // A missing key counts as "unknown".
        PredictionUtils.pickPredictionIndex(prefs, assets, null);
        assertTrue(prefs.contains("ii_unknown"));
    }

    @Test
    public void recentIndicesAreSkippedUntilTheListPassesSixty() {
        // All of r0 to r59 are listed, so the pick must fall among the remaining indices and is
        // appended.
        prefs.edit().putString("excludeStr", excluded(60)).commit();
        int index = PredictionUtils.pickPredictionIndex(prefs, assets, "a");
        // 499 lines exist, so the valid indices are 0 to 498.
        assertTrue(index >= 60 && index < 499);
        assertEquals(excluded(60) + "r" + index + ",", prefs.getString("excludeStr", null));

        // With 61 entries, the next pick replaces the whole list with just its own entry.
        prefs.edit().putString("excludeStr", excluded(61)).commit();
        index = PredictionUtils.pickPredictionIndex(prefs, assets, "b");
        assertEquals("r" + index + ",", prefs.getString("excludeStr", null));
    }

    @Test
    public void loadPredictionsReadsTheIndexOrFallsBackToTheErrorText() {
        // Index 9 reads the tenth line of each category; slot 2 is career and slot 3 is health.
        String[] texts = PredictionUtils.loadPredictions(prefs, assets, 9);
        assertEquals("Career reading 10.", texts[2]);
        assertEquals("Health reading 10.", texts[3]);

        // With the cache cleared and only "lastKey" set to the same index, every slot comes back
        // as the error text.
        prefs.edit().clear().putInt("lastKey", 9).commit();
        texts = PredictionUtils.loadPredictions(prefs, assets, 9);
        for (String text : texts) {
            assertEquals(ERROR, text);
        }
    }

    @Test
    public void textAssetReaderReadsLineNAndNullPastTheEnd() {
        assertEquals("Love reading 1.", TextAssetReader.getLove(assets, 0));
        assertEquals("Love reading 499.", TextAssetReader.getLove(assets, 498));
        // Index 600 is past the last line, so the reader returns null rather than throwing.
        assertNull(TextAssetReader.getLove(assets, 600));
    }
}
