/*
 * Shows one day's four-part prediction (general, love, career, health) for the key passed in the
 * "bd" extra, and builds a shareable image of it. onCreate asks PredictionUtils whether the "as_"
 * date stamp matches today. If it does not, onCreate stamps the key and calls initViews at once.
 * If it does, a welcome dialog appears and its button calls initViews. initViews wires the views
 * and the radio group, then populatePrediction picks or reuses an index, fills the predictions
 * array that the radio listener reads, and starts ShareImageTask to render the share bitmap in the
 * background. A short sound player exists only between onStart and onStop.
 */
package finger.print.horoscope.eng;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Layout.Alignment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.crashlytics.android.Crashlytics;

import java.util.Calendar;

import nu.ixvolin.library.AdHelper;
import nu.ixvolin.library.AdType;
import nu.ixvolin.library.viewgroup.ShareButtonViewGroup;

public class PredictActivity extends Activity {

	private TextView predictionText;

	private TextView headerText;

	private ShareButtonViewGroup shareButtonGroup;

	/**
	 * Created in each onStart and released in each onStop, so every use checks it for null; it
	 * replays the R.raw.m41 clip on category changes and on the dialog button.
	 */
	private MediaPlayer mediaPlayer = null;

	private ScrollView mainScroll;

	private RadioButton generalButton;
	private RadioButton loveButton;
	private RadioButton careerButton;
	private RadioButton healthButton;

	/**
	 * Four texts in fixed order: 0 general, 1 love, 2 career, 3 health; filled by
	 * populatePrediction and indexed by the radio listener and the share task.
	 */
	private String[] predictions;

