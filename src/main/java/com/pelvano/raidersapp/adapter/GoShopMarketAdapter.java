/*
 * Lists service durations with their prices as grid cells and marks the cell chosen through
 * setSelected, redrawing at once. The list is held as given and may be null, which shows no cells.
 */
package com.pelvano.raidersapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvano.raidersapp.R;
import com.pelvano.raidersapp.model.MarketType;
import com.pelvano.utils.ViewHolder;

import java.util.List;

/**
 * Service-duration cells of GoShopPW; the chosen cell is drawn in red.
 */
public class GoShopMarketAdapter extends BaseAdapter {
	private Context context;
	private List<MarketType> listData;
	/**
	 * -1 until a cell is tapped, so no cell starts highlighted.
	 */
	private int selected = -1;

	public GoShopMarketAdapter(Context context, List<MarketType> listData) {
		this.context = context;
		this.listData = listData;
	}

	public void setSelected(int selected) {
		// Any index outside the list, such as -1, leaves every cell unmarked.
		this.selected = selected;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public MarketType getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// All ids are 0; cells are told apart by position only.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pro_spec_value, null);
		}
		TextView value = ViewHolder.get(convertView, R.id.spec_value_select);
		MarketType item = getItem(position);
		// For example "三个月" with 30 gives "三个月\n30.00元".
		value.setText(item.name + "\n" + String.format("%.2f元", item.price));
		// Both states are set because cells are reused.
		value.setSelected(position == selected);
		// The selected state drives the view's drawables, while the text colour is set here: red
		// (254, 68, 68) for the chosen cell, dark grey (51, 51, 51) otherwise.
		if (position == selected) {
			value.setTextColor(Color.rgb(254, 68, 68));
		} else {
			value.setTextColor(Color.rgb(51, 51, 51));
		}
		return convertView;
	}

}
