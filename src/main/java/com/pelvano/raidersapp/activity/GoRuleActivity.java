/*
 * Static rules screen: it injects the layout and title, reports app start to the push agent and
 * visits to analytics, and its button closes the screen with result 1.
 */
package com.pelvano.raidersapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.raidersapp.R;

/**
 * 夺宝说明
 */
@ContentView(R.layout.ac_go_rule)
public class GoRuleActivity extends BaseActivity {

	@ViewInject(R.id.header_title)
	TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate and before title is used; it sets the @ContentView layout and
		// fills the @ViewInject fields, which are null until then.
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		title.setText("夺宝说明");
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
	 * 点击“开通夺宝”: result 1 lets HomeActivity offer the purchase when there is no service.
	 */
	@OnClick(R.id.rule_back)
	void ruleBack(View v) {
		setResult(1);
		finish();
	}
}
