/*
 * Decides when to ask the user to rate the app and shows the prompt. Each shouldShowRateDialog
 * call counts a launch in the "apprater" preferences and records the first launch time. From the
 * tenth counted launch it shows a dialog and resets both values, so the prompt returns every ten
 * launches. This repeats until the user picks either button, which sets dontshowagain. The
 * positive button opens this app's store page. Every outcome finishes the host when the context is
 * an Activity.
 */
package nu.ixvolin.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class RateDialog {

    public static boolean shouldShowRateDialog(Context context) {
        boolean shouldShowRateDialog = false;
        final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) {
            return false;
        }

        SharedPreferences.Editor editor = prefs.edit();
        // The launch is counted before the threshold test, so calls 1 to 9 return false and the
        // tenth shows the dialog.
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);


        long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        editor.apply();

        if (launch_count >= 10) {
            // The added delay is zero, so this passes unless the clock reads earlier than the
            // stored first launch.
            if (System.currentTimeMillis() >= (date_firstLaunch + 0L)) {
                shouldShowRateDialog = true;
                showRateDialog(context);
            }
        }
        return shouldShowRateDialog;
    }

    /**
     * Does nothing when the context is not an Activity.
     */
    private static void finishActivity(Context context) {
        try {
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        } catch (Exception e) {
            CrashReporter.logException(context, e);
        }
    }

    /**
     * Opens this app's listing through the market: link, then through the web URL if no activity
     * handles that link.
     */
    public static void openPlayStore(Context context){
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
            } catch (Exception ex) {
                CrashReporter.logException(context, ex);
            }
        }
    }

    private static void showRateDialog(final Context context) {
        // Both button handlers reuse this editor. They use commit, which writes synchronously, so
        // dontshowagain is saved before the activity finishes.
        final SharedPreferences.Editor prefsEditor = context.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit();

        if (prefsEditor != null) {
            // Resetting here means a cancelled dialog returns after ten more launches.
            prefsEditor.putLong("launch_count", 0);
            prefsEditor.putLong("date_firstlaunch", 0);
            prefsEditor.apply();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(StringRes.rate_app_message));
        builder.setPositiveButton(context.getString(StringRes.rate_app_btn_positive), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (prefsEditor != null) {
                    prefsEditor.putBoolean("dontshowagain", true);
                    prefsEditor.commit();
                }
                try {
                    openPlayStore(context);
                } catch (Exception e) {
                    CrashReporter.logException(context, e);
                }
                dialog.dismiss();
                finishActivity(context);
            }
        });

        builder.setNeutralButton(context.getString(StringRes.rate_app_btn_negative), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (prefsEditor != null) {
                    prefsEditor.putBoolean("dontshowagain", true);
                    prefsEditor.commit();
                }
                finishActivity(context);
            }
        });

        // Cancelling leaves dontshowagain unset but still finishes the activity.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finishActivity(context);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


}
