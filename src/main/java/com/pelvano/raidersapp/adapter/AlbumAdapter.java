/*
 * Binds a list of image paths or URLs to a grid of square thumbnails and lets the user tick
 * images, keeping the ticked positions in the public indexList that AlbumActivity reads. Each tap
 * toggles the tick overlay and updates indexList, then calls context.setCompleteTV() so the
 * activity can refresh. Taps refused by a limit show a toast and return before that call.
 */
package com.pelvano.raidersapp.adapter;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.pelvano.raidersapp.R;
import com.pelvano.raidersapp.activity.AlbumActivity;
import com.pelvano.raidersapp.activity.BaseActivity;
import com.pelvano.raidersapp.application.RaidersApplication;
import com.pelvano.utils.SCToastUtil;
import com.pelvano.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {
	private AlbumActivity context;
	private List<String> listData;
	private BitmapDisplayConfig displayConfig;
	/**
	 * Positions currently ticked. getView shows the overlay for any position found here, so ticks
	 * survive rebinding.
	 */
	public List<Integer> indexList=new ArrayList<Integer>();
	 /**
	  * size is added to the selection count in the limit of 8. That limit is checked only when
	  * maxSize is non-zero.
	  */
	 private int size=0,maxSize=0;
	public AlbumAdapter(AlbumActivity context,int size,int maxSize) {
		this.context=context;
		this.size=size;
		this.maxSize=maxSize;
		displayConfig=new BitmapDisplayConfig();
		// The display config shows the bundled ic_empty image while each thumbnail loads.
		displayConfig.setLoadingDrawable(new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_empty)));
	}
	public void setListData(List<String> listData){
		this.listData=listData;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return listData==null?0:listData.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so each row's
		// listener closes over its own logo and overlay.
		View view=LayoutInflater.from(context).inflate(R.layout.item_shop_images, null);
		final ImageView logo=ViewHolder.get(view, R.id.shop_images_logo);
		final ImageView select=ViewHolder.get(view, R.id.shop_images_select);
		ViewGroup.LayoutParams para=logo.getLayoutParams();
		para.height=(int) (BaseActivity.W*0.22685185f);
		para.width=(int) (BaseActivity.W*0.22685185f);
		logo.setLayoutParams(para);
		// The tag carries this row's position into the click listener below.
		logo.setTag(position);
		select.setVisibility(View.GONE);
		if(indexList.contains(position))
			select.setVisibility(View.VISIBLE);
		RaidersApplication.bitmapUtils.display(logo, getItem(position),displayConfig);
		logo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int _position=(Integer)logo.getTag();
				if(select.getVisibility()!=View.GONE){
					select.setVisibility(View.GONE);
					for (int item : indexList)
						if(item==_position){
							// Casting to Integer selects remove(Object), which removes the value
							// rather than the element at that index. The immediate break ends the
							// for-each loop before its iterator can see the change.
							indexList.remove((Integer)_position);
							break;
						}
				}
				else{
					// The cap of 4 per selection is checked before the total cap. For example,
					// with size 5 and 3 ticked, 3 + 5 equals 8, so the tap is refused.
					if(indexList.size()==4){
						SCToastUtil.showToast(context, "请一次上传4张图片");
						return;
					}
					else if(maxSize!=0 && (indexList.size()+size)==8){
						SCToastUtil.showToast(context, "您已选完8张图片");
						return;
					}
					
					select.setVisibility(View.VISIBLE);
					indexList.add(_position);
				}
				context.setCompleteTV();
			}
		});
		return view;
	}

}
