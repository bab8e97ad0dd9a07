/*
 * Shows hot goods as cards. Each card has a square image half the screen wide, the batch number
 * and name, the total count, and a progress bar with its percentage. getItem is inherited from
 * BaseListAdapter.
 */
package com.pelvano.raidersapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvano.adapter.BaseListAdapter;
import com.pelvano.raidersapp.R;
import com.pelvano.raidersapp.activity.BaseActivity;
import com.pelvano.raidersapp.application.RaidersApplication;
import com.pelvano.raidersapp.model.HotGoods;
import com.pelvano.utils.ViewHolder;

public class GoShopAdapter extends BaseListAdapter<HotGoods> {
	private Context context;
	public GoShopAdapter(Context context) {
		this.context=context;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_hot_goods, null);
		ImageView goodsImage = ViewHolder.get(convertView, R.id.goods_image);
		ViewGroup.LayoutParams para=goodsImage.getLayoutParams();
		// Width and height are both half of BaseActivity.W, so the image stays square.
		para.height=BaseActivity.W/2;
		para.width=BaseActivity.W/2;
		goodsImage.setLayoutParams(para);
		
		TextView goodsName = ViewHolder.get(convertView, R.id.goods_name);
		ProgressBar pbProgressbar = ViewHolder.get(convertView, R.id.pb_progressbar);
		TextView jindu = ViewHolder.get(convertView, R.id.jindu);
		TextView zongRenCi = ViewHolder.get(convertView, R.id.zong_ren_ci);
		
		HotGoods item=getItem(position);
		// Every occurrence of YM0000 in the image URL is rewritten to 240X240 before loading.
		RaidersApplication.bitmapUtils.display(goodsImage, item.goodsImage.replace("YM0000", String.format("%dX%d", 240,240)));
		goodsName.setText("(第" + item.qishu + "期)" + item.goodsName);
		zongRenCi.setText(item.zongcishu+"");
		// The bar's maximum is the total count and its progress is the count already taken, so its
		// fill matches the percentage text below.
		pbProgressbar.setMax(item.zongcishu);
		pbProgressbar.setProgress(item.yicanyucishu);
		// The ratio is computed in double and truncated by the int cast. For example, 37 of 120 is
		// 30.83 and shows 30%.
		jindu.setText((int) (Double.valueOf(item.yicanyucishu + "").doubleValue()
				/ Double.valueOf(item.zongcishu + "").doubleValue() * 100)
				+ "%");
		return convertView;
	}

}
