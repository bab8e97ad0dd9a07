/*
 * Base of every screen. onCreate loads login state from preferences and registers the activity,
 * and onDestroy unregisters it. Static helpers run one shared loading dialog. The static context,
 * W and userId are overwritten in each screen's onCreate, so they hold the values of the screen
 * created last. Other helpers build QR bitmaps, save bitmaps to DCIM/Camera, format dates and open
 * the browser or dialer.
 */
package com.pelvano.raidersapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.pelvano.raidersapp.R;
import com.pelvano.raidersapp.application.RaidersApplication;
import com.pelvano.utils.PreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 所有页面的基类：登录信息、屏幕宽度、加载框、二维码等公共方法
 */
public class BaseActivity extends Activity {

	public static Context context;
	public static int W;
	public static String userId;
	/**
	 * Read once in onCreate, so a session or shop saved to preferences later is seen only by
	 * screens created afterwards.
	 */
	String sessionId;
	long shopId;
	UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	/**
	 * One dialog at most across all screens: startProgress replaces it and cancleProgress clears
	 * it.
	 */
	private static Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		W = getResources().getDisplayMetrics().widthPixels;
		userId = PreferenceUtil.readStringValue(this, "newUserId");
		sessionId = PreferenceUtil.readStringValue(this, "sessionId");
		shopId = PreferenceUtil.readLongValue(this, "shopId");
		RaidersApplication.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RaidersApplication.removeActivity(this);
	}

	public static void startProgress(Activity activity) {
		// Dismisses any dialog still open so the new one replaces it rather than stacking.
		cancleProgress();
		progressDialog = new Dialog(activity);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(R.layout.progress);
		progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	public static void cancleProgress() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}

	/**
	 * 保存到 DCIM/Camera 目录，fileName 以 "/" 开头
	 */
	public static void saveFile(Bitmap bitmap, String fileName) throws IOException {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		dir.mkdirs();
		// The name is appended straight to the directory path: "/qr.png" gives DCIM/Camera/qr.png,
		// while "qr.png" gives Cameraqr.png in DCIM.
		FileOutputStream out = new FileOutputStream(new File(dir.getPath() + fileName));
		try {
			// Quality 100 is a hint that lossless PNG ignores.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} finally {
			// Closed in finally so the file handle is released even if compress or flush throws.
			out.close();
		}
	}

	/**
	 * 生成二维码，logo 不为空时画在中间（边长 2*logoHalfWidth）
	 */
	public Bitmap cretaeBitmap(String content, Bitmap logo, int size, int logoHalfWidth) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// Level H, the highest error correction, keeps the code readable with the logo covering
		// its centre.
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major index: with width 300, module (x 2, y 1) lands at 1*300+2 = 302.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		if (logo != null) {
			Bitmap scaled = Bitmap.createScaledBitmap(logo, 2 * logoHalfWidth, 2 * logoHalfWidth, true);
			Canvas canvas = new Canvas(bitmap);
			// Centres the logo: size 400 with logoHalfWidth 40 scales it to 80 by 80 and draws it
			// at (160, 160).
			canvas.drawBitmap(scaled, width / 2 - logoHalfWidth, height / 2 - logoHalfWidth, null);
		}
		return bitmap;
	}

	void timerRun(Runnable runnable, long delay) {
		new Handler(Looper.getMainLooper()).postDelayed(runnable, delay);
	}

	/**
	 * yyyyMMdd 转毫秒，格式不对时为 0
	 */
	long getTimeInMillis(String date) {
		try {
			// Midnight of that day in the device's time zone, in milliseconds since the epoch.
			return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	String getTodayTime() {
		// Same pattern as getTimeInMillis, so its result can be fed back to get today's midnight.
		return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
	}

	void sendUrl(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	void sendTel(String tel) {
		// Adds the scheme only when missing, e.g. 12345 becomes tel:12345.
		if (!tel.startsWith("tel:")) {
			tel = "tel:" + tel;
		}
		// ACTION_DIAL fills in the dialer without placing the call.
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(tel)));
	}

	void closeImplicit(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public void back(View v) {
		// Routes through onBackPressed, so a screen's override, such as one that returns a result,
		// also runs from the header's back button.
		onBackPressed();
	}
}
