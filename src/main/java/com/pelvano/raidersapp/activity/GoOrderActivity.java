/*
 * Shows this shop's win orders in three status tabs, with per-status counts loaded once at start
 * and again after a detail screen reports a change. Selecting a tab resets paging and the shared
 * winOrders list, then fetches page 1 for the matching status code. Scrolling to the bottom while
 * idle loads the next page, and canUpdate stops further loading once a later page comes back
 * empty.
 */
package com.pelvano.raidersapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.raidersapp.R;
import com.pelvano.raidersapp.adapter.WinOrderAdapter;
import com.pelvano.raidersapp.dao.CollectionHelper;
import com.pelvano.raidersapp.model.WinOrder;
import com.pelvano.raidersapp.model.WinOrderNum;
import com.pelvano.raidersapp.response.WinOrderListResponse;
import com.pelvano.raidersapp.response.WinOrderNumResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝贝订单列表
 */
@ContentView(R.layout.ac_go_order)
public class GoOrderActivity extends BaseActivity {

	@ViewInject(R.id.header_title)
	TextView title;

	@ViewInject(R.id.order_wait_send_relative)
	RelativeLayout waitSendRelative;

	@ViewInject(R.id.order_wait_send)
	TextView orderWaitSend;

	@ViewInject(R.id.order_wait_receive_relative)
	RelativeLayout waitReceiveRelative;

	@ViewInject(R.id.order_wait_receive)
	TextView orderWaitReceive;

	@ViewInject(R.id.order_complete_relative)
	RelativeLayout completeRelative;

	@ViewInject(R.id.order_complete)
	TextView orderComplete;

	@ViewInject(R.id.go_order_list)
	ListView goOrderList;

	private WinOrderAdapter winOrderAdapter;

	/**
	 * Starts at 1 and is incremented before each next-page request, then decremented when that
	 * page is empty or fails.
	 */
	private int orderPageNo = 1;
	private List<WinOrder> winOrders = new ArrayList<WinOrder>();
	/**
	 * Status code sent with each list request; orderBtnClick maps the tabs to 3, 4 and 5.
	 */
	private int orderStatus = 3;

	/**
	 * Becomes false after an empty page beyond the first and is reset to true on every tab switch.
	 */
	private boolean canUpdate = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		title.setText("我的订单");

		winOrderAdapter = new WinOrderAdapter(this);
		goOrderList.setAdapter(winOrderAdapter);

		goOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, WinOrderDetailsActivity.class);
				// The adapter's item id is passed as the record id of the order.
				intent.putExtra("recordId", winOrderAdapter.getItemId(position));
				startActivityForResult(intent, 2);
			}
		});
		goOrderList.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) { // 滚动状态更改时调用
				// The last row is visible when lastItem equals the adapter count; for example,
				// first 5, visible 10 and count 15 give 15, so scrolling stopping there requests
				// the next page.
				if (lastItem == winOrderAdapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					orderPageNo++;
					getGoWinRecordList();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount;
			}
		});
		getGoWinRecordCount();
		// Passing the tab view directly selects the first tab and loads its first page.
		orderBtnClick(waitSendRelative);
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

	@OnClick({ R.id.order_wait_send_relative, R.id.order_wait_receive_relative, R.id.order_complete_relative })
	void orderBtnClick(View v) {
		// Selection, page number and list are cleared before the new request so rows from
		// different tabs never mix.
		waitSendRelative.setSelected(false);
		waitReceiveRelative.setSelected(false);
		completeRelative.setSelected(false);
		orderPageNo = 1;
		winOrders.clear();
		winOrderAdapter.setListData(null);
		switch (v.getId()) {
		case R.id.order_wait_send_relative:
			waitSendRelative.setSelected(true);
			orderStatus = 3;
			break;
		case R.id.order_wait_receive_relative:
			waitReceiveRelative.setSelected(true);
			orderStatus = 4;
			break;
		case R.id.order_complete_relative:
			completeRelative.setSelected(true);
			orderStatus = 5;
			break;
		}
		canUpdate = true;
		getGoWinRecordList();
	}

	/**
	 * 获取中奖订单相关数量
	 */
	private void getGoWinRecordCount() {
		CollectionHelper.getInstance().getShopGoDao().getGoWinRecordCount(shopId, sessionId, new CallBackHandler(this) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					WinOrderNumResponse response = (WinOrderNumResponse) msg.obj;
					orderWaitSend.setText(response.result.waitSend + "");
					orderWaitReceive.setText(response.result.waitReceive + "");
					orderComplete.setText(response.result.finish + "");
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 获取中奖商品列表
	 */
	private void getGoWinRecordList() {
		if (canUpdate) {
			startProgress(this);
			CollectionHelper.getInstance().getShopGoDao().getGoWinRecordList(shopId, sessionId, orderStatus, orderPageNo, new CallBackHandler(this) {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					cancleProgress();
					switch (msg.what) {
					case 1:
						WinOrderListResponse response = (WinOrderListResponse) msg.obj;
						// New rows are appended to winOrders and the whole list is handed back to
						// the adapter.
						if (response.result.size() > 0) {
							winOrders.addAll(response.result);
							winOrderAdapter.setListData(winOrders);
						} else {
							// An empty first page leaves canUpdate true; past page 1 it stops
							// scroll loading and steps the page back.
							if (orderPageNo > 1) {
								canUpdate = false;
								orderPageNo--;
							}
						}
						break;
					default:
						// Stepping back on failure means the next scroll to the end asks for the
						// same page again.
						if (orderPageNo > 1) orderPageNo--;
						break;
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 from the detail screen refreshes the counts and reloads the current tab
		// from page 1.
		if (resultCode == 2) {
			getGoWinRecordCount();
			if (orderStatus == 3) {
				orderBtnClick(waitSendRelative);
			} else if (orderStatus == 4) {
				orderBtnClick(waitReceiveRelative);
			} else if (orderStatus == 5) {
				orderBtnClick(completeRelative);
			}
		}
	}
}
