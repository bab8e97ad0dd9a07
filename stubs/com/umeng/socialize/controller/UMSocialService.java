// Stand-in for the Umeng social SDK (outside service): no share service is reachable, so every
// share ends with a failure code.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {
	/** The code postShare reports: not 200, as nothing was shared. */
	public static final int NO_SERVICE = 40000;

	private final SocializeConfig config = new SocializeConfig();

	public SocializeConfig getConfig() {
		return config;
	}

	/**
	 * The text is ignored here, as is the image below, while Umeng's service keeps both as the
	 * content of later shares.
	 */
	public void setShareContent(String shareContent) {
	}

	public void setShareMedia(UMImage shareMedia) {
	}

	public void postShare(Context context, final SHARE_MEDIA platform, final SnsPostListener listener) {
		listener.onStart();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, NO_SERVICE);
			}
		});
	}
}