	/**
	 * Suffix for this user's preference keys; a missing extra becomes "unknown", the same fallback
	 * PredictionUtils uses for an empty key.
	 */
	private String birthDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		Intent intent = getIntent();
		birthDate = intent.getStringExtra("bd");
		if (birthDate == null) {
			birthDate = "unknown";
		}
		// Already opened today for this key: show the dialog before the prediction
		if (PredictionUtils.isShownToday(this, birthDate)) {
			showWelcomeDialog();
		} else {
			// The stamp is the day and the zero-based month joined by an underscore, e.g. 5 March
			// gives "5_2", the exact form isShownToday compares against.
			Calendar calendar = Calendar.getInstance();
			int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
			int month = calendar.get(Calendar.MONTH);
			getSharedPreferences("app", MODE_PRIVATE).edit()
					.putString("as_" + birthDate, dayOfMonth + "_" + month)
					.apply();
			initViews();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Recreated on every start because onStop releases it; create returns null if the clip
		// cannot be prepared, and looping is off so each start plays it once.
		mediaPlayer = MediaPlayer.create(this, R.raw.m41);
		if (mediaPlayer != null) {
			mediaPlayer.setLooping(false);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void populatePrediction() {
		// An explicit "index" extra overrides the daily pick; -1 means none was passed, so
		// PredictionUtils chooses or reuses today's index for birthDate.
		int indexToReturn = getIntent().getIntExtra("index", -1);
		SharedPreferences pref = getSharedPreferences("app", MODE_PRIVATE);
		if (indexToReturn == -1) {
			indexToReturn = PredictionUtils.pickPredictionIndex(pref,
					getAssets(), birthDate);
		}
		// Refills the cached texts if the cached index differs, then returns four strings, each
		// falling back to an error message when missing.
		predictions = PredictionUtils.loadPredictions(pref, getAssets(),
				indexToReturn);

		// Gets the same view group and array; the task makes shareButtonGroup visible only if the
		// image was rendered.
		new ShareImageTask().execute(shareButtonGroup, predictions);

		Calendar calendar = Calendar.getInstance();
		String dateString = calendar.get(Calendar.DATE) + " "
				+ PredictionUtils.monthName(calendar.get(Calendar.MONTH)) + " "
				+ calendar.get(Calendar.YEAR);
		// The typeface is cached statically and shared with the share task; a failure is logged
		// and leaves the default font.
		try {
			Typeface tf = loadTypeface(getAssets());
			predictionText.setTypeface(tf);
			headerText.setTypeface(tf);
			generalButton.setTypeface(tf);
			loveButton.setTypeface(tf);
			careerButton.setTypeface(tf);
			healthButton.setTypeface(tf);
		} catch (Exception e1) {
			Crashlytics.logException(e1);
		}

		String headerString = "Your prediction\n" + dateString;
		headerText.setText(headerString);
		// General is shown first to match the selectCategory(generalButton) call in initViews; the
		// leading spaces fall inside the bold label.
		setPredictionText("   General - ", predictions[0]);
	}

	/**
	 * Draws the header, the four sections and a footer onto a 1080-pixel-wide bitmap over the
	 * background drawable, hands it to the share view group, and passes the group back to the UI
	 * thread to be shown; any failure returns null and the group is left as it was.
	 */
	static class ShareImageTask extends
			AsyncTask<Object, Void, ShareButtonViewGroup> {

		@Override
		protected void onPostExecute(ShareButtonViewGroup result) {
			if (result != null) {
				result.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected ShareButtonViewGroup doInBackground(Object... params) {
			// Expects exactly the view group followed by the four-string array, as
			// populatePrediction passes them.
			if (params == null || params.length != 2) {
				return null;
			}

			try {
				ShareButtonViewGroup shareGroup = (ShareButtonViewGroup) params[0];
				String[] predictions = (String[]) params[1];

				// Paint
				TextPaint paint = new TextPaint();
				paint.setTypeface(loadTypeface(shareGroup.getContext().getAssets()));
				paint.setColor(Color.YELLOW);
				// The header is yellow at 80 px, centred across the full 1080 px; the sections
				// switch to white 60 px within 1020 px, leaving 30 px on each side once the canvas
				// is shifted right by 30.
				paint.setTextSize(80);

				// Header string
				Calendar calendar = Calendar.getInstance();
				String dateString = calendar.get(Calendar.DATE)
						+ " "
						+ PredictionUtils.monthName(calendar
								.get(Calendar.MONTH)) + " "
						+ calendar.get(Calendar.YEAR);
				String headerString = "Your prediction\n" + dateString;

				StaticLayout headerLayout = new StaticLayout(headerString,
						paint, 1080, Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);

				paint.setColor(Color.WHITE);
				paint.setTextSize(60);

				// Mapping text to layouts
				String generalText = "General - ";
				Spannable generalSpan = new SpannableString(generalText
						+ predictions[0]);
				generalSpan.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, generalText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				StaticLayout generalLayout = new StaticLayout(generalSpan,
						paint, 1020, Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);

				String loveText = "Love - ";
				Spannable loveSpan = new SpannableString(loveText
						+ predictions[1]);
				loveSpan.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, loveText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				StaticLayout loveLayout = new StaticLayout(loveSpan, paint,
						1020, Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);

				String careerText = "Career - ";
				Spannable careerSpan = new SpannableString(careerText
						+ predictions[2]);
				careerSpan.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, careerText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				StaticLayout careerLayout = new StaticLayout(careerSpan, paint,
						1020, Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);

				String healthText = "Health - ";
				Spannable healthSpan = new SpannableString(healthText
						+ predictions[3]);
				healthSpan.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, healthText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				StaticLayout healthLayout = new StaticLayout(healthSpan, paint,
						1020, Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);

				// Calculation of layout height
				int layoutHeight = 280;
				layoutHeight += headerLayout.getHeight();
				layoutHeight += generalLayout.getHeight();
				layoutHeight += loveLayout.getHeight();
				layoutHeight += careerLayout.getHeight();
				layoutHeight += healthLayout.getHeight();

				// Painting creation
				Bitmap bitmap = Bitmap.createBitmap(1080, layoutHeight,
						Bitmap.Config.ARGB_8888);
				Canvas bitmapCanvas = new Canvas(bitmap);

				Drawable background = ResourcesCompat.getDrawable(shareGroup
						.getContext().getResources(), R.drawable.background, null);

				if(background == null) {
					return null;
				}

				Bitmap backgroundBitmap = ((BitmapDrawable) background)
						.getBitmap();

				// The background is stretched from its full size to the whole canvas, whatever its
				// aspect ratio.
				bitmapCanvas.drawBitmap(backgroundBitmap, new Rect(0, 0,
						backgroundBitmap.getWidth(),
						backgroundBitmap.getHeight()),
						bitmapCanvas.getClipBounds(), null);

				// Every layout holds the one shared paint and draws with its state at draw time,
				// so colour and size are reset before each group; save lets restore undo the
				// translations.
				bitmapCanvas.save();
				paint.setColor(Color.YELLOW);
				paint.setTextSize(80);
				bitmapCanvas.translate(0, 40);
				headerLayout.draw(bitmapCanvas);
				paint.setColor(Color.WHITE);
				paint.setTextSize(60);

				// Translations accumulate: each one moves past the previous block plus a 40 px
				// gap, and this one also adds the 30 px left margin.
				bitmapCanvas.translate(30, headerLayout.getHeight() + 40);
				generalLayout.draw(bitmapCanvas);

				bitmapCanvas.translate(0, generalLayout.getHeight() + 40);
				loveLayout.draw(bitmapCanvas);

				bitmapCanvas.translate(0, loveLayout.getHeight() + 40);
				careerLayout.draw(bitmapCanvas);

				bitmapCanvas.translate(0, careerLayout.getHeight() + 40);
				healthLayout.draw(bitmapCanvas);

				bitmapCanvas.restore();
				// After restore the origin is the top-left corner again, so the footer offset is
				// measured from the top of the bitmap.
				bitmapCanvas.save();

				paint.setTextSize(40);
				// White at 40 px, aligned to the opposite edge, which is the right side for
				// left-to-right text, and placed at the very bottom of the bitmap.
				StaticLayout footerLayout = new StaticLayout(
						"By \"Daily Horoscope Fingerprint\".", paint, 1080,
						Alignment.ALIGN_OPPOSITE, 1.0f, 0.0f, false);

				bitmapCanvas.translate(0, bitmapCanvas.getHeight()
						- footerLayout.getHeight());
				footerLayout.draw(bitmapCanvas);

				shareGroup.setScreenBitmap(bitmap);
				bitmap.recycle();
				return shareGroup;
			} catch (Exception e) {
				Crashlytics.logException(e);
			} catch (Error e) {
				// Catching Error as well covers an OutOfMemoryError from allocating the full-size
				// bitmap.
				Crashlytics.logException(e);
			}
			return null;
		}
	}

	/**
	 * Runs once per onCreate, directly or from the dialog button; the listener reads predictions,
	 * which populatePrediction fills at the end of this method.
	 */
	private void initViews() {
		setContentView(R.layout.activity_predict);

		try {
			// If the banner cannot be shown, the error is logged and the screen is still built.
			AdHelper.showBanner(AdType.BANNER,
					findViewById(R.id.flAds),
					"ca-app-pub-0000000000000000/0000000000", getWindowManager());
		} catch (Exception e) {
			Crashlytics.logException(e);
		}

		mainScroll = findViewById(R.id.svMain);
		predictionText = findViewById(R.id.tvPrediction);
		headerText = findViewById(R.id.tvHeader);
		RadioGroup radioGroup = findViewById(R.id.rgChooseCategory);
		generalButton = findViewById(R.id.rbGeneral);
		loveButton = findViewById(R.id.rbLove);
		careerButton = findViewById(R.id.rbCareer);
		healthButton = findViewById(R.id.rbHealth);
		shareButtonGroup = findViewById(R.id.sbvgShare);
		// Only tints General as the active category; the text populatePrediction shows first
		// matches it.
		selectCategory(generalButton);

		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Seeking to 0 restarts the clip from the beginning even if an earlier
						// click is still playing.
						if (mediaPlayer != null) {
							mediaPlayer.seekTo(0);
							mediaPlayer.start();
						}
						// Scrolls back to the top so the new category's text is read from its
						// start.
						mainScroll.setScrollY(0);
						switch (checkedId) {
						case R.id.rbGeneral:
							selectCategory(generalButton);
							setPredictionText("   General - ", predictions[0]);
							break;

						case R.id.rbLove:
							selectCategory(loveButton);
							setPredictionText("   Love - ", predictions[1]);
							break;

						case R.id.rbCareer:
							selectCategory(careerButton);
							setPredictionText("   Career - ", predictions[2]);
							break;

						case R.id.rbHealth:
							selectCategory(healthButton);
							setPredictionText("   Health - ", predictions[3]);
							break;

						}
					}
				});
		populatePrediction();
	}
	
	private static Typeface cachedTypeface;
	/**
	 * Creates the "font.ttf" typeface on the first call and returns that same instance afterwards
	 * to the activity, the dialog and the background task; being static, the cache outlives any
	 * one activity.
	 */
	public static Typeface loadTypeface(AssetManager assets) {
		if (cachedTypeface == null)
			cachedTypeface = Typeface.createFromAsset(assets, "font.ttf");
		return cachedTypeface;
	}

	/**
	 * Resets every other category to white and highlights the chosen one in light blue (73, 204,
	 * 255); exceptions are swallowed so tinting never stops a category switch.
	 */
	private void selectCategory(RadioButton button) {
		try {
			if (button != generalButton)
				tintButton(generalButton, Color.WHITE);
			if (button != loveButton)
				tintButton(loveButton, Color.WHITE);
			if (button != careerButton)
				tintButton(careerButton, Color.WHITE);
			if (button != healthButton)
				tintButton(healthButton, Color.WHITE);
			tintButton(button, Color.rgb(73, 204, 255));
		} catch (Exception e) {
		}
	}

	private void tintButton(RadioButton button, int color) {
		if (button == null) {
			return;
		}

		// Index 0 of the compound drawables is the left one.
		Drawable[] compoundDrawables = button.getCompoundDrawables();
		if (compoundDrawables != null && compoundDrawables.length > 0
				&& compoundDrawables[0] != null) {

			// White clears the filter so the icon shows its own colours.
			// Buttons without a left drawable keep their text colour unchanged.
			if (color == Color.WHITE) {
				compoundDrawables[0].clearColorFilter();
				button.setTextColor(Color.WHITE);
			} else {
				// SRC_IN keeps the icon's shape and alpha but replaces its colours with the
				// highlight.
				compoundDrawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
				button.setTextColor(color);
			}
		}
	}

	/**
	 * Joins label and body and makes only the label bold-italic; setting the text as SPANNABLE is
	 * what lets getText be cast. E.g. "   Love - " is 10 characters, so the span covers 0 to 10.
	 */
	private void setPredictionText(String first, String second) {
		String text = first + second;
		predictionText.setText(text, TextView.BufferType.SPANNABLE);
		Spannable spn = (Spannable) predictionText.getText();
		spn.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, first.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * Used when the prediction was already opened today; the dialog cannot be cancelled, so its
	 * button is the only way on, and that button calls initViews even if the dialog is not
	 * showing. The player exists by the time of the click because onStart follows onCreate.
	 */
	private void showWelcomeDialog() {
		final Dialog welcomeDialog = new Dialog(this);
		welcomeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		welcomeDialog.setContentView(R.layout.dialog_layout);
		if (welcomeDialog.getWindow() != null) {
			welcomeDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
		}
		welcomeDialog.setCancelable(false);
		Button gotForDayBtn = welcomeDialog
				.findViewById(R.id.button1);
		gotForDayBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (welcomeDialog != null && welcomeDialog.isShowing()) {
					if (mediaPlayer != null) {
						mediaPlayer.seekTo(0);
						mediaPlayer.start();
					}
					welcomeDialog.dismiss();
				}
				initViews();
			}
		});

		try {
			Typeface tf = loadTypeface(getAssets());
			gotForDayBtn.setTypeface(tf);
			((TextView) welcomeDialog.findViewById(R.id.textView1)).setTypeface(tf);
		} catch (Exception e1) {
			Crashlytics.logException(e1);
		}
		welcomeDialog.show();
	}
}
