/*
 * Shows the wallet balance and routes the bank and withdraw buttons by the shop's verification
 * state. onCreate fetches the shop rank and the system bank list once. onResume refetches the user
 * info every time the screen comes to the front, so balances refresh after returning from the
 * withdraw screens. The bank and withdraw handlers read shopRank, which stays null until its
 * response arrives, so a tap before then is treated like an unverified shop.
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
import com.pelvano.raidersapp.db.BankDbManager;
import com.pelvano.raidersapp.db.UserDbManager;
import com.pelvano.raidersapp.model.ShopRank;
import com.pelvano.raidersapp.model.SystemBank;
import com.pelvano.raidersapp.model.UserInfo;
import com.pelvano.raidersapp.response.ShopRankResponse;
import com.pelvano.raidersapp.response.SystemBankResponse;
import com.pelvano.raidersapp.response.UserInfoResponse;
import com.pelvano.raidersapp.windows.DialogPW;
import com.pelvano.utils.PreferenceUtil;
import com.pelvano.utils.SCToastUtil;

/**
 * 我的钱包界面
 */
@ContentView(R.layout.ac_purse)
public class MyPurseActivity extends BaseActivity {
	
	@ViewInject(R.id.header_title)
	TextView title;
	
	@ViewInject(R.id.header_right)
	TextView right;
	
	@ViewInject(R.id.purse_total_price)
	TextView totalPrice;
	
	@ViewInject(R.id.purse_withdraw_price)
	TextView withdrawPrice;
	
	/**
	 * Set only by the shopRank response; null means either not loaded yet or no record returned.
	 */
	private ShopRank shopRank;
	
	private UserInfo userInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		
		PushAgent.getInstance(context).onAppStart();
		
		title.setText("我的钱包");
		right.setText("收支明细");
		
		shopRank();
		getSystemBank();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getUserInfo();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void getSystemBank(){
		CollectionHelper.getInstance().getPurseDao().systemBankList( new CallBackHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					SystemBankResponse response = (SystemBankResponse) msg.obj;
					// This user's stored banks are deleted before the new list is saved, so the
					// table mirrors the latest response; an empty result leaves none stored.
					BankDbManager.getInstance(context).deleteBank(userId);
					for(SystemBank systemBank : response.result){
						BankDbManager.getInstance(context).saveBank(systemBank, userId);
					}
					break;
				}
			}
		});
	}
	
	@OnClick(R.id.header_right)
	void rightClick(View v){
		startActivity(new Intent(context, PriceDetailsActivity.class));
	}
	
	@OnClick(R.id.bank)
	void bank(View v){
		// A null rank shows the verification dialog, isChecked 0 shows a pending toast, and 2
		// shows the failure dialog; any other value opens the bank form with withdrawWay "bank".
		if(shopRank == null){
			new DialogPW(this, v, "实名认证", "您的店铺还未实名认证，暂时无法提现！是否需要跳转到实名认证页面？审核需要1个工作日！", "需要", "", shopRank);
		}else{
			if(shopRank.isChecked == 0){
				SCToastUtil.showToast(context, "您的店铺正在审核中，请耐心等待！");
			}else if(shopRank.isChecked == 2){
				new DialogPW(this, v, "实名认证", "您的店铺审核失败，是否查看失败原因？", "查看", "", shopRank);
			}else{
				Intent intent = new Intent(context, AddWithdrawWayActivity.class);
				intent.putExtra("withdrawWay", "bank");
				startActivity(intent);
			}
		}
	}
	
	@OnClick(R.id.withdrawPrice)
	void withdrawPrice(View v){
		new DialogPW(this, v, "提现金额说明", "总余额大于10元时，方可提现。", "提现", withdrawPrice.getText().toString(), null);
	}
	
	@OnClick(R.id.withdraw)
	void withdraw(View v){
		// Same state checks as bank, but a verified shop goes to ChangeWithdrawWayActivity.
		if(shopRank == null){
			new DialogPW(this, v, "实名认证", "您的店铺还未实名认证，暂时无法提现！是否需要跳转到实名认证页面？审核需要1个工作日！", "需要", "", shopRank);
		}else{
			if(shopRank.isChecked == 0){
				SCToastUtil.showToast(context, "您的店铺正在审核中，请耐心等待！");
			}else if(shopRank.isChecked == 2){
				new DialogPW(this, v, "实名认证", "您的店铺审核失败，是否查看失败原因？", "查看", "", shopRank);
			}else{
				startActivity(new Intent(context, ChangeWithdrawWayActivity.class));
			}
		}
	}
	
	private void shopRank(){
		CollectionHelper.getInstance().getUserDao().shopRank(shopId, sessionId, new CallBackHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					ShopRankResponse response = (ShopRankResponse) msg.obj;
					shopRank = response.result;
					// A missing record stores an empty realName, so an earlier value is not left
					// behind.
					if(shopRank != null){
						PreferenceUtil.saveStringValue(context, "realName", shopRank.realName);
					}else{
						PreferenceUtil.saveStringValue(context, "realName", "");
					}
					break;
				}
			}
		});
	}
	
	private void getUserInfo(){
		CollectionHelper.getInstance().getUserDao().getUserInfo(userId, sessionId, new CallBackHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					UserInfoResponse response = (UserInfoResponse) msg.obj;
					// The fresh record also overwrites the stored user, which PasswordActivity
					// later reads by userId.
					UserDbManager.getInstance(context).saveUserInfo(response.result);
					userInfo = response.result;
					totalPrice.setText(String.format("%.2f", userInfo.money));
					// Only a balance strictly above 10 is withdrawable, and then in full; e.g.
					// 12.5 shows 12.50 in both fields, while 10.00 or 8.3 shows 0.00 as
					// withdrawable.
					if(userInfo.money > 10.00){
						withdrawPrice.setText(String.format("%.2f", userInfo.money));
					}else{
						withdrawPrice.setText("0.00");
					}
					break;
				}
			}
		});
	}
	
}
