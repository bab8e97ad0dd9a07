// Stand-in for the Umeng social SDK (outside service): an image to share, a bitmap or a URL.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

	/**
	 * Both constructors drop their arguments, while Umeng's UMImage holds the image for the share.
	 */
	public UMImage(Context context, Bitmap bitmap) {
	}

	public UMImage(Context context, String url) {
	}
}
