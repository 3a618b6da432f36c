/*
 * Robolectric tests of MainActivity driven through its options menu. They cover the start page,
 * the error page and the toast chosen when offline or under the Wi-Fi-only preference, the bundled
 * and browser pages, and the time-based weapon schedule. They also cover the new-version check,
 * which reads its list from a local HTTP server whose address is passed in the strelnice.listUrl
 * system property. Network state is faked through the shadow ConnectivityManager, preferences are
 * written before launch, and the background list fetch is held back by a replaced AsyncTask
 * executor.
 */
package cz.syritro.strelnice.spaleneporici.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.PopupMenu;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Base address that the expected calendar, browser and download addresses are built from.
     */
    private static final String SITE = "https://www.range-portal.example/site";
    private static final String CALENDAR = SITE + "/calendar.php";
    private static final String ASSETS = "file:///android_asset/";
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs the activity through create, start and resume, so the menu handling and the
     * webview are ready when this returns.
     */
    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static ShadowWebView page(MainActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview));
    }

    /** Picks the item from the app's own menu, as a tap on it does. */
    private static void select(MainActivity activity, int id) {
        // A throwaway popup menu gives the activity a Menu to inflate into. The assertion requires
        // onOptionsItemSelected to report the item as handled.
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.webview)).getMenu();
        activity.onCreateOptionsMenu(menu);
        assertTrue(activity.onOptionsItemSelected(menu.findItem(id)));
    }

    /**
     * Null leaves no active network. Otherwise a connected network of the given
     * ConnectivityManager type is made active.
     */
    private void network(Integer type) {
        NetworkInfo info = type == null ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    private void wifiOnly() {
        // commit() writes synchronously, so an activity launched or a menu item picked afterwards
        // already sees the preference.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_use_wifi", true).commit();
    }

    @Test
    public void onlineShowsCalendarWithTitleBannerAndDefaults() {
        MainActivity activity = launch();
        assertEquals(app.getString(R.string.app_name_shortname), activity.getSupportActionBar().getTitle());
        assertEquals(CALENDAR, page(activity).getLastLoadedUrl());
        assertNotNull(((AdManagerAdView) activity.findViewById(R.id.adManagerAdView)).request);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        // The preference is read with a default of false, so true shows that the activity stored
        // its default settings.
        assertTrue(preferences.getBoolean("pref_use_sound", false));
        // Before its expiry date the app is not obsolete.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void offlineOrWifiOnlyOffWifiShowsErrorPage() {
        network(null);
        // The error text is loaded into the webview as data, not as a URL.
        assertEquals(app.getString(R.string.errorMessageWebView), page(launch()).getLastLoadData().data);
        network(ConnectivityManager.TYPE_MOBILE);
        wifiOnly();
        // A mobile connection counts as unsuitable once Wi-Fi only is on, which gives a different
        // message than being offline.
        assertEquals(app.getString(R.string.errorMessageOnlyWifiWebView), page(launch()).getLastLoadData().data);
    }

    @Test
    public void calendarAndManualUpdateShowPageOrToast() {
        MainActivity activity = launch();
        select(activity, R.id.rules);
        WebView shown = activity.findViewById(R.id.webview);
        select(activity, R.id.manual_update);
        // Manual update swaps in a new WebView, and the new one reloads the page that was shown
        // before it, here rules.html.
        assertNotSame(shown, activity.findViewById(R.id.webview));
        assertEquals(ASSETS + "rules.html", page(activity).getLastLoadedUrl());
        select(activity, R.id.calendar);
        assertEquals(CALENDAR, page(activity).getLastLoadedUrl());

        // Offline, both the calendar and manual update only show a toast and keep the current
        // page.
        network(null);
        select(activity, R.id.calendar);
        assertEquals(app.getString(R.string.errorMessageToast), ShadowToast.getTextOfLatestToast());
        // Cleared so the next check cannot pass on the toast from the calendar selection.
        ShadowToast.reset();
        select(activity, R.id.manual_update);
        assertEquals(app.getString(R.string.errorMessageToast), ShadowToast.getTextOfLatestToast());

        wifiOnly();
        network(ConnectivityManager.TYPE_MOBILE);
        select(activity, R.id.calendar);
        assertEquals(app.getString(R.string.errorMessageOnlyWifiToast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void allowedTimeShowsScheduleRebuiltOnResume() {
        TimeZone zone = TimeZone.getDefault();
        try {
            // Pins the zone so the schedule is built for Prague local time.
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Prague"));
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            select(controller.get(), R.id.allowedtime);
            String schedule = page(controller.get()).getLastLoadData().data;
            assertTrue(schedule.contains(app.getString(R.string.whichGunICanUse)));
            assertTrue(schedule.endsWith(app.getString(R.string.allowedTime)));

            // Back on the screen half a world away, the schedule is built anew for that moment.
            TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));
            // Kiritimati is UTC+14, twelve or thirteen hours ahead of Prague, so the same instant
            // has a different local time. The page rebuilt on resume must therefore differ.
            controller.pause().resume();
            String rebuilt = page(controller.get()).getLastLoadData().data;
            assertTrue(rebuilt.endsWith(app.getString(R.string.allowedTime)));
            assertFalse(rebuilt.equals(schedule));
        } finally {
            // Restores the zone so later tests in the same JVM are unaffected.
            TimeZone.setDefault(zone);
        }
    }

    private void assertSchedule(String when, int expected) throws Exception {
        // The time string is parsed in the default zone set by the caller. The category must
        // appear right after a closing h3 tag and before a line break.
        String html = ScheduleHtmlBuilder.buildScheduleHtml(app, new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(when));
        assertTrue(when, html.contains("</h3>" + app.getString(expected) + "<br>"));
    }

    @Test
    public void scheduleFollowsDayHourHolidaysAndSummerTime() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Prague"));
            // March falls in winter time and July in summer time here, so the two 18:00 cases
            // differ only by season.
            assertSchedule("2026-03-02 12:10", R.string.shortAnd22Weapons); // Monday noon
            assertSchedule("2026-03-02 14:00", R.string.allWeapons);        // Monday afternoon
            assertSchedule("2026-07-06 18:00", R.string.shortAnd22Weapons); // summer evening
            assertSchedule("2026-03-02 18:00", R.string.noWeapons);         // winter evening
            // Saturday's boundary: 16:30 still allows all weapons, and one minute later only short
            // and .22 weapons are allowed.
            assertSchedule("2026-07-04 16:30", R.string.allWeapons);        // Saturday
            assertSchedule("2026-07-04 16:31", R.string.shortAnd22Weapons);
            assertSchedule("2026-07-05 10:00", R.string.long22Weapons);     // Sunday
            assertSchedule("2026-12-24 14:00", R.string.long22Weapons);     // a Thursday, kept as Sunday
            String html = ScheduleHtmlBuilder.buildScheduleHtml(app, new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-03-02 14:00"));
            // The current-time line carries the weekday name, an unpadded day and month, the year
            // and the time, followed by a comma.
            assertTrue(html, html.contains(app.getString(R.string.nowIs) + " pondělí 2. 3. 2026 14:00, "));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void adminsAndRulesShowBundledPages() throws Exception {
        MainActivity activity = launch();
        select(activity, R.id.admins);
        assertEquals(ASSETS + "admins.html", page(activity).getLastLoadedUrl());
        select(activity, R.id.rules);
        assertEquals(ASSETS + "rules.html", page(activity).getLastLoadedUrl());
        // Opening each asset proves the file is bundled, since opening a missing asset throws.
        activity.getAssets().open("admins.html").close();
        activity.getAssets().open("rules.html").close();
    }

    @Test
    public void webSubmenuOpensEachAddressInBrowser() {
        MainActivity activity = launch();
        int[] items = {R.id.websubmenu_homepage, R.id.websubmenu_gallery, R.id.websubmenu_calendar,
                R.id.websubmenu_links, R.id.websubmenu_facebook, R.id.websubmenu_contacts, R.id.websubmenu_forum};
        String[] addresses = {SITE, SITE + "/node/8", SITE + "/event/month/", SITE + "/node/1949",
                "https://www.facebook.com/examplerange/", SITE + "/node/1948", SITE + "/forum"};
        // items and addresses are paired by index. Each selection must start exactly one
        // ACTION_VIEW intent, which getNextStartedActivity then consumes.
        for (int i = 0; i < items.length; i++) {
            select(activity, items[i]);
            Intent browser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(addresses[i], browser.getDataString());
        }
    }

    /** Holds each list fetch until the screen is up, then lets it finish and delivers its result. */
    private static AlertDialog versionDialog() throws Exception {
        ShadowAlertDialog.reset();
        CountDownLatch screenUp = new CountDownLatch(1);
        List<Thread> fetches = new ArrayList<>();
        // Each submitted task runs on its own thread that waits for the latch before fetching. If
        // the latch is not released within 2 seconds, the fetch runs anyway.
        ShadowPausedAsyncTask.overrideExecutor(fetch -> {
            Thread thread = new Thread(() -> {
                try {
                    screenUp.await(2, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                fetch.run();
            });
            fetches.add(thread);
            thread.start();
        });
        launch();
        // The screen does not wait for the list.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Releases the held fetches and joins them, so all network work is done before the main
        // looper is idled.
        screenUp.countDown();
        for (Thread fetch : fetches) {
            fetch.join();
        }
        // Runs the results the fetches posted back to the main thread, which is where any dialog
        // is shown.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newVersionAbove21OffersDownloadExceptOnHuawei() throws Exception {
        AtomicReference<String> list = new AtomicReference<>();
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system choose a free port. The handler counts each request and serves
        // whatever text list holds at that moment.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            byte[] body = list.get().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Kept so the earlier value can be put back.
        String noServer = System.getProperty("strelnice.listUrl");
        String listUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/list-android.txt";
        try {
            System.setProperty("strelnice.listUrl", listUrl);
            // Only the first line is compared: 22 is above 21, so a download is offered and the
            // later lines are ignored.
            list.set("22\nold lines\n");
            Spanned message = (Spanned) shadowOf(versionDialog()).getMessage();
            assertEquals(app.getString(R.string.download), message.toString());
            // The message's first link must point to the APK under the site address.
            assertEquals(SITE + "/app-android.apk",
                    message.getSpans(0, message.length(), URLSpan.class)[0].getURL());
            // A version of 21 is not newer, and a non-numeric one gives no offer either.
            list.set("21");
            assertNull(versionDialog());
            list.set("twenty-two");
            assertNull(versionDialog());

            System.setProperty("strelnice.listUrl", noServer);
            // With the property back to its earlier value, the check shows no dialog.
            assertNull(versionDialog());

            System.setProperty("strelnice.listUrl", listUrl);
            list.set("22");
            Devices.install(Devices.HUAWEI_SERVICES);
            // The request count is unchanged afterwards, so on a Huawei device the list is never
            // even fetched.
            int asked = requests.get();
            assertNull(versionDialog());
            assertEquals(asked, requests.get());
        } finally {
            System.setProperty("strelnice.listUrl", noServer);
            // Stops the server with no delay for open exchanges.
            server.stop(0);
        }
    }
}
