/*
 * Manages up to five shop sign images. They are stored in the local user record as one
 * comma-separated string of five slots, where "0" marks an empty slot. onCreate splits that string
 * into images and builds imageList for the grid adapter: the non-empty slots, plus an add
 * placeholder while fewer than five exist. A new image comes from the camera or gallery through
 * onActivityResult, is uploaded by mUpdateResults, and is then saved by addImage to the server
 * slot held in imageIndex. System images skip the upload and go straight to addImage, and each
 * successful add or delete runs updateImages to write images back and rebuild imageList.
 */
package com.pelvano.raidersapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.raidersapp.R;
import com.pelvano.raidersapp.adapter.ImagesAdapter;
import com.pelvano.raidersapp.adapter.SystemImagesAdapter;
import com.pelvano.raidersapp.application.RaidersApplication;
import com.pelvano.raidersapp.dao.CollectionHelper;
import com.pelvano.raidersapp.db.UserDbManager;
import com.pelvano.raidersapp.model.ShopInfo;
import com.pelvano.raidersapp.model.SystemImages;
import com.pelvano.raidersapp.response.SystemImagesResponse;
import com.pelvano.raidersapp.utils.UpLoadImage;
import com.pelvano.utils.ImagePath;
import com.pelvano.utils.SCToastUtil;
import com.pelvano.views.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * ShopImagesActivity.java
 *
 * @Description:店铺招牌管理
 */
@ContentView(R.layout.ac_shop_images)
public class ShopImagesActivity extends BaseActivity {

    @ViewInject(R.id.shop_images_grid)
    GridView shopImagesGrid;

    @ViewInject(R.id.system_images_grid)
    MyGridView systemImagesGrid;

    private ImagesAdapter adapter;

    private SystemImagesAdapter systemAdapter;

    /**
     * What the shop grid shows; it is rebuilt from images after every change rather than edited in
     * place.
     */
    private List<String> imageList = new ArrayList<String>();
    // placeholder entry shown as the "add image" item
    private String imagesAddStr = String.valueOf(R.drawable.shop_images_add);
    /**
     * Slot values parsed from the shop's images string; position i maps to the server field
     * "image" + (i + 1), and "0" means empty.
     */
    private String[] images;
    @ViewInject(R.id.header_title)
    TextView title;
    @ViewInject(R.id.header_right)
    TextView right;

    @ViewInject(R.id.add_images_linear)
    LinearLayout addLinear;

    private ShopInfo shopInfo;

