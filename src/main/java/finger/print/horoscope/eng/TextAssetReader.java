/*
 * Reads one line from one of four UTF-8 text assets, using the prediction index as the line
 * number, so line i of every file belongs to the same prediction.
 */
package finger.print.horoscope.eng;

import android.content.res.AssetManager;

import com.crashlytics.android.Crashlytics;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

class TextAssetReader {

	public static String getCareer(AssetManager am, int line) {
		return readLineFromAsset(am, line, "career.txt");
	}

	public static String getGeneral(AssetManager am, int line) {
		return readLineFromAsset(am, line, "general.txt");
	}

	public static String getHealth(AssetManager am, int line) {
		return readLineFromAsset(am, line, "health.txt");
	}

	public static String getLove(AssetManager am, int line) {
		return readLineFromAsset(am, line, "love.txt");
	}

	private static String readLineFromAsset(AssetManager am, int line,
			String path) {
		try {
			InputStream in = am.open(path);
			InputStreamReader isr = new InputStreamReader(in, "UTF-8");
			BufferedReader br = new BufferedReader(isr);

			// Skips "line" lines, so the index is zero-based; past the end readLine returns null,
			// and that null is returned as is, while any exception gives "Error!".
			for (int i = 0; i < line; ++i)
				br.readLine();
			String result = br.readLine();

			br.close();
			isr.close();
			in.close();
			return result;
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
		return "Error!";
	}
}
