/*
 * Shows a store search page in a WebView above the shared tab bar, with a bottom margin equal to
 * the tab height. The options menu offers back and forward, shown only when the WebView's history
 * allows, and opening the current page in an external viewer. otomeClicked is overridden to reload
 * the search page here instead of starting another screen.
 */
package jp.co.mitenex.voicesupplement.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import jp.co.mitenex.android.voicesupplement3.R;

public class InfoActivity extends BaseActivity {

	WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		
		loadWebView();
		// Runs after setContentView because addContentView overlays the tabs on the existing
		// content.
		addInflateTabView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebView() {

		webView = (WebView) findViewById(R.id.webView);

		// The bottom margin equal to the tab height keeps the tab overlay from covering the page's
		// end.
		adjustBottom();
		webView.loadUrl("https://play.google.com/store/search?q=%E6%B7%BB%E3%81%84%E5%AF%9D%E3%82%AB%E3%83%AC%E3%82%B7&c=apps");
		// A plain WebViewClient keeps followed links inside this WebView.
		webView.setWebViewClient(new WebViewClient());

	}

	private void adjustBottom() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, getTabHeight());
		webView.setLayoutParams(lp);
	}
	
	/**
	 * オプションメニュー作成.
	 * @param menu 生成するメニュー
	 * @return 生成したメニューを使用する場合は true、使用しない場合は false
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.info, menu);
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs each time before the menu is shown, so visibility follows the current history.
		MenuItem goback = menu.findItem(R.id.goback);
		MenuItem goforward = menu.findItem(R.id.goforward);
		
		goback.setVisible(webView.canGoBack());
		goforward.setVisible(webView.canGoForward());
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if (item.getItemId() == R.id.goback) {
			webView.goBack();
		} else if (item.getItemId() == R.id.goforward) {
			webView.goForward();
		} else if (item.getItemId() == R.id.openurl) {
			// Loading stops before the current URL, if a page has committed, is handed to an
			// external viewer.
			webView.stopLoading();
			if (webView.getUrl() != null) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(webView.getUrl()));
				startActivity(i);
			}
		} else {
			// Unknown items return false so they are left to other handlers.
			result = false;
		}
		
		return result;
	}

	@Override
	public void otomeClicked(View v){
		// History is cleared before the search page reloads in place.
		webView.clearHistory();
		webView.loadUrl("https://play.google.com/store/search?q=%E6%B7%BB%E3%81%84%E5%AF%9D%E3%82%AB%E3%83%AC%E3%82%B7&c=apps");
		
		closeInflateInfoView();
	}
}
