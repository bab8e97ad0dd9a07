/*
 * Lets the user add a withdrawal account, either a bank card or an Alipay account, as chosen by
 * the "withdrawWay" intent extra. onCreate shows the matching form and prefills the stored real
 * name. The header's right button validates the form, then sends bank, branch, account number and
 * real name through the purse DAO and closes the screen when the reply reports success. The bank
 * name is picked through BankListPW, which is handed the TextView to fill.
 */
package com.pelvano.raidersapp.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.pelvano.raidersapp.windows.BankListPW;
import com.pelvano.utils.PreferenceUtil;
import com.pelvano.utils.SCToastUtil;

/**
 * Description: 添加提现方式
 * 
 */
@ContentView(R.layout.ac_add_withdraw_way)
public class AddWithdrawWayActivity extends BaseActivity {

	@ViewInject(R.id.header_title)
	TextView title;
	@ViewInject(R.id.add_bank_linear)
	LinearLayout addBank;
	@ViewInject(R.id.add_alipay_linear)
	LinearLayout addAlipay;
	@ViewInject(R.id.add_bank_name)
	TextView bankName;
	@ViewInject(R.id.add_real_name)
	TextView realName;
	@ViewInject(R.id.add_alipay_name)
	TextView alipayName;
	@ViewInject(R.id.add_bank_addr)
	EditText bankAddr;
	@ViewInject(R.id.add_bank_number)
	EditText bankNumber;
	@ViewInject(R.id.add_alipay_account)
	EditText alipayAccoount;
	@ViewInject(R.id.header_right)
	TextView right;

	/**
	 * "bank" selects the bank form and any other value the Alipay form; it is read again on submit
	 * and in validation.
	 */
	private String withdrawWay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this); // 注入view和事件
		PushAgent.getInstance(context).onAppStart();
		right.setText("提交");
		withdrawWay = getIntent().getStringExtra("withdrawWay");
		// equals is called on the extra itself, so the starting intent must carry "withdrawWay".
		if (withdrawWay.equals("bank")) {
			title.setText("添加银行卡");
			addBank.setVisibility(View.VISIBLE);
			realName.setText(PreferenceUtil.readStringValue(context, "realName"));
		} else {
			title.setText("添加支付宝");
			addAlipay.setVisibility(View.VISIBLE);
			alipayName.setText(PreferenceUtil.readStringValue(context, "realName"));
		}
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@OnClick({ R.id.add_bank_linear })
	void addBankName(View v) {
		// The popup receives bankName so the chosen bank lands in it; validateInput then requires
		// that text to be non-empty.
		new BankListPW(this, bankName);
	}

	@OnClick({ R.id.header_right })
	void rightClick(View v) {

		if (validateInput()) {
			String bank = "";
			String accountNum = "";
			String branch = "";
			// For Alipay the branch stays blank and the bank field carries the fixed label 支付宝
			// instead of a chosen bank.
			if (withdrawWay.equals("bank")) {
				bank = bankName.getText().toString();
				branch = bankAddr.getText().toString();
				accountNum = bankNumber.getText().toString();

			} else {
				bank = "支付宝";
				accountNum = alipayAccoount.getText().toString();
			}
			startProgress(this);
			// The real name comes from preferences again, not from the form, so both paths submit
			// the stored name.
			CollectionHelper.getInstance().getPurseDao().addBank(userId, sessionId, bank, branch, accountNum, PreferenceUtil.readStringValue(context, "realName"), new CallBackHandler(this) {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					cancleProgress();
					switch (msg.what) {
					// Only what == 1 closes the screen; on other codes the form stays open with
					// its input kept.
					case 1: // 操作成功
						SCToastUtil.showToast(context, "添加成功 ");
						finish();
						break;
					}
				}
			});

		}
	}

	/**
	 * 表单验证 true 通过 false 不通过
	 * 
	 * @return
	 */
	private boolean validateInput() {
		// Checks run in order and stop at the first failure with one toast: bank name, then card
		// number, then branch; Alipay only needs a non-empty account.
		if (withdrawWay.equals("bank")) {
			if (bankName.getText().toString().length() == 0) {
				SCToastUtil.showToast(this, "请选择开户银行");
				return false;
			} else {
				// The whole text must be exactly 16 or 19 digits: a 19-digit number passes, while
				// 18 digits or any space fails.
				if (!bankNumber.getText().toString().matches("^(\\d{16}|\\d{19})$")) {
					SCToastUtil.showToast(this, "请输入19位银行借记卡卡号或者16位信用卡卡号");
					return false;
				}
			}
			if (bankAddr.getText().toString().length() == 0) {
				SCToastUtil.showToast(this, "请输入开户网点");
				return false;
			}

		} else {
			if (alipayAccoount.getText().toString().length() == 0) {
				SCToastUtil.showToast(this, "请输入支付宝账号");
				return false;
			}
		}
		return true;

	}

}
