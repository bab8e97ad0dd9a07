/*
 * Changes the password for the stored user, then logs in again with the new password. submit
 * validates the three fields and calls modifyPassword. Only when that succeeds does login run,
 * which replaces the stored session id and updates the user record before closing with a success
 * toast. If either call reports anything other than what == 1, the progress indicator is dismissed
 * and the screen stays open.
 */
package com.pelvano.raidersapp.activity;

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
import com.pelvano.raidersapp.model.UserInfo;
import com.pelvano.raidersapp.response.UserInfoResponse;
import com.pelvano.utils.PreferenceUtil;
import com.pelvano.utils.SCToastUtil;

/**
 * 修改密码界面
 */
@ContentView(R.layout.ac_password)
public class PasswordActivity extends BaseActivity {

	@ViewInject(R.id.header_title)
	TextView title;
	
	@ViewInject(R.id.header_right)
	TextView right;
	
	@ViewInject(R.id.user_name)
	TextView mNameField;

	@ViewInject(R.id.password_old)
	EditText mOldField;

	@ViewInject(R.id.password_new)
	EditText mNewField;

	@ViewInject(R.id.password_confirm)
	EditText mConfirmField;
	
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		
		PushAgent.getInstance(context).onAppStart();
		
		title.setText("修改密码");
		right.setText("保存");
		
		// The record is dereferenced at once, so one must already be stored for userId, as the
		// login flow does with saveUserInfo.
		userInfo = UserDbManager.getInstance(context).getUserInfo(userId);
		mNameField.setText(userInfo.userName);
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

	private boolean validateInput() {
		if (mOldField.getText().toString().length() == 0) {
			SCToastUtil.showToast(this, "请输入原密码");
		} else if (mNewField.getText().toString().length() == 0) {
			SCToastUtil.showToast(this, "请输入新密码");
		} else if (mConfirmField.getText().toString().length() == 0) {
			SCToastUtil.showToast(this, "请输入确认密码");
		} else if (!mNewField.getText().toString().equals(mConfirmField.getText().toString())) {
			SCToastUtil.showToast(this, "确认密码不一致");
		} else {
			return true;
		}
		return false;
	}
	
	@OnClick(R.id.header_right)
	void submit(View v){
		if(validateInput()){
			startProgress(this);
			CollectionHelper.getInstance().getUserDao().modifyPassword(userId, sessionId, 
					mOldField.getText().toString(), mNewField.getText().toString(), new CallBackHandler(this){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Dismissed here; login then opens its own indicator for the second request.
					cancleProgress();
					switch(msg.what){
					case 1:
						login();
						break;
					}
				}
			});
		}
	}
	
	private void login(){
		startProgress(PasswordActivity.this);
		// Logs in with the stored user name and the new password to obtain a fresh session id.
		CollectionHelper.getInstance().getUserDao().login(userInfo.userName, mNewField.getText().toString(), "1", 
				PreferenceUtil.readStringValue(context, "deviceCode"), PreferenceUtil.readStringValue(context, "channelId"), new CallBackHandler(context){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				cancleProgress();
				switch(msg.what){
				case 1:
					UserInfoResponse response = (UserInfoResponse) msg.obj;
					PreferenceUtil.saveStringValue(context, "sessionId", response.result.sessionId);
					// Only sessionId is rewritten in preferences; the user id and shop id saved at
					// login are kept, and the stored record is updated rather than saved anew.
					UserDbManager.getInstance(context).updateUserInfo(response.result);
					SCToastUtil.showToast(context, "修改成功 !");
					finish();
					break;
				}
			}
		});
	}
	
}
