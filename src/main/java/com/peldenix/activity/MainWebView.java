/*
 * Shows the app's manual: sets the activity_webview layout, finds its WebView and loads the
 * s_info_text_note string into it as UTF-8 HTML with no base URL or history URL.
 */
package com.peldenix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.peldenix.smart_battery_saver.R;

/**
 * Manual and information screen: shows the HTML info text.
 */
public class MainWebView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.loadDataWithBaseURL(null, getString(R.string.s_info_text_note), "text/html", "UTF-8", null);
	}
}
