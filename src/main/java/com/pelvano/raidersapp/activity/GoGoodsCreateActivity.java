/*
 * Lets the user create a new goods entry, or edit the one passed in the "goGoods" intent extra,
 * with a main image, detail pictures and text fields. Every picture is uploaded through
 * UpLoadImage from mUpdateResults, which reads the shared fields file and uploadImageType to
 * decide whether the returned path becomes goodsImageUrl or is appended to picsList. A
 * multi-picture choice arrives as a "productImages" broadcast, and the upload callback then walks
 * selectImages one file at a time using minLenght and maxLenght. Submitting validates the form,
 * joins picsList into pics, and then either adds or updates through the shop dao.
 */
package com.pelvano.raidersapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.raidersapp.R;
import com.pelvano.raidersapp.adapter.ProImagesAdapter;
import com.pelvano.raidersapp.application.RaidersApplication;
import com.pelvano.raidersapp.dao.CollectionHelper;
import com.pelvano.raidersapp.model.GoGoods;
import com.pelvano.raidersapp.utils.UpLoadImage;
import com.pelvano.raidersapp.windows.ImagePW;
import com.pelvano.utils.ImagePath;
import com.pelvano.utils.SCToastUtil;
import com.pelvano.views.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 夺宝商品
 */
@ContentView(R.layout.ac_go_goods_create)
public class GoGoodsCreateActivity extends BaseActivity {

	@ViewInject(R.id.header_title)
	TextView title;

	@ViewInject(R.id.goods_image)
	ImageView goodsImage;

	@ViewInject(R.id.goods_name)
	EditText goodsName;

	@ViewInject(R.id.goods_price)
	EditText goodsPrice;

	@ViewInject(R.id.goods_qishu)
	EditText goodsQishu;

	@ViewInject(R.id.goods_intro)
	EditText goodsIntro;

	@ViewInject(R.id.goods_pics_grid)
	MyGridView goodsPicsGrid;

	@ViewInject(R.id.join_share_relative)
	RelativeLayout joinShareRelative;

	private GoGoods goGoods;

	private ProImagesAdapter imagesAdapter;

	/**
	 * Holds only 0 or 1, kept in step with the selected state of joinShareRelative.
	 */
	private int joinShare = 0;

	/**
	 * An empty value means no main image yet, which validateInput rejects.
	 */
	private String goodsImageUrl = "";

	/**
	 * Comma-joined form of picsList, rebuilt in addGoods just before each add or update request.
	 */
	private String pics = "";

	private List<String> picsList = new ArrayList<String>();

	private int uploadImageType = 0; // 0不需要上传图片，1上传主图，2上传详情图

	private ImagesReceiver imagesReceiver = null;

