/*
 * Pages through the shop's ongoing batches into one growing list. onCreate asks for page 1, and
 * the next page is requested each time the list comes to rest scrolled to its last row. The scroll
 * listener and the reply handler share pageNo, canUpdate and goBatchs; empty pages and failures
 * roll pageNo back. Tapping a row opens that goods' past batches.
 */
package com.pelvano.raidersapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.raidersapp.R;
import com.pelvano.raidersapp.adapter.GoBatchAdapter;
import com.pelvano.raidersapp.dao.CollectionHelper;
import com.pelvano.raidersapp.model.GoBatch;
import com.pelvano.raidersapp.response.GoBatchListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单记录：店铺正在进行的夺宝批次，点击查看该商品的往期
 */
@ContentView(R.layout.ac_raider_goods)
public class RaiderGoodsActivity extends BaseActivity {

	@ViewInject(R.id.header_title)
	TextView title;
	@ViewInject(R.id.go_batch_list)
	ListView goBatchList;

	private GoBatchAdapter goBatchAdapter;
	private List<GoBatch> goBatchs = new ArrayList<GoBatch>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();

		title.setText("订单记录");
		goBatchAdapter = new GoBatchAdapter(this);
		goBatchList.setAdapter(goBatchAdapter);
		goBatchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, GoBatchPastListActivity.class);
				intent.putExtra("goodsId", goBatchAdapter.getItem(position).goods.id);
				startActivity(intent);
			}
		});

		goBatchList.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Index one past the last visible row, updated on every scroll.
			private int lastItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when the last row is in view and scrolling has stopped.
				if (lastItem == goBatchAdapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Incremented before the request; the handler undoes it when the page comes
					// back empty or fails.
					pageNo++;
					goBatchListOnLine();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount;
			}
		});

		goBatchListOnLine();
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
	 * Next page to request, counted from 1.
	 */
	private int pageNo = 1;
	/**
	 * Set to false once a page after the first comes back empty. No further pages are requested
	 * after that.
	 */
	private boolean canUpdate = true;

	/** 正在进行的夺宝批次，分页查询 */
	private void goBatchListOnLine() {
		if (canUpdate) {
			startProgress(this);
			CollectionHelper.getInstance().getShopGoDao().goBatchListOnLine(shopId, sessionId, pageNo, new CallBackHandler(this) {

				@Override
				public void handleMessage(Message msg) {
					// super first toasts failures; the dialog closes whatever the outcome.
					super.handleMessage(msg);
					cancleProgress();
					switch (msg.what) {
						case 1:
							GoBatchListResponse response = (GoBatchListResponse) msg.obj;
							if (response.result.size() > 0) {
								goBatchs.addAll(response.result);
								// The same list is passed each time, so the adapter redraws with
								// every page loaded so far.
								goBatchAdapter.setListData(goBatchs);
							} else {
								// An empty page rolls pageNo back to the last page with data and
								// stops loading. An empty first page leaves loading enabled.
								if (pageNo > 1) {
									// E.g. pages 1 and 2 had rows and page 3 is empty: pageNo
									// returns to 2 and no further requests are sent.
									pageNo--;
									canUpdate = false;
								}
							}
							break;
						default:
							// A failed page is rolled back so the next scroll to the end retries
							// it; the guard keeps pageNo from going below 1.
							if (pageNo > 1) pageNo--;
							break;
					}
				}
			});
		}
	}
}
