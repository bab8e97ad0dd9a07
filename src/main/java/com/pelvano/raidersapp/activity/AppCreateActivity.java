/*
 * Lets the shop owner create or rebuild an app: it shows the fee, lets them pick a logo and a
 * name, checks the request, then sends the build request. onCreate reads the Intent extras, fills
 * in any existing app's logo and name, and asks the server for the fee. onResume reloads the
 * stored user each time, and with it the shop images and the wallet balance. onActivityResult
 * drives the camera or gallery, then crop, flow that fills bitmap and updateImage. submit checks
 * its conditions in order, then runs either uploadImage followed by submitApp, or submitApp
 * directly.
 */
package com.pelvano.raidersapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.popwindow.CropImagePW;
import com.pelvano.raidersapp.R;
import com.pelvano.raidersapp.adapter.ProImagesAdapter;
import com.pelvano.raidersapp.application.RaidersApplication;
import com.pelvano.raidersapp.dao.CollectionHelper;
import com.pelvano.raidersapp.db.UserDbManager;
import com.pelvano.raidersapp.model.AppInfo;
import com.pelvano.raidersapp.model.AppStatus;
import com.pelvano.raidersapp.model.UserInfo;
import com.pelvano.raidersapp.response.CheckPayMoneyResponse;
import com.pelvano.raidersapp.response.ResourcesUrlResponse;
import com.pelvano.raidersapp.windows.TextViewPW;
import com.pelvano.utils.ImagePath;
import com.pelvano.utils.PreferenceUtil;
import com.pelvano.utils.SCToastUtil;
import com.pelvano.views.MyGridView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.ac_app_create)
public class AppCreateActivity extends BaseActivity {

	@ViewInject(R.id.header_title)
	TextView title;

	@ViewInject(R.id.xieyi_linear)
	LinearLayout xieyiLinear;
	@ViewInject(R.id.checkbox)
	TextView check;

	@ViewInject(R.id.app_logo)
	ImageView appLogo;// App Logo
	@ViewInject(R.id.app_name)
	EditText appName;// App 名称
	@ViewInject(R.id.app_price)
	TextView appPrice;// App 价格

	// 店铺晒图
	@ViewInject(R.id.shop_images_grid)
	MyGridView imagesGrid;
	private ProImagesAdapter adapter;
	@ViewInject(R.id.no_shop_images)
	TextView noShopImages;
	/**
	 * Raw comma-split of the shop's image string; only entries other than "0" are copied into
	 * imageList.
	 */
	private String[] images;

	private AppInfo appInfo;
	private AppStatus appStatus;

	/**
	 * Starts empty, takes the existing app's logo URL when editing, and is replaced by the upload
	 * result; submitApp sends whatever it holds.
	 */
	private String appLogoUrl = "";// App LOGO
	/**
	 * Stays 0 until the fee response arrives, so a failed fee request leaves the app treated as
	 * free.
	 */
	private double payMoney = 0;

	private List<String> imageList = new ArrayList<String>();

	private UserInfo userInfo;

	/**
	 * Filled either by the existing-logo load callback or by the crop result; submit refuses to go
	 * on while it is null, and uploadImage compresses it.
	 */
	private Bitmap bitmap = null;

	private Uri path;
	/**
	 * Set on any successful activity result, even before cropping finishes; when true, the logo is
	 * uploaded before submitting instead of reusing appLogoUrl.
	 */
	private boolean updateImage = false;
	/**
	 * Category 2 shows the agreement row, pre-ticks its checkbox, and makes submit require the box
	 * to be ticked.
	 */
	private int appCategory = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();

		appInfo = (AppInfo) getIntent().getSerializableExtra("appInfo");
		appStatus = (AppStatus) getIntent().getSerializableExtra("appStatus");
		appCategory = getIntent().getIntExtra("appCategory", 0);

		if (appCategory == 2) {
			xieyiLinear.setVisibility(View.VISIBLE);
			check.setSelected(true);
		}

		title.setText(appInfo.typeName);

		// LayoutParams sizes are in pixels, so the logo is fixed at 144x144 pixels whatever the
		// screen density.
		ViewGroup.LayoutParams para = appLogo.getLayoutParams();
		para.height = 144;
		para.width = 144;
		appLogo.setLayoutParams(para);

