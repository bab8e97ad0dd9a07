/*
 * Shows a month-by-month list for one shop statistic: visitors, order count or order amount. The
 * "action" extra picks which one; it holds the id of the row tapped in StatisticManagerActivity.
 * onCreate sets the headings for that action, builds five "year-month" strings counting back from
 * the current month, and loads the newest. The header button opens a StringListPW over the same
 * strings and reloads for the month picked. Each load shows progress and asks the shop dao for
 * data. When the reply's what is 1, the result goes to the adapter.
 */
package com.pelvano.raidersapp.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.raidersapp.R;
import com.pelvano.raidersapp.adapter.StatisticDetailAdapter;
import com.pelvano.raidersapp.dao.CollectionHelper;
import com.pelvano.raidersapp.response.DataDetailResponse;
import com.pelvano.raidersapp.windows.StringListPW;

import java.util.Calendar;

/**
 * 统计数据列表界面
 */
@ContentView(R.layout.ac_statistic_detail)
public class StatisticDetailsActivity extends BaseActivity{
	@ViewInject(R.id.header_title)
	TextView title;
	@ViewInject(R.id.header_right)
	TextView right;
	@ViewInject(R.id.left_text)
	TextView leftText;
	@ViewInject(R.id.right_text)
	TextView rightText;
	@ViewInject(R.id.data_list)
	ListView dataList;
	
	private StatisticDetailAdapter adapter;
	/**
	 * Stays 0 when no extra is given, and an id that matches no case also falls through. In both
	 * cases the headings keep their layout text and nothing is loaded.
	 */
	private int action = 0;
	
	private Calendar cal = Calendar.getInstance();
	private int showYear;
	private int showMonth;
	/**
	 * Filled newest first in onCreate and never changed after. Both the header picker and the
	 * loads index into it, so position 0 is the current month.
	 */
	private String[] monthStrs = new String[5];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		action = getIntent().getIntExtra("action", 0);

		switch (action) {
		case R.id.visitor_linear:
			title.setText("访客数据列表");
			leftText.setText("访问日期");
			rightText.setText("访客量");
			break;
		case R.id.order_linear:
			title.setText("订单数据列表");
			leftText.setText("交易日期");
			rightText.setText("订单量");
			break;
		case R.id.money_linear:
			title.setText("金额数据列表");
			leftText.setText("交易日期");
			rightText.setText("成交额");
			break;
		}
		
		adapter = new StatisticDetailAdapter(this);
		dataList.setAdapter(adapter);
		
		showYear = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so adding 1 gives 1–12, the form the strings use.
		showMonth = cal.get(Calendar.MONTH) + 1;
		
		// 生成最近5个月的"年-月"字符串
		for (int i = 0; i < monthStrs.length; i++) {
			// Decrementing past January leaves 0, which rolls back to December of the previous
			// year. For example, starting in February of year Y gives Y-02, Y-01, (Y-1)-12,
			// (Y-1)-11, (Y-1)-10.
			if (showMonth == 0) {
				showYear--;
				showMonth = 12;
			}
			// Pads single-digit months so every string has a two-digit month, e.g. "-03" rather
			// than "-3".
			if (showMonth < 10) {
				monthStrs[i] = showYear + "-0" + showMonth;
			}else {
				monthStrs[i] = showYear + "-" + showMonth;
			}
			showMonth--;
		}
		
		right.setText(monthStrs[0]);
		
		switch (action) {
		case R.id.visitor_linear:
			visitor(monthStrs[0]);
			break;
		case R.id.order_linear:
			order(monthStrs[0]);
			break;
		case R.id.money_linear:
			money(monthStrs[0]);
			break;
		}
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
	@OnClick(R.id.header_right)
	void right(View v){
		// The callback's position indexes the same array the picker was built from, so the header
		// text and the requested month match; key is not used.
		new StringListPW(this, v, monthStrs, 0, new StringListPW.CallBack() {
			@Override
			public void back(int position, String key) {
				
				right.setText(monthStrs[position]);
				
				switch (action) {
				case R.id.visitor_linear:
					visitor(monthStrs[position]);
					break;
				case R.id.order_linear:
					order(monthStrs[position]);
					break;
				case R.id.money_linear:
					money(monthStrs[position]);
					break;
				}
			}
		});
	}
	private void visitor(String date){
		startProgress(this);
		// Uses the inherited shopId and sessionId, with date in the "year-month" form built above.
		CollectionHelper.getInstance().getShopDao().shopVisitor(shopId, sessionId, date, new CallBackHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				cancleProgress();
				// Progress is cancelled for every reply, but rows change only when what is 1. Any
				// other code leaves the previous month's rows on screen.
				switch (msg.what) {
				case 1:
					DataDetailResponse response = (DataDetailResponse)msg.obj;
					adapter.setListData(response.result);
					break;
				}
			}
		});
	};
	
	private void order(String date){
		startProgress(this);
		// Same flow as visitor, but through shopOrderCount.
		CollectionHelper.getInstance().getShopDao().shopOrderCount(shopId, sessionId, date, new CallBackHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				cancleProgress();
				switch (msg.what) {
				case 1:
					DataDetailResponse response = (DataDetailResponse)msg.obj;
					adapter.setListData(response.result);
					break;
				}
			}
		});
	};
	
	private void money(String date){
		startProgress(this);
		// Same flow as visitor, but through shopOrderMoney.
		CollectionHelper.getInstance().getShopDao().shopOrderMoney(shopId, sessionId, date, new CallBackHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				cancleProgress();
				switch (msg.what) {
				case 1:
					DataDetailResponse response = (DataDetailResponse)msg.obj;
					adapter.setListData(response.result);
					break;
				}
			}
		});
	};
}
