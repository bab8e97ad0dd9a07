/*
 * Lists the user's saved withdrawal accounts and lets the user pick one to withdraw to, add a bank
 * or Alipay account, or delete an account in edit mode. The list is fetched in onResume after
 * clearing bankItems, so returning from the add screen shows fresh data. Each fetched item gets
 * its logo and type from a BankDbManager lookup by bank. The header button switches the adapter's
 * delete tag between 0 and 1, and deleteBank reloads the list after a successful delete.
 */
package com.pelvano.raidersapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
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
import com.pelvano.raidersapp.adapter.BankAdapter;
import com.pelvano.raidersapp.application.RaidersApplication;
import com.pelvano.raidersapp.dao.CollectionHelper;
import com.pelvano.raidersapp.db.BankDbManager;
import com.pelvano.raidersapp.model.BankItem;
import com.pelvano.raidersapp.model.SystemBank;
import com.pelvano.raidersapp.response.BankListResponse;
import com.pelvano.utils.SCToastUtil;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.ac_change_withdraw_way)
public class ChangeWithdrawWayActivity extends BaseActivity {

	@ViewInject(R.id.header_title)
	TextView title;
	@ViewInject(R.id.header_right)
	TextView right;
	@ViewInject(R.id.withdraw_way_list)
	ListView wayList;

	private BankAdapter adapter;
	private List<BankItem> bankItems = new ArrayList<BankItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		title.setText("选择银行卡");
		right.setText("编辑");
		adapter = new BankAdapter(this);
		wayList.setAdapter(adapter);
		wayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped account is handed to WithdrawActivity as the bankItem extra.
				BankItem bankItem = adapter.getItem(position);
				Intent intent = new Intent(context, WithdrawActivity.class);
				intent.putExtra("bankItem", bankItem);
				startActivity(intent);
			}

		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// getBankList appends to bankItems, so clearing first keeps repeated resumes from
		// duplicating rows.
		bankItems.clear();
		getBankList();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		RaidersApplication.bitmapUtils.clearDiskCache();
	}

	@OnClick(R.id.header_right)
	void rightClick(View v) {
		// Delete tag 0 is normal mode and 1 is edit mode, and the header label shows the action
		// that switches back.
		if (adapter.getDeleteTag() == 0) {
			adapter.setDeleteTag(1);
			right.setText("取消");
		} else {
			right.setText("编辑");
			adapter.setDeleteTag(0);
		}
	}

	@OnClick({ R.id.add_way_bank, R.id.add_way_alipay })
	void addWay(View v) {
		Intent intent = new Intent(context, AddWithdrawWayActivity.class);
		switch (v.getId()) {
		case R.id.add_way_bank:
			// The withdrawWay extra tells AddWithdrawWayActivity which kind of account to add:
			// "bank" or "alipay".
			intent.putExtra("withdrawWay", "bank");
			break;
		case R.id.add_way_alipay:
			intent.putExtra("withdrawWay", "alipay");
			break;
		}
		startActivity(intent);
	}

	private void getBankList() {
		CollectionHelper.getInstance().getPurseDao().bankList(userId, sessionId, new CallBackHandler(this) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					BankListResponse response = (BankListResponse) msg.obj;
					bankItems.addAll(response.result);
					for (BankItem item : bankItems) {
						// Logo and type come from the BankDbManager lookup keyed by the item's
						// bank and the user id, not from the server response.
						SystemBank systemBank = BankDbManager.getInstance(context).getBankLogo(item.bank, userId);
						item.bankLogo = systemBank.bankLogo;
						item.bankType = systemBank.bankType;
					}
					adapter.setListData(bankItems);
					break;
				}
			}

		});
	}

	/**
	 * On success the list is cleared and fetched again rather than edited in place, so it matches
	 * the server; other results are ignored without a message.
	 */
	public void deleteBank(BankItem item) {
		CollectionHelper.getInstance().getPurseDao().deleteBank(item.id, sessionId, new CallBackHandler(this) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					SCToastUtil.showToast(context, "已删除");
					bankItems.clear();
					getBankList();
					break;
				}
			}

		});
	}

}
