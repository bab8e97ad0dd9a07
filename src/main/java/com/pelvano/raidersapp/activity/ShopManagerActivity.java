/*
 * Shows the signed-in shop's logo, name and WeChat id from the local user record and routes taps
 * to the settings, sign image, preview, authentication, password and logout screens. The record is
 * reread on each onResume, so changes saved by other screens appear on return. The authentication
 * status is fetched from the server only when the rankUpdate preference is 1. onCreate sets it to
 * 1, so the first resume loads the status and later resumes skip it until the preference is 1
 * again.
 */
package com.pelvano.raidersapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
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
import com.pelvano.raidersapp.response.ShopRankResponse;
import com.pelvano.utils.PreferenceUtil;

@ContentView(R.layout.ac_shop_manager)
public class ShopManagerActivity extends BaseActivity {

    @ViewInject(R.id.shop_info_logo)
    ImageView shopLogo;

    @ViewInject(R.id.shop_info_name)
    TextView shopName;

    @ViewInject(R.id.shop_info_weixin)
    TextView shopWX;

    @ViewInject(R.id.shop_info_authentication_text)
    TextView authText;

    @ViewInject(R.id.shop_info_exit_text)
    TextView exitText;

    @ViewInject(R.id.header_title)
    TextView title;

    private ShopInfo shopInfo;
    /**
     * Null until a rank request succeeds; once set, it is passed on to AuthenActivity.
     */
    private ShopRank shopRank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        PushAgent.getInstance(context).onAppStart();
        title.setText("微店管理");
        PreferenceUtil.saveIntValue(context, "rankUpdate", 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PreferenceUtil.readIntValue(context, "rankUpdate") == 1) {
            // The flag is reset before the request, so a failed request is not retried on the next
            // resume.
            PreferenceUtil.saveIntValue(context, "rankUpdate", 0);
            shopRank();
        }
        shopInfo = UserDbManager.getInstance(context).getUserInfo(userId).shopInfo;
        RaidersApplication.bitmapUtils.display(shopLogo, shopInfo.image.replace("YM0000", "240X240"));
        shopName.setText(shopInfo.name);
        shopWX.setText("微信号：" + shopInfo.weixin);
        exitText.setText(shopInfo.name);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @OnClick({R.id.shop_info_logo_layout, R.id.shop_info_sign_layout, R.id.shop_info_preview_layout, R.id.shop_info_authentication_layout, R.id.shop_info_password_layout, R.id.shop_info_exit_layout})
    void btnClick(View v) {
        switch (v.getId()) {
            case R.id.shop_info_logo_layout:
                startActivity(new Intent(context, ShopSettingActivity.class));
                break;
            case R.id.shop_info_sign_layout:
                startActivity(new Intent(context, ShopImagesActivity.class));
                break;
            case R.id.shop_info_preview_layout:
                Intent webIntent = new Intent(this, WebActivity.class);
                webIntent.putExtra("isGone", 1);
                webIntent.putExtra("webTitle", shopInfo.name);
                // The preview page address is built from the shop id.
                webIntent.putExtra("webUrl", "http://www.shop.example/go/" + shopInfo.id + ".html");
                startActivity(webIntent);
                break;
            case R.id.shop_info_authentication_layout:
                Intent intent = new Intent(context, AuthenActivity.class);
                // Before the rank request succeeds, the authentication screen opens without a
                // shopRank extra.
                if (shopRank != null)
                    intent.putExtra("shopRank", shopRank);
                startActivity(intent);
                break;
            case R.id.shop_info_password_layout:
                startActivity(new Intent(context, PasswordActivity.class));
                break;
            case R.id.shop_info_exit_layout:
                // Every open activity is finished first, so the login screen is left without this
                // screen behind it.
                RaidersApplication.finishAll();
                // Logout clears the saved session and sets isLogin to 1 before opening the login
                // screen.
                PreferenceUtil.saveStringValue(context, "sessionId", "");
                PreferenceUtil.saveIntValue(context, "isLogin", 1);
                startActivity(new Intent(context, LoginActivity.class));
                break;
            default:
                break;
        }
    }

    private void shopRank() {
        startProgress(this);
        // The progress dialog is closed for every response code, success or not.
        CollectionHelper.getInstance().getUserDao().shopRank(shopId, sessionId, new CallBackHandler(this) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                cancleProgress();
                switch (msg.what) {
                    case 1:
                        ShopRankResponse response = (ShopRankResponse) msg.obj;
                        shopRank = response.result;
                        if (shopRank != null) {
                            // isChecked 0, 1 and 2 map to under review, certified and failed; any
                            // other value, or a null result, leaves the label as it was.
                            switch (shopRank.isChecked) {
                                case 0:
                                    authText.setText("审核中");
                                    break;
                                case 1:
                                    authText.setText("已认证");
                                    break;
                                case 2:
                                    authText.setText("审核失败");
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

}
