/*
 * Holds two prepared players, one for scanning and one for analysing; loadSounds creates them and
 * releaseSounds frees them. play, pause and isPlaying look up a player by effect and do nothing,
 * or return false, when it is absent. That includes CORRECT, which has no player.
 */
package finger.print.horoscope.eng;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.crashlytics.android.Crashlytics;

public class SoundPlayer {

	public static enum SoundEffect {
		SCAN, CORRECT, ANALYZE
	}

	private MediaPlayer scanPlayer = null;
	private MediaPlayer analyzePlayer = null;

	/**
	 * Prepares the raw resource synchronously from its file-descriptor range and returns null if
	 * opening or preparing fails.
	 */
	public static MediaPlayer createPlayer(Context context, int resource) {
		MediaPlayer res = new MediaPlayer();
		try {
			AssetFileDescriptor afd = context.getResources().openRawResourceFd(
					resource);
			try {
				res.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
				res.prepare();
				return res;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
		}
		return null;
	}

	private MediaPlayer getPlayer(SoundEffect sound) {
		switch (sound) {
		case ANALYZE:
			return this.analyzePlayer;
		case SCAN:
			return this.scanPlayer;
		default:
			return null;
		}
	}

	public void pause(SoundEffect sound) {
		try {
			final MediaPlayer player = this.getPlayer(sound);
			if (player == null)
				return;
			player.pause();
			// Rewinding after the pause makes the next play start from the beginning.
			this.seekPlayer(sound, 0);
		} catch (Exception e) {
		}
	}

	/**
	 * Unlike the other calls this one catches nothing, so an exception from start reaches the
	 * caller.
	 */
	public void play(SoundEffect sound) {
		final MediaPlayer player = this.getPlayer(sound);
		if (player == null)
			return;
		player.start();
	}

	public void loadSounds(Context context) {
		try {
			this.scanPlayer = createPlayer(context, R.raw.scan_sound);
			if (this.scanPlayer != null)
				this.scanPlayer.setLooping(false);

			this.analyzePlayer = createPlayer(context, R.raw.analyze_sound);
			if (this.analyzePlayer != null)
				this.analyzePlayer.setLooping(false);
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	public void releaseSounds() {
		try {
			if (this.scanPlayer != null) {
				this.scanPlayer.release();
				this.scanPlayer = null;
			}

			if (this.analyzePlayer != null) {
				this.analyzePlayer.release();
				this.analyzePlayer = null;
			}
		} catch (Exception e) {
		}
	}

	private void seekPlayer(SoundEffect sound, int pos) {
		try {
			final MediaPlayer player = this.getPlayer(sound);
			if (player == null)
				return;
			player.seekTo(pos);
		} catch (Exception e) {
		}
	}

	public boolean isPlaying(SoundEffect sound) {
		try {
			final MediaPlayer player = this.getPlayer(sound);
			if (player == null)
				return false;
			return player.isPlaying();
		} catch (Exception e) {
			return false;
		}
	}

}
