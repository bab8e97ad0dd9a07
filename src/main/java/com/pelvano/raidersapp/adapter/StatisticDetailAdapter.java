/*
 * Shows DataDetail records as two-column rows of a date and a count or amount, with alternating
 * row backgrounds. setListData swaps the list and redraws.
 */
package com.pelvano.raidersapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvano.raidersapp.R;
import com.pelvano.raidersapp.model.DataDetail;
import com.pelvano.utils.ViewHolder;

import java.util.List;

/********************************
 *  
 * 功    能：适配器
 */
public class StatisticDetailAdapter extends BaseAdapter {
	private Context context;
	private List<DataDetail> listData;	
	
	public StatisticDetailAdapter(Context context) {
		this.context = context;
	}	
	
	public void setListData(List<DataDetail> listData) {
		this.listData = listData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public DataDetail getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_data, null);
		}
		LinearLayout dataLinear = (LinearLayout) ViewHolder.get(convertView, R.id.data_linear);
		TextView leftText = (TextView) ViewHolder.get(convertView, R.id.left_text);
		TextView rightText = (TextView) ViewHolder.get(convertView, R.id.right_text);
		DataDetail item = getItem(position);		
		
		// The first field that is not equal to "" picks the pair shown: visit date with visit
		// count, then order date with order count, then order date with order money total. When
		// none matches, a recycled row keeps the texts from its previous use.
		if (!"".equals(item.visitDate)) {
			leftText.setText(item.visitDate);
			rightText.setText(item.visitCount+"");
		} else if (!"".equals(item.orderCount)) {
			leftText.setText(item.orderDate);
			rightText.setText(item.orderCount+"");
		} else if (!"".equals(item.orderMoneyCount)) {
			leftText.setText(item.orderDate);
			rightText.setText(item.orderMoneyCount+"");
		}
		// Both colours are set in every call because rows are recycled. Position 0 is white,
		// position 1 light grey, and so on.
		if (position % 2 == 0) {
			dataLinear.setBackgroundColor(Color.rgb(255, 255, 255));
		} else {
			dataLinear.setBackgroundColor(Color.rgb(248, 248, 248));
		}
		return convertView;
	}

}
