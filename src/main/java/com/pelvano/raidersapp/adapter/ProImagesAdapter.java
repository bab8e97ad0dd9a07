/*
 * Shows product images as square tiles one third of BaseActivity.W on each side, and edits the
 * list it was given. With selectIndex 1, each tile's delete icon removes that image from the list
 * passed to setListData and redraws the rows. Any other selectIndex hides the icons.
 */
package com.pelvano.raidersapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelvano.raidersapp.R;
import com.pelvano.raidersapp.activity.BaseActivity;
import com.pelvano.raidersapp.application.RaidersApplication;
import com.pelvano.utils.ViewHolder;

import java.util.Iterator;
import java.util.List;

public class ProImagesAdapter extends BaseAdapter {

	private Context context;
	private List<String> listData;
	private int selectIndex = 0;
	public ProImagesAdapter(Context context){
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_images,null);
		}
		ImageView logo = (ImageView) ViewHolder.get(convertView, R.id.shop_images_logo);
		final ImageView delete = (ImageView) ViewHolder.get(convertView, R.id.shop_images_delete);
		ViewGroup.LayoutParams para = logo.getLayoutParams();
		// With BaseActivity.W of 1000, both sides are 333.
		para.height = BaseActivity.W / 3;
		para.width = BaseActivity.W / 3;
		logo.setLayoutParams(para);
		delete.setLayoutParams(para);
		String item = getItem(position);
		// The click handler reads the row's position back from this tag when tapped.
		delete.setTag(position);
		logo.setBackgroundResource(R.drawable.ic_empty);
		RaidersApplication.bitmapUtils.display(logo,item);
		if (selectIndex == 1) {
			delete.setVisibility(View.VISIBLE);
			delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Iterator<String> iterator = listData.iterator();
					while (iterator.hasNext()) {
						String img = iterator.next();
						// == matches the exact String object returned for the tagged position.
						// Only the first entry that is that same object is removed, even if
						// another entry has equal text.
						if (img == getItem((Integer) delete.getTag())) {
							iterator.remove();
							break;
						}
					}
					// listData is the caller's own list instance, so the removal is visible to the
					// caller as well.
					notifyDataSetChanged();
				}
			});				
		} else {
			delete.setVisibility(View.GONE);
		}
		return convertView;
	}

}
