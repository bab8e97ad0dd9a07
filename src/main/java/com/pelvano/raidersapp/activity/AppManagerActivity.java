/*
 * Shows an existing app's name, version, address and QR code, and offers share, view address, view
 * QR code, rebuild and download actions. The address and the QR logo are set only for appCategory
 * 2; for other categories appUrl stays empty. The QR bitmap built in onCreate decides whether
 * sharing and the QR popup do anything. Rebuild forwards the same extras to AppCreateActivity.
 * onActivityResult passes results to the share login handler, and onDestroy clears the share
 * listeners.
 */
package com.pelvano.raidersapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.pelvano.popwindow.SharePW;
import com.pelvano.raidersapp.R;
import com.pelvano.raidersapp.db.UserDbManager;
import com.pelvano.raidersapp.model.AppInfo;
import com.pelvano.raidersapp.model.AppStatus;
import com.pelvano.raidersapp.model.ShopInfo;
import com.pelvano.raidersapp.windows.QRCodePW;
import com.pelvano.raidersapp.windows.TextViewPW;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

@ContentView(R.layout.ac_app_manager)
public class AppManagerActivity extends BaseActivity {

	@ViewInject(R.id.header_title)
	TextView title;
	@ViewInject(R.id.header_right)
	TextView right;

	@ViewInject(R.id.app_name)
	TextView appName;
	@ViewInject(R.id.image)
	ImageView image;// 应用截图

	@ViewInject(R.id.app_web_text)
	TextView appWeb;// 应用网址
	@ViewInject(R.id.version_name)
	TextView versionName;// 应用版本

	private AppInfo appInfo;
	private AppStatus appStatus;

	private Bitmap qCodeBitmap;// 应用二维码
	private Bitmap logoBitmap;// LOGO
	private ShopInfo shopInfo;
	private int appCategory = 0;

	private String appUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();

		right.setText("分享");
		// The shop record comes from the local user database; its id forms the category-2 download
		// address.
		shopInfo = UserDbManager.getInstance(context).getUserInfo(userId).shopInfo;

		appInfo = (AppInfo) getIntent().getSerializableExtra("appInfo");
		appStatus = (AppStatus) getIntent().getSerializableExtra("appStatus");

		title.setText(appInfo.typeName);
		appName.setText(appStatus.appName);

		appCategory = getIntent().getIntExtra("appCategory", 0);
		if (appCategory == 2) {
			logoBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.go_code_ico_512);
			appUrl = "http://www.app-download.example/go/"+shopInfo.id+".html";
		}
		try {
			// If a WriterException is caught, qCodeBitmap stays null, and the share button and QR
			// popup then do nothing.
			qCodeBitmap = cretaeBitmap(new String(appUrl.getBytes(), "UTF-8"), logoBitmap, 512, 75);
		} catch (WriterException e) {// 捕捉转码异常
		} catch (IOException e) {
			e.printStackTrace();
		}

		appWeb.setText(appUrl);
		versionName.setText("V" + appInfo.versionName);

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 点击“分享”
	 * 
	 * @param v
	 */
	@OnClick(R.id.header_right)
	void right(View v) throws UnsupportedEncodingException {
		// Sharing sends the QR image, the app name and appUrl; the extra message text is added
		// only for category 2.
		if (qCodeBitmap != null) {
			String sharedName = appStatus.appName;
			String content = "";
			if (appCategory == 2) {
				content = " --- " + "大家好，这是我的夺宝APP，请帮忙下载试用！谢谢啦！";
			} 
			String sharedUrl = appUrl;
			UMImage umImage = new UMImage(context, qCodeBitmap);
			new SharePW(this, v, umImage, sharedName, content, sharedUrl);
		}
	}

	@OnClick({ R.id.app_web_layout, R.id.app_qrcode_layout, R.id.app_create_layout, R.id.download })
	void btnClick(View v) {
		switch (v.getId()) {
		case R.id.app_web_layout:// 点击查看应用网址
			new TextViewPW(this, v, "app网址", appWeb.getText().toString(), null);
			break;
		case R.id.app_qrcode_layout:// 点击查看应用二维码
			if (qCodeBitmap != null) {
				// The popup is anchored on the title view, not on the tapped row.
				new QRCodePW(this, title, "duobao.png", "", qCodeBitmap);
			}
			break;
		case R.id.app_create_layout:// 生成App
			// The same appInfo, appStatus and appCategory are passed on, so AppCreateActivity
			// opens pre-filled with the current logo and name.
			Intent intentApp = new Intent(context, AppCreateActivity.class);
			intentApp.putExtra("appInfo", appInfo);
			intentApp.putExtra("appStatus", appStatus);
			intentApp.putExtra("appCategory", appCategory);
			startActivity(intentApp);
			break;
		case R.id.download:// 下载应用
			Intent intent = new Intent(context, WebActivity.class);
			intent.putExtra("webTitle", "APP下载");
			intent.putExtra("webUrl", appWeb.getText().toString());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request codes that have a registered share handler are passed on; the others are
		// ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mController.getConfig().cleanListeners();
	}

}
