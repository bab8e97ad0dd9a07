/*
 * Lets a shop owner view and edit the shop profile: name, logo, introduction, weixin, qq, phone
 * and address. The fields are filled from the locally stored user record. Each row opens a popup
 * editor or a picker, and edits or returned results set isUpdate, so leaving the page offers to
 * save first. Saving validates the input and uploads a newly picked logo if there is one. It then
 * runs four server updates in a fixed chain (base info, type and area, hours, introduction), each
 * started only by the previous step's what == 1 message. The last step copies the same values into
 * the local user record and closes the page.
 */
package com.pelvano.raidersapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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
import com.pelvano.raidersapp.R;
import com.pelvano.raidersapp.application.RaidersApplication;
import com.pelvano.raidersapp.dao.CollectionHelper;
import com.pelvano.raidersapp.db.UserDbManager;
import com.pelvano.raidersapp.model.ShopInfo;
import com.pelvano.raidersapp.model.UserInfo;
import com.pelvano.raidersapp.utils.MyLocationListener;
import com.pelvano.raidersapp.utils.UpLoadImage;
import com.pelvano.raidersapp.windows.EditTextPW;
import com.pelvano.raidersapp.windows.ImagePW;
import com.pelvano.raidersapp.windows.ShopInfoPW;
import com.pelvano.utils.ImagePath;
import com.pelvano.utils.SCToastUtil;

import java.io.File;

/**店铺设置*/
@ContentView(R.layout.ac_shop_setting)
public class ShopSettingActivity extends BaseActivity {
    @ViewInject(R.id.header_title)
    TextView title;
    @ViewInject(R.id.header_right)
    TextView right;
    @ViewInject(R.id.shop_set_name_text)
    TextView nameText;
    @ViewInject(R.id.shop_set_logo_image)
    ImageView logoImage;
    @ViewInject(R.id.shop_set_intro_text)
    TextView introText;
    @ViewInject(R.id.shop_set_weixin_text)
    TextView wxText;
    @ViewInject(R.id.shop_set_qq_text)
    TextView qqText;
    @ViewInject(R.id.shop_set_phone_text)
    TextView phoneText;
    @ViewInject(R.id.shop_set_addr_text)
    TextView addrText;
    @ViewInject(R.id.image)
    ImageView image;
    /**
     * Shop record of the current user as loaded in onCreate; when it is null the fields start
     * empty and only the location request runs.
     */
    private ShopInfo shopInfo;
    /**
     * Started in getLocation and stopped in onDestroy; location results go to myLocationListener.
     */
    private LocationClient mLocationClient;
    private MyLocationListener myLocationListener;
    /**
     * Region ids sent by updateTypeAndArea; they stay 0 until loaded from shopInfo or returned by
     * the address page.
     */
    private long provinceId = 0;
    private long cityId = 0;
    private long districtId = 0;
    private String addr = "";
    /**
     * Logo reference that validateInput checks and updateShopBase sends: the stored image at
     * first, a local file path after a pick, and the returned URL once uploadImage succeeds.
     */
    private String shopLogoUrl;
    /**
     * Index 0 is longitude and index 1 is latitude; both are replaced from the local database at
     * the start of each updateShopBase and reused when the local record is written.
     */
    private String[] lon_lat = new String[2];
    /**
     * Locally picked logo waiting for upload; while it is null, saving skips the upload and sends
     * shopLogoUrl as it is.
     */
    private File file = null;
    /**
     * Dirty flag read by onBackPressed; set by editor callbacks and by every onActivityResult
     * call, and never cleared here because a successful save finishes the activity.
     */
    private boolean isUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        PushAgent.getInstance(context).onAppStart();
        title.setText("店铺设置");
        right.setText("保存");

        mLocationClient = new LocationClient(context);
        myLocationListener = new MyLocationListener(context);
        mLocationClient.registerLocationListener(myLocationListener);