		// When editing an existing app, the loaded logo is also kept in bitmap, so submit passes
		// its logo check without a new pick, and the old URL is reused unless a new image is
		// chosen.
		if (appStatus != null) {
			RaidersApplication.bitmapUtils.display(appLogo,
					appStatus.appLogo.replace("YM0000", "240X240"),
					new BitmapLoadCallBack<View>() {

						@Override
						public void onLoadCompleted(View view, String uri,
								Bitmap bitmap, BitmapDisplayConfig config,
								BitmapLoadFrom from) {
							((ImageView) view).setImageBitmap(bitmap);
							AppCreateActivity.this.bitmap = bitmap;
						}

						@Override
						public void onLoadFailed(View container, String uri,
								Drawable drawable) {

						}
					});

			appName.setText(appStatus.appName);
			appLogoUrl = appStatus.appLogo;
		}

		adapter = new ProImagesAdapter(this);
		imagesGrid.setAdapter(adapter);

		checkAppMoney();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		RaidersApplication.bitmapUtils.clearDiskCache();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reloaded on every resume, so image edits made in ShopImagesActivity and the current
		// balance used by submit are picked up.
		userInfo = UserDbManager.getInstance(context).getUserInfo(userId);
		images = userInfo.shopInfo.images.split(",");
		imageList.clear();
		// Example: "a,0,b" gives imageList [a, b]; "0" alone gives an empty list and shows the
		// empty-state text.
		for (int i = 0; i < images.length; i++) {
			if (!images[i].equals("0")) {
				imageList.add(images[i]);
			}
		}

