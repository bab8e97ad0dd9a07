/*
 * Backs a list view with one list of rows, answering count, item and id from it; subclasses supply
 * only getView.
 */
package com.pelvano.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类，子类只实现 getView
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	private List<T> listData = new ArrayList<T>();

	public void setListData(List<T> listData) {
		// Kept by reference, not copied; a null list reads as zero rows in getCount.
		this.listData = listData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public T getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
