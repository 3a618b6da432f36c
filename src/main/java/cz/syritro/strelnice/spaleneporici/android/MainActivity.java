/*
 * Shows the range's calendar page, a generated shooting schedule or bundled asset pages in a
 * WebView under a banner ad. The options menu picks the content, and onResume redisplays it.
 * currentUrl holds what was last chosen, either a URL or raw HTML, and showPage decides which kind
 * it is. onCreate first checks the Wi‑Fi preference and connectivity. It then subscribes to push
 * topics through Firebase when Google services are present, or through an HMS token request
 * otherwise. When HMS is absent, onResume also fetches a version number in the background and
 * offers a download link if that number is newer.
 */
package cz.syritro.strelnice.spaleneporici.android;

import static android.content.ContentValues.TAG;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.agconnect.config.LazyInputStream;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsTools;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

public class MainActivity extends AppCompatActivity {

  /**
   * Holds what showPage should display again: one of the URLs that showPage loads directly, or a
   * raw HTML string. onResume and the manual update item pass it back to showPage.
   */
  private String currentUrl = "https://www.range-portal.example/site/calendar.php";
  /**
   * Assigned again on every showPage call, because each call re-inflates the layout.
   */
  private AdManagerAdView adView;
  /**
   * Refresh and get the token from server.
   */
  private void requestToken() {
    // Runs on a separate thread so the token request does not block the UI. A failure is only
    // logged, and then no topic subscription happens.
    new Thread() {
      @Override
      public void run() {
        try {
          // Read client the app_id parameter from the agconnect-services.json file.
          String appId = AGConnectServicesConfig.fromContext(MainActivity.this).getString("client/app_id");
          // Apply for a token.
          String token = HmsInstanceId.getInstance(MainActivity.this).getToken(appId, HmsMessaging.DEFAULT_TOKEN_SCOPE);
          Log.i(TAG, "getToken() token: " +  token);
          sendTokenToServer(token);
        } catch (ApiException e) {
          Log.e(TAG, "getToken() failure: " +  e.getMessage());
        }
      }
    }.start();
  }

  /**
   * Reads the user's Wi‑Fi-only switch. It is false when unset, and onCreate writes the XML
   * defaults before the first check.
   */
  private static boolean isWifiPreferred(Context context) {
    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

    return sharedPref.getBoolean("pref_use_wifi", false);

  }

  /**
   * True only when an active network exists and reports itself connected. A missing
   * ConnectivityManager counts as offline.
   */
  private static boolean isNetworkConnected(Context context) {
    ConnectivityManager cm = (ConnectivityManager)
            context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm == null) {
      return false;
    }
    NetworkInfo ni = cm.getActiveNetworkInfo();

