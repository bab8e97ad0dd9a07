/*
 * Shows today's and total figures for visitors, order count and order amount for the current shop.
 * The figures are read once in onCreate from StatisticDbManager for shopId. Tapping any of the
 * three rows opens StatisticDetailsActivity and passes the tapped view's id as "action"; that
 * screen switches on this id to choose headings and which data to load.
 */
package com.pelvano.raidersapp.activity;

import android.content.Intent;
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
import com.pelvano.raidersapp.db.StatisticDbManager;
import com.pelvano.raidersapp.model.DataItem;

/**
 * 统计管理界面
 */
@ContentView(R.layout.ac_statistic)
public class StatisticManagerActivity extends BaseActivity {
	@ViewInject(R.id.header_title)
	TextView title;
	@ViewInject(R.id.visitor_today)
	TextView visitorToday;
	@ViewInject(R.id.visitor_total)
	TextView visitorTotal;
	@ViewInject(R.id.order_today)
	TextView orderToday;
	@ViewInject(R.id.order_total)
	TextView orderTotal;
	@ViewInject(R.id.money_today)
	TextView moneyToday;
	@ViewInject(R.id.money_total)
	TextView moneyTotal;
	private DataItem dataItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		title.setText("数据统计");
		
		// Read only here, not in onResume, so the figures are not refreshed when the user returns
		// to this screen.
		dataItem = StatisticDbManager.getInstance(context).getStatistic(shopId);
		
		// Concatenating with "" turns the numeric fields into text for setText.
		visitorToday.setText("" + dataItem.shopVisitorToDay);
		visitorTotal.setText("" + dataItem.shopVisitorTotal);
		orderToday.setText("" + dataItem.shopOrderToDay);
		orderTotal.setText("" + dataItem.shopOrderTotal);
		// Two decimals, so 12.5 shows as "12.50". String.format uses the default locale, which may
		// print a comma as the decimal separator.
		moneyToday.setText(String.format("%.2f", dataItem.shopOrderMoneyToDay));
		moneyTotal.setText(String.format("%.2f", dataItem.shopOrderMoneyTotal));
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
	
	@OnClick({ R.id.order_linear, R.id.visitor_linear, R.id.money_linear })
	void btnClick(View v) {
		Intent intent = new Intent(context, StatisticDetailsActivity.class);
		// The view id itself is the payload. The ids in @OnClick must match the case labels in
		// StatisticDetailsActivity's switches, or that screen loads nothing.
		intent.putExtra("action", v.getId());
		startActivity(intent);
	}

}
