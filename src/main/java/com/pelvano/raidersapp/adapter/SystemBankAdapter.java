/*
 * Lists SystemBank entries in the item_bank row layout, showing only a logo and bankName.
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
import com.pelvano.raidersapp.model.SystemBank;
import com.pelvano.utils.ViewHolder;

import java.util.List;

/********************************
 *  
 * 功    能：系统银行卡适配器
 */
public class SystemBankAdapter extends BaseAdapter {
	private Context context;
	private List<SystemBank> listData;	
	
	public SystemBankAdapter(Context context) {
		this.context = context;
	}	
	
	public void setListData(List<SystemBank> listData) {
		// Only stores the reference, with no notifyDataSetChanged call. Rows already drawn keep
		// the old data until the adapter is notified elsewhere.
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public SystemBank getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_bank, null);
		}
		ImageView logo = (ImageView) ViewHolder.get(convertView, R.id.bank_logo);
		TextView name = (TextView) ViewHolder.get(convertView, R.id.bank_name);
		TextView acount = (TextView) ViewHolder.get(convertView, R.id.bank_acount);
			
		SystemBank item = getItem(position);		
		
		// item_bank has an account line that this list has no data for, so it is hidden and takes
		// no space.
		acount.setVisibility(View.GONE);
		ViewGroup.LayoutParams para = logo.getLayoutParams();
		// With BaseActivity.W of 1000 the logo is 111 by 111, smaller than in MyBankAdapter.
		para.height = (int) (BaseActivity.W * 0.11111111f);
		para.width = (int) (BaseActivity.W * 0.11111111f);
		logo.setLayoutParams(para);
		RaidersApplication.bitmapUtils.display(logo, item.bankLogo);
		name.setText(item.bankName);
		return convertView;
	}

}
