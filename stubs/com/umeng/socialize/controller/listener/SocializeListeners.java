// Stand-in for the Umeng social SDK (outside service): the share listener.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SocializeListeners {

	public interface SnsPostListener {
		void onStart();

		/** eCode 200 means shared; anything else failed. */
		void onComplete(SHARE_MEDIA platform, int eCode);
	}
}
