/*
 * Shows a centered popup listing market service plans in a grid and lets the user pick one and
 * confirm with a buy or renew button. Tapping a plan highlights it, stores its position and shows
 * its price; the button then closes the popup and passes that position to CallBack. Without a
 * choice the button only shows a toast.
 */
package com.pelvano.raidersapp.windows;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvano.raidersapp.R;
import com.pelvano.raidersapp.adapter.GoShopMarketAdapter;
import com.pelvano.raidersapp.model.MarketType;
import com.pelvano.utils.SCToastUtil;
import com.pelvano.utils.ViewHolder;
import com.pelvano.views.MyGridView;

import java.util.List;

public class GoShopPW extends PopupWindow {
	/**
	 * Grid position of the chosen plan; -1 until the user taps one, and kept for the life of this
	 * popup.
	 */
	private int _position = -1;

	public interface CallBack {
		public void back(int position);
	}

	public GoShopPW(final Activity context, View parent, String btnName, int surplusDays, List<MarketType> marketTypes, final CallBack callBack) {
		View view = View.inflate(context, R.layout.pws_go_shop, null);
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
		final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		showAtLocation(parent, Gravity.CENTER, 0, 0);
		update();

		// A touch that reaches the root view closes the popup; returning false leaves the event
		// unconsumed.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (isShowing()) {
					GoShopPW.this.dismiss();
					ll_popup.clearAnimation();
				}
				return false;
			}
		});

		final TextView typePrice = ViewHolder.get(view, R.id.type_price);
		MyGridView typeGrid = ViewHolder.get(view, R.id.type_grid);
		TextView surplusTime = ViewHolder.get(view, R.id.surplus_time);
		final GoShopMarketAdapter adapter = new GoShopMarketAdapter(context, marketTypes);
		TextView buyService = ViewHolder.get(view, R.id.buy_service);
		buyService.setText(btnName);
		// The remaining days appear only when the button label is the renewal label.
		if (btnName.equals("续费")) {
			surplusTime.setText(String.format("一元夺宝服务剩余：%d天", surplusDays));
		}
		typeGrid.setAdapter(adapter);
		typeGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelected(position);
				_position = position;
				// Two decimals are always shown, so a price of 9.9 reads "9.90  RMB".
				typePrice.setText(String.format("%.2f  RMB", adapter.getItem(position).price));
			}
		});
		buyService.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_position == -1) {
					SCToastUtil.showToast(context, "请选择服务时间");
				} else {
					dismiss();
					ll_popup.clearAnimation();
					// The caller receives the grid position, not the MarketType, and must map it
					// back to its own list.
					callBack.back(_position);
				}
			}
		});
	}
}
