/*
 * Shows the settings screen from the preferences XML, adds a version line with the build date, and
 * wires a button that fires a test notification. Google and Huawei service availability is checked
 * once in onCreate and captured by the click listener, so the button reflects the state when the
 * screen opened.
 */
package cz.syritro.strelnice.spaleneporici.android;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PreferencesActivity extends PreferenceActivity {

  @SuppressWarnings("deprecation")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    addPreferencesFromResource(R.xml.preferences);

    Date lastModDate =  BuildConfig.BUILD_TIME;
    // The pattern gives a four-digit year, month and day with no separators. It is placed after
    // the fixed version text and the build label.
    DateFormat formatter = new SimpleDateFormat("yyyyMMdd");
    getPreferenceScreen().findPreference("pref_version").setSummary(getString(R.string.aboutDialogVersion)+ " 11.0 ("+ getString(R.string.aboutBuild) + " " + formatter.format(lastModDate)+")");

    boolean isHuaweiDevice =
            android.os.Build.MANUFACTURER.toLowerCase().contains("rim") ||
                    android.os.Build.MANUFACTURER.toLowerCase().contains("blackberry");

    // Check availability of Google GMS or Huawei services
    boolean isGoogleServices = MobileServices.isGoogleAvailable(this);
    boolean isHuaweiServices = MobileServices.isHuaweiAvailable(this);
findPreference("pref_test_notification").setOnPreferenceClickListener(
        new Preference.OnPreferenceClickListener() {
          @Override
          public boolean onPreferenceClick(Preference arg0) {
            // The test reuses NotificationService with type "test", which onStartCommand maps to
            // the test title. Without either push service, only a failure toast appears.
            if (isGoogleServices || isHuaweiServices) {
              Intent i = new Intent(getApplicationContext(), NotificationService.class);
              i.putExtra("notification_type", "test");
              startService(i);

              // When AutostartHelper reports that autostart permission is needed, the toast asks
              // for it instead of confirming, with Build.MANUFACTURER filled into the format
              // string.
              if(AutostartHelper.needsAutostartPermission()){
                String message = String.format(
                        PreferencesActivity.this.getApplicationContext().getString(R.string.please_allow_autostart_of_application_to_receive_notification_after_restart), Build.MANUFACTURER);
                Toast.makeText(PreferencesActivity.this.getApplicationContext(), message,
                        Toast.LENGTH_LONG).show();
              }else {
                Toast.makeText(PreferencesActivity.this.getApplicationContext(), getString(R.string.testNotificationToast),
                        Toast.LENGTH_LONG).show();
              }
            }
            else {
              Toast.makeText(PreferencesActivity.this.getApplicationContext(), getString(R.string.testNotificationToastFailed),
                      Toast.LENGTH_LONG).show();
            }
            // Returning true marks the click as handled.
            return true;
          }
        });
  }
}
