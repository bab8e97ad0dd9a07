/*
 * Shows a request's failure text on the main thread. Success (what 1) is silent; otherwise the
 * server's msg, or a local message for the error code, is toasted. Subclasses call super first,
 * then act on what and obj.
 */
package com.pelvano.http.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelvano.http.response.ResponseBase;
import com.pelvano.utils.SCToastUtil;

/**
 * 接口回调：msg.what == 1 为成功，msg.obj 为解析后的返回；失败时提示原因
 */
public class CallBackHandler extends Handler {

	private final Context mContext;

	public CallBackHandler(Context context) {
		// Bound to the main looper, so toasts and subclass UI work run on the UI thread whichever
		// thread sends the message.
		super(Looper.getMainLooper());
		mContext = context;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			return;
		}
		String text = null;
		if (msg.obj instanceof String) {
			text = (String) msg.obj;
		} else if (msg.obj instanceof ResponseBase) {
			text = ((ResponseBase) msg.obj).msg;
		}
		// A server code equal to a local one, such as 6 with an empty msg, shows the local text;
		// any other code with no text shows nothing.
		if (text == null || text.length() == 0) {
			switch (msg.what) {
			case CustomRequestCallBack.NET_UNAVAILABLE:
				text = "网络不可用，请检查网络连接";
				break;
			case CustomRequestCallBack.SERVER_ERROR:
				text = "服务器错误，请稍后再试";
				break;
			case CustomRequestCallBack.PARSER_ERROR:
				text = "数据解析错误";
				break;
			case CustomRequestCallBack.FILE_NOT_EXITS:
				text = "文件不存在";
				break;
			default:
				break;
			}
		}
		if (text != null && text.length() > 0) {
			SCToastUtil.showToast(mContext, text);
		}
	}
}
