/*
 * Shows the sign-in form, pre-fills the account from the saved login name, and sends the account,
 * password, device code and channel id to the user DAO's login call. onCreate stores the telephony
 * device id under deviceCode, which login later reads back. It also hides the register link when
 * the isLogin preference is 0. A successful login saves the name, user id, session id, shop id and
 * user record, then either opens HomeActivity or just closes, again depending on isLogin. Back
 * must be pressed twice within two seconds to leave the whole app.
 */
package com.pelvano.raidersapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.pelvano.raidersapp.db.UserDbManager;
import com.pelvano.raidersapp.model.UserInfo;
import com.pelvano.raidersapp.response.UserInfoResponse;
import com.pelvano.raidersapp.windows.PasswordPW;
import com.pelvano.utils.PreferenceUtil;
import com.pelvano.utils.SCToastUtil;

/**
 * 登录界面
 */
@ContentView(R.layout.ac_login)
public class LoginActivity extends BaseActivity {
	
	@ViewInject(R.id.login_top)
	ImageView loginTop;

	@ViewInject(R.id.login_name)
	EditText mUserNameEdit;
	
	@ViewInject(R.id.login_password)
	EditText mPassWordEdit;
	
	@ViewInject(R.id.register)
	TextView register;
	
	/**
	 * Only clear assigns this, so login hides the keyboard only after one of the clear buttons has
	 * been tapped.
	 */
	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		
		PushAgent.getInstance(context).onAppStart();
		
		ViewGroup.LayoutParams para = loginTop.getLayoutParams();
		// Height is W times a fixed factor and width is W, so the image keeps one aspect ratio;
		// with W = 1080 the height comes out near 930.
		para.height = (int) (W * 0.8611111f);
		para.width = W;
		loginTop.setLayoutParams(para);
		
		mUserNameEdit.setText(PreferenceUtil.readStringValue(context, "loginName"));
		
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		// login reads this value back from preferences under the same deviceCode key.
		PreferenceUtil.saveStringValue(context, "deviceCode", imei);
		
		register.setVisibility(View.VISIBLE);
		// The link stays visible unless isLogin is exactly 0.
		if(PreferenceUtil.readIntValue(context, "isLogin") == 0){
			register.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Both clear buttons share this handler; each empties its own field, focuses it and forces the
	 * soft keyboard open on it.
	 */
	@OnClick({R.id.login_name_clear, R.id.login_password_clear})
	void clear(View v){
		switch (v.getId()) {
		case R.id.login_name_clear:
			mUserNameEdit.setText("");
			mUserNameEdit.requestFocus();
			imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(mUserNameEdit, InputMethodManager.SHOW_FORCED);
			break;
		case R.id.login_password_clear:
			mPassWordEdit.setText("");
			mPassWordEdit.requestFocus();
			imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(mPassWordEdit, InputMethodManager.SHOW_FORCED);
			break;
		default:
			break;
		}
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
	 * Checks run in order, so an empty account is reported before an empty password and one tap
	 * shows at most one toast.
	 */
	private boolean validateInput() {
		if (mUserNameEdit.getText().toString().length() == 0) {
			SCToastUtil.showToast(this, "请输入帐号");
		} else if (mPassWordEdit.getText().toString().length() == 0) {
			SCToastUtil.showToast(this, "请输入密码");
		} else {
			return true;
		}
		return false;
	}

	@OnClick(R.id.login)
	void login(View v){
		if(imm != null){
			imm.hideSoftInputFromWindow(mUserNameEdit.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(mPassWordEdit.getWindowToken(), 0);
		}
		if(validateInput()){
			startProgress(LoginActivity.this);
			CollectionHelper.getInstance().getUserDao().login(mUserNameEdit.getText().toString(), mPassWordEdit.getText().toString(), "1", 
					PreferenceUtil.readStringValue(context, "deviceCode"), PreferenceUtil.readStringValue(context, "channelId"), new CallBackHandler(context){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Runs before the switch so the progress indicator is dismissed whatever
					// message arrives; only what == 1 is acted on, with obj cast to
					// UserInfoResponse.
					cancleProgress();
					switch(msg.what){
					case 1:
						PreferenceUtil.saveStringValue(context, "loginName", mUserNameEdit.getText().toString());
						UserInfoResponse response = (UserInfoResponse) msg.obj;
						PreferenceUtil.saveStringValue(context, "newUserId", response.result.id + "");
						PreferenceUtil.saveStringValue(context, "sessionId", response.result.sessionId);
						PreferenceUtil.saveLongValue(context, "shopId", response.result.shopInfo.id);
						UserDbManager.getInstance(context).saveUserInfo(response.result);
						// With isLogin 1 the home screen opens; otherwise the activity only
						// finishes, returning to whatever is beneath it.
						if(PreferenceUtil.readIntValue(context, "isLogin") == 1){
							startActivity(new Intent(context, HomeActivity.class));
						}
						finish();
						break;
					}
				}
			});
		}
	} 
	
	@OnClick(R.id.register)
	void register(View v){
		startActivityForResult(new Intent(context, RegisterActivity.class), 10);
	}
	
	@OnClick(R.id.getPassword)
	void getPassword(View v){
		if(mUserNameEdit.getText().length() == 0){
			SCToastUtil.showToast(this, "请输入用户名");
		}else{
			new PasswordPW(this, mUserNameEdit);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Tests the result code, not the request code: any returning activity that reports result
		// 10 sends the user home and closes this screen.
		if(resultCode == 10){
			startActivity(new Intent(context, HomeActivity.class));
			finish();
		}
	}
	
	private long exitTime = 0;
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // exitTime starts at 0, so the first press always only warns and restarts the window;
            // e.g. presses at 0 ms and 1500 ms exit, while a second press at 2500 ms warns again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
            	RaidersApplication.finishAll();
                System.exit(0);
            }
            // Back key-downs are always consumed here, so the default back handling never runs for
            // them.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
