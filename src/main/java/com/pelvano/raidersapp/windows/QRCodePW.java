/*
 * Shows a full-screen popup with a bitmap that is either passed in or downloaded from codeContent.
 * From the popup the user can save the bitmap, share codeContent or close. The constructor shows
 * the window at once and fills the image view. mBitmap is the state the two action buttons share,
 * and it stays null until a bitmap is known, so save and share do nothing while a download is
 * pending or after it failed.
 */
package com.pelvano.raidersapp.windows;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.pelvano.popwindow.SharePW;
import com.pelvano.raidersapp.R;
import com.pelvano.raidersapp.activity.BaseActivity;
import com.pelvano.raidersapp.application.RaidersApplication;
import com.pelvano.utils.SCToastUtil;
import com.pelvano.utils.ViewHolder;

import java.io.IOException;

/**
 * 生成二维码pw
 */
public class QRCodePW extends PopupWindow {

	/**
	 * Set directly from the bitmap argument or in onLoadCompleted; the save and share handlers
	 * check it for null before acting.
	 */
	private Bitmap mBitmap=null;

	public QRCodePW(final Activity context, View parent, final String fileName, final String codeContent, Bitmap bitmap) {
		View view = View.inflate(context, R.layout.pws_qr_code, null);
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
		final LinearLayout ll_popup=(LinearLayout)view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		// A background drawable is set so the focusable, outside-touchable window can be dismissed
		// by touches outside its content.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		showAtLocation(parent, Gravity.RIGHT, 0, 0);
		update();

		final ImageView code = ViewHolder.get(view, R.id.rq_code);
		TextView fileNameTV = ViewHolder.get(view, R.id.file_name);
		// With no bitmap, the image is downloaded from codeContent, and the progress indicator is
		// cancelled in onLoadCompleted or onLoadFailed.
		if (null == bitmap) {
			BaseActivity.startProgress(context);
			// Clearing the cached entry for codeContent first makes display load the image again
			// instead of reusing an earlier copy.
			RaidersApplication.bitmapUtils.clearCache(codeContent);
			RaidersApplication.bitmapUtils.display(code, codeContent, new BitmapLoadCallBack<View>() {

				@Override
				public void onLoadCompleted(View view, String uri,
						Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
					LayoutParams para = code.getLayoutParams();
					// Height keeps the bitmap's aspect ratio at 80% of BaseActivity.W: with W =
					// 1080 and a bitmap 400 wide by 600 high, 1080 × 1.5 × 0.8 gives 1296. Float
					// division keeps the ratio from truncating to an integer.
					para.height = (int) (BaseActivity.W * (Float.valueOf(bitmap.getHeight()) / Float.valueOf(bitmap.getWidth())) * 0.8F);
					code.setLayoutParams(para);

					mBitmap = bitmap;
					code.setImageBitmap(mBitmap);
					BaseActivity.cancleProgress();
				}

				@Override
				public void onLoadFailed(View container, String uri, Drawable drawable) {
					BaseActivity.cancleProgress();
				}
			});
		} else {

			fileNameTV.setVisibility(View.VISIBLE);
			// replace removes every ".png" in the name, so "shoe.png" is shown as "shoe"; fileName
			// must be non-null in this branch.
			fileNameTV.setText("商品名：" + fileName.replace(".png", ""));

			mBitmap = bitmap;
			LayoutParams para = code.getLayoutParams();
			para.height = (int) (BaseActivity.W * (Float.valueOf(mBitmap.getHeight()) / Float.valueOf(mBitmap.getWidth())) * 0.8F);
			code.setLayoutParams(para);
			code.setImageBitmap(mBitmap);
		}
		

		
		ViewHolder.get(view, R.id.save).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mBitmap!=null){
					dismiss();
					ll_popup.clearAnimation();
					try {
						// The file name gets a leading slash; on IOException the stack trace is
						// printed and a failure toast is shown instead of the success one.
						BaseActivity.saveFile(mBitmap, "/" + fileName);
						SCToastUtil.showToast(context, "保存成功，路径：DCIM/Camera/" + fileName);
					} catch (IOException e) {
						e.printStackTrace();
						SCToastUtil.showToast(context, "保存失败");
					}
				}
			}
		});
		ViewHolder.get(view, R.id.share).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mBitmap!=null){
					dismiss();
					ll_popup.clearAnimation();
					// Shares codeContent, not the bitmap, anchored on the clicked button; the
					// other three arguments are empty strings.
					new SharePW(context, v, codeContent, "", "","");
				}
			}
		});
		ViewHolder.get(view, R.id.cancle).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				ll_popup.clearAnimation();
			}
		});
	}
}
