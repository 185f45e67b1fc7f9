/*
 * A started service that holds one non-looping player for a sound resource, created through
 * SoundPlayer.createPlayer. It prepares the player when the service is created, plays it only when
 * a start intent carries the "play" extra set to true, and stops and releases it when the service
 * is destroyed. Failures at each step are swallowed, which leaves the service silent.
 */
package finger.print.horoscope.eng;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

public class BackgroundSoundService extends Service {
    private MediaPlayer player;


    @Override
    public void onCreate() {
        super.onCreate();
        try {
            player = SoundPlayer.createPlayer(this, R.raw.correct_sound);
            if (player != null) {
                player.setLooping(false);
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void onDestroy() {
        if (player != null) {
            try {
                player.stop();
                player.release();
            } catch (Exception e) {
            }
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Plays the sound only when asked to; otherwise the service just prepares the player
        if (player != null && intent != null && intent.getBooleanExtra("play", false)) {
            try {
                player.start();
            } catch (Exception e) {
            }
        }


        // START_NOT_STICKY means the system does not recreate the service after killing it, so a
        // lost play request is not replayed.
        return START_NOT_STICKY;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
