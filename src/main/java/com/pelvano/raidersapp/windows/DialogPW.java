/*
 * Shows a full-screen popup with a message and confirm and cancel buttons as soon as it is built.
 * Confirm closes it and, by exact match on the title, opens the withdrawal-method screen or the
 * identity-verification screen with the shop rank; any other title only closes it.
 */
package com.pelvano.raidersapp.windows;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvano.raidersapp.R;
import com.pelvano.raidersapp.activity.AuthenActivity;
import com.pelvano.raidersapp.activity.ChangeWithdrawWayActivity;
import com.pelvano.raidersapp.model.ShopRank;
import com.pelvano.utils.ViewHolder;

public class DialogPW extends PopupWindow {

	public DialogPW(final Activity context, View parent, final String title, String msg,
			String btnName, String withdrawPrice,final ShopRank shopRank) {
		final View view = View.inflate(context, R.layout.pws_dialog, null);
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
		final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		// An empty background drawable lets outside touches and the back key dismiss the popup.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		// Shown from the constructor, so parent must already be attached to a window.
		showAtLocation(parent, Gravity.RIGHT, 0, 0);
		update();

		TextView msgTV = ViewHolder.get(view, R.id.dialog_message);
		TextView sureTV = ViewHolder.get(view, R.id.sure);
		msgTV.setText(msg);
		sureTV.setText(btnName);
		sureTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				ll_popup.clearAnimation();
				// title must not be null, since equals is called on it.
				if (title.equals("提现金额说明")) {
					context.startActivity(new Intent(context, ChangeWithdrawWayActivity.class));
				} else if(title.equals("实名认证")){
					Intent i=new Intent(context, AuthenActivity.class);
					// shopRank travels as an intent extra, so the model must be Serializable or
					// Parcelable.
					i.putExtra("shopRank", shopRank);
					context.startActivity(i);
				}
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
