/*
 * Lists the shop's app types and the apps it has already generated, and sends a tap on the Android
 * item to the manager or the creation screen. Loading is two chained requests, types first and
 * then statuses. It starts on the first resume and again whenever the appUpdate preference is 1.
 * Each successful load replaces the lists rather than appending to them.
 */
package com.pelvano.raidersapp.activity;

import android.content.Intent;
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
import com.pelvano.raidersapp.model.AppInfo;
import com.pelvano.raidersapp.model.AppStatus;
import com.pelvano.raidersapp.response.AppPersonResponse;
import com.pelvano.raidersapp.response.AppStatusResponse;
import com.pelvano.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * APP生成：应用类型和本店已生成的应用，进入生成或管理
 */
@ContentView(R.layout.ac_raider_app)
public class RaiderAppActivity extends BaseActivity {

	@ViewInject(R.id.header_title)
	TextView title;

	/**
	 * Filled by the two loads; androidApp matches a status's appInfoId against the type's id.
	 */
	private List<AppInfo> appInfos = new ArrayList<AppInfo>();
	private List<AppStatus> appStatuses = new ArrayList<AppStatus>();

	/**
	 * True until the first load, which onResume starts.
	 */
	private boolean firstLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		title.setText("APP生成");
		PushAgent.getInstance(context).onAppStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// AppCreateActivity sets appUpdate to 1 after a build request, so returning here reloads
		// once and clears the mark.
		if (firstLoad || PreferenceUtil.readIntValue(context, "appUpdate") == 1) {
			firstLoad = false;
			PreferenceUtil.saveIntValue(context, "appUpdate", 0);
			appTypeList();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 点击“安卓APP”: the manager when the shop has an app of this type, else the creation screen.
	 */
	@OnClick(R.id.android_app)
	void androidApp(View v) {
		// Does nothing until the types have loaded.
		if (appInfos.size() > 0) {
			// Only the first type is used for this button.
			AppInfo appInfo = appInfos.get(0);
			AppStatus appStatus = null;
			// Scans every status without stopping, so with several matches the last one wins; no
			// match leaves null and opens the creation screen.
			for (AppStatus item : appStatuses) {
				if (item.appInfoId == appInfo.id) {
					appStatus = item;
				}
			}
			Intent intent = new Intent(context, appStatus != null ? AppManagerActivity.class : AppCreateActivity.class);
			intent.putExtra("appInfo", appInfo);
			// appStatus may be null here; the manager screen is opened only when it is not.
			intent.putExtra("appStatus", appStatus);
			// 2 is the 夺宝 app: agreement row and download URL.
			intent.putExtra("appCategory", 2);
			startActivity(intent);
		}
	}

	/** 应用类型，成功后再取本店的应用 */
	private void appTypeList() {
		startProgress(this);
		CollectionHelper.getInstance().getAppDao().appTypeList(shopId, sessionId, new CallBackHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				// super first, so a failure code toasts its message; the progress dialog closes on
				// every outcome.
				super.handleMessage(msg);
				cancleProgress();
				switch (msg.what) {
				case 1:
					AppPersonResponse response = (AppPersonResponse) msg.obj;
					appInfos.clear();
					appInfos.addAll(response.result);
					// Statuses load only after types succeed; a failed type load leaves both lists
					// as they were.
					appStatusList();
					break;
				}
			}
		});
	}

	/** 本店已生成的应用 */
	private void appStatusList() {
		startProgress(this);
		CollectionHelper.getInstance().getAppDao().appStatusList(shopId, sessionId, new CallBackHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				cancleProgress();
				switch (msg.what) {
				case 1:
					AppStatusResponse response = (AppStatusResponse) msg.obj;
					appStatuses.clear();
					// Any other code leaves the previous statuses in place.
					appStatuses.addAll(response.result);
					break;
				}
			}
		});
	}
}
