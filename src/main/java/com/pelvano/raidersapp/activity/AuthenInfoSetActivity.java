/*
 * Lets the user enter shop verification details as an individual or a company, upload photos into
 * four image slots, and submit them either as a new application or as an edit of the record passed
 * in the shopRank extra. Clicking an image slot stores its view id in action and opens ImagePW.
 * onActivityResult then builds file from the camera path or the picked Uri, and mUpdateResults
 * uploads it and writes the returned URL into the matching string field and view. The header
 * button runs validateInput, then calls addAuthen or updateAuthen depending on whether shopRank is
 * null, and both send the four URL strings and isPersonal.
 */
package com.pelvano.raidersapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.raidersapp.R;
import com.pelvano.raidersapp.application.RaidersApplication;
import com.pelvano.raidersapp.dao.CollectionHelper;
import com.pelvano.raidersapp.db.UserDbManager;
import com.pelvano.raidersapp.model.ShopInfo;
import com.pelvano.raidersapp.model.ShopRank;
import com.pelvano.raidersapp.utils.UpLoadImage;
import com.pelvano.raidersapp.windows.ImagePW;
import com.pelvano.utils.ImagePath;
import com.pelvano.utils.PreferenceUtil;
import com.pelvano.utils.SCToastUtil;

import java.io.File;

/**
 * 设置认证信息
 */
@ContentView(R.layout.ac_authen_set)
public class AuthenInfoSetActivity extends BaseActivity{
	
	@ViewInject(R.id.header_title)
	TextView title;
	@ViewInject(R.id.header_right)
	TextView right;
	@ViewInject(R.id.authen_person)
	TextView person;
	@ViewInject(R.id.authen_company)
	TextView company;
	@ViewInject(R.id.real_name_text)
	TextView realNameText;
	@ViewInject(R.id.authen_real_name)
	EditText realName;
	@ViewInject(R.id.authen_personal_image)
	ImageView personalImage;
	@ViewInject(R.id.authen_identity_num)
	EditText identityNum;
	@ViewInject(R.id.authen_identity_front_image)
	ImageView frontImage;
	@ViewInject(R.id.authen_identity_back_image)
	ImageView backImage;
	@ViewInject(R.id.authen_company_linear)
	LinearLayout companyLinear;
	@ViewInject(R.id.authen_company_name)
	EditText companyName;
	@ViewInject(R.id.authen_license_num)
	EditText licenseNum;
	@ViewInject(R.id.authen_license_image)
	ImageView licenseImage;

	private boolean uploadLogo = false;
	private ShopInfo shopInfo;
	private ShopRank shopRank;
	private int isPersonal = 0;		// 0:个人   1：单位
	/**
	 * Each image string holds an uploaded URL, and an empty string means that slot has nothing
	 * yet, which validateInput rejects.
	 */
	private String personalImageStr = "";
	private String frontImageStr = "";
	private String backImageStr = "";
	private String licenseImageStr = "";
	/**
	 * Holds the view id of the image slot clicked last, and the upload callback routes the URL by
	 * it, so only the most recently clicked slot receives a result.
	 */
	private int action;
	private File file = null;

