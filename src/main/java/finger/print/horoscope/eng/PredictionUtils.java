/*
 * Chooses and caches the daily prediction index per key, plus the four texts for it, keeping all
 * state in the "app" preferences. A key's "as_" stamp marks that the screen was opened today, and
 * its "dd_" stamp and "ii_" value remember today's picked index. "excludeStr" lists recent picks
 * so they are not repeated, and "lastKey" names the index whose texts are stored under the four
 * file-name keys. Stamps are the day and the zero-based month, e.g. "5_2" for 5 March.
 */
package finger.print.horoscope.eng;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

class PredictionUtils {

	/**
	 * Takes a zero-based Calendar.MONTH value; anything outside 0 to 11 gives "....".
	 */
	public static String monthName(int month) {
		switch (month + 1) {
		case 1:
			return "January";
		case 2:
			return "February";
		case 3:
			return "March";
		case 4:
			return "April";
		case 5:
			return "May";
		case 6:
			return "June";
		case 7:
			return "July";
		case 8:
			return "August";
		case 9:
			return "September";
		case 10:
			return "October";
		case 11:
			return "November";
		case 12:
			return "December";
		default:
			return "....";
		}
	}

	private static int countChar(String str, char c) {
		int count = 0;
		for (int i = 0; i < str.length(); ++i) {
			if (str.charAt(i) == c) {
				++count;
			}
		}
		return count;
	}

	/**
	 * True only if the key's "dd_" stamp equals today's date; a null or empty key is read as
	 * "unknown".
	 */
	private static boolean hasDatedEntry(SharedPreferences preferences,
			String baseKey) {
		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH);
		String baseKey1 = "dd_";
		if (baseKey == null || baseKey.length() == 0) {
			baseKey1 += "unknown";
		} else {
			baseKey1 += baseKey;
		}
		return (preferences.contains(baseKey1) && preferences
				.getString(baseKey1, "").equals(day + "_" + month));
	}

	/**
	 * Reads line itemIndex of each asset into preferences keyed by file name, and reads nothing
	 * when lastKey already equals itemIndex. apply updates the in-memory values at once, so the
	 * reads in loadPredictions see the new texts.
	 */
	private static void cachePredictions(SharedPreferences preferences,
			AssetManager assetManager, int itemIndex) {
		if (preferences.getInt("lastKey", -1) == itemIndex)
			return;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("general.txt",
				TextAssetReader.getGeneral(assetManager, itemIndex));
		editor.putString("love.txt",
				TextAssetReader.getLove(assetManager, itemIndex));
		editor.putString("career.txt",
				TextAssetReader.getCareer(assetManager, itemIndex));
		editor.putString("health.txt",
				TextAssetReader.getHealth(assetManager, itemIndex));
		editor.putInt("lastKey", itemIndex);
		editor.apply();
	}

	public static boolean isShownToday(Context context, String baseKey) {
		SharedPreferences pref = context.getSharedPreferences("app", Context.MODE_PRIVATE);
		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH);
		String baseKey1 = "as_";
		if (baseKey == null || baseKey.length() == 0) {
			baseKey1 += "unknown";
		} else {
			baseKey1 += baseKey;
		}

		return (pref.contains(baseKey1) && pref.getString(baseKey1, "").equals(
				day + "_" + month));
	}

	public static int pickPredictionIndex(SharedPreferences pref,
			AssetManager assetManager, String baseKey) {
		if (baseKey == null || baseKey.length() == 0) {
			baseKey = "unknown";
		}

		int indexToReturn = -1;
		// Today's stamp plus a stored index means that index is reused, so repeat visits on one
		// day show the same prediction.
		if (hasDatedEntry(pref, baseKey)) {
			indexToReturn = pref.getInt("ii_" + baseKey, -1);
			if (indexToReturn != -1) {
				cachePredictions(pref, assetManager, indexToReturn);
				return indexToReturn;
			}
		}

		if (indexToReturn == -1) {
			// Recently used indices are skipped; the list is reset once it grows past 60 entries
			String excludeStr = pref.getString("excludeStr", "");
			// With 61 commas the list is cleared before the new pick is added, so at most 61
			// entries are ever stored.
			if (countChar(excludeStr, ',') > 60)
				excludeStr = "";

			// Seeded with the current time in milliseconds.
			Random rand = new Random((new Date()).getTime());
			// nextInt(499) gives 0 to 498; the "r" prefix and the trailing comma make the match
			// exact, so "r1," never matches inside "r21," or "r11,".
			indexToReturn = rand.nextInt(500 - 1);
			while (excludeStr.contains("r" + indexToReturn + ",")) {
				indexToReturn = rand.nextInt(500 - 1);
			}
			excludeStr += "r" + indexToReturn + ",";

			Calendar calendar = Calendar.getInstance();
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int month = calendar.get(Calendar.MONTH);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("excludeStr", excludeStr);
			// Stamps today and the index for this key, so later calls that day take the reuse
			// branch above.
			editor.putString("dd_" + baseKey, day + "_" + month);
			editor.putInt("ii_" + baseKey, indexToReturn);
			editor.apply();
			cachePredictions(pref, assetManager, indexToReturn);
			return indexToReturn;
		}
		return -1;
	}
	
	public static String[] loadPredictions(SharedPreferences pref,
			AssetManager assetManager, int indexToReturn) {
		// Each text below falls back to the same error message when its key is absent.
		if (pref.getInt("lastKey", -1) != indexToReturn) {
			cachePredictions(pref, assetManager, indexToReturn);
		}
		String[] predictions = new String[4];
		predictions[0] = pref.getString("general.txt", "An error occurred. Please close an application and try again.");
		predictions[1] = pref.getString("love.txt", "An error occurred. Please close an application and try again.");
		predictions[2] = pref.getString("career.txt", "An error occurred. Please close an application and try again.");
		predictions[3] = pref.getString("health.txt", "An error occurred. Please close an application and try again.");
		return predictions;
	}

}
