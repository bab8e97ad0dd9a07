/*
 * Lists the batches of one goods item, showing image, name, price, total and remaining counts, and
 * a status line for each batch. Item ids come from the model. Each row's record link opens
 * BatchHistoryActivity for that batch.
 */
package com.pelvano.raidersapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvano.raidersapp.R;
import com.pelvano.raidersapp.activity.BaseActivity;
import com.pelvano.raidersapp.activity.BatchHistoryActivity;
import com.pelvano.raidersapp.application.RaidersApplication;
import com.pelvano.raidersapp.model.GoBatch;
import com.pelvano.utils.ViewHolder;

import java.util.List;

public class GoBatchAdapter extends BaseAdapter {
	private Context context;
	private List<GoBatch> listData;

	public GoBatchAdapter(Context context) {
		this.context = context;
	}

	public void setListData(List<GoBatch> listData) {
		this.listData = listData;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public GoBatch getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the batch's own id rather than its position.
		return listData.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_go_batch, null);
		ImageView goodsImage = ViewHolder.get(convertView, R.id.goods_image);
		TextView goodsName = ViewHolder.get(convertView, R.id.goods_name);
		TextView totalPrice = ViewHolder.get(convertView, R.id.total_price);
		TextView totalNumber = ViewHolder.get(convertView, R.id.total_number);
		TextView surplusNumber = ViewHolder.get(convertView,
				R.id.surplus_number);
		TextView remindText = ViewHolder.get(convertView, R.id.remind_text);
		TextView record = ViewHolder.get(convertView, R.id.record);

		final GoBatch item = getItem(position);
		// Both sides use the same fraction of BaseActivity.W, so the goods image stays square.
		ViewGroup.LayoutParams para = goodsImage.getLayoutParams();
		para.height = (int) (BaseActivity.W * 0.21296297f);
		para.width = (int) (BaseActivity.W * 0.21296297f);
		
		goodsImage.setLayoutParams(para);
		
		// Every occurrence of YM0000 in the image URL is rewritten to 240X240 before loading.
		RaidersApplication.bitmapUtils.display(goodsImage,
				item.goods.image.replace(
						"YM0000",
						String.format("%dX%d", 240, 240)));
		goodsName.setText(item.goods.name);
		totalPrice.setText(item.goods.price + "");
		totalNumber.setText(String.format("参与人次：%d次", item.zongcishu));
		surplusNumber.setText(String.format("剩余人次：%d次", item.shengyucishu));
		
		// isOver values 0, 1 and 2 select the three status texts, each starting with the batch
		// number qishu. Any other value sets no text, so a recycled row keeps its earlier text.
		if (item.isOver == 0) {
			remindText.setText(String.format("%d期正在火热进行中...", item.qishu));
			
		} else if (item.isOver == 1) {
			remindText.setText(String.format("%d期等待开奖",item.qishu));
			
		} else if (item.isOver == 2) {
			remindText.setText(String.format("%d期已结束",item.qishu));
		
		}
		
		// The listener captures this row's item, so a recycled view opens the batch it now shows.
		record.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,BatchHistoryActivity.class);
				// The batch id is passed under the key batchId.
				intent.putExtra("batchId", item.id);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

}
