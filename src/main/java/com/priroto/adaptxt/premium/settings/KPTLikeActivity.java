/*
 * Shows a web page in an activity with a transparent background, covering page loads of the main
 * WebView with a progress dialog. When page script opens a new window, the chrome client builds a
 * second WebView, adds it to the same layout, hides the main view and hands the new view back
 * through the WebViewTransport message. Back or a script close removes that child and shows the
 * main view again; with no child open, back closes the activity. Both paths depend on childWebView
 * and the layout's child count.
 */
package com.priroto.adaptxt.premium.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.priroto.adaptxt.premium.R;

public class KPTLikeActivity extends Activity {
	private WebView webView;
	private WebView childWebView = null;
	private LinearLayout parentLayout;
	private String likeUrl = "https://keyboard.example/live/androidview/";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to be called before setContentView.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.likedialog);
		parentLayout = (LinearLayout) findViewById(R.id.parentLayout);
		webView = (WebView) findViewById(R.id.likewebview);
		webView.setWebViewClient(new LoadingWebViewClient());
		webView.setWebChromeClient(new ChildWindowChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.clearFormData();
		webView.clearHistory();
		webView.clearSslPreferences();
		// With these two settings, windows opened by script go to onCreateWindow in
		// ChildWindowChromeClient instead of loading in place.
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.loadUrl(likeUrl);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// Back closes a child only when one exists and the layout holds exactly two views. The
		// last view is removed and the main view is made visible again.
		if (childWebView != null && parentLayout.getChildCount() == 2) {
			childWebView.stopLoading();
			parentLayout.removeViewAt(parentLayout.getChildCount() - 1);
			if (webView.getVisibility() == View.GONE) {
				webView.setVisibility(View.VISIBLE);
			}
		} else {
			super.onBackPressed();
		}
	}

	class LoadingWebViewClient extends WebViewClient {
		/**
		 * Shown when a page starts and dismissed when it finishes; it is null until the first page
		 * start.
		 */
		ProgressDialog progressDialog;

		private LoadingWebViewClient() {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			webView.setVisibility(View.VISIBLE);
			try {
				// Failures here, including a null dialog, are printed rather than thrown, so
				// super.onPageFinished still runs.
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			String loadingMessage = getResources().getString(R.string.loading_data);
			try {
				// A redirect starts another page before the first finishes; one dialog covers both.
				if (progressDialog == null || !progressDialog.isShowing())
					progressDialog = ProgressDialog.show(KPTLikeActivity.this, "", loadingMessage, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The main view stays invisible until onPageFinished, so only the dialog shows while a
			// page loads.
			webView.setVisibility(View.INVISIBLE);
			super.onPageStarted(view, url, favicon);
		}
	}

	/**
	 * Set on child windows so their links load inside the child view, without a loading dialog.
	 */
	class PlainWebViewClient extends WebViewClient {
		private PlainWebViewClient() {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

	}

	final class ChildWindowChromeClient extends WebChromeClient {

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			childWebView = new WebView(KPTLikeActivity.this);
			childWebView.getSettings().setJavaScriptEnabled(true);
			childWebView.getSettings().setAppCacheEnabled(false);
			childWebView.getSettings().setSupportZoom(true);
			childWebView.clearFormData();
			childWebView.clearHistory();
			webView.clearSslPreferences();
			childWebView.getSettings().setBuiltInZoomControls(true);
			childWebView.setWebViewClient(new PlainWebViewClient());
			// Reusing this client lets the child open or close further windows through these same
			// methods.
			childWebView.setWebChromeClient(this);
			childWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			parentLayout.addView(childWebView);
			childWebView.requestFocus();
			webView.setVisibility(View.GONE);
			WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
			transport.setWebView(childWebView);
			resultMsg.sendToTarget();
			return true;
		}

		@Override
		public void onCloseWindow(WebView window) {
			// Removes the last view in the layout as the child window, then restores the main
			// view's visibility and focus.
			parentLayout.removeViewAt((parentLayout.getChildCount()) - 1);
			childWebView = null;
			webView.setVisibility(View.VISIBLE);
			webView.requestFocus();
		}
	}

}
