/*
 * Renders ShopImagesActivity's image tiles from strings that are either image locations for
 * RaidersApplication.bitmapUtils or the string form of the shop_images_add drawable id, which
 * marks the add tile. setListData and setSelectIndex both redraw the rows. Tapping a delete icon
 * sends the item to deleteImage, and tapping a tile leaves delete mode, then sends the item to
 * showLinear.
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
import com.pelvano.utils.ViewHolder;

import java.util.List;

public class ImagesAdapter extends BaseAdapter {

	/**
	 * Typed as ShopImagesActivity rather than Context because the click handlers call its
	 * deleteImage and showLinear.
	 */
	private ShopImagesActivity context;
	private List<String> listData;
	/**
	 * 1 shows delete icons on every tile except the add tile, and any other value hides them.
	 */
	private int selectIndex = 0;
	// 添加图片项：以字符串形式保存的资源 id
	private String imagesAddStr = String.valueOf(R.drawable.shop_images_add);
	public ImagesAdapter(ShopImagesActivity context){
		this.context = context;
	}

	public void setListData(List<String> listData) {
		this.listData = listData;
		notifyDataSetChanged();
	}
	
	public int getSelectIndex() {
		return selectIndex;
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public String getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored, and a new row is inflated on each call.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_images,null);
		ImageView logo = (ImageView) ViewHolder.get(convertView, R.id.shop_images_logo);	
		ImageView delete = (ImageView) ViewHolder.get(convertView, R.id.shop_images_delete);
		ViewGroup.LayoutParams para = logo.getLayoutParams();
		// The delete icon shares these params, so it matches the logo. With BaseActivity.W of 1000
		// the size is 148 high by 294 wide.
		para.height = (int) (BaseActivity.W * 0.14814815f);
		para.width = (int) (BaseActivity.W * 0.29444444f);
		logo.setLayoutParams(para);
		delete.setLayoutParams(para);
		final String item = getItem(position);
		logo.setBackgroundResource(R.drawable.ic_empty);
		// The add tile loads no image and gets no delete listener; its drawable id is parsed back
		// from imagesAddStr.
		if (!item.equals(imagesAddStr)) {
			RaidersApplication.bitmapUtils.display(logo,item);
			if (selectIndex == 1) {
				delete.setVisibility(View.VISIBLE);
				delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						context.deleteImage(item);
					}
				});				
			} else {
				delete.setVisibility(View.GONE);
			}
		} else {
			logo.setBackgroundResource(Integer.valueOf(imagesAddStr));
		}
		logo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (selectIndex == 1) {
					setSelectIndex(0);
				}
				context.showLinear(item);
			}
		});
		return convertView;
	}

}
