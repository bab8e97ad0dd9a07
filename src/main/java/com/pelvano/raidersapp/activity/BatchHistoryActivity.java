/*
 * Shows the paged participation records for the batch whose id arrives in the batchId extra,
 * appending each page to batchHistories and giving the whole list to the adapter. onCreate loads
 * page 1, and the scroll listener asks for the next page when scrolling stops with the last row
 * visible. pageNo and canUpdate are shared between the listener and the response handler, and an
 * empty page after the first one ends paging.
 */
package com.pelvano.raidersapp.activity;

import android.os.Bundle;
import android.os.Message;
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
import com.pelvano.raidersapp.adapter.BatchHistoryAdapter;
import com.pelvano.raidersapp.dao.CollectionHelper;
import com.pelvano.raidersapp.model.BatchHistory;
import com.pelvano.raidersapp.response.BatchHistoryListResponse;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.ac_batch_history)
public class BatchHistoryActivity extends BaseActivity {

	@ViewInject(R.id.header_title)
	TextView title;
	@ViewInject(R.id.batch_history_list)
	ListView batchHistoryList;

	private BatchHistoryAdapter adapter;
	private int pageNo = 1;
	private long batchId;
	private List<BatchHistory> batchHistories = new ArrayList<BatchHistory>();
	/**
	 * Once false, findBatchHistoryRecord sends no further requests for the life of this screen.
	 */
	private boolean canUpdate = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		title.setText("参与记录");
		// A missing extra yields batch id 0.
		batchId = getIntent().getLongExtra("batchId", 0);
		adapter = new BatchHistoryAdapter(this);
		batchHistoryList.setAdapter(adapter);
		findBatchHistoryRecord();
		batchHistoryList.setOnScrollListener(new AbsListView.OnScrollListener() {

			private int lastItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// lastItem equals the row count when the last row is on screen; for example, 20
				// rows with first visible 12 and 8 visible gives 20.
				if (lastItem == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// pageNo is raised before the request, and an empty or failed page steps it back.
					// For example, an empty page 3 returns it to 2 and stops paging.
					pageNo++;
					findBatchHistoryRecord();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount;
			}

		});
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

	private void findBatchHistoryRecord() {
		if (canUpdate) {
			startProgress(this);
			CollectionHelper.getInstance().getShopGoDao()
					.findBatchHistoryRecord(sessionId, batchId, pageNo, new CallBackHandler(this) {

						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							cancleProgress();
							switch (msg.what) {
							case 1:
								BatchHistoryListResponse response = (BatchHistoryListResponse) msg.obj;
								// The adapter always receives the full accumulated list, not just
								// the new page.
								if (response.result.size() > 0) {
									batchHistories.addAll(response.result);
									adapter.setListData(batchHistories);
								} else {
									// An empty first page does not stop paging, so a later scroll
									// can still request page 2.
									if (pageNo > 1) {
										pageNo--;
										canUpdate = false;
									}
								}
								break;
							default:
								// A failed request steps pageNo back so the same page is requested
								// again on the next scroll.
								if (pageNo > 1) pageNo--;
								break;
							}
						}

					});
		}
	}

}
