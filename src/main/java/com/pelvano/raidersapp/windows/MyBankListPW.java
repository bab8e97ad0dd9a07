/*
 * Uses the same bottom-sheet popup layout as the bank picker, but its rows are the BankItem list
 * passed in by the caller, and the choice goes to a CallBack instead of a view. Constructing it
 * shows it at once, anchored to parent. A tap dismisses it and then calls back with the tapped
 * item.
 */
package com.pelvano.raidersapp.windows;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pelvano.raidersapp.R;
import com.pelvano.raidersapp.adapter.MyBankAdapter;
import com.pelvano.raidersapp.model.BankItem;
import com.pelvano.utils.ViewHolder;

import java.util.List;

/**
 * Withdrawal account picker: lists the user's accounts and hands the chosen one to callBack.
 */
public class MyBankListPW extends PopupWindow {

	/**
	 * Receives the chosen BankItem once per tap, from the list's click listener, after the popup
	 * has been dismissed.
	 */
	public interface CallBack {
		public void back(BankItem bankItem);
	}

	public MyBankListPW(Context context, View parent, List<BankItem> bankItems, final CallBack callBack) {
		View view = View.inflate(context, R.layout.pws_bank_list, null);
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
		final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		update();

		ListView bankList = ViewHolder.get(view, R.id.bank_list);
		final MyBankAdapter adapter = new MyBankAdapter(context);
		// The list is handed straight to the adapter; an empty list shows an empty sheet that only
		// an outside touch or the back key closes.
		adapter.setListData(bankItems);
		bankList.setAdapter(adapter);
		bankList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				ll_popup.clearAnimation();
				// The callback runs last, so it can open another window without this popup still
				// covering the screen.
				callBack.back(adapter.getItem(position));
			}
		});
	}
}
