/*
 * Shows a centered popup for adding images: take a photo, pick one image from the gallery, or open
 * AlbumActivity for several. Camera and gallery are started for a result with request codes 1 and
 * 2, so the image comes back to the activity's onActivityResult, and the chosen name is kept in
 * static fields. isMore picks which gallery option appears.
 */
package com.pelvano.raidersapp.windows;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvano.raidersapp.R;
import com.pelvano.raidersapp.activity.AlbumActivity;
import com.pelvano.utils.SCToastUtil;
import com.pelvano.utils.ViewHolder;

import java.io.File;

public class ImagePW extends PopupWindow {

	/**
	 * Static, so the latest name outlives the popup and is shared by every instance; it is set to
	 * the current time in milliseconds.
	 */
	public static String imageName = "";
	/**
	 * Full path of the camera target file; set only by the camera option.
	 */
	public static String path;
	private Activity ctx;
	/**
	 * 0 means no limit on the number of detail images.
	 */
	private int maxSize = 0;
	private int size = 0;

	public ImagePW(final Activity context, View parent,int isMore, final int size, final int maxSize) {
		ctx = context;
		this.maxSize = maxSize;
		this.size = size;
		View view = View.inflate(context, R.layout.pws_image, null);
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
		final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		showAtLocation(parent, Gravity.CENTER, 0, 0);
		update();

		ViewHolder.get(view, R.id.item_popupwindows_camera).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				photo();
				dismiss();
				ll_popup.clearAnimation();
			}
		});
		TextView photo = ViewHolder.get(view, R.id.item_popupwindows_photo);
		// isMore 0 shows the single-image gallery option and 1 the album option; any other value
		// hides both.
		photo.setVisibility(isMore==0?View.VISIBLE:View.GONE);
		photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				imageName = String.valueOf(System.currentTimeMillis());
				ctx.startActivityForResult(intent, 2);
				dismiss();
				ll_popup.clearAnimation();
			}
		});
		
		TextView photoMore = ViewHolder.get(view, R.id.item_popupwindows_photo_more);
		photoMore.setVisibility(isMore==1?View.VISIBLE:View.GONE);
		photoMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// size and maxSize are passed on to the album screen, which is started without a
				// result.
				Intent intent =new Intent(context, AlbumActivity.class);
				intent.putExtra("size", size);
				intent.putExtra("maxSize", maxSize);
				context.startActivity(intent);
				dismiss();
				ll_popup.clearAnimation();
			}
		});
		ViewHolder.get(view, R.id.item_popupwindows_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				ll_popup.clearAnimation();
			}
		});
	}

	private void photo() {
		// With maxSize 9 and size 9 the camera is refused with a toast; with maxSize 0 it always
		// opens.
		if (maxSize!=0&&size == maxSize) {
			SCToastUtil.showToast(ctx, "详细图已满，请删除后再添加");
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			imageName = String.valueOf(System.currentTimeMillis());
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/DCIM/Camera/", imageName + ".png");
			path = file.getPath();
			Uri imageUri = Uri.fromFile(file);
			// EXTRA_OUTPUT makes the camera write the full image to this file instead of returning
			// a thumbnail.
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, imageUri);
			intent.putExtra("path", path);
			ctx.startActivityForResult(intent, 1);
		}
	}
}
