/*
 * Lists every non-empty image file from external media storage in a grid, in the reverse of the
 * order the query returns. The user picks images through AlbumAdapter, whose indexList holds the
 * chosen positions. The "size" and "maxSize" extras give how many images are already chosen
 * elsewhere and the limit, and a maxSize of 0 shows no counter. On completion the chosen paths are
 * joined with commas and broadcast under the action "productImages", the selection is cleared and
 * the screen closes.
 */
package com.pelvano.raidersapp.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.raidersapp.R;
import com.pelvano.raidersapp.adapter.AlbumAdapter;
import com.pelvano.raidersapp.application.RaidersApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description: 相册
 * 
 */
@ContentView(R.layout.ac_album)
public class AlbumActivity extends BaseActivity {
	private AlbumAdapter adapter;
	private List<String> cameraImages = new ArrayList<String>();
	@ViewInject(R.id.header_title)
	TextView title;
	@ViewInject(R.id.images_complete)
	TextView complete;
	@ViewInject(R.id.camera)
	GridView camera;
	private ContentResolver cr;
	/**
	 * Images already chosen before this screen opened; the counter adds the adapter's picks to it.
	 */
	private int size = 0;
	/**
	 * A value of 0 makes the complete button show a plain 完成 label without a count.
	 */
	private int maxSize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this); // 注入view和事件
		// 统计推送
		PushAgent.getInstance(context).onAppStart();
		title.setText("相册");
		size = getIntent().getIntExtra("size", 0);
		maxSize = getIntent().getIntExtra("maxSize", 0);
		adapter = new AlbumAdapter(this, size, maxSize);
		// Per the two flags, image loading pauses during a fling but not during an ordinary
		// scroll.
		camera.setOnScrollListener(new PauseOnScrollListener(RaidersApplication.bitmapUtils, false, true));
		camera.setAdapter(adapter);
		if (maxSize == 0) {
			complete.setText("完成");
		} else {
			complete.setText("完成（" + size + "/" + maxSize + "）");
		}
		cr = context.getContentResolver();
		buildImagesBucketList();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void buildImagesBucketList() {
		String columns[] = new String[] { Media._ID, Media.BUCKET_ID, Media.PICASA_ID, Media.DATA, Media.DISPLAY_NAME, Media.TITLE, Media.SIZE, Media.BUCKET_DISPLAY_NAME };
		// 得到一个游标
		Cursor cur = cr.query(Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
		if (cur.moveToFirst()) {
			// 获取指定列的索引
			int photoPathIndex = cur.getColumnIndexOrThrow(Media.DATA);
			do {
				String _path = cur.getString(photoPathIndex);

				// 跳过空文件或不存在的文件
				File media = new File(_path);
				if ((media.length() != 0)) {
					cameraImages.add(_path);
				}
			} while (cur.moveToNext());
		}
		cur.close();
		// No sort order is passed to the query, so this reverses the provider's default order
		// rather than sorting by date.
		Collections.reverse(cameraImages); // 倒序排列
		adapter.setListData(cameraImages);
	}

	public void setCompleteTV() {
		if (maxSize == 0) {
			complete.setText("完成");
		} else {
			// Public so other code can refresh the counter after a pick; with size 2, three picks
			// and maxSize 9 it shows 完成（5/9）.
			complete.setText("完成（" + (size+adapter.indexList.size()) + "/" + maxSize + "）");
		}
	}

	/**
	 * 完成
	 */
	@OnClick({ R.id.images_complete })
	void complete(View v) {
		Intent intent = new Intent("productImages");
		String images = "";
		// Paths follow the order held in indexList and are joined without a trailing comma: picks
		// at positions 4 then 1 give "path4,path1". No picks send a blank value.
		if (adapter.indexList.size() > 0) {
			images = adapter.getItem(adapter.indexList.get(0));
			for (int i = 1; i < adapter.indexList.size(); i++) {
				images += ",";
				images += adapter.getItem(adapter.indexList.get(i));
			}
		}
		intent.putExtra("images", images);
		sendBroadcast(intent);
		// Cleared only after the paths are built, since the broadcast already carries them as one
		// string.
		adapter.indexList.clear();
		finish();
	}
}
