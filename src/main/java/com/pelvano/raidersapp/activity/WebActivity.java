package com.pelvano.raidersapp.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.raidersapp.R;
import com.pelvano.utils.SCToastUtil;

/**
 * 网页浏览界面
 */
@ContentView(R.layout.ac_web)
public class WebActivity extends BaseActivity {
	@ViewInject(R.id.webview)
	WebView mWebView;
	@ViewInject(R.id.header_title)
	TextView title;

	@ViewInject(R.id.header_layout)
	View headerLayout;// 页眉导航

	private String mUrl;
	/**
	 * Only 1 has an effect; any other value keeps the default soft-input behaviour.
	 */
	private int inputMode = 0;// 键盘挤压模式
	/**
	 * Only 1 hides the header; any other value leaves it visible.
	 */
	private int isGone = 0;// 去除页眉导航

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		title.setText(getIntent().getStringExtra("webTitle"));

		inputMode = getIntent().getIntExtra("inputMode", 0);
		isGone = getIntent().getIntExtra("isGone", 0);

		if (inputMode == 1) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
							| WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
		if (isGone == 1) {
			headerLayout.setVisibility(View.GONE);
		}

	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// init runs on the first resume only, so returning to the screen keeps the page the user
		// navigated to.
		if (mUrl == null) {
			startProgress(this);
			init();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the WebView's resources once the activity is gone; it must not be used after
		// this.
		mWebView.destroy();
	}

	@SuppressWarnings("deprecation")
	public void init() {
		mUrl = this.getIntent().getStringExtra("webUrl");
		WebSettings webSettings = mWebView.getSettings();
		// JavaScript and DOM storage are turned on for every page loaded here, including links
		// followed inside the WebView.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		mWebView.loadUrl(mUrl);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// On an error the page is stopped and cleared, a toast is shown, and the activity
				// finishes, so the user is returned to the previous screen.
				view.stopLoading();
				view.clearView();
				SCToastUtil.showToast(WebActivity.this, "页面加载失败,请检查您的网络连接 !");
				WebActivity.this.finish();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Matches substrings anywhere in the URL, so a query containing ".apk" also
				// counts. Returning true in every branch means the WebView never handles a link
				// itself; the last branch reloads it explicitly.
				if (url.indexOf(".apk") != -1) {
					sendUrl(url);
				} else if (url.indexOf("tel:") != -1) {
					sendTel(url);
				} else if (url.indexOf("tmast://") != -1) {
					sendUrl(url);
				} else {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onLoadResource(WebView view, String url) {
			}

		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Hides the progress shown in onResume only when loading reaches 100.
				if (newProgress == 100) {
					cancleProgress();
				}
			}
		});

		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean tag = false;

		// Back goes to the previous page while history exists; otherwise it falls to the default
		// handling, which closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			tag = true;
		} else {
			tag = super.onKeyDown(keyCode, event);
		}
		return tag;
	}

}