    return ni != null && ni.isConnected();
  }

  /**
   * Accepts any string parseInt takes, e.g. "22" or "-3". "abc", "" and null give false, since
   * parseInt throws NumberFormatException for each of them.
   */
  private static boolean isInteger(String s) {
    try {
      //noinspection ResultOfMethodCallIgnored
        Integer.parseInt(s);
    } catch(ParseException | NumberFormatException e) {
      return false;
    }
    return true;
  }

  /**
   * Checks only the active network's type, not whether it is connected. It is paired with
   * isWifiPreferred to avoid loading over mobile data.
   */
  private static boolean isOnWifi(Context context) {
    ConnectivityManager cm = (ConnectivityManager)
            context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm == null) {
      return false;
    }
    NetworkInfo ni = cm.getActiveNetworkInfo();

    return ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI;
  }

  /**
   * Hands the URL to whichever app handles ACTION_VIEW, leaving this screen unchanged.
   */
  private void openUrl(String url) {
    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
    browserIntent.setData(Uri.parse(url));
    startActivity(browserIntent);
  }

  /**
   * Logs the token and subscribes this device to one HMS topic: "debug" in debug builds and
   * "newsfeed2" otherwise. The Firebase branch in onCreate instead always subscribes to
   * "newsfeed2" and adds "debug" in debug builds.
   */
  private void sendTokenToServer(String token) {
    Log.i(TAG, "Sending token to server. token:" + token);
      if (BuildConfig.DEBUG) {
        subscribeToTopic("debug");
      }
      else {
        subscribeToTopic("newsfeed2");
      }
  }

  private void showToast(CharSequence text) {
    Toast.makeText(getApplicationContext(), text,
            Toast.LENGTH_LONG).show();
  }

  /**
   * The month follows Calendar's zero-based numbering. Calendar.compareTo returns 1 when now is
   * later, so once the expiry moment has passed a dialog appears whose only button closes the
   * activity.
   */
  private void checkObsolete(int year, int month, int day) {
    Calendar expiry = Calendar.getInstance();
    expiry.set(year, month, day);
    Calendar now = Calendar.getInstance();
    if (now.compareTo(expiry) == 1) {
      AlertDialog alertDialog = new AlertDialog.Builder(this).create();
      alertDialog.setTitle(getString(R.string.obsoleteApplication));
      alertDialog.setMessage(getString(R.string.obsoleteApplicationText));
      alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok),
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
                  finish();
                }
              });
      alertDialog.show();
    }
  }

  private void showPage(String contentToDisplay) {
    // Re-inflating the layout on every call replaces the WebView and the ad view, so each page
    // change also requests a new ad.
    setContentView(R.layout.activity_main);
    WebView webview = findViewById(R.id.webview);
    webview.getSettings().setJavaScriptEnabled(false);

    webview.getSettings().setAppCacheEnabled(false);
    webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

    adView = findViewById(R.id.adManagerAdView);
    AdRequest adRequest = new AdRequest.Builder().build();
    adView.loadAd(adRequest);

    if (contentToDisplay.equals("https://www.range-portal.example/site/calendar.php") || (contentToDisplay.contains("file:///android_asset"))) {
      // načti ze stránky
      webview.loadUrl(contentToDisplay);
    }
    else {
      // načti z htmlka předaného jako parametr funkce
      webview.loadData(contentToDisplay, "text/html; charset=utf-8", "UTF-8");
    }
  }

  /**
   * The subscription completes asynchronously and the listener only logs the outcome. An exception
   * thrown while starting the request is caught and logged too.
   */
  public void subscribeToTopic(String topic) {
      try {
        HmsMessaging.getInstance(this).subscribe(topic)
          .addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> output) {
          if (output.isSuccessful()) {
            Log.i(TAG, "Subscribe complete");
          } else {
            Log.e(TAG, "Subscribe failed: ret=" + output.getException().getMessage());
          }
        }
      });
  } catch (Exception e) {
      Log.e(TAG, "Subscribe failed: exception=" + e.getMessage());
  }
  }


  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(newBase);
    // Registers the bundled agconnect-services.json as the configuration source before onCreate
    // runs, so requestToken can read client/app_id from it. A missing asset yields a null stream.
    AGConnectServicesConfig.fromContext(newBase).overlayWith(new LazyInputStream(newBase) {
      @Override
      public InputStream get(Context context) {
        try {
          return context.getAssets().open("agconnect-services.json");
        } catch (IOException e) {
          return null;
        }
      }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    getSupportActionBar().setDisplayShowHomeEnabled(false);
    getSupportActionBar().setDisplayUseLogoEnabled(false);
    getSupportActionBar().setDisplayShowTitleEnabled(true);
    getSupportActionBar().setTitle(R.string.app_name_shortname);

    // With readAgain false, defaults from the preferences XML are written only for keys that are
    // not yet set, so the user's later choices are kept.
    PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

    // Initialize the Google Mobile Ads SDK.
    MobileAds.initialize(this, v -> {

    });
    checkObsolete(2099, 1, 1);

    // Error pages shown here stay on screen, because onResume, which follows onCreate, redisplays
    // currentUrl only when the same Wi‑Fi and connectivity checks pass.
    if ((isWifiPreferred(getApplicationContext())) && (!isOnWifi(getApplicationContext()))) {
      showPage(getString(R.string.errorMessageOnlyWifiWebView));
    }
    else if (!isNetworkConnected(getApplicationContext())) {
      showPage(getString(R.string.errorMessageWebView));
    }

    // Google services take precedence: a device offering both gets Firebase topics and never
    // requests an HMS token.
    if (MobileServices.isGoogleAvailable(this)) {
        FirebaseMessaging.getInstance().subscribeToTopic("newsfeed2");
        if (BuildConfig.DEBUG) {
          FirebaseMessaging.getInstance().subscribeToTopic("debug");
        }
    }
    else if (MobileServices.isHuaweiAvailable(this)) {
      HiAnalyticsTools.enableLog();

      // Generate the Analytics Instance.
      HiAnalytics.getInstance(this);

      requestToken();
    }

    AutostartHelper.showManufacturerDebug(MainActivity.this);
    ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

    // In debug builds on Android P and later, logs and toasts whether the system restricts this
    // app's background work.
    if (BuildConfig.DEBUG) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
        Log.d("TEST", "onCreate: activityManager.isBackgroundRestricted() = "+ activityManager.isBackgroundRestricted());
        showToast("onCreate: activityManager.isBackgroundRestricted() = "+ activityManager.isBackgroundRestricted());
      }
    }


  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.main_menu, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    // Items that change the displayed content set currentUrl so that onResume and manual update
    // can show it again. The web submenu items open an external app instead and leave currentUrl
    // alone.
    switch (item.getItemId()) {
      case R.id.preferences:
        startActivityForResult((new Intent()).setClass(this, PreferencesActivity.class), 0);
        return true;
      case R.id.calendar:
        // The calendar needs the network, so currentUrl changes only when loading is allowed.
        // Otherwise a toast explains why and the previous page stays.
        if ((isWifiPreferred(getApplicationContext())) && (!isOnWifi(getApplicationContext()))) {
          showToast(getString(R.string.errorMessageOnlyWifiToast));
        }
        else if (isNetworkConnected(getApplicationContext())) {
          currentUrl = "https://www.range-portal.example/site/calendar.php";
          showPage("https://www.range-portal.example/site/calendar.php");
        }
        else {
          showToast(getString(R.string.errorMessageToast));
        }
        return true;
      case R.id.allowedtime:
        Date now = new Date();
        // The allowedTime string is appended to the generated HTML so that onResume can recognise
        // the schedule view by it and rebuild it.
        currentUrl = ScheduleHtmlBuilder.buildScheduleHtml(getApplicationContext(), now) +
                getString(R.string.allowedTime);
        showPage(currentUrl);
        return true;
      case R.id.admins:
        currentUrl = "file:///android_asset/" + getString(R.string.rangeAdmins);
        showPage(currentUrl);
        return true;
      case R.id.rules:
        currentUrl = "file:///android_asset/" + getString(R.string.rangeRules);
        showPage(currentUrl);
        return true;
      // Redisplays currentUrl unchanged, after the same Wi‑Fi and connectivity checks as the
      // calendar item.
      case R.id.manual_update:
        if ((isWifiPreferred(getApplicationContext())) && (!isOnWifi(getApplicationContext()))) {
          showToast(getString(R.string.errorMessageOnlyWifiToast));
        }
        else if (isNetworkConnected(getApplicationContext())) {
          // načti to co bylo posledně
          showPage(currentUrl);
        }
        else {
          showToast(getString(R.string.errorMessageToast));
        }
        return true;
      case R.id.websubmenu_homepage:
        openUrl("https://www.range-portal.example/site");
        return true;
      case R.id.websubmenu_gallery:
        openUrl("https://www.range-portal.example/site/node/8");
        return true;
      case R.id.websubmenu_calendar:
        openUrl("https://www.range-portal.example/site/event/month/");
        return true;
      case R.id.websubmenu_links:
        openUrl("https://www.range-portal.example/site/node/1949");
        return true;
      case R.id.websubmenu_facebook:
        openUrl("https://www.facebook.com/examplerange/");
        return true;
      case R.id.websubmenu_contacts:
        openUrl("https://www.range-portal.example/site/node/1948");
        return true;
      case R.id.websubmenu_forum:
        openUrl("https://www.range-portal.example/site/forum");
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }

  }


  @Override
  public void onResume() {
    super.onResume();
    Date now = new Date();
    // When the schedule was the last view, it is rebuilt with the current time so that returning
    // to the app shows up-to-date data.
    if (currentUrl.contains(getString(R.string.allowedTime))) {
      currentUrl = ScheduleHtmlBuilder.buildScheduleHtml(getApplicationContext(), now) +
              getString(R.string.allowedTime);
    }
    // Nothing is redrawn unless the Wi‑Fi rule and connectivity both allow it, which leaves any
    // error page from onCreate or the previous page in place.
    if ((!isWifiPreferred(getApplicationContext())) || (isOnWifi(getApplicationContext()))) {
      if (isNetworkConnected(getApplicationContext())) {
        showPage(currentUrl);

        if(! MobileServices.isHuaweiAvailable(this)) {
          // The list is fetched off the main thread and checked when it arrives, unless the screen
          // has closed by then. A null result becomes the text "null", which isInteger rejects,
          // leaving the version at 0.
          new StrelniceListFetcher() {
            @Override
            protected void onPostExecute(Object result) {
              if (isFinishing() || isDestroyed()) {
                return;
              }
              String latestStrelniceList = "" + result;
              Integer latestVersionCode = 21;
              Integer currentListVersion = 0;
              if (isInteger(latestStrelniceList)) {
                currentListVersion = Integer.parseInt(latestStrelniceList);
              }
              // Example: a fetched "22" parses to 22, which is greater than 21, so the download
              // dialog appears. "21" or unparsable text gives no dialog.
              if (currentListVersion.compareTo(latestVersionCode) > 0) {
                AlertDialog alert =
                        new AlertDialog.Builder(MainActivity.this)
                                .setTitle(getString(R.string.newVersion))
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setMessage(Html.fromHtml("<a href=\"https://www.range-portal.example/site/app-android.apk\">" + getString(R.string.download) + "</a>"))
                                .show();
                ((TextView) alert.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
              }
            }
          }.execute();
        }
      }
    }
  }



}
