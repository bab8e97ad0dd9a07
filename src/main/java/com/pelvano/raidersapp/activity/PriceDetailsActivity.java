/*
 * Lists the shop's income and expense records page by page, appending each page to userMoneys and
 * handing the whole accumulated list to the adapter. The scroll listener requests the next page
 * when scrolling stops with the last row visible. The response handler rolls pageNo back when a
 * page is empty or the request fails.
 */
package com.pelvano.raidersapp.activity;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.raidersapp.R;
import com.pelvano.raidersapp.adapter.PriceDetailsAdapter;
import com.pelvano.raidersapp.dao.CollectionHelper;
import com.pelvano.raidersapp.model.UserMoney;
import com.pelvano.raidersapp.response.MoneyListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 收支明细界面
 */
@ContentView(R.layout.ac_price_details)
public class PriceDetailsActivity extends BaseActivity {
	@ViewInject(R.id.header_title)
	TextView title;
	
	@ViewInject(R.id.price_details_list)
	ListView priceList;
	
	private PriceDetailsAdapter adapter;
	/**
	 * The one-based page requested next; it is rolled back instead of being left past the end.
	 */
	private int pageNo = 1;
	private List<UserMoney> userMoneys = new ArrayList<UserMoney>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		
		PushAgent.getInstance(context).onAppStart();
		
		title.setText("收支明细");
		
		adapter = new PriceDetailsAdapter(context);
		priceList.setAdapter(adapter);
		priceList.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastItem;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// lastItem equals the adapter count when the final row is on screen; e.g. 20 rows
				// with 8 visible starting at row 12 gives 12 + 8 = 20, which loads page pageNo +
				// 1.
				if (lastItem == adapter.getCount() && scrollState == SCROLL_STATE_IDLE) {
					pageNo++;
					shopMoney();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount;
			}
		});
		shopMoney();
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
	
	private void shopMoney(){
		startProgress(this);
		CollectionHelper.getInstance().getPurseDao().shopPriceDetails(shopId, sessionId, -1, pageNo, new CallBackHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				cancleProgress();
				switch (msg.what) {
				case 1:
					MoneyListResponse response = (MoneyListResponse) msg.obj;
					// An empty page keeps the list and undoes the increment, so the next scroll to
					// the end asks for the same page again.
					if(response.result.size() > 0){
						userMoneys.addAll(response.result);
						adapter.setListData(userMoneys);
					}else{
						if(pageNo > 1) pageNo--;
					}
					Log.i("pageNo", "pageNo = " + pageNo);
					break;
				default:
					// Any other message also undoes the increment; the guard keeps pageNo at least
					// 1.
					if(pageNo > 1) pageNo--;
					break;
				}
			}
		});
	}
}