	/**
	 * Blocks a second add request while one is in flight; the add callback sets it back to true on
	 * any response.
	 */
	private boolean canClick = true;
	private File file = null;
	/**
	 * minLenght is the index of the picture being uploaded in selectImages and maxLenght is the
	 * batch size; with 3 pictures, indexes 0, 1 and 2 upload in turn, then both are reset to 0.
	 */
	private int minLenght = 0;
	private int maxLenght = 0;
	private List<String> selectImages = new ArrayList<String>();
	/**
	 * Created with the activity on the main thread, so runnables posted to it, such as
	 * mUpdateResults, run on the UI thread.
	 */
	private Handler cwjHandler = new Handler();
	private Runnable mUpdateResults = new Runnable() {
		public void run() {
			startProgress(GoGoodsCreateActivity.this);
			// Reads the shared field file, so file must be assigned before this runnable is
			// posted.
			UpLoadImage.upload(GoGoodsCreateActivity.this, file, file.getName(), new UpLoadImage.Back() {

				@Override
				public void back(final String picPath) {
					cancleProgress();
					if (!picPath.equals("")) {
						if (uploadImageType == 1) {
							goodsImageUrl = picPath;
							// The stored URL keeps "YM0000"; only the URL passed to display has it
							// replaced by "240X240".
							RaidersApplication.bitmapUtils.display(goodsImage,
									goodsImageUrl.replace("YM0000", "240X240"));
						} else if (uploadImageType == 2) {

							picsList.add(picPath);
							minLenght++;
							// A batch continues with the next file until every selected picture
							// has been tried; only after the last one does the grid get refreshed.
							if (minLenght < maxLenght) {
								selectFile();
							} else {
								minLenght = 0;
								maxLenght = 0;
								imagesAdapter.setListData(picsList);
							}
						}
					} else {
						SCToastUtil.showToast(GoGoodsCreateActivity.context, "获取图片失败");
						// A failed picture of a batch is skipped; the rest still upload and the grid
						// shows those that did.
						if (uploadImageType == 2 && ++minLenght < maxLenght) {
							selectFile();
						} else if (uploadImageType == 2) {
							imagesAdapter.setListData(picsList);
						}
					}
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		title.setText("夺宝商品");
		goGoods = (GoGoods) getIntent().getSerializableExtra("goGoods");
		ViewGroup.LayoutParams para = goodsImage.getLayoutParams();
		// The main image is made square, with each side W times about two-ninths, truncated by the
		// int cast.
		para.height = (int) (W * 0.22222222F);
		para.width = (int) (W * 0.22222222F);
		goodsImage.setLayoutParams(para);

		imagesAdapter = new ProImagesAdapter(this);
		goodsPicsGrid.setAdapter(imagesAdapter);
		goodsPicsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, ProImagesSequenceActivity.class);
				// The sequence screen reorders the current list, and a result code of 5 replaces
				// picsList in onActivityResult.
				intent.putStringArrayListExtra("images", (ArrayList<String>) picsList);
				startActivityForResult(intent, 5);
			}
		});
		if (goGoods != null) {
			goodsImageUrl = goGoods.image;
			RaidersApplication.bitmapUtils.display(goodsImage, goGoods.image.replace("YM0000", "240X240"));
			goodsName.setText(goGoods.name);
			goodsPrice.setText(goGoods.price + "");
			goodsQishu.setText(goGoods.qishu + "");
			goodsIntro.setText(goGoods.description);
			joinShare = goGoods.joinShare;
			joinShareRelative.setSelected(joinShare == 0 ? false : true);
			pics = goGoods.pics;
			// Stored pictures come as one comma-separated string; splitting an empty string gives
			// a list with one empty entry.
			picsList.addAll(Arrays.asList(pics.split(",")));
			imagesAdapter.setListData(picsList);
		}
		imagesReceiver = new ImagesReceiver();
		// Registered here and unregistered in onDestroy, so broadcasts only reach the receiver
		// while the activity exists.
		registerReceiver(imagesReceiver, new IntentFilter("productImages"));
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 清除SD缓存
		RaidersApplication.bitmapUtils.clearDiskCache();
		if (imagesReceiver != null) {
			unregisterReceiver(imagesReceiver);
			imagesReceiver = null;
		}
	}

	@OnClick(R.id.imageUrlBtn)
	void addImage(View v) {
		// Set before the picker opens so the later upload callback routes the result to the main
		// image.
		uploadImageType = 1;
		new ImagePW(this, v, 0, 0, 0);
	}

	@OnClick(R.id.join_share_relative)
	void enableRelative(View v) {
		if (v.isSelected()) {
			joinShare = 0;
		} else {
			joinShare = 1;
		}
		joinShareRelative.setSelected(joinShare == 0 ? false : true);
	}

	@OnClick(R.id.use_intro_layout)
	void useIntro(View v) {

	}

	@OnClick(R.id.picsBtn)
	void addPics(View v) {
		// Set before the picker opens so uploaded results are appended to picsList.
		uploadImageType = 2;
		new ImagePW(this, v, 1, picsList.size(), 0);
	}

	/**
	 * 验证输入信息完整
	 */
	protected boolean validateInput() {
		boolean valid = true;
		if (goodsImageUrl.length() == 0) {
			valid = false;
			SCToastUtil.showToast(context, "请上传商品主图");
		} else if (goodsName.getText().toString().length() == 0) {
			valid = false;
			SCToastUtil.showToast(context, "请填写商品名称");
		} else if (goodsPrice.getText().toString().length() == 0) {
			valid = false;
			SCToastUtil.showToast(context, "请填写商品价格");
		} else if (Integer.valueOf(goodsPrice.getText().toString()) == 0) {
			valid = false;
			SCToastUtil.showToast(context, "商品价格不能为0");
		} else if (Integer.valueOf(goodsPrice.getText().toString()) % 10 == 0) {
			valid = false;
			SCToastUtil.showToast(context, "商品价格个位数不能为0");
		} else if (Integer.valueOf(goodsPrice.getText().toString()) <= 10) {
			valid = false;
			SCToastUtil.showToast(context, "商品价格一定要大于10元");
		} else if (Integer.valueOf(goodsPrice.getText().toString()) >= 20000) {
			valid = false;
			SCToastUtil.showToast(context, "商品价格一定不要超过20000元");
		} else if (goodsQishu.getText().toString().length() == 0) {
			valid = false;
			SCToastUtil.showToast(context, "请填写发布期数");
		} else if (Integer.valueOf(goodsQishu.getText().toString()) == 0) {
			valid = false;
			SCToastUtil.showToast(context, "发布期数不能为0");
		} else if (goodsIntro.getText().toString().length() == 0) {
			valid = false;
			SCToastUtil.showToast(context, "请填写商品介绍");
		} else if (picsList.size() == 0) {
			valid = false;
			SCToastUtil.showToast(context, "请上传详细图");
		}
		return valid;
	}

