/*
 * Lists withdrawal accounts for ChangeWithdrawWayActivity, showing a logo, name and number for
 * each account. A delete mode, switched by setDeleteTag, shows a delete icon on every row. That
 * icon hands the row's BankItem back to the activity's deleteBank.
 */
package com.pelvano.raidersapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvano.raidersapp.R;
import com.pelvano.raidersapp.activity.BaseActivity;
import com.pelvano.raidersapp.activity.ChangeWithdrawWayActivity;
import com.pelvano.raidersapp.application.RaidersApplication;
import com.pelvano.raidersapp.model.BankItem;
import com.pelvano.utils.ViewHolder;

import java.util.List;

public class BankAdapter extends BaseAdapter {
	private ChangeWithdrawWayActivity context;
	private List<BankItem> listData;
	/**
	 * A value of 1 turns delete mode on, and any other value hides the delete icons. setListData
	 * resets it to 0, so a newly set list always starts with delete mode off.
	 */
	private int deleteTag=0;
	public BankAdapter(ChangeWithdrawWayActivity context) {
		this.context=context;
	}
	public void setListData(List<BankItem> listData) {
		this.listData=listData;
		deleteTag=0;
		this.notifyDataSetChanged();
	}
	public int getDeleteTag() {
		return deleteTag;
	}

	public void setDeleteTag(int deleteTag) {
		this.deleteTag = deleteTag;
		// Refreshes the list so every visible row shows or hides its delete icon at once.
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return listData==null?0:listData.size();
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
		if(convertView==null)
			convertView=LayoutInflater.from(context).inflate(R.layout.item_bank, null);
		ImageView delete=ViewHolder.get(convertView, R.id.bank_delete);
		ImageView logo=ViewHolder.get(convertView, R.id.bank_logo);
		TextView name=ViewHolder.get(convertView, R.id.bank_name);
		TextView acount=ViewHolder.get(convertView, R.id.bank_acount);
		
		final BankItem item=getItem(position);
		if(deleteTag==1){
			delete.setVisibility(View.VISIBLE);
			// The listener captures this row's item, so a recycled view acts on the account it now
			// shows.
			delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					context.deleteBank(item);
				}
			});
		}
		else
			delete.setVisibility(View.GONE);
		ViewGroup.LayoutParams para=logo.getLayoutParams();
		// Width and height use the same fraction of BaseActivity.W, so the logo stays square.
		para.height=(int) (BaseActivity.W*0.12962963f);
		para.width=(int) (BaseActivity.W*0.12962963f);
		logo.setLayoutParams(para);
		RaidersApplication.bitmapUtils.display(logo, item.bankLogo);
		name.setText(item.bank);
		// bankType 1 gets the bank card label. Every other type gets the second label.
		if(item.bankType==1)
			acount.setText("银行卡号："+item.acount);
		else
			acount.setText("支付宝账号："+item.acount);
		return convertView;
	}

}
