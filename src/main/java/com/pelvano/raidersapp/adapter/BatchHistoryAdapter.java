/*
 * Shows the participation records of one batch as rows grouped by day, each with the user's
 * avatar, name, address, count and full time. getView reads the day and the time from fixed-length
 * prefixes of payTime. It decides whether to show the day header by comparing the row's day with
 * the item just before it in the list.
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
import com.pelvano.raidersapp.model.BatchHistory;
import com.pelvano.utils.ViewHolder;

import java.util.List;

public class BatchHistoryAdapter extends BaseAdapter {
	private Context context;
	private List<BatchHistory> listData;
	/**
	 * Day of the most recently bound row.
	 */
	private String date="";

	public BatchHistoryAdapter(Context context) {
		this.context = context;
	}

	public void setListData(List<BatchHistory> listData) {
		this.listData = listData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public BatchHistory getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_batch_history, null);
		TextView payDate = ViewHolder.get(convertView, R.id.pay_date);
		ImageView userImage =  ViewHolder.get(convertView, R.id.user_image);
		ImageView userImageBg =  ViewHolder.get(convertView, R.id.user_image_bg);
		TextView userName =  ViewHolder.get(convertView, R.id.user_name);
		TextView userIp =  ViewHolder.get(convertView, R.id.user_ip);
		TextView goCishu =  ViewHolder.get(convertView, R.id.go_cishu);
		TextView payTime = ViewHolder.get(convertView, R.id.pay_time);

		final BatchHistory item =getItem(position);
		
		// payTime must hold at least 19 characters. The first 10 give the day and the first 19
		// give the time shown at the end of the row.
		payDate.setText(item.payTime.substring(0, 10));
		// Hidden by default so a recycled row never keeps a header it showed for another position.
		payDate.setVisibility(View.GONE);
		
		// The first row always shows its day. Later rows show it only when their day differs from
		// the previous position's, in whatever order rows are bound.
		if(position==0){
			payDate.setVisibility(View.VISIBLE);
			date=item.payTime.substring(0, 10);
		}
		else if(!item.payTime.substring(0, 10).equals(getItem(position - 1).payTime.substring(0, 10))){
			date=item.payTime.substring(0, 10);
			payDate.setVisibility(View.VISIBLE);
		}
		
		ViewGroup.LayoutParams para=userImage.getLayoutParams();
		para.height=(int) (BaseActivity.W*0.11111111f);
		para.width=(int) (BaseActivity.W*0.11111111f);
		userImage.setLayoutParams(para);
		// The avatar and its background share one LayoutParams object, so both get the same square
		// size.
		userImageBg.setLayoutParams(para);
		
		// An empty string or the literal text "null" selects the bundled default icon. Other
		// values are loaded as a URL, with YM0000 replaced by 240X240.
		if(item.userImage.equals("")||item.userImage.equals("null"))
			userImage.setBackgroundResource(R.drawable.user_image_ico);
		else
			RaidersApplication.bitmapUtils.display(userImage, item.userImage.replace("YM0000", String.format("%dX%d", 240,240)));
			
		userName.setText(item.userName);
		// Strips "&nbsp;" entities before wrapping the text in parentheses.
		userIp.setText("("+item.ip.replace("&nbsp;", "")+")");
		goCishu.setText(item.gocishu+"");
		payTime.setText(item.payTime.substring(0, 19));
		return convertView;
	}

}