        // The result of getUserInfo is dereferenced directly; only its shopInfo is checked for
        // null.
        shopInfo = UserDbManager.getInstance(context).getUserInfo(userId).shopInfo;
        if (shopInfo != null) {
            nameText.setText(shopInfo.name);

            ViewGroup.LayoutParams para;
            para = logoImage.getLayoutParams();
            // Square logo whose side is about one ninth of W; for example, W = 1080 gives about
            // 120 px.
            para.height = (int) (W * 0.11111111f);
            para.width = (int) (W * 0.11111111f);
            logoImage.setLayoutParams(para);
            RaidersApplication.bitmapUtils.display(logoImage, shopInfo.image);
            shopLogoUrl = shopInfo.image;

            introText.setText(shopInfo.introduce);
            wxText.setText(shopInfo.weixin);
            qqText.setText(shopInfo.qq);
            phoneText.setText(shopInfo.phone);
            provinceId = shopInfo.provinceId;
            cityId = shopInfo.cityId;
            districtId = shopInfo.districtId;
            addr = shopInfo.addr;
            addrText.setText(addr);
        }

        getLocation();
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

        // Clears the disk cache of the static bitmapUtils held by RaidersApplication, so the
        // clearing is not limited to images shown on this page.
        RaidersApplication.bitmapUtils.clearDiskCache();
        mLocationClient.stop();
    }

    @Override
    public void onBackPressed() {
        // Unsaved edits trigger a prompt: back() saves and cancel() discards by finishing.
        if (isUpdate) {
            new ShopInfoPW(ShopSettingActivity.this, title, "您修改的店铺信息尚未保存，是否保存后再退出？",
                    new ShopInfoPW.CallBack() {
                        @Override
                        public void back() {
                            // Chooses the save path the same way saveInfo does but without
                            // validateInput; on success the last step of the chain finishes the
                            // activity.
                            if (file == null)
                                updateShopBase();
                            else
                                uploadImage();
                        }

                        @Override
                        public void cancel() {
                            finish();
                        }
                    });
        } else
            finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is sent to back(null) and consumed by returning true; other keys return
        // false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back(null);
            return true;
        } else {
            return false;
        }
    }

    @OnClick({R.id.shop_set_name_layout, R.id.shop_set_logo_layout, R.id.shop_set_intro_layout,
            R.id.shop_set_weixin_layout, R.id.shop_set_qq_layout, R.id.shop_set_phone_layout,
            R.id.shop_set_addr_layout})
    void btnClick(View view) {
        Intent intent;
        // Each text row opens EditTextPW prefilled with that row's current text and bound to its
        // TextView; back() only marks the page dirty and numBack is ignored.
        switch (view.getId()) {
            case R.id.shop_set_name_layout:
                new EditTextPW(this, nameText, "店铺名称", nameText.getText().toString(), new EditTextPW.CallBackEdit() {
                    @Override
                    public void back() {
                        isUpdate = true;
                    }

                    @Override
                    public void numBack(int num) {

                    }
                });
                break;
            case R.id.shop_set_logo_layout:
                // The logo row opens ImagePW anchored on logoImage; the chosen image comes back
                // through onActivityResult.
                new ImagePW(this, logoImage, 0, 0, 0);
                break;
            case R.id.shop_set_intro_layout:
                new EditTextPW(this, introText, "店铺介绍", introText.getText().toString(), new EditTextPW.CallBackEdit() {
                    @Override
                    public void back() {
                        isUpdate = true;
                    }

                    @Override
                    public void numBack(int num) {

                    }
                });
                break;
            case R.id.shop_set_weixin_layout:
                new EditTextPW(this, wxText, "店铺微信", wxText.getText().toString(), new EditTextPW.CallBackEdit() {
                    @Override
                    public void back() {
                        isUpdate = true;
                    }

                    @Override
                    public void numBack(int num) {

                    }
                });
                break;
            case R.id.shop_set_qq_layout:
                new EditTextPW(this, qqText, "店铺QQ", qqText.getText().toString(), new EditTextPW.CallBackEdit() {
                    @Override
                    public void back() {
                        isUpdate = true;
                    }

                    @Override
                    public void numBack(int num) {

                    }
                });
                break;
            case R.id.shop_set_phone_layout:
                new EditTextPW(this, phoneText, "店铺电话", phoneText.getText().toString(), new EditTextPW.CallBackEdit() {
                    @Override
                    public void back() {
                        isUpdate = true;
                    }

                    @Override
                    public void numBack(int num) {

                    }
                });
                break;
            case R.id.shop_set_addr_layout:
                intent = new Intent(context, ShopAddrActivity.class);
                // Uses request code 2; the address page answers with result code 2, which the last
                // branch of onActivityResult handles.
                startActivityForResult(intent, 2);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Set before the result is checked, so even a cancelled picker marks the page dirty.
        isUpdate = true;
        if (resultCode == Activity.RESULT_OK) {
            // Keeps the previous pick so it can be restored if the new one turns out empty.
            File old = file;
            switch (requestCode) {
                // Request 1 reads the image written at ImagePW.path; request 2 with RESULT_OK
                // resolves the returned content Uri to a file path through ImagePath.getPath.
                case 1:
                    file = new File(ImagePW.path);
                    break;
                case 2:
                    Uri uri = data.getData();
                    String filePath = ImagePath.getPath(context, uri);
                    file = new File(filePath);
                    break;

            }
            // An empty or absent file means no usable image; the previous file, logo and
            // shopLogoUrl are kept.
            if (file.length() == 0) {
                file = old;
                SCToastUtil.showToast(context, "获取图片失败");
            } else {
                // The local path is stored so the logo check in validateInput passes before
                // upload; mUpdateResults replaces it with the uploaded URL.
                shopLogoUrl = file.getAbsolutePath();
                RaidersApplication.bitmapUtils.display(logoImage, file.getAbsolutePath(), new BitmapLoadCallBack<View>() {
                    @Override
                    public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                                                BitmapDisplayConfig config, BitmapLoadFrom from) {
                        ((ImageView) container).setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed(View container, String uri, Drawable drawable) {
                    }
                });
            }
        } else if (resultCode == 2) {
            provinceId = data.getLongExtra("provinceId", 0);
            cityId = data.getLongExtra("cityId", 0);
            districtId = data.getLongExtra("districtId", 0);
            addr = data.getStringExtra("addr");
            addrText.setText(addr);
        }
    }

    /**
     * 百度定位服务
     */
    private void getLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);        //打开 gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1800000); // 设置发起定位请求的间隔时间为30分钟
        option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
        mLocationClient.setLocOption(option);
        mLocationClient.start(); // 启动定位SDK
    }

    /**
     * Checks run in order, and only the first failure shows a toast; for example, an empty name
     * reports only the name even if the phone is also empty.
     */
    protected boolean validateInput() {
        if (nameText.getText().toString().length() == 0) {
            SCToastUtil.showToast(context, "请输入商铺名称 ！");
            return false;
        } else if (shopLogoUrl == null || (shopLogoUrl.indexOf("1.jpg")) != -1) {
            SCToastUtil.showToast(context, "请选择店铺头像 ！");
            return false;
        } else if (phoneText.getText().toString().length() == 0) {
            SCToastUtil.showToast(context, "请输入商铺电话 ！");
            return false;
        } else if (!phoneText.getText().toString().matches("^1\\d{10}$")) {
            SCToastUtil.showToast(context, "商铺电话请填写手机号，方便买家联系您！");
            return false;
        } else if (addrText.getText().toString().length() == 0) {
            SCToastUtil.showToast(context, "请输入商铺地址 ！");
            return false;
        }
        return true;
    }

    @OnClick(R.id.header_right)
    void saveInfo(View view) {
        // A pending local file is uploaded first, so the server receives the uploaded URL instead
        // of a local path.
        if (validateInput()) {
            if (file == null)
                updateShopBase();
            else
                uploadImage();
        }

    }

    private void uploadImage() {
        // The worker thread only posts mUpdateResults to cwjHandler, so the progress dialog and
        // upload start on the thread that created that handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                cwjHandler.post(mUpdateResults);
            }
        }).start();
    }

    /**
     * Created while the activity object is constructed, so it is bound to the looper of the
     * constructing thread.
     */
    private Handler cwjHandler = new Handler();

    private Runnable mUpdateResults = new Runnable() {
        public void run() {
            startProgress(ShopSettingActivity.this);
            UpLoadImage.upload(ShopSettingActivity.this, file, file.getName(), new UpLoadImage.Back() {
                @Override
                public void back(String url) {
                    cancleProgress();
                    // An empty URL means the upload failed: the progress is already dismissed and
                    // the save chain is not started.
                    if (!url.equals("")) {
                        shopLogoUrl = url;
                        updateShopBase();
                    } else
                        SCToastUtil.showToast(context, "获取图片失败");
                }
            });
        }
    };

    private void updateShopBase() {
        // Coordinates are read from the local database at save time, not taken from the location
        // client directly.
        lon_lat = UserDbManager.getInstance(context).getLocation(userId);
        // The progress stays up through all four requests and is dismissed in the handler of
        // updateIntroduce; any msg.what other than 1 stops the chain at that step.
        startProgress(ShopSettingActivity.this);
        CollectionHelper.getInstance().getShopDao().updateShopBase(shopId, sessionId, nameText.getText().toString(),
                wxText.getText().toString(), phoneText.getText().toString(), addrText.getText().toString(), shopLogoUrl,
                lon_lat[0], lon_lat[1], qqText.getText().toString(), new CallBackHandler(this) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case 1:
                                updateTypeAndArea();
                                break;
                        }
                    }
                });
    }

    private void updateTypeAndArea() {
        // The three type ids are sent as 0, together with the region ids held in the fields.
        CollectionHelper.getInstance().getShopDao().updateTypeAndArea(shopId, sessionId, 0, 0, 0, provinceId, cityId,
                districtId, new CallBackHandler(this) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case 1:
                                updateSets();
                                break;
                        }
                    }
                });
    }

    private void updateSets() {
        // Opening hours are fixed; updateIntroduce stores the same string in the local record.
        CollectionHelper.getInstance().getShopDao().updateSets(shopId, sessionId, "08:00-22:00", new CallBackHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        updateIntroduce();
                        break;
                }
            }
        });
    }

    private void updateIntroduce() {
        CollectionHelper.getInstance().getShopDao().updateIntroduce(shopId, sessionId, introText.getText().toString(), new CallBackHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Dismissed for any result of the final step, success or not.
                cancleProgress();
                switch (msg.what) {
                    case 1:
                        UserInfo userInfo = UserDbManager.getInstance(context).getUserInfo(userId);
                        // With no local user record, a new one with an empty ShopInfo is built so
                        // the fields below can be written.
                        if (userInfo == null) {
                            userInfo = new UserInfo();
                            userInfo.shopInfo = new ShopInfo();
                        }

                        userInfo.shopInfo.name = nameText.getText().toString();
                        userInfo.shopInfo.weixin = wxText.getText().toString();
                        userInfo.shopInfo.phone = phoneText.getText().toString();
                        userInfo.shopInfo.addr = addrText.getText().toString();
                        userInfo.shopInfo.image = shopLogoUrl;
                        userInfo.shopInfo.longitude = lon_lat[0];
                        userInfo.shopInfo.latitude = lon_lat[1];
                        userInfo.shopInfo.qq = qqText.getText().toString();
                        // Type ids are zeroed locally to match the zeros sent in
                        // updateTypeAndArea.
                        userInfo.shopInfo.shopRootType = 0;
                        userInfo.shopInfo.shopTypeId = 0;
                        userInfo.shopInfo.shoplastTypeId = 0;
                        userInfo.shopInfo.provinceId = provinceId;
                        userInfo.shopInfo.cityId = cityId;
                        userInfo.shopInfo.districtId = districtId;
                        userInfo.shopInfo.hours = "08:00-22:00";
                        userInfo.shopInfo.introduce = introText.getText().toString();
                        // The local copy is written only after all four server steps have reported
                        // success.
                        UserDbManager.getInstance(context).updateUserInfo(userInfo);
                        SCToastUtil.showToast(context, "保存成功");
                        finish();
                        break;
                }
            }
        });
    }

}