    /**
     * Slot targeted by the next add or delete; it stays -1 until set by showLinear, deleteImage or
     * addSystemImage.
     */
    private int imageIndex = -1;
    /**
     * Camera output path, kept between uploadImage and onActivityResult.
     */
    private String path = "";
    /**
     * Image chosen for upload, set in onActivityResult and read by mUpdateResults.
     */
    private File file = null;
    private Handler cwjHandler = new Handler();
    /**
     * Uploads file behind a progress dialog; a non-empty reply is taken as the stored image URL
     * and passed to addImage, while an empty reply shows a failure toast and leaves the slots
     * unchanged.
     */
    private Runnable mUpdateResults = new Runnable() {
        @Override
        public void run() {
            startProgress(ShopImagesActivity.this);
            UpLoadImage.upload(ShopImagesActivity.this, file, file.getName(), new UpLoadImage.Back() {

                @Override
                public void back(String msg) {
                    cancleProgress();
                    if (!msg.equals("")) {
                        SCToastUtil.showToast(context, "上传成功！");
                        addLinear.setVisibility(View.GONE);
                        addImage(msg);
                    } else {
                        SCToastUtil.showToast(context, "获取图片失败");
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
        title.setText("店铺招牌");
        right.setText("编辑");
        shopInfo = UserDbManager.getInstance(context).getUserInfo(userId).shopInfo;
        // The split has no length check, yet updateImages, addSystemImage and getIndex all index
        // or format exactly five entries.
        images = shopInfo.images.split(",");
        for (int i = 0; i < images.length; i++) {
            if (!images[i].equals("0"))
                imageList.add(images[i]);
        }

        // Example: images a,0,b,0,0 gives imageList a,b plus the placeholder; with all five slots
        // filled no placeholder is added, so the grid offers no add item.
        if (imageList.size() < 5)
            imageList.add(imagesAddStr);
        adapter = new ImagesAdapter(this);
        adapter.setListData(imageList);
        shopImagesGrid.setAdapter(adapter);
        systemAdapter = new SystemImagesAdapter(this);
        systemImagesGrid.setAdapter(systemAdapter);
        shopBanner();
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
        RaidersApplication.bitmapUtils.clearDiskCache();
    }


    @OnClick({R.id.header_right})
    void right(View v) {
        // selectIndex 0 is normal mode and 1 is edit mode; the header label switches between edit
        // and cancel to match.
        if (adapter.getSelectIndex() == 0) {
            adapter.setSelectIndex(1);
            right.setText("取消");
        } else {
            right.setText("编辑");
            adapter.setSelectIndex(0);
        }
    }

    public void showLinear(String addStr) {
        // Given the placeholder, getIndex resolves to the first empty slot, which addImage later
        // fills.
        imageIndex = getIndex(addStr);
        addLinear.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.shop_images_photo_layout, R.id.shop_images_camera_layout})
    void uploadImage(View v) {
        switch (v.getId()) {
            case R.id.shop_images_camera_layout:
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // This local file is separate from the field; only path carries the camera target
                // through to onActivityResult under request code 1.
                File file = new File(Environment.getExternalStorageDirectory()
                        + "/DCIM/Camera/", System.currentTimeMillis()
                        + ".png");
                Uri imageUri = Uri.fromFile(file);
                path = file.getPath();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.putExtra("path", file.getPath());
                startActivityForResult(intent, 1);
                break;
            case R.id.shop_images_photo_layout:
                // Request code 2; the returned content URI is resolved to a file path in
                // onActivityResult.
                Intent intentPhoto = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intentPhoto.setType("image/*");
                startActivityForResult(intentPhoto, 2);
                break;
            default:
                break;
        }
    }


    private void shopBanner() {
        CollectionHelper.getInstance().getShopDao().shopBanner(sessionId, new CallBackHandler(this) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 1 is success, and its result list fills the system image grid; other codes
                // leave that grid as it was.
                switch (msg.what) {
                    case 1:
                        SystemImagesResponse response = (SystemImagesResponse) msg.obj;
                        systemAdapter.setListData(response.result);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks skip everything below, so no upload starts.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    file = new File(path);
                    break;
                case 2:
                    Uri uri = data.getData();
                    String path = ImagePath.getPath(context, uri);
                    file = new File(path);
                    break;
                default:
                    break;
            }
            // The thread only posts mUpdateResults to cwjHandler, which was created with the
            // activity, so the upload itself is started from the handler's queue.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    cwjHandler.post(mUpdateResults);
                }
            }).start();
        }
    }

    private void addImage(final String url) {
        startProgress(this);
        // Slot 0 maps to field image1 and slot 4 to image5; images is only updated after the
        // server reports what 1, so a failed request leaves the slots unchanged.
        CollectionHelper.getInstance().getShopDao().uploadShopImage(shopId, sessionId, "image" + (imageIndex + 1), url, new CallBackHandler(context) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                cancleProgress();
                switch (msg.what) {
                    case 1:
                        SCToastUtil.showToast(context, "上传成功");
                        images[imageIndex] = url;
                        updateImages();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void deleteImage(String url) {
        // getIndex finds the slot holding url, and edit mode is switched off before the request is
        // sent.
        imageIndex = getIndex(url);
        adapter.setSelectIndex(0);
        startProgress(this);
        CollectionHelper.getInstance().getShopDao().deleteImage(shopId, sessionId, "image" + (imageIndex + 1), new CallBackHandler(this) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                cancleProgress();
                switch (msg.what) {
                    case 1:
                        SCToastUtil.showToast(context, "删除成功");
                        // Marking the slot "0" frees it for the placeholder and for
                        // addSystemImage.
                        images[imageIndex] = "0";
                        updateImages();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void addSystemImage(SystemImages image) {
        // A system image already in the grid is refused, and so is any when all five slots are
        // filled. Otherwise it goes into the first empty slot.
        if (!imageList.contains(image.bigImg)) {
            imageIndex = -1;
            for (int i = 0; i < 5; i++) {
                if ("0".equals(images[i])) {
                    imageIndex = i;
                    break;
                }
            }
            if (imageIndex == -1) {
                SCToastUtil.showToast(context, "最多只能上传5张招牌");
                return;
            }
            addImage(image.bigImg);
        } else {
            SCToastUtil.showToast(context, "您已选择了这张图片");
        }
    }

    private void updateImages() {
        // Writes the five slots back as one string, e.g. a,0,b,0,0, in the same form onCreate
        // splits; the adapter list is cleared before it is refilled.
        UserDbManager.getInstance(context).updateImages(userId, String.format("%s,%s,%s,%s,%s", images));
        imageList.clear();
        adapter.setListData(null);
        for (int i = 0; i < images.length; i++) {
            if (!images[i].equals("0"))
                imageList.add(images[i]);
        }

        if (imageList.size() < 5)
            imageList.add(imagesAddStr);
        adapter.setListData(imageList);
    }

    private int getIndex(String url) {
        // For the placeholder it returns the first empty slot, otherwise the slot equal to url, or
        // -1 when none matches. Example: with images a,0,b,0,0 the placeholder gives 1 and b gives
        // 2.
        for (int i = 0; i < 5; i++) {
            if (url.equals(imagesAddStr)) {
                if ("0".equals(images[i]))
                    return i;
            } else if (url.equals(images[i]))
                return i;
        }
        return -1;
    }

}
