/*
 * Uploads an image through the shop DAO and hands the resulting url, or an empty string on any
 * failure, to a Back callback. Files over 300 KB are first re-encoded as a half-resolution JPEG at
 * quality 50 into the WeiDian folder on external storage; smaller files are sent unchanged. Only a
 * re-encoded copy is marked for deletion, and only after a successful upload.
 */
package com.pelvano.raidersapp.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Message;

import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.raidersapp.dao.CollectionHelper;
import com.pelvano.raidersapp.response.ResourcesUrlResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UpLoadImage {

	// Each call keeps its own file and callback, so uploads that overlap do not mix their results.
	public static void upload(final Activity context, File file, String imgName, final Back callBack) {

		File dirFile = new File(Environment.getExternalStorageDirectory()
				+ "/WeiDian/");
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}

		File uploadFile = new File(dirFile, imgName);
		boolean needDelete = true;

		int minSize = 300;
		// Integer division drops the remainder before rounding, so sizes are whole KB rounded
		// down: 1,500 bytes gives 1 and 1,000 bytes gives 0, which is treated as an empty file.
		int fileSize = (int) Math.round((file.length() / 1024 * 100) / 100D);

		if (fileSize == 0) {
			if (callBack != null) {
				callBack.back("");
			}
		} else {
			if (fileSize > minSize) {
				try {
					needDelete = true;
					InputStream is = new FileInputStream(file);
					BitmapFactory.Options options = new BitmapFactory.Options();
					// A sample size of 2 halves each dimension.
					options.inSampleSize = 2;
					Bitmap mBitmap = BitmapFactory.decodeStream(is, null,
							options);
					is.close();
					FileOutputStream outputStream = new FileOutputStream(
							uploadFile);
					try {
						// A false return is turned into an exception so the catch below reports it
						// to the caller.
						if (!mBitmap.compress(Bitmap.CompressFormat.JPEG, 50,
								outputStream))
							throw new IOException("compress failed");
					} finally {
						outputStream.close();
					}
					mBitmap.recycle();
				} catch (Exception e) {
					// An image that can't be decoded or written is reported as a failed upload.
					if (callBack != null) {
						callBack.back("");
					}
					return;
				}

			} else {
				uploadFile = file;
				needDelete = false;
			}

			// Final copies so the anonymous handler can capture them.
			final File sentFile = uploadFile;
			final boolean deleteSent = needDelete;
			CollectionHelper.getInstance().getShopDao()
					.uploadImage(1, 1, sentFile, new CallBackHandler(context) {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							switch (msg.what) {
							case 1:
								ResourcesUrlResponse response = (ResourcesUrlResponse) msg.obj;
								String url = response.result;
								if (callBack != null) {
									callBack.back(url);
								}
								if (deleteSent) {
									// deleteOnExit removes the file only when the VM exits, not
									// now.
									sentFile.deleteOnExit();
								}
								break;
							default:
								// A refused or failed upload reaches the caller as an empty url.
								if (callBack != null) {
									callBack.back("");
								}
								break;
							}
						}
					});
		}

	}

	public interface Back {
		public void back(String url);
	}
}
