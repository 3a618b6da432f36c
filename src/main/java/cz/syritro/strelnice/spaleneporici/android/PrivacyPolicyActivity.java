/*
 * Shows the bundled privacy policy in a WebView with JavaScript and caching off, choosing the
 * Huawei-specific page when HMS is available.
 */
package cz.syritro.strelnice.spaleneporici.android;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class PrivacyPolicyActivity extends AppCompatActivity {

  private void loadPolicy() {

    WebView webview = new WebView(this);
    webview.getSettings().setJavaScriptEnabled(false);
    webview.getSettings().setAppCacheEnabled(false);
    webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

    setContentView(R.layout.activity_privacy_policy);

    // Replaces the layout set just before, so only this code-built WebView is on screen.
    setContentView(webview);

    if(MobileServices.isHuaweiAvailable(this)) {
      webview.loadUrl("file:///android_asset/privacy_policy_huawei.html");
    } else

    {
      webview.loadUrl("file:///android_asset/privacy_policy.html");
    }

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    loadPolicy();
  }
}
