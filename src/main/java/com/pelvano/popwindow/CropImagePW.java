/*
 * Pops up a full-screen chooser as soon as it is constructed and fixes a fresh file path in the
 * static path field for each opening. Camera starts a capture under request 1 that writes into
 * that file. Gallery starts a pick under request 2, whose result reaches the caller's
 * onActivityResult as a URI, not in the file. Every button dismisses the window and stops the
 * sheet's slide-in animation.
 */
package com.pelvano.popwindow;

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

import com.pelvano.raidersapp.R;
import com.pelvano.utils.ViewHolder;

import java.io.File;

/**
 * Image source chooser for a picture that is cropped afterwards: camera (request 1) or gallery
 * (request 2).
 */
public class CropImagePW extends PopupWindow {

	/**
	 * Set on every opening, whichever source is chosen: the camera writes its photo here and the
	 * caller writes the cropped image here before uploading it.
	 */
	public static String path;

	public CropImagePW(final Activity context, View parent) {
		// A millisecond timestamp names the file, e.g. 1700000000000.png in the app's pictures dir.
		File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
				System.currentTimeMillis() + ".png");
		path = file.getPath();

		// The whole view fades in while the inner sheet slides up from the bottom.
		View view = View.inflate(context, R.layout.pws_image, null);
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
		final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		// A background drawable with focusable and outside-touchable lets a touch outside the
		// sheet, or the back key, dismiss the popup.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		// Shown at once from the constructor, centred over parent, so the caller needs no show
		// call.
		showAtLocation(parent, Gravity.CENTER, 0, 0);
		update();

		ViewHolder.get(view, R.id.item_popupwindows_camera).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Reads the static path at tap time, so the camera writes to the file named for
				// this opening.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
				context.startActivityForResult(intent, 1);
				dismiss();
				ll_popup.clearAnimation();
			}
		});
		ViewHolder.get(view, R.id.item_popupwindows_photo).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				context.startActivityForResult(intent, 2);
				dismiss();
				ll_popup.clearAnimation();
			}
		});
		// Single pictures only: the album multi-pick of the shared layout is hidden.
		ViewHolder.get(view, R.id.item_popupwindows_photo_more).setVisibility(View.GONE);
		ViewHolder.get(view, R.id.item_popupwindows_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				ll_popup.clearAnimation();
			}
		});
	}
}
