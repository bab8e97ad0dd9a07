/*
 * Slides up a grid of six share targets from the bottom of the screen as soon as it is built.
 * Tapping a cell closes the panel and loads the text and image into the Umeng controller. It then
 * posts to the platform at the same index in medias and toasts success or failure from the status
 * code. ShareAdapter draws the cells from names and icons.
 */
package com.pelvano.popwindow;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;
import com.pelvano.raidersapp.R;
import com.pelvano.utils.SCToastUtil;
import com.pelvano.utils.ViewHolder;

/**
 * 分享面板：选择平台后通过友盟分享
 */
public class SharePW extends PopupWindow {

	/**
	 * Parallel arrays: entry i of each forms one cell.
	 */
	private SHARE_MEDIA[] medias = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
			SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.SMS };
	/**
	 * Entry i of icons and names draws the cell whose tap shares to medias[i]; getCount reads
	 * names.length, so all three arrays need that many entries.
	 */
	private int[] icons = { R.drawable.share_wx_ico, R.drawable.share_wxcircle_ico, R.drawable.share_qq_ico,
			R.drawable.share_qqzore_ico, R.drawable.share_xblog_ico, R.drawable.share_copy_ico };
	private String[] names = { "微信好友", "朋友圈", "QQ好友", "QQ空间", "新浪微博", "短信" };

	private Activity context;
	/**
	 * Controller from the Umeng factory under the descriptor com.umeng.share; its content is set
	 * just before each post.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	/**
	 * Shares an image given by its URL.
	 */
	public SharePW(Activity context, View parent, String imageUrl, String title, String content, String targetUrl) {
		// Wraps the URL in a UMImage and delegates, so both constructors share one setup.
		this(context, parent, new UMImage(context, imageUrl), title, content, targetUrl);
	}

	public SharePW(final Activity context, View parent, final UMImage image, final String title,
			final String content, final String targetUrl) {
		this.context = context;
		View view = View.inflate(context, R.layout.pws_share, null);
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		// Pinned to the bottom edge, full width and as tall as its content.
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		update();

		TextView titleTV = ViewHolder.get(view, R.id.title);
		titleTV.setText("分享到");
		GridView shareGrid = ViewHolder.get(view, R.id.share_grid);
		shareGrid.setAdapter(new ShareAdapter());
		shareGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				// The title leads and the link ends the text, e.g. "1元夺宝，店名 --- ... http://...".
				mController.setShareContent(title + content + " " + targetUrl);
				mController.setShareMedia(image);
				// position is the tapped cell, the same index used for names and icons.
				mController.postShare(context, medias[position], new SnsPostListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode) {
						// Only status 200 counts as success; any other code toasts failure.
						if (eCode == 200) {
							SCToastUtil.showToast(SharePW.this.context, "分享成功");
						} else {
							SCToastUtil.showToast(SharePW.this.context, "分享失败");
						}
					}
				});
			}
		});
	}

	private class ShareAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public String getItem(int position) {
			return names[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Each cell is inflated once and reused; the icon and label are set on every call
				// so a reused cell shows its new position.
				convertView = LayoutInflater.from(context).inflate(R.layout.item_share, null);
			}
			View shareBtn = ViewHolder.get(convertView, R.id.share_btn);
			TextView shareBtnName = ViewHolder.get(convertView, R.id.share_btn_name);
			shareBtn.setBackgroundResource(icons[position]);
			shareBtnName.setText(getItem(position));
			return convertView;
		}
	}
}
