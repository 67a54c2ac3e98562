package com.zenravio.goccia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.avos.avoscloud.AVAnalytics;
import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.R;

/**
 * Shows the share page the server builds for the user's button after the share call, and lets the
 * user send its address to another app.
 */
public class WebActivity extends Activity implements View.OnClickListener {

	private WebView mWebView;
	/** Page of the last share posted for this button, on the same host as the share call. */
	private String mShareUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		// The button id is read once, when the page is created. A change while the page is open is
		// not reflected in the page or in the shared address.
		mShareUrl = "http://api.example/apiserver.php?c=other&m=share&buttonid="
				+ AppContext.mUserDefault.getBUTTONID();

		mWebView = (WebView) findViewById(R.id.web_webview);
		// Script is on for the server's page; links it opens stay inside this view.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(mShareUrl);

		findViewById(R.id.web_btn_share).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.web_btn_share:
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			// Only the page address is shared, not the page content.
			intent.putExtra(Intent.EXTRA_TEXT, mShareUrl);
			startActivity(Intent.createChooser(intent, getString(R.string.share)));
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Must stay paired with AVAnalytics.onPause in onPause.
		AVAnalytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);
	}
}
