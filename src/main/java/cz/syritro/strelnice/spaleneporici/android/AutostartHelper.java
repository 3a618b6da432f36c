/*
 * Checks the device manufacturer against a fixed list of names and returns true on a match; in
 * debug mode it can also show the manufacturer in a toast.
 */
package cz.syritro.strelnice.spaleneporici.android;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class AutostartHelper extends androidx.fragment.app.DialogFragment {

    static void showManufacturerDebug(Context context) {
        boolean manufacturerDisplayed = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("autostartNotificationDisplayed", false);
        if (DebugFlags.debug) {
            Toast.makeText(context, "Debug - manufacturer: " + Build.MANUFACTURER, Toast.LENGTH_LONG).show();
        }
    }

    static boolean needsAutostartPermission() {
        boolean needsLowerAppState = false;
        try {
            String manufacturer = Build.MANUFACTURER;
            // Every test lowercases the name and matches by substring, so "Xiaomi" or "HONOR" both
            // match, and "google" counts only while debug is on.
            if (manufacturer.toLowerCase().contains("xiaomi")
                    || manufacturer.toLowerCase().contains("oppo")
                    || manufacturer.toLowerCase().contains("vivo")
                    || manufacturer.toLowerCase().contains("letv")
                    || manufacturer.toLowerCase().contains("honor")
                    || (manufacturer.toLowerCase().contains("google") && DebugFlags.debug)) {
                needsLowerAppState = true;
            }
        } catch (RuntimeException e) {
            ErrorReporter.reportError(e);
        }
        return needsLowerAppState;
    }
}
