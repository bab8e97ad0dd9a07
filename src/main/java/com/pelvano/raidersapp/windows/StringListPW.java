/*
 * Bottom popup that lists an array of strings through a plain ArrayAdapter and reports the tapped
 * one. It shows itself during construction, anchored to parent. A search bar in its layout is
 * shown or hidden by flag.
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
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pelvano.raidersapp.R;
import com.pelvano.utils.ViewHolder;

/**
 * Picks one string from a list; the callback gets its index in items and its text.
 */
public class StringListPW extends PopupWindow {

	public interface CallBack {
		public void back(int position, String keyWord);
	}

	/**
	 * flag 0 hides the search bar of the layout.
	 */
	public StringListPW(Activity context, View parent, final String[] items, int flag, final CallBack callBack) {
		View view = View.inflate(context, R.layout.pws_string_list, null);
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));
		setWidth(LayoutParams.MATCH_PARENT);
		// The height wraps the content, so a short array gives a short sheet rather than a
		// full-screen overlay like the bank pickers.
		setHeight(LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		update();

		LinearLayout searchLinear = ViewHolder.get(view, R.id.search_linear);
		// Any value other than 0 shows the bar, e.g. flag 1 or -1.
		searchLinear.setVisibility(flag == 0 ? View.GONE : View.VISIBLE);

		ListView stringList = ViewHolder.get(view, R.id.string_list);
		// item_string_list is a bare TextView row.
		stringList.setAdapter(new ArrayAdapter<String>(context, R.layout.item_string_list, items));
		stringList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				// items is the same array the adapter shows, so position indexes it directly; the
				// popup is already dismissed when the callback runs.
				callBack.back(position, items[position]);
			}
		});
	}
}
