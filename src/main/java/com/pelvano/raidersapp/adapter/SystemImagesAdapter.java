/*
 * Shows system images for ShopImagesActivity as tiles loaded from each item's smallImg, with at
 * most one tile marked as selected. Tapping a tile records its position and redraws so the select
 * mark moves. It then passes the item to addSystemImage.
 */
package com.pelvano.raidersapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelvano.raidersapp.R;
import com.pelvano.raidersapp.activity.BaseActivity;
import com.pelvano.raidersapp.activity.ShopImagesActivity;
import com.pelvano.raidersapp.application.RaidersApplication;
import com.pelvano.raidersapp.model.SystemImages;
import com.pelvano.utils.ViewHolder;

import java.util.List;

public class SystemImagesAdapter extends BaseAdapter {

	private ShopImagesActivity context;
	private List<SystemImages> listData;
	/**
	 * -1 means no tile is marked. setListData leaves this value as it is, so after a new list the
	 * mark stays at the same position.
	 */
	private int systemSelectIndex = -1;
	public SystemImagesAdapter(ShopImagesActivity context){
		this.context = context;
	}

	public void setListData(List<SystemImages> listData) {
		this.listData = listData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public SystemImages getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;	
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_images,null);
		}
		ImageView logo = (ImageView) ViewHolder.get(convertView, R.id.shop_images_logo);	
		ImageView select = (ImageView) ViewHolder.get(convertView, R.id.shop_images_select);
		ViewGroup.LayoutParams para = logo.getLayoutParams();
		// With BaseActivity.W of 1000 the logo is 148 high by 294 wide.
		para.height = (int) (BaseActivity.W * 0.14814815f);
		para.width = (int) (BaseActivity.W * 0.29444444f);
		logo.setLayoutParams(para);
		final SystemImages item = getItem(position);
		RaidersApplication.bitmapUtils.display(logo, item.smallImg);
		logo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				systemSelectIndex = position;
				notifyDataSetChanged();
				context.addSystemImage(item);
			}
		});
		if (systemSelectIndex == position) {
			select.setVisibility(View.VISIBLE);
		} else {
			// Unmarked rows use INVISIBLE, which still reserves the mark's space in the layout.
			select.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

}
