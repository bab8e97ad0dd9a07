/*
 * Lists UserMoney records as rows showing the way text, a signed two-decimal amount, the first 16
 * characters of dateTime, and a status. The status is a label derived from way, followed by a
 * processing or success suffix. setListData swaps the list and redraws.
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
import com.pelvano.raidersapp.model.UserMoney;
import com.pelvano.utils.ViewHolder;

import java.util.List;

public class PriceDetailsAdapter extends BaseAdapter {
	private Context context;
	private List<UserMoney> listData;	
	
	public PriceDetailsAdapter(Context context) {
		this.context = context;
	}	
	
	public void setListData(List<UserMoney> listData) {
		this.listData = listData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public UserMoney getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_price_details, null);
		}
		TextView type = (TextView) ViewHolder.get(convertView, R.id.price_details_type);
		TextView value = (TextView) ViewHolder.get(convertView, R.id.price_details_value);
		TextView date = (TextView) ViewHolder.get(convertView, R.id.price_details_date);
		TextView state = (TextView) ViewHolder.get(convertView, R.id.price_details_state);
		
		UserMoney item = getItem(position);		
		type.setText(item.way);
		// type 0 is shown as an income in dark grey, and any other type as a deduction in red. For
		// example, money 12.5 with type 0 reads +12.50.
		if (item.type == 0) {
			value.setText("+"+String.format("%.2f", item.money));
			value.setTextColor(Color.rgb(51, 51, 51));
		} else {
			value.setText("-"+String.format("%.2f", item.money));
			value.setTextColor(Color.rgb(254, 68, 68));
		}
		// dateTime must hold at least 16 characters, or substring throws
		// StringIndexOutOfBoundsException.
		date.setText(item.dateTime.substring(0, 16));
		String wayStr;
		// The checks run in this order and the first match wins. Prefix tests on the first two
		// characters are mixed with suffix tests on the last two, so a way that starts with 入驻 and
		// ends with 推广 gets 入驻. Any way other than 提现 must be at least two characters long, and
		// anything unmatched falls back to 充值.
		if ("提现".equals(item.way)) {
			wayStr = "提现";
		} else if ("入驻".equals(item.way.substring(0, 2))) {				
				wayStr = "入驻";
		} else if ("加入".equals(item.way.substring(0, 2))){			
				wayStr = "加入";
		} else if ("生成".equals(item.way.substring(0, 2))){			
				wayStr = "生成";
		} else if ("推广".equals(item.way.substring(item.way.length()-2, item.way.length()))) {			
				wayStr = "推广";
		} else if ("续费".equals(item.way.substring(0, 2))){			
				wayStr = "续费";
		} else if ("置顶".equals(item.way.substring(item.way.length()-2, item.way.length()))) {			
				wayStr = "置顶";
		} else if ("购物".equals(item.way.substring(0, 2))){			
				wayStr = "购物";
		} else {
			wayStr =  "充值";}
		
		// succss 0 appends 处理中, and any other value appends 成功.
		if (item.succss == 0) {
			state.setText(wayStr+"处理中");
		} else {			
			state.setText(wayStr+"成功");
		}
		return convertView;
	}

}
