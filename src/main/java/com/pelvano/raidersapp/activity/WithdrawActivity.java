/*
 * Lets the user request a withdrawal from their wallet balance to a chosen account. The account
 * passed in the intent is shown first. The full account list is fetched in the background and
 * enriched with logos and types from the local bank table; after it arrives, the user can pick
 * another account from a popup. The amount entered through an input popup is validated on submit
 * and sent with the selected account's id. On success, the locally stored balance is reduced by
 * that amount and the screen closes.
 */
package com.pelvano.raidersapp.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.raidersapp.R;
import com.pelvano.raidersapp.application.RaidersApplication;
import com.pelvano.raidersapp.dao.CollectionHelper;
import com.pelvano.raidersapp.db.BankDbManager;
import com.pelvano.raidersapp.db.UserDbManager;
import com.pelvano.raidersapp.model.BankItem;
import com.pelvano.raidersapp.model.SystemBank;
import com.pelvano.raidersapp.model.UserInfo;
import com.pelvano.raidersapp.response.BankListResponse;
import com.pelvano.raidersapp.windows.EditTextPW;
import com.pelvano.raidersapp.windows.MyBankListPW;
import com.pelvano.utils.SCToastUtil;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.ac_withdraw)
public class WithdrawActivity extends BaseActivity {
	@ViewInject(R.id.header_title) TextView title;
	@ViewInject(R.id.withdraw_price) TextView withdrawPrice;
	@ViewInject(R.id.total_withdraw_price) TextView totalWithdrawPrice;
	@ViewInject(R.id.total_price) TextView totalPrice;
	@ViewInject(R.id.bank_logo) ImageView bankLogo;
	@ViewInject(R.id.bank_name) TextView bankName;
	@ViewInject(R.id.bank_acount) TextView bankAcount;
	
	private UserInfo userInfo;
	private BankItem bankItem;
	private List<BankItem> bankItems = new ArrayList<BankItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		title.setText("提现");
		// showBank dereferences this straight away, so callers must supply it.
		bankItem = (BankItem) getIntent().getSerializableExtra("bankItem");
		// Its money field is the balance used for display, the input popup, validation and the
		// final local update.
		userInfo = UserDbManager.getInstance(context).getUserInfo(userId);
		ViewGroup.LayoutParams para = bankLogo
				.getLayoutParams();
		// Makes the logo a square whose side is a fixed fraction of W.
		para.height = (int) (W * 0.12962963f);
		para.width = (int) (W * 0.12962963f);
		bankLogo.setLayoutParams(para);
		
		showBank();
		totalPrice.setText(String.format("%.2f", userInfo.money));
		// The full balance is shown as withdrawable only when it is at least 10, the same minimum
		// submit enforces; e.g. 9.5 shows "0.00" and 25.5 shows "25.50".
		if (userInfo.money>=10) {
			totalWithdrawPrice.setText(String.format("%.2f", userInfo.money));
		}else {
			totalWithdrawPrice.setText("0.00");
		}
		
		getBankList();
		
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
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		RaidersApplication.bitmapUtils.clearDiskCache();
	}
	
	/**输入提现金额**/
	@OnClick(R.id.total_withdraw_price)
	void withdraw(View v){
		// Opens the input popup with withdrawPrice as its target view and the balance as a string.
		new EditTextPW(this, withdrawPrice, "提现",userInfo.money+"", null);
	}
	
	/**
	 * 提现 - 获取账户信息数据
	 */
	private void getBankList(){
		CollectionHelper.getInstance().getPurseDao().bankList(userId, sessionId, new CallBackHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					BankListResponse response = (BankListResponse) msg.obj;
					// Appends rather than replaces; this request is made once, from onCreate.
					bankItems.addAll(response.result);
					for(BankItem bi:bankItems){
						// Fills each item's logo and type from the local bank table by bank name,
						// since showBank reads both fields.
						SystemBank systemBank = BankDbManager.getInstance(context).getBankLogo(bi.bank,userId);
						bi.bankLogo = systemBank.bankLogo;
						bi.bankType = systemBank.bankType;
					}
					break;

				default:
					break;
				}
			}
		});
	}
	
	/**选择卡号**/
	@OnClick(R.id.bank_linear)
	void selectBank(View v){
		// Clicks before the list has loaded, or when it is empty, do nothing.
		if(bankItems.size()!=0){
			new MyBankListPW(context, v, bankItems, new MyBankListPW.CallBack() {
				
				@Override
				public void back(BankItem bankItem) {
					// Replaces the selected account, so submit sends this item's id.
					WithdrawActivity.this.bankItem = bankItem;
					showBank();
				}
			});
		}
	}
	
	private void showBank(){
		RaidersApplication.bitmapUtils.display(bankLogo,bankItem.bankLogo);
		bankName.setText(bankItem.bank);
		// Type 1 is labelled as a bank card number; any other type uses the alternative account
		// label.
		if (bankItem.bankType==1) {
			bankAcount.setText("银行卡号："+bankItem.acount);
		}else {
			bankAcount.setText("支付宝账号："+bankItem.acount);
		}
	}
	
	/**提交申请**/
	@OnClick(R.id.submit)
	void submit(View v){
		// Checks run in order: empty, below 10, above balance, then format (digits with at most
		// two decimals). E.g. with a balance of 50, "15.5" passes, while "15.555" passes the first
		// three checks but fails the format check.
		if(withdrawPrice.getText().toString().length()==0){
			SCToastUtil.showToast(context, "请输入提现金额");
		}else if(Double.valueOf(withdrawPrice.getText().toString())<10){
			SCToastUtil.showToast(context, "提现金额不能小于10元");
		}else if(Double.valueOf(withdrawPrice.getText().toString())>userInfo.money){
			SCToastUtil.showToast(context, "您的钱包余额不足");
		}else if(!withdrawPrice.getText().toString().matches("^[0-9]+([.]{1}[0-9]{1,2})?$")){
			SCToastUtil.showToast(context, "提现金额精确到小数点后2位");
		}else{
			startProgress(this);
			CollectionHelper.getInstance().getShopDao().cashMoney(userId, sessionId, bankItem.id, withdrawPrice.getText().toString(), new CallBackHandler(this) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Progress is dismissed first, whatever msg.what is.
					cancleProgress();
					switch (msg.what) {
					case 1:
						SCToastUtil.showToast(context, "申请成功，正在处理，请耐心等待 !");
						// Updates only the local copy by subtraction, e.g. a balance of 50 and an
						// input of 20 store 30.
						UserDbManager.getInstance(context).updateMoney(userId, userInfo.money-Double.valueOf(withdrawPrice.getText().toString()));
						finish();
						break;
					default:
						break;
					}
				}
			});
		}
	}
}
