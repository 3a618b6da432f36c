/*
 * Robolectric tests of PreferencesActivity. They cover the version summary with its build date and
 * the four notification check boxes. They check that the test-notification preference depends on
 * installed push services and on the device maker. They also check which privacy policy page the
 * policy preference opens.
 */
package cz.syritro.strelnice.spaleneporici.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

/** The preferences screen, its test notification and the privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static PreferencesActivity open() {
        return Robolectric.buildActivity(PreferencesActivity.class).setup().get();
    }

    @Test
    public void showsVersionWithBuildDateAndNotificationSettings() throws Exception {
        PreferencesActivity activity = open();
        String summary = activity.findPreference("pref_version").getSummary().toString();
        // The summary must be this prefix plus nine characters: eight yyyyMMdd digits and one
        // more. parse() stops after the date and ignores that last character.
        String prefix = app.getString(R.string.aboutDialogVersion) + " 11.0 (" + app.getString(R.string.aboutBuild) + " ";
        assertTrue(summary, summary.startsWith(prefix) && summary.length() == prefix.length() + 9);
        long age = System.currentTimeMillis()
                - new SimpleDateFormat("yyyyMMdd").parse(summary.substring(prefix.length())).getTime();
        // The date parses to midnight in the default zone, so the build must be from today or
        // yesterday: at least 0 and under 48 hours old.
        assertTrue("built " + age + " ms ago", age >= 0 && age < 2 * 86_400_000L);
        for (String key : new String[] {"pref_use_wifi", "pref_use_sound", "pref_use_light", "pref_use_vibration"}) {
            assertTrue(key, activity.findPreference(key) instanceof CheckBoxPreference);
        }
    }

    private static void tapTestNotification() {
        // Each tap opens a fresh preferences screen and calls the click listener directly.
        Preference preference = open().findPreference("pref_test_notification");
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }

    @Test
    public void testNotificationNeedsPushServicesAndHintsAutostart() {
        // With no push services installed, the failure toast appears and no service is started.
        tapTestNotification();
        assertEquals(app.getString(R.string.testNotificationToastFailed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());

        Devices.install(Devices.GOOGLE_SERVICES);
        tapTestNotification();
        // With Google services installed, a service is started with notification_type set to
        // "test".
        assertEquals("test", shadowOf(app).getNextStartedService().getStringExtra("notification_type"));
        assertEquals(app.getString(R.string.testNotificationToast), ShadowToast.getTextOfLatestToast());

        // Setting this maker changes the toast to the autostart hint, formatted with the maker's
        // name.
        ShadowBuild.setManufacturer("Xiaomi Inc");
        tapTestNotification();
        assertEquals(String.format(app.getString(
                R.string.please_allow_autostart_of_application_to_receive_notification_after_restart), "Xiaomi Inc"),
                ShadowToast.getTextOfLatestToast());
    }

    private static String policyShown(Intent intent) throws Exception {
        // Builds the activity named in the intent's component and passes it the intent itself. The
        // page is taken to be the first child of the content view.
        Activity policy = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        WebView page = (WebView) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(page).getLastLoadedUrl();
        // Opening the asset named after the prefix proves the shown page is bundled.
        policy.getAssets().open(url.substring("file:///android_asset/".length())).close();
        return url;
    }

    @Test
    public void privacyPolicyFromPreferencesIsHuaweiOnesOnHuaweiDevices() throws Exception {
        Intent intent = open().findPreference("pref_privacy_policy").getIntent();
        assertEquals("file:///android_asset/privacy_policy.html", policyShown(intent));
        // The same intent now shows the Huawei policy, so the choice is made when the policy
        // screen starts, not when the intent is built.
        Devices.install(Devices.HUAWEI_SERVICES);
        assertEquals("file:///android_asset/privacy_policy_huawei.html", policyShown(intent));
    }
}
