/*
 * Shows the page named by the "url" extra in a WebView with JavaScript on, keeping every link
 * inside the same view. The Chrome client drives the progress bar value, and the WebViewClient
 * shows and hides the bar around each page load. After each load it enables the back and next
 * buttons from the history. The close button and the hardware back key both finish the activity.
 */
package com.galvano.shining;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

public class WebViewActivity extends Activity {

	private static final String TAG = "WebView";
	public static String mURL = "";
	private WebView mWebView;
	private ProgressBar progressbar;

	public Button mBtnBack;
	public Button mBtnNext;
	public Button mBtnClose;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.game_webview);

		// Stored in a static field, so it keeps the last opened URL after this activity ends.
		mURL = getIntent().getStringExtra("url");

		// Add the Web viewer
		mWebView = (WebView)findViewById(R.id.webview_main);
		mWebView.setWebViewClient(new runWebView());
		mWebView.setWebChromeClient( new ProgressBarWebChromeClient() );

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		mWebView.loadUrl(mURL);

		progressbar = (ProgressBar) findViewById(R.id.webview_progress);


		mBtnBack = (Button)findViewById(R.id.web_back);
		mBtnNext = (Button)findViewById(R.id.web_next);
		mBtnClose = (Button)findViewById(R.id.web_close);

		mBtnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Log.e(TAG,"--> click back");
				mWebView.goBack();
			}
		});
		mBtnNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.e(TAG,"--> click next");
				mWebView.goForward();
			}
		});
		mBtnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.e(TAG,"--> click close");
				mBtnClose.setBackgroundResource(R.drawable.btn_bl_1);
				finish();
			}
		});

	}

	public class ProgressBarWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// newProgress runs from 0 to 100.
			progressbar.setProgress(newProgress);
		}
	}


	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		// The hardware back key closes the screen instead of stepping back in web history; the
		// on-screen back button does that.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			return false;
		}
		// if It isn't the 'BACK' key
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * 외부 연결창이 열리지 않도록 모든 URL을 이 WebView 안에서 로드합니다.
	 */
	private class runWebView extends  WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			Log.e(TAG,"--> shouldOverrideUrlLoading : " + url  );
			// Loading the URL here and returning true keeps navigation in this WebView instead of
			// handing it to another app.
			view.loadUrl(url);
			return(true);
		}
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d(TAG,"--> onPageStarted() : "+ url);
			super.onPageStarted(view, url, favicon);
			progressbar.setVisibility( View.VISIBLE );
		}
		public void onPageFinished(WebView view, String url) {
			Log.d(TAG,"--> onPageFinished() : "+ url);
			progressbar.setVisibility( View.GONE );
			// Re-evaluated after each page so each button is enabled only when there is history in
			// its direction.
			mBtnBack.setEnabled(mWebView.canGoBack());
			mBtnNext.setEnabled(mWebView.canGoForward());

		}
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			int keyCode = event.getKeyCode();
			Log.d(TAG,"--> shouldOverrideKeyEvent()  " + keyCode);
			// False lets the WebView handle every key itself.
			return false;


		}
		@Override
		public void onReceivedError(WebView view, int errorcode, String description, String fallingUrl) {
			Log.d(TAG,"--> Webview : onReceivedError  "+ description);
			// A failed load is reported by a short Toast with the WebView's description, and no
			// retry is made.
			Toast.makeText(WebViewActivity.this, "오류 : "+description, Toast.LENGTH_SHORT).show();
		}


	}


}
