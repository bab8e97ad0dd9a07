/*
 * Fills each home_func_cell with the icon and label of one HomeFunItem, reusing recycled cells.
 */
package com.pelvano.raidersapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvano.adapter.BaseListAdapter;
import com.pelvano.raidersapp.R;
import com.pelvano.raidersapp.model.HomeFunItem;
import com.pelvano.utils.ViewHolder;

public class HomeFuncAdapter extends BaseListAdapter<HomeFunItem> {
	private Context context;

	public HomeFuncAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.home_func_cell, null);
		ImageView ico = ViewHolder.get(convertView, R.id.function_ico);
		TextView name = ViewHolder.get(convertView, R.id.function_name);
		
		HomeFunItem item = getItem(position);
		// imageIndex is used directly as a drawable resource id and set as the icon's background.
		ico.setBackgroundResource(item.imageIndex);
		name.setText(item.imageName);
		
		return convertView;
	}
}
