/*
 * Shows a static instruction image at full screen width W, with its height scaled from that width.
 * Tapping the image copies a fixed web address to the clipboard and confirms with a toast.
 */
package com.pelvano.raidersapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.raidersapp.R;
import com.pelvano.utils.SCToastUtil;

/**
 * 网页版管理界面
 */
@ContentView(R.layout.ac_web_manager)
public class WebManagerActivity extends BaseActivity{
	@ViewInject(R.id.header_title)
	TextView title;
	@ViewInject(R.id.image)
	ImageView image;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		title.setText("网页版管理");
		
		ViewGroup.LayoutParams para;
		para = image.getLayoutParams();
		// Height follows width by a fixed factor, truncated to int. For example, W 540 gives
		// 663.4999… and so 663 pixels, which keeps the image's proportions on any screen width.
		para.height = (int) (W * 1.2287037F);
		para.width =  W;
		image.setLayoutParams(para);
		
		image.setBackgroundResource(R.drawable.web_manager);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@OnClick(R.id.image)
	void imageClick(View v){
		// Uses the text-only android.text.ClipboardManager. setText replaces whatever was on the
		// clipboard.
		ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

		manager.setText("http://web.example/");
		
		SCToastUtil.showToast(context, "复制成功.");
	}
}