	@OnClick(R.id.sure_btn)
	void addGoods(View v) {
		if (validateInput()) { // 验证商品信息是否完整
			// validateInput guarantees picsList is not empty; for example, a, b and c join to
			// "a,b,c".
			pics = picsList.get(0);
			for (int i = 1; i < picsList.size(); i++) {
				pics += "," + picsList.get(i);
			}
			// A null goGoods means create mode; otherwise the entry is updated using goGoods.id.
			if (goGoods == null) {
				addGoGoods();
			} else {
				updateGoGoods();
			}
		}
	}

	/**
	 * 添加夺宝商品
	 */
	private void addGoGoods() {
		if (canClick) {
			canClick = false;
			startProgress(this);
			CollectionHelper.getInstance().getShopGoDao().addGoGoods(shopId, sessionId, goodsName.getText().toString(), goodsImageUrl, pics, goodsIntro.getText().toString(), goodsPrice.getText().toString(),
					goodsQishu.getText().toString(), new CallBackHandler(this) {

						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							cancleProgress();
							canClick = true;
							switch (msg.what) {
							// Only code 1 closes the screen with result 1; any other code leaves
							// the form open for another try.
							case 1:
								SCToastUtil.showToast(GoGoodsCreateActivity.context, "发布成功，请耐心等待审核");
								setResult(1);
								finish();
								break;
							default:
								break;
							}
						}
					});
		}
	}

	/**
	 * 修改夺宝商品
	 */
	private void updateGoGoods() {
		// Unlike addGoGoods, this request is not gated by canClick.
		startProgress(this);
		CollectionHelper.getInstance().getShopGoDao().updateGoGoods(shopId, sessionId, goGoods.id, goodsName.getText().toString(), goodsImageUrl, pics, goodsIntro.getText().toString(), goodsPrice.getText().toString(),
				goodsQishu.getText().toString(), new CallBackHandler(this) {

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						cancleProgress();
						switch (msg.what) {
						case 1:
							SCToastUtil.showToast(GoGoodsCreateActivity.context, "修改成功，请耐心等待审核");
							setResult(1);
							finish();
							break;
						default:
							break;
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			String filePath = "";
			// Request 1 takes the file at ImagePW.path, and request 2 resolves the returned Uri to
			// a file path; any other code leaves file unchanged but still uploads it.
			switch (requestCode) {
			case 1:
				file = new File(ImagePW.path);
				break;
			case 2:
				Uri uri = data.getData();
				filePath = ImagePath.getPath(context, uri);
				file = new File(filePath);
				break;
			default:
				break;
			}
			uploadImage();
		} else if (resultCode == 5) {
			picsList.clear();
			picsList = data.getStringArrayListExtra("images");
			imagesAdapter.setListData(picsList);
		}
	}

	private void selectFile() {
		// Picks the picture at the current batch index; the upload callback advances minLenght.
		file = new File(selectImages.get(minLenght));
		uploadImage();
	}

	private void uploadImage() {
		// The background thread only posts to cwjHandler, so mUpdateResults, and with it the
		// upload call, starts on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				cwjHandler.post(mUpdateResults);
			}
		}).start();
	}

	public class ImagesReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String images = intent.getStringExtra("images");
			// An empty extra is ignored; otherwise a new batch replaces any previous selection and
			// starts again at index 0.
			if (images.length() > 0) {
				selectImages.clear();
				selectImages.addAll(Arrays.asList(images.split(",")));
				maxLenght = selectImages.size();
				minLenght = 0;
				selectFile();
			}
		}
	}
}
