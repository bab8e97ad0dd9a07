/*
 * Shows the "more" screen: it fills the header and the installed version name, then routes taps on
 * four rows either to WebActivity with a fixed title and page address or to a version check. The
 * version check shows a progress indicator and sends the shown version, minus its first character,
 * to the shop DAO. On a reply it either toasts that the app is current or passes the returned
 * download address to sendUrl. Analytics session calls are paired in onResume and onPause.
 */
package com.pelvano.raidersapp.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.raidersapp.R;
import com.pelvano.raidersapp.dao.CollectionHelper;
import com.pelvano.raidersapp.model.VersionInfo;
import com.pelvano.raidersapp.response.CheckVersionResponse;
import com.pelvano.utils.SCToastUtil;

/**
 * Description:更多界面
 * 
 */
@ContentView(R.layout.ac_about)
public class AboutActivity extends BaseActivity {

	@ViewInject(R.id.header_title)
	TextView title;
	@ViewInject(R.id.about_app_update_text)
	TextView version;

	private PackageInfo packageInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this); // 注入view和事件
		// 统计推送
		PushAgent.getInstance(context).onAppStart();
		title.setText("更多");
		try {
			// Flag 0 asks for no extra package details; only versionName is read from the result.
			packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// This text is what update() later trims and sends, so its format matters there.
		version.setText(packageInfo.versionName);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@OnClick({ // 注册点击事件
	R.id.about_company_layout, R.id.about_help_layout, R.id.about_download_layout, R.id.about_app_update_layout })
	void btnClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.about_company_layout:
			intent = new Intent(context, WebActivity.class);
			intent.putExtra("webTitle", "关于我们");
			intent.putExtra("webUrl", "http://www.company.example/mobile/wdwm.html");
			startActivity(intent);
			break;
		case R.id.about_help_layout:
			intent = new Intent(context, WebActivity.class);
			intent.putExtra("webTitle", "使用帮助");
			intent.putExtra("webUrl", "http://company.example/shopService/goHelp");
			startActivity(intent);
			break;
		case R.id.about_download_layout:
			intent = new Intent(context, WebActivity.class);
			intent.putExtra("webTitle", "旗下产品");
			intent.putExtra("webUrl", "http://app.products.example/mbuy.html");
			startActivity(intent);
			break;
		case R.id.about_app_update_layout:
			update();
			break;
		}
	}

	private void update() {
		startProgress(this);

		// substring(1) drops the first character of the shown text, so a shown "v1.2" is sent as
		// "1.2".
		CollectionHelper.getInstance().getShopDao().checkVersion(version.getText().toString().substring(1), new CallBackHandler(this) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The progress started above is dismissed before the switch, so it closes whatever
				// msg.what is.
				cancleProgress();
				CheckVersionResponse response = null;
				switch (msg.what) {
				// Only what == 1 carries a CheckVersionResponse in msg.obj; other codes get no
				// handling here beyond the superclass.
				case 1: // 有返回对象
					response = (CheckVersionResponse) msg.obj;
					if (response.result == null) {
						SCToastUtil.showToast(context, "当前为最新版本 ！");
					} else {
						VersionInfo vinfo = response.result;
						sendUrl(vinfo.url);
					}
					break;
				}
			}
		});
	}

}
