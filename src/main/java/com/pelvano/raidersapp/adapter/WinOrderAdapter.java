/*
 * Lists WinOrder records as rows with a goods image, the issue number and goods name, the price,
 * the winner's name, two counts and the end time, each taken as it is from the item. setListData
 * swaps the list and redraws.
 */
package com.pelvano.raidersapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvano.raidersapp.R;
import com.pelvano.raidersapp.activity.BaseActivity;
import com.pelvano.raidersapp.application.RaidersApplication;
import com.pelvano.raidersapp.model.WinOrder;
import com.pelvano.utils.ViewHolder;

import java.util.List;

public class WinOrderAdapter extends BaseAdapter {

	private Context context;
	private List<WinOrder> listData;
	
	public WinOrderAdapter(Context context){
		this.context = context;
	}

	public void setListData(List<WinOrder> listData) {
		this.listData = listData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public WinOrder getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the item's recordId, so ids follow the data rather than the row position.
		return listData.get(position).recordId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_win_order,null);
		}
		ImageView goodsImage = (ImageView) ViewHolder.get(convertView, R.id.goods_image);
		TextView goodsName = (TextView) ViewHolder.get(convertView, R.id.goods_name);
		TextView totalPrice = (TextView) ViewHolder.get(convertView, R.id.total_price);
		TextView winUserName = (TextView) ViewHolder.get(convertView, R.id.win_user_name);
		TextView winGoCishu = (TextView) ViewHolder.get(convertView, R.id.win_go_cishu);
		TextView winHuode = (TextView) ViewHolder.get(convertView, R.id.win_huode);
		TextView winQEndTime = (TextView) ViewHolder.get(convertView, R.id.win_q_end_time);
		WinOrder item = getItem(position);
		ViewGroup.LayoutParams para = goodsImage.getLayoutParams();
		// Square image: with BaseActivity.W of 1000, both sides are 212.
		para.height = (int) (BaseActivity.W * 0.21296297f);
		para.width = (int) (BaseActivity.W * 0.21296297f);
		goodsImage.setLayoutParams(para);
		// Every occurrence of YM0000 in the image address becomes 240X240 before display. An
		// address without it is used unchanged.
		RaidersApplication.bitmapUtils.display(goodsImage,item.goodsImage.replace("YM0000", "240X240"));
		// For example, qishu 5 and goodsName "Phone" give "（5期）Phone".
		goodsName.setText("（"+item.qishu+"期）"+item.goodsName);
		// Appending "" passes setText a String, so a numeric value is never read as a string
		// resource id.
		totalPrice.setText(item.price+"");
		winUserName.setText(item.userName);
		winGoCishu.setText(item.gocishu+"");
		winHuode.setText(item.huode+"");
		winQEndTime.setText(item.q_end_time);		
		return convertView;
	}

}