	/**
	 * onActivityResult posts mUpdateResults through this handler, so the progress dialog and the
	 * upload call start on the handler's thread rather than on the worker thread.
	 */
	private Handler cwjHandler = new Handler ();
	private Runnable mUpdateResults = new Runnable() {
		public void run() {
			startProgress(AuthenInfoSetActivity.this);
			UpLoadImage.upload(AuthenInfoSetActivity.this, file, file.getName(), new UpLoadImage.Back() {
				
				@Override
				public void back(String url) {
					cancleProgress();
					// An empty URL is treated as failure, and the slot's string is left unchanged,
					// so an earlier successful upload for that slot is kept.
					if(!url.equals("")){
						if(action == R.id.authen_personal_image){
							personalImageStr = url;
							RaidersApplication.bitmapUtils.display(personalImage, url);
						}else if(action == R.id.authen_identity_front_image){
							frontImageStr = url;
							RaidersApplication.bitmapUtils.display(frontImage, url);
						}else if(action == R.id.authen_identity_back_image){
							backImageStr = url;
							RaidersApplication.bitmapUtils.display(backImage, url);
						}else if(action == R.id.authen_license_image){
							licenseImageStr = url;
							RaidersApplication.bitmapUtils.display(licenseImage, url);
						}
						SCToastUtil.showToast(context, "上传成功！");
					}else{
						SCToastUtil.showToast(context, "获取图片失败");
					}
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.lidroid.xutils.ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		title.setText("设置认证信息");
		right.setText("提交");
		// A non-null shopRank puts the screen in edit mode: the fields are prefilled below and
		// submitting later calls updateAuthen with shopRank.id.
		shopRank = (ShopRank) getIntent().getSerializableExtra("shopRank");
		// The shop name sent with every submission comes from this locally stored user record.
		shopInfo = UserDbManager.getInstance(context).getUserInfo(userId).shopInfo;
		person.setSelected(true);
		// Image sizes are fixed fractions of W; for example, with W of 1080 the avatar is about
		// 200 by 200 and each ID image about 400 by 240.
		ViewGroup.LayoutParams para = personalImage.getLayoutParams();
		para.height = (int) (W * 0.18518518f);
		para.width = (int) (W * 0.18518518f);
		personalImage.setLayoutParams(para);
		// Front and back images share one LayoutParams object, so any later change to paraII
		// resizes both ID images together.
		ViewGroup.LayoutParams paraII = frontImage.getLayoutParams();
		paraII.height = (int) (W * 0.22222222f);
		paraII.width = (int) (W * 0.37037036f);
		frontImage.setLayoutParams(paraII);
		backImage.setLayoutParams(paraII);
		ViewGroup.LayoutParams paraLI = licenseImage.getLayoutParams();
		paraLI.height = (int) (W * 0.35f);
		paraLI.width = (int) (W * 0.5555556f);
		licenseImage.setLayoutParams(paraLI);
		if(shopRank != null){
			isPersonal = shopRank.isPersonal;
			if(isPersonal == 0){
				// topClick applies the stored mode to the labels and the company section, and sets
				// isPersonal again to the same value.
				topClick(person);
			}else {
				topClick(company);
			}
			realName.setText(shopRank.realName);
			identityNum.setText(shopRank.identityNum);
			companyName.setText(shopRank.company);
			licenseNum.setText(shopRank.licenseNum);
			personalImageStr = shopRank.personalImage;
			frontImageStr = shopRank.identityFrontImage;
			backImageStr = shopRank.identityBackImage;
			licenseImageStr = shopRank.licenseImage;
			RaidersApplication.bitmapUtils.display(personalImage, personalImageStr);
			RaidersApplication.bitmapUtils.display(frontImage, frontImageStr);
			RaidersApplication.bitmapUtils.display(backImage, backImageStr);
			RaidersApplication.bitmapUtils.display(licenseImage, licenseImageStr);
		}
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
		// This clears the disk cache of the application-wide bitmapUtils, not only the images
		// loaded on this screen.
		RaidersApplication.bitmapUtils.clearDiskCache();
	}

	/**
	 * Checks run in a fixed order and only the first missing item is reported. Company name,
	 * license number and license image are checked only when isPersonal is 1, so a personal
	 * application passes with those empty.
	 */
	protected boolean validateInput(){
		boolean valid = false;
		if(realName.getText().toString().length() == 0){
			SCToastUtil.showToast(context, "请输入姓名");
		}else if(personalImageStr.length() == 0){
			SCToastUtil.showToast(context, "请上传个人头像");
		}else if(identityNum.getText().toString().length() == 0){
			SCToastUtil.showToast(context, "请输入身份证号码");
		}else if(frontImageStr.length() == 0){
			SCToastUtil.showToast(context, "请上传身份证正面照片");
		}else if(backImageStr.length() == 0){
			SCToastUtil.showToast(context, "请上传身份证背面照片");
		}else{
			if(isPersonal == 1){
				if(companyName.getText().toString().length() == 0){
					SCToastUtil.showToast(context, "请输入企业名称");
				}else if(licenseNum.getText().toString().length() == 0){
					SCToastUtil.showToast(context, "请输入企业营业执照号码");
				}else if(licenseImageStr.length() == 0) {
					SCToastUtil.showToast(context, "请上传营业执照");
				}else{
					valid = true;
				}
			}else{
				valid = true;
			}
		}
		return valid;
	}
	
	@OnClick(R.id.header_right)
	void right(View v){
		if(uploadLogo){
			SCToastUtil.showToast(context, "正在上传图片，请稍后提交");
		}else{
			if(validateInput()){
				// With no existing record a new application is created; otherwise the existing one
				// is edited by its id.
				if(shopRank == null){
					addAuthen();
				}else{
					updateAuthen();
				}
			}
		}
	}
	
	@OnClick({R.id.authen_person, R.id.authen_company})
	void topClick(View v){
		// Both tabs are cleared first so that only the clicked tab ends up selected.
		person.setSelected(false);
		company.setSelected(false);
		switch (v.getId()) {
		case R.id.authen_person:
			person.setSelected(true);
			// Hiding the company section does not clear its fields, and their current text is
			// still sent on submit.
			companyLinear.setVisibility(View.GONE);
			realNameText.setText("店主姓名");
			realName.setHint("请输入店主真实姓名");
			isPersonal = 0;
			break;
		case R.id.authen_company:
			company.setSelected(true);
			companyLinear.setVisibility(View.VISIBLE);
			realNameText.setText("企业法人");
			realName.setHint("请输入企业法人真实姓名");
			isPersonal = 1;
			break;
		default:
			break;
		}
	}
	
	private void addAuthen(){
		startProgress(this);
		// Every field is sent whatever the mode, so company fields go as typed, possibly empty,
		// for a personal application.
		CollectionHelper.getInstance().getUserDao().addShopApplay(shopId, sessionId, shopInfo.name, 
				isPersonal, realName.getText().toString(), identityNum.getText().toString(), 
				companyName.getText().toString(), licenseNum.getText().toString(), personalImageStr, licenseImageStr,
				frontImageStr, backImageStr, new CallBackHandler(this){

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						cancleProgress();
						// Only what == 1 is handled; any other result just dismisses the progress
						// dialog and keeps the screen open for another attempt.
						switch (msg.what) {
						case 1:
							SCToastUtil.showToast(context, "店铺认证信息已上传，审核需要一个工作日，请耐心等待");
							// rankUpdate is set to 1 in preferences before the screen closes.
							PreferenceUtil.saveIntValue(context, "rankUpdate", 1);
							finish();
							break;
						}
					}
					
		});
	}
	
	private void updateAuthen(){
		startProgress(this);
		// Sends the same fields as addAuthen, with shopRank.id added first to name the record
		// being edited.
		CollectionHelper.getInstance().getUserDao().editShopApplay(shopRank.id, shopId, sessionId, shopInfo.name, 
				isPersonal, realName.getText().toString(), identityNum.getText().toString(), 
				companyName.getText().toString(), licenseNum.getText().toString(), personalImageStr, licenseImageStr,
				frontImageStr, backImageStr, new CallBackHandler(this){

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						cancleProgress();
						switch (msg.what) {
						case 1:
							SCToastUtil.showToast(context, "店铺认证信息已上传，审核需要一个工作日，请耐心等待");
							PreferenceUtil.saveIntValue(context, "rankUpdate", 1);
							finish();
							break;
						}
					}
					
		});
	}

	@OnClick({R.id.authen_personal_image, R.id.authen_identity_front_image, 
				R.id.authen_identity_back_image, R.id.authen_license_image})
	void imageClick(View v){
		action = v.getId();
		new ImagePW(this, v, 0, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 reads the file written at ImagePW.path, and request code 2 resolves the
		// returned Uri to a file path with ImagePath.getPath.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
				case 1:
					file = new File(ImagePW.path);
					break;
				case 2:
					Uri uri = data.getData();
					String filePath = ImagePath.getPath(context, uri);
					file = new File(filePath);
					break;
			}
			// The worker thread only posts mUpdateResults back through cwjHandler, so the upload
			// itself is started from the handler's thread.
			new Thread(new Runnable(){
				@Override
				public void
				run(){
					cwjHandler.post(mUpdateResults);
				}
			}).start();
		}
	}

}
