/*
 * Lists goods the user has submitted, for GoProductActivity, showing image, name, price and total
 * number of batches. The controls shown depend on review status. Status 1 shows share and code
 * buttons and the remaining batch count. Status 0 shows a cancel link and a badge. Status 2 shows
 * a badge, the return reason, and modify, reupload and delete actions. Each action calls back into
 * the activity with the item or its id.
 */
package com.pelvano.raidersapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvano.raidersapp.R;
import com.pelvano.raidersapp.activity.BaseActivity;
import com.pelvano.raidersapp.activity.GoProductActivity;
import com.pelvano.raidersapp.application.RaidersApplication;
import com.pelvano.raidersapp.model.GoGoods;
import com.pelvano.utils.ViewHolder;

import java.util.List;

public class GoGoodsAdapter extends BaseAdapter {
	private GoProductActivity context;
	private List<GoGoods> listData;

	public GoGoodsAdapter(GoProductActivity context) {
		this.context = context;
	}

	public void setListData(List<GoGoods> listData) {
		this.listData = listData;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public GoGoods getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the goods item's own id rather than its position.
		return listData.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_go_goods, null);
		ImageView goodsImage = ViewHolder.get(convertView, R.id.goods_image);
		TextView goodsName = ViewHolder.get(convertView, R.id.goods_name);
		TextView totalPrice = ViewHolder.get(convertView, R.id.total_price);
		TextView totalNumber = ViewHolder.get(convertView, R.id.total_number);
		TextView surplusNumber = ViewHolder.get(convertView,
				R.id.surplus_number);
		TextView deleteApply = ViewHolder.get(convertView, R.id.delete_apply);
		ImageView goodsStatus = ViewHolder.get(convertView, R.id.goods_status);
		LinearLayout bottomLinear = ViewHolder.get(convertView,
				R.id.bottom_linear);
		TextView goodsRemark = ViewHolder.get(convertView, R.id.goods_remark);
		TextView modifyGoods = ViewHolder.get(convertView, R.id.modify_goods);
		TextView reupload = ViewHolder.get(convertView, R.id.reupload);
		TextView deleteGoods = ViewHolder.get(convertView, R.id.delete_goods);
		LinearLayout btnLinear = ViewHolder.get(convertView, R.id.btn_linear);
		LinearLayout shareBtnLinear = ViewHolder.get(convertView,
				R.id.share_btn_linear);
		LinearLayout codeBtnLinear = ViewHolder.get(convertView,
				R.id.code_btn_linear);

		final GoGoods item = getItem(position);
		ViewGroup.LayoutParams para = goodsImage.getLayoutParams();
		para.height = (int) (BaseActivity.W * 0.21296297f);
		para.width = (int) (BaseActivity.W * 0.21296297f);
		goodsImage.setLayoutParams(para);
		// Every occurrence of YM0000 in the image URL is rewritten to 240X240 before loading.
		RaidersApplication.bitmapUtils.display(goodsImage,
				item.image.replace(
						"YM0000",
						String.format("%dX%d", 240, 240)));
		goodsName.setText(item.name);
		totalPrice.setText(item.price + "");
		totalNumber.setText(String.format("总期数：%d期", item.qishu));

		// Every optional part is hidden first, so a recycled row never keeps the controls of the
		// status it showed before. Each branch then reveals only its own parts. A status other
		// than 0, 1 or 2 leaves them all hidden.
		surplusNumber.setVisibility(View.GONE);
		deleteApply.setVisibility(View.GONE);
		goodsStatus.setVisibility(View.GONE);
		bottomLinear.setVisibility(View.GONE);
		btnLinear.setVisibility(View.GONE);
		
		if (item.status == 1) {
			btnLinear.setVisibility(View.VISIBLE);
			// Share and code actions hand the whole item to the activity.
			shareBtnLinear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.shareGoods(item);
				}
			});
			codeBtnLinear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.saveCode(item);
				}
			});
			surplusNumber.setVisibility(View.VISIBLE);
			// Remaining batches are the total minus the current batch number. For example, qishu
			// 10 and nowqishu 3 show 7.
			surplusNumber.setText(String.format("剩余期数：%d期", item.qishu
					- item.nowqishu));
			
		} else if (item.status == 0) {
			deleteApply.setVisibility(View.VISIBLE);
			deleteApply
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Deletion passes only the id, here and in the status 2 branch.
							context.deleteGoods(item.id);
						}
					});
			goodsStatus.setVisibility(View.VISIBLE);
			goodsStatus.setBackgroundResource(R.drawable.go_goods_apply_ico);
			
		} else if (item.status == 2) {
			goodsStatus.setVisibility(View.VISIBLE);
			goodsStatus.setBackgroundResource(R.drawable.go_goods_back_ico);
			bottomLinear.setVisibility(View.VISIBLE);
			// The return reason is shown only in this branch, inside bottomLinear.
			goodsRemark.setText("退回原因：" + item.remark);
			
			// Modify and reupload both call toGoGoods with this item.
			modifyGoods.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							context.toGoGoods(item);
						}
					});
			reupload.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							context.toGoGoods(item);
						}
					});
			deleteGoods
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							context.deleteGoods(item.id);
						}
					});
		}
		return convertView;
	}

}
