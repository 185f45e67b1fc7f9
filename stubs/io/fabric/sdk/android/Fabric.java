// Stand-in for Fabric, which starts the Crashlytics kit (not served here); it only notes the start.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Fabric {
    public static void with(Context context, Crashlytics kit) {
        Log.i("Fabric", "Crash reporting started for " + context.getPackageName());
    }
}
