/*
 * Shows a bottom-sheet popup as soon as it is constructed, filled from the locally stored banks of
 * the user in BaseActivity.userId. A tap copies that bank's name into the given TextView and
 * closes the popup. The caller only constructs it; nothing else has to be called, and the only
 * result is the text change.
 */
package com.pelvano.raidersapp.windows;

import android.app.Activity;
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
import android.widget.TextView;

import com.pelvano.raidersapp.R;
import com.pelvano.raidersapp.activity.BaseActivity;
import com.pelvano.raidersapp.adapter.SystemBankAdapter;
import com.pelvano.raidersapp.db.BankDbManager;
import com.pelvano.utils.ViewHolder;

/**
 * Bank picker: lists the system banks saved for this user (bank cards only) and writes the chosen
 * name into target.
 */
public class BankListPW extends PopupWindow {

	/**
	 * target also anchors the popup, so it must already be attached to a window when this runs.
	 */
	public BankListPW(Activity context, final TextView target) {
		View view = View.inflate(context, R.layout.pws_bank_list, null);
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
		final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		// A background drawable is set so that, together with focusable and outside-touchable, a
		// touch outside the content or the back key dismisses the popup.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		// The popup is shown before its list is filled; the adapter set below still populates it
		// because the view is already live.
		showAtLocation(target, Gravity.BOTTOM, 0, 0);
		update();

		ListView bankList = ViewHolder.get(view, R.id.bank_list);
		final SystemBankAdapter adapter = new SystemBankAdapter(context);
		// The banks were stored by MyPurseActivity; getBanks keeps those with bankType 1.
		adapter.setListData(BankDbManager.getInstance(context).getBanks(BaseActivity.userId));
		bankList.setAdapter(adapter);
		bankList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItem(position) is the row the user tapped, so the text always matches a
				// stored bank name.
				target.setText(adapter.getItem(position).bankName);
				dismiss();
				ll_popup.clearAnimation();
			}
		});
	}
}
