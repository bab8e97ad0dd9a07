/*
 * Binds BankItem records to item_bank rows that show a logo, the bank name and an account line;
 * setListData swaps the list and redraws.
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
import com.pelvano.raidersapp.model.BankItem;
import com.pelvano.utils.ViewHolder;

import java.util.List;

public class MyBankAdapter extends BaseAdapter {
	private Context context;
	private List<BankItem> listData;	
	
	public MyBankAdapter(Context context) {
		this.context = context;
	}	
	
	public void setListData(List<BankItem> listData) {
		this.listData = listData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public BankItem getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, so every view below is rewritten on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_bank, null);
		}
		ImageView logo = (ImageView) ViewHolder.get(convertView, R.id.bank_logo);
		TextView name = (TextView) ViewHolder.get(convertView, R.id.bank_name);
		TextView acount = (TextView) ViewHolder.get(convertView, R.id.bank_acount);
			
		BankItem item = getItem(position);		
		
		ViewGroup.LayoutParams para = logo.getLayoutParams();
		// Square logo: with BaseActivity.W of 1000 both sides are (int) 129.62963 = 129.
		para.height = (int) (BaseActivity.W * 0.12962963f);
		para.width = (int) (BaseActivity.W * 0.12962963f);
		logo.setLayoutParams(para);
		// bankLogo goes to bitmapUtils unchanged, with no size rewrite of the address.
		RaidersApplication.bitmapUtils.display(logo, item.bankLogo);
		name.setText(item.bank);
		// bankType 1 gets the bank-card-number label. Every other value gets the second account
		// label, which has no colon before the number.
		if (item.bankType == 1) {
			acount.setText("银行卡号："+item.acount);
		} else {
			acount.setText("支付宝账号"+item.acount);
		}
		return convertView;
	}

}
