/*
 * Robolectric tests of push. They check which messaging service a launched MainActivity uses to
 * subscribe to the newsfeed2 topic, depending on the installed service package. They follow how a
 * message reaching FirebaseCloudMessagingService becomes a notification through
 * NotificationService, and check that a failing maker check is recorded for crash reporting. The
 * tests read recorded topics, tokens, flags and errors off the FirebaseMessaging, HmsMessaging,
 * HmsInstanceId, HiAnalytics and FirebaseCrashlytics classes.
 */
package cz.syritro.strelnice.spaleneporici.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.agconnect.config.LazyInputStream;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.push.HmsMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Collections;

/** Push registration, push receipt and error reporting. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetEarlierSubscriptions() {
        // These collections outlive a single test, so they are emptied to let each test start with
        // no subscriptions or tokens.
        FirebaseMessaging.getInstance().topics.clear();
        HmsMessaging.topics.clear();
        HmsInstanceId.tokens.clear();
    }

    /**
     * Polls the captured log up to 100 times, 50 ms apart, so about 5 seconds, for a message
     * containing the text. It fails the test if none appears.
     */
    private static void awaitLog(String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (item.msg.contains(text)) {
                    return;
                }
            }
            Thread.sleep(50);
        }
        fail("not logged: " + text);
    }

    @Test
    public void googleServicesDeviceSubscribesToNewsfeed() {
        Devices.install(Devices.GOOGLE_SERVICES);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Only Firebase is subscribed; the Huawei side stays untouched.
        assertEquals(Collections.singleton("newsfeed2"), FirebaseMessaging.getInstance().topics);
        assertTrue(HmsMessaging.topics.isEmpty());
    }

    @Test
    public void huaweiServicesDeviceSubscribesWithTokenForItsAppId() throws Exception {
        Devices.install(Devices.HUAWEI_SERVICES);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Huawei subscription finishes off the main thread, so the test waits for its log line
        // before checking.
        awaitLog("Subscribe complete");
        assertTrue(HiAnalytics.started);
        // A token is asked for exactly one app id, taken from the connect configuration.
        assertEquals(Collections.singleton("104417711"), HmsInstanceId.tokens.keySet());
        assertEquals(Collections.singleton("newsfeed2"), HmsMessaging.topics);
        assertTrue(FirebaseMessaging.getInstance().topics.isEmpty());

        // A configuration without client/app_id: the token request fails, is logged, subscribes nothing.
        HmsMessaging.topics.clear();
        // Overlays a configuration whose client object has no app_id.
        AGConnectServicesConfig.fromContext(activity).overlayWith(new LazyInputStream(activity) {
            @Override
            public InputStream get(Context context) {
                return new ByteArrayInputStream("{\"client\": {}}".getBytes());
            }
        });
        // requestToken is private, so it is called through reflection to rerun the token request
        // with the overlaid configuration.
        Method requestToken = MainActivity.class.getDeclaredMethod("requestToken");
        requestToken.setAccessible(true);
        requestToken.invoke(activity);
        awaitLog("getToken() failure");
        assertTrue(HmsMessaging.topics.isEmpty());
    }

    /** A push arrives at FirebaseCloudMessagingService, which starts NotificationService. */
    private Notification push(String type) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("message", type);
        Robolectric.buildService(FirebaseCloudMessagingService.class, message).create().startCommand(0, 1);
        // The service that FirebaseCloudMessagingService started is then run itself, and the
        // notification it posts is read back under id 1.
        Robolectric.buildService(NotificationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private static String title(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void pushPostsNotificationTitledByTypeWithPreferredAlerts() {
        // Sound and vibration on, light off, so the notification defaults must be exactly sound
        // plus vibrate.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_use_sound", true)
                .putBoolean("pref_use_light", false).putBoolean("pref_use_vibration", true).commit();
        Notification newsfeed = push("newsfeed2");
        assertEquals(app.getString(R.string.notificationTitleNewsfeed), title(newsfeed));
        assertEquals(app.getString(R.string.notificationText), newsfeed.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, newsfeed.defaults);
        // Tapping the notification opens the site address.
        assertEquals("https://www.range-portal.example/site",
                shadowOf(newsfeed.contentIntent).getSavedIntent().getDataString());

        assertEquals(app.getString(R.string.notificationTitleTest), title(push("test")));
        // A "debug" message gets the newsfeed title with a "(debug) " prefix, and any unknown type
        // gets the unknown title.
        assertEquals("(debug) " + app.getString(R.string.notificationTitleNewsfeed), title(push("debug")));
        assertEquals(app.getString(R.string.notificationTitleUnknown), title(push("other")));
    }

    @Test
    public void pushWithoutMessagePostsNothing() {
        // The type sits under "text" rather than "message", so no NotificationService is started.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("text", "newsfeed2");
        Robolectric.buildService(FirebaseCloudMessagingService.class, message).create().startCommand(0, 1);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void errorsGoToCrashReporting() {
        // The autostart check meets an unknown manufacturer, reports it and goes on.
        ShadowBuild.setManufacturer(null);
        assertFalse(AutostartHelper.needsAutostartPermission());
        // The most recently recorded error must be the NullPointerException from the null maker.
        assertTrue(FirebaseCrashlytics.getInstance().recorded.get(FirebaseCrashlytics.getInstance().recorded.size() - 1)
                instanceof NullPointerException);
    }
}
