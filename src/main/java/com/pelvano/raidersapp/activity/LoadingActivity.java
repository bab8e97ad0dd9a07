package com.pelvano.raidersapp.activity;

import android.content.Intent;
import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.umeng.analytics.MobclickAgent;
import com.pelvano.raidersapp.R;
import com.pelvano.raidersapp.db.UserDbManager;
import com.pelvano.raidersapp.model.UserInfo;
import com.pelvano.utils.PreferenceUtil;

/**
 * 启动画面
 * 
 */
@ContentView(R.layout.ac_loading)
public class LoadingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// After a 1000 ms delay the app routes to login or home, and finish removes this screen
		// from the back stack.
		timerRun(new Runnable() {

			@Override
			public void run() {
				// An empty saved session means no stored login, so the login screen opens with
				// isLogin set to 1. HomeActivity resets it to 0.
				if (PreferenceUtil.readStringValue(context, "sessionId")
						.equals("")) {
					PreferenceUtil.saveIntValue(context, "isLogin", 1);
					startActivity(new Intent(context, LoginActivity.class));
					finish();
				} else {
					UserInfo userInfo = UserDbManager.getInstance(context)
							.getUserInfo(userId);
					// A session without a stored user row is treated as logged out as well.
					if (userInfo == null) {
						PreferenceUtil.saveIntValue(context, "isLogin", 1);
						startActivity(new Intent(context, LoginActivity.class));
						finish();
					} else {
						startActivity(new Intent(context, HomeActivity.class));
						finish();
					}
				}
			}
		}, 1000);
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
}
