/*
 * Shows the product detail pictures from the images extra in an editable grid. On leaving, it
 * hands the remaining list back under result 5.
 */
package com.pelvano.raidersapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.raidersapp.R;
import com.pelvano.raidersapp.adapter.ProImagesAdapter;

import java.util.ArrayList;

/**
 * 商品详情图：删除后返回剩下的图片
 */
@ContentView(R.layout.ac_pro_images)
public class ProImagesSequenceActivity extends BaseActivity {

	@ViewInject(R.id.header_title)
	TextView title;
	@ViewInject(R.id.pro_gallery_gv)
	GridView galleryGrid;

	/**
	 * The adapter deletes from this very list, so it always holds the pictures that are left.
	 */
	private ArrayList<String> images;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before title or galleryGrid are touched, since injection fills them.
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		title.setText("商品详情图");

		// An own copy, as a parcelled extra would be: the caller clears its list before reading
		// the result.
		images = new ArrayList<String>(getIntent().getStringArrayListExtra("images"));
		ProImagesAdapter adapter = new ProImagesAdapter(this);
		adapter.setSelectIndex(1);
		adapter.setListData(images);
		galleryGrid.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session calls are paired here and in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Also reached from the header's back (BaseActivity.back). Result 5 carries the list as it
	 * now stands back to GoGoodsCreateActivity.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putStringArrayListExtra("images", images);
		// The list goes back even when nothing was deleted, so the caller can always replace its
		// own list with it.
		setResult(5, intent);
		finish();
	}
}
