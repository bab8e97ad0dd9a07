/*
 * Shows a full-screen popup asking whether to recover the password for the user name typed in
 * parent. Confirm closes the popup and sends a findPassword request through the user DAO; on
 * success a toast says the password will be sent to the registered phone.
 */
package com.pelvano.raidersapp.windows;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.raidersapp.R;
import com.pelvano.raidersapp.dao.CollectionHelper;
import com.pelvano.utils.SCToastUtil;
import com.pelvano.utils.ViewHolder;

public class PasswordPW extends PopupWindow {

	public PasswordPW(final Activity context,View parent) {
		View view = View.inflate(context, R.layout.pws_password, null);
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
		final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		showAtLocation(parent, Gravity.RIGHT, 0, 0);
		update();

		// The name is read once when the popup opens, so parent must be an EditText and later
		// edits are not seen.
		final String userName = ((EditText)parent).getText().toString();
		// A touch that reaches the root view closes the popup without consuming the event.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (isShowing()) {
					PasswordPW.this.dismiss();
					ll_popup.clearAnimation();
				}
				return false;
			}
		});

		ViewHolder.get(view, R.id.sure).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The popup closes before the request, so the reply is shown only as a toast.
				dismiss();
				ll_popup.clearAnimation();
				CollectionHelper.getInstance().getUserDao().findPassword(userName, new CallBackHandler(context) {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						// Only what 1 gets a toast; other results get only the base handler's
						// handling.
						case 1:
							SCToastUtil.showToast(context, "已提交，密码将发送到您的注册手机 ！");
							break;
						}
					}
				});
			}
		});
		ViewHolder.get(view, R.id.cancle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				ll_popup.clearAnimation();
			}
		});
	}
}
