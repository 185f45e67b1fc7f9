/*
 * Sends a throwable to Crashlytics. If that throws an Exception, it initialises Fabric with a
 * Crashlytics kit and tries once more, dropping any Exception or Error from the second attempt.
 */
package nu.ixvolin.library;

import android.content.Context;

public class CrashReporter {
    public static void logException(Context context, Throwable e) {
        try {
            com.crashlytics.android.Crashlytics.logException(e);
        } catch (Exception ignored) {
            // Crashlytics may not be initialised yet
            try {
                io.fabric.sdk.android.Fabric.with(context, new com.crashlytics.android.Crashlytics());
                com.crashlytics.android.Crashlytics.logException(e);
            } catch (Exception |Error ignored1) {
            }
        }
    }
}
