/*
 * Runs the sign-up screen. The user enters a name, password and mobile number, asks for an SMS
 * code through the countdown button, and then submits. A successful registration leads straight to
 * a login with the same name and password. Both network calls go through the user DAO from
 * CollectionHelper and report back through a CallBackHandler whose msg.what is 1 on success. A
 * progress dialog is shown before each call and cancelled in its handler. After login, session
 * data is written to preferences and the local user database, and the screen finishes with result
 * code 10.
 */
package com.pelvano.raidersapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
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
import com.pelvano.raidersapp.db.UserDbManager;
import com.pelvano.raidersapp.response.UserInfoResponse;
import com.pelvano.utils.PreferenceUtil;
import com.pelvano.utils.SCToastUtil;
import com.pelvano.views.TimeButton;

@ContentView(R.layout.ac_register)
public class RegisterActivity extends BaseActivity {

	@ViewInject(R.id.header_title)
	TextView title;
	@ViewInject(R.id.register_name)
	EditText mUserNameField;
	@ViewInject(R.id.register_password)
	EditText mPasswordField;
	@ViewInject(R.id.register_code)
	EditText mCodeField;
	@ViewInject(R.id.register_phone)
	EditText mMobileField;
	@ViewInject(R.id.checkbox)
	TextView check;
	@ViewInject(R.id.phone_code)
	TimeButton timeBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout comes from @ContentView, and the injected view fields stay null until this
		// call, so it must run before any of them is used.
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		title.setText("用户注册");
		// Passes the saved state to the countdown button; it is paired with timeBtn.onDestroy() in
		// onDestroy.
		timeBtn.onCreate(savedInstanceState);
		// The countdown lasts 60 * 1000 ms, which is 60 seconds; the before and after texts frame
		// the button's idle and counting labels.
		timeBtn.setTextAfter("秒后重新获取").setTextBefore("点击获取验证码").setLenght(60 * 1000L);
		timeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = mMobileField.getText().toString();
				if (phone.equals("")) {
					SCToastUtil.showToast(context, "请填写手机号");
					return;
				}

				// The pattern accepts exactly 11 digits starting with 1, so "13800000000" passes,
				// while a 10-digit number or one starting with 2 is rejected before any request is
				// sent.
				if (!phone.matches("^1\\d{10}$")) {
					SCToastUtil.showToast(context, "手机号格式错误");
					return;
				}

				getCode();
			}

		});

		// The agreement box starts selected; validateInput refuses to submit once the user
		// deselects it.
		check.setSelected(true);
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
		timeBtn.onDestroy();
	}

	/**
	 * Sends both the user name and the phone number to request a code; the countdown only starts
	 * after the server reports success.
	 */
	private void getCode() {
		startProgress(this);
		CollectionHelper.getInstance().getUserDao().getCaptcha(mUserNameField.getText().toString(),
				mMobileField.getText().toString(), new CallBackHandler(context) {

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						cancleProgress();
						switch (msg.what) {
						case 1:
							SCToastUtil.showToast(context, "短信发送成功，请注意查看信息！");
							// The timer is initialised before scheduling. The label is set at once
							// to the remaining seconds (60000 / 1000 gives "60" followed by the
							// after-text), and the button is disabled so a second request cannot
							// be made. The task then runs every 1000 ms starting now.
							timeBtn.initTimer();
							timeBtn.setText(timeBtn.time / 1000 + timeBtn.textafter);
							timeBtn.setEnabled(false);
							timeBtn.timer.schedule(timeBtn.timerTask, 0, 1000);
							break;
						// On failure only a toast appears and the button stays enabled, so the
						// user can correct the number and retry.
						case -1:
							SCToastUtil.showToast(context, "短信发送失败，请检测您的手机号是否正确！");
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * Checks the fields in order and stops at the first failure, so only one toast shows at a
	 * time. The phone check uses the same 11-digit pattern, so an empty field also fails here.
	 */
	private boolean validateInput() {
		if (mUserNameField.getText().toString().length() == 0) {
			SCToastUtil.showToast(this, "请输入用户名");
			return false;
		}
		if (mPasswordField.getText().toString().length() == 0) {
			SCToastUtil.showToast(this, "请输入密码");
			return false;
		}
		if (!mMobileField.getText().toString().matches("^1\\d{10}$")) {
			SCToastUtil.showToast(this, "请输入手机号");
			return false;
		}
		if (mCodeField.getText().toString().length() == 0) {
			SCToastUtil.showToast(this, "请输入验证码");
			return false;
		}

		if (!check.isSelected()) {
			SCToastUtil.showToast(this, "请勾选《微店用户注册协议》");
			return false;
		}
		return true;
	}

	/**
	 * The header's left control clears only the user name field.
	 */
	@OnClick(R.id.header_left)
	void clear(View v) {
		mUserNameField.setText("");
	}

	@OnClick(R.id.checkbox)
	void check(View v) {
		// The selected state of this TextView acts as the agreement checkbox value that
		// validateInput reads.
		check.setSelected(!check.isSelected());
	}

	@OnClick(R.id.login_xieyi)
	void xieyi(View v) {
		Intent intent = new Intent(context, WebActivity.class);

		intent.putExtra("webTitle", "微店注册协议");
		intent.putExtra("webUrl", "http://www.shop-terms.example/wd_reg_protocol.html");
		startActivity(intent);
	}

	@OnClick(R.id.login_register)
	void regist(View v) {

		// Registration runs only when every field passes. A success code chains straight into
		// login(); any other code just dismisses the progress dialog.
		if (validateInput()) {
			startProgress(this);
			CollectionHelper.getInstance().getUserDao().register(mUserNameField.getText().toString(),
					mPasswordField.getText().toString(), mMobileField.getText().toString(),
					mCodeField.getText().toString(), new CallBackHandler(context) {

						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							cancleProgress();
							switch (msg.what) {
							case 1:
								login();
								break;
							default:
								break;
							}
						}
					});
		}
	}

	private void login() {
		startProgress(this);
		// The device code and channel id are read from preferences; whatever is stored there is
		// sent as-is.
		CollectionHelper.getInstance().getUserDao().login(mUserNameField.getText().toString(),
				mPasswordField.getText().toString(), "1", PreferenceUtil.readStringValue(context, "deviceCode"),
				PreferenceUtil.readStringValue(context, "channelId"), new CallBackHandler(context) {

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						cancleProgress();
						switch (msg.what) {
						case 1:
							PreferenceUtil.saveStringValue(context, "loginName", mUserNameField.getText().toString());
							// This path expects msg.obj to be a UserInfoResponse whose result and
							// result.shopInfo are present, because their fields are read directly
							// below.
							UserInfoResponse response = (UserInfoResponse) msg.obj;
							// The numeric id is stored as a string by concatenating it with an
							// empty string.
							PreferenceUtil.saveStringValue(context, "newUserId", response.result.id + "");
							PreferenceUtil.saveStringValue(context, "sessionId", response.result.sessionId);
							PreferenceUtil.saveLongValue(context, "shopId", response.result.shopInfo.id);
							UserDbManager.getInstance(context).saveUserInfo(response.result);
							// Result code 10 is set before finish() so the calling screen receives
							// it.
							setResult(10);
							finish();
							break;
						default:
							break;
						}
					}
				});
	}

}
