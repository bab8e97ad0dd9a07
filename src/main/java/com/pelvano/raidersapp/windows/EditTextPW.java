/*
 * Shows a full-screen popup with one text field, prefilled with content, whose hint and keyboard
 * are chosen by the exact title. On confirm the title decides the outcome: a withdrawal amount is
 * checked and written into parent, shop-profile fields are written into parent and reported
 * through back(), and an item count is parsed and passed to numBack(). Invalid input leaves the
 * popup open with a toast; other titles simply close it.
 */
package com.pelvano.raidersapp.windows;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvano.raidersapp.R;
import com.pelvano.utils.SCToastUtil;
import com.pelvano.utils.ViewHolder;

public class EditTextPW extends PopupWindow {

	public interface CallBackEdit{
		public void back();
		
		public void numBack(int number);
	}
	
	/**
	 * For a withdrawal, content is both the prefill and the upper limit.
	 */
	public EditTextPW(Activity context, final View parent, final String title, String content,final CallBackEdit callBack) {
		final Activity ctx=context;
		final String oldContent=content;
		View view = View.inflate(context, R.layout.pws_edit_text, null);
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

		final EditText dialogMsg = ViewHolder.get(view, R.id.dialog_msg);
		dialogMsg.setText(content);
		if (title.equals("提现")||title.equals("微信充值")||title.equals("支付宝充值")) {
			dialogMsg.setHint("请输入金额（0.01元）");
			// Decimal number keyboard for money amounts.
			dialogMsg.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_CLASS_NUMBER);
		} else if (title.equals("店铺名称")) {
			dialogMsg.setHint("请填写店铺名称");
		} else if (title.equals("店铺介绍")) {
			dialogMsg.setHint("请填写店铺介绍");
			dialogMsg.setLines(3);
		} else if (title.equals("店铺微信")) {
			dialogMsg.setHint("请填写店铺微信");
		} else if (title.equals("店铺QQ")) {
			dialogMsg.setHint("请填写店铺QQ");
			dialogMsg.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (title.equals("店铺电话")) {
			dialogMsg.setHint("请填写店铺电话");
			dialogMsg.setInputType(InputType.TYPE_CLASS_PHONE);
		} else if (title.equals("商品数量")) {
			dialogMsg.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		

		View sureTV = ViewHolder.get(view, R.id.sure);
		sureTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (title.equals("提现")) {
					if (dialogMsg.getText().toString().length() == 0) {
						SCToastUtil.showToast(ctx, "请输入提现金额");
						return;
					}
					// Whole number with an optional dot and one or two decimals: "12.5" passes,
					// while "12.345" and ".5" are rejected.
					if(!dialogMsg.getText().toString().matches("^[0-9]+([.]{1}[0-9]{1,2})?$")){
						SCToastUtil.showToast(ctx, "金额精确到小数点后2位");
						return;
					}
					// oldContent must parse as a number here, or Double.valueOf throws.
					if(Double.valueOf(dialogMsg.getText().toString())>Double.valueOf(oldContent)){
						SCToastUtil.showToast(ctx, "您的钱包里没有这么多钱");
						return;
					}
					((TextView) parent).setText(dialogMsg.getText().toString());
				}else if(title.equals("店铺名称")||title.equals("店铺介绍")||title.equals("店铺微信")||title.equals("店铺QQ")||title.equals("店铺电话")){
					((TextView) parent).setText(dialogMsg.getText().toString());
					if(callBack!=null){
						callBack.back();
					}
				}else if(title.equals("商品数量")){
					if (dialogMsg.getText().toString().length() == 0) {
						SCToastUtil.showToast(ctx, "请填写数量");
						return;
					}
					try {
						// Values above Integer.MAX_VALUE, such as "3000000000", throw
						// NumberFormatException, which resets the field to 1 and keeps the popup
						// open; callBack must be non-null for this title.
						callBack.numBack(Integer.valueOf(dialogMsg.getText().toString()));
					} catch (NumberFormatException e) {
						SCToastUtil.showToast(ctx, "您填写的数量太多");
						dialogMsg.setText("1");
						return;
					}
					
				}
				// Reached after valid input, and for the recharge titles with no check at all.
				dismiss();
				ll_popup.clearAnimation();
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