		if (imageList.size() == 0) {
			noShopImages.setVisibility(View.VISIBLE);
			imagesGrid.setVisibility(View.GONE);
		} else {
			noShopImages.setVisibility(View.GONE);
			imagesGrid.setVisibility(View.VISIBLE);
		}
		adapter.setListData(imageList);
	}

	@OnClick(R.id.checkbox)
	void check(View view) {
		check.setSelected(!check.isSelected());
	}

	/**
	 * 点击“店铺晒图”
	 * 
	 * @param view
	 */
	@OnClick(R.id.shop_images)
	void shopImages(View view) {
		startActivity(new Intent(context, ShopImagesActivity.class));
	}

	/**
	 * 获取计费信息
	 */
	private void checkAppMoney() {
		startProgress(this);
		CollectionHelper.getInstance().getAppDao()
				.checkAppMoney(shopId, sessionId, appInfo.id, new CallBackHandler(this) {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						cancleProgress();
						// Only a what of 1 updates the price; any other result leaves the label
						// unchanged and payMoney at 0.
						switch (msg.what) {
						case 1:
							CheckPayMoneyResponse response = (CheckPayMoneyResponse) msg.obj;
							payMoney = response.result;
							if (payMoney == 0) {
								appPrice.setText("免费");
							} else {
								// Example: 12.5 is shown as "￥12.50".
								appPrice.setText(String.format("￥%.2f", payMoney));
							}
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * 点击“选择应用LOGO”
	 * 
	 * @param v
	 */
	@OnClick(R.id.app_logo_relative)
	void appLogo(View v) {
		new CropImagePW(this, v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is a camera shot saved at CropImagePW.path, 2 is a gallery pick given as
		// a Uri, and 4 is the crop result; codes 1 and 2 both feed the crop step.
		if (resultCode == Activity.RESULT_OK) {
			updateImage = true;
			switch (requestCode) {
			case 1:
				path = Uri.fromFile(new File(CropImagePW.path));
				// 启动系统裁剪
				startPhotoZoom(path);
				break;
			case 2:
				startPhotoZoom(data.getData());
				break;
			case 4:
				Bundle extras = data.getExtras();
				if (extras != null) {
					bitmap = extras.getParcelable("data");
					appLogo.setImageBitmap(bitmap);
				} else {
					SCToastUtil.showToast(context, "获取图片失败");
				}
				break;
			}
		}
	}

	/**
	 * 系统裁剪图片,需要提供图片的路径
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		if (uri != null) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			// From KitKat on, the picked Uri is resolved to a file path through ImagePath and
			// passed to the cropper as a file Uri.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				String path = ImagePath.getPath(context, uri);
				intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
			} else {
				intent.setDataAndType(uri, "image/*");
			}
			intent.putExtra("crop", "true");
			// A square 100x100 crop is requested with return-data set, so the cropped image comes
			// back as the "data" Parcelable read in case 4.
			intent.putExtra("aspectX", 1); // 裁剪框比例
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 100); // 输出图片大小
			intent.putExtra("outputY", 100);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 4);
		}
	}

	@OnClick(R.id.xieyi)
	void xieyi(View view) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("webTitle", "生成协议");
		intent.putExtra("webUrl", "http://agreement.example/mobile/duobao_app_guize.html");
		startActivity(intent);
	}

	/**
	 * 点击“确认生成”
	 * 
	 * @param view
	 */
	@OnClick(R.id.submit)
	void submit(View view) {
		// Checks run in this order: logo, name, balance against fee, agreement tick, then a
		// confirmation popup; a low balance is reported before a missing tick.
		if (bitmap == null) {
			SCToastUtil.showToast(context, "请上传应用LOGO");
		} else if (appName.getText().toString().length() == 0) {
			SCToastUtil.showToast(context, "请填写应用昵称");
		} else if (userInfo.money < payMoney) {
			// The low-balance popup is given no callback.
			new TextViewPW(this, view, "App充值", "您的钱包余额不足，是否去充值？", null);
		} else if (appCategory == 2 && !check.isSelected()) {
			SCToastUtil.showToast(this, "请勾选《生成协议》");
		} else if (payMoney == 0) {
			// The free and paid branches run the same callback and differ only in the message
			// shown.
			new TextViewPW(this, view, "App生成", "本次APP生成是免费的，是否生成？", new TextViewPW.CallBack() {
				@Override
				public void back() {
					if (!updateImage) {
						submitApp();
					} else {
						uploadImage();
					}
				}
			});
		} else {
			new TextViewPW(this, view, "App生成", "本次APP生成将花费" + payMoney + "元，是否生成？", new TextViewPW.CallBack() {
				@Override
				public void back() {
					if (!updateImage) {
						submitApp();
					} else {
						uploadImage();
					}
				}
			});
		}
	}

	/**
	 * 上传应用LOGO
	 */
	private void uploadImage() {
		// Overwrites the crop file with the current bitmap, then uploads it; on a what of 1 the
		// returned URL becomes appLogoUrl and submitApp runs, while any other result stops without
		// submitting.
		File file = new File(CropImagePW.path);
		SCToastUtil.showToast(context, "正在应用LOGO");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect. The file at CropImagePW.path is
		// overwritten with these bytes. A write error stops here, before any upload.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(baos.toByteArray());
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
			SCToastUtil.showToast(context, "获取图片失败");
			return;
		}
		startProgress(this);
		CollectionHelper.getInstance().getShopDao().uploadImage(1, 1, file, new CallBackHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				cancleProgress();
				switch (msg.what) {
				case 1:
					ResourcesUrlResponse response = (ResourcesUrlResponse) msg.obj;
					appLogoUrl = response.result;
					submitApp();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 生成App 申请建站
	 */
	private void submitApp() {
		// On success it sets the "appUpdate" flag, subtracts the fee from the locally stored
		// balance, and closes the screen. Example: a balance of 50 and a fee of 12.5 store 37.5.
		startProgress(this);
		CollectionHelper.getInstance().getAppDao()
				.applyBuildApp(shopId, sessionId, appInfo.id, appName.getText().toString(), appLogoUrl, new CallBackHandler(this) {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						cancleProgress();
						switch (msg.what) {
						case 1:
							SCToastUtil.showToast(context, "提交成功，正在生成中，请耐心等待");
							// 保存一个标记，通知应用页更新数据
							PreferenceUtil.saveIntValue(context, "appUpdate", 1);
							UserDbManager.getInstance(context).updateMoney(userId, userInfo.money - payMoney);
							finish();
							break;
						default:
							break;
						}
					}
				});
	}
}
