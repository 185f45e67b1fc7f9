/*
 * Application subclass that starts Crashlytics crash reporting through Fabric as soon as the
 * application object is created.
 */
package finger.print.horoscope.eng;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class AnalyticsApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());
    }
}
