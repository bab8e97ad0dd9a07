/*
 * Shows the price for joining the credible shop tier and lets the shop join by paying it from its
 * wallet balance. The price and the user record come from the local database, while onCreate also
 * asks the server for the shop's verification record, which agree consults. agree first requires
 * verification for grade 0 shops, then compares balance and price, and only a confirmed dialog
 * calls credibleShop. On success the local grade and balance are updated and the page closes.
 */
package com.pelvano.raidersapp.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.pelvano.raidersapp.dao.CollectionHelper;
import com.pelvano.raidersapp.db.UserDbManager;
import com.pelvano.raidersapp.model.ShopRank;
import com.pelvano.raidersapp.model.ShopRankPay;
import com.pelvano.raidersapp.model.UserInfo;
import com.pelvano.raidersapp.response.ShopRankResponse;
import com.pelvano.raidersapp.windows.DialogPW;
import com.pelvano.raidersapp.windows.TextViewPW;
import com.pelvano.utils.SCToastUtil;

/**诚信店铺*/
@ContentView(R.layout.ac_sincerity)
public class SincerityActivity extends BaseActivity {
    @ViewInject(R.id.header_title)
    TextView title;
    @ViewInject(R.id.sincerity_text)
    TextView sincerity;
    @ViewInject(R.id.sinceerity_info_linear)
    LinearLayout infoLinear;
    @ViewInject(R.id.success_linear)
    LinearLayout successLinear;
    @ViewInject(R.id.success_image)
    ImageView successImage;
    /**
     * Reloaded on every onResume so that grade and money reflect the local database.
     */
    private UserInfo userInfo;
    /**
     * Stays null until the shopRank request returns what == 1.
     */
    private ShopRank shopRank;
    private ShopRankPay shopRankPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        PushAgent.getInstance(context).onAppStart();
        title.setText("诚信店铺");
        shopRankPay = UserDbManager.getInstance(context).getShopRankPay(userId);
        // The price comes from the locally stored rank pay record, not from the server.
        sincerity.setText("加入诚信店铺需一次性支付" + shopRankPay.credibleShopValue + "元");

        shopRank();
    }

    @Override
    public void onResume() {
        super.onResume();

        userInfo = UserDbManager.getInstance(context).getUserInfo(userId);
        // A grade above 1 means the shop has already joined, so a success banner of W by about
        // 0.56 W is shown (about 600 px tall when W is 1080); otherwise the info panel is shown.
        if (userInfo.shopInfo.grade > 1) {
            ViewGroup.LayoutParams para;
            para = successImage.getLayoutParams();
            para.height = (int) (W * 0.5555556f);
            para.width = W;
            successImage.setLayoutParams(para);
            successLinear.setVisibility(View.VISIBLE);
        } else
            infoLinear.setVisibility(View.VISIBLE);

        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    @OnClick(R.id.agree)
    void agree(View view) {
        // Only grade 0 shops must pass verification, and an isChecked value other than 0 or 2 lets
        // them through; grade 1 and above go straight to the balance check.
        if (userInfo.shopInfo.grade == 0) {
            // Also null when the button is tapped before the shopRank response has arrived.
            if (shopRank == null) {
                new DialogPW(SincerityActivity.this, view, "实名认证", "您的店铺还未实名认证，暂时无法加入诚信店铺！是否需要跳转到实名认证页面？审核需要1个工作日！", "需要",
                        "", shopRank);
                return;
            } else if (shopRank.isChecked == 0) {
                SCToastUtil.showToast(context, "您的店铺正在审核中，请耐心等待！");
                return;
            } else if (shopRank.isChecked == 2) {
                new DialogPW(SincerityActivity.this, view, "实名认证", "实名认证失败，请查看原因！", "查看",
                        "", shopRank);
                return;
            }
        }

        // For example, money 50 against a price of 100 opens a recharge prompt with a null
        // callback, so no payment is made.
        if (userInfo.money < shopRankPay.credibleShopValue) {
            new TextViewPW(SincerityActivity.this, view, "App充值", "您的钱包余额不足，是否去充值？", null);
        } else {
            new TextViewPW(SincerityActivity.this, view, "加入诚信店铺", "加入诚信商铺需要扣除您" + shopRankPay.credibleShopValue + "元。",
                    new TextViewPW.CallBack() {
                        @Override
                        public void back() {
                            credibleShop();
                        }
                    });
        }
    }

    private void credibleShop() {
        CollectionHelper.getInstance().getShopDao().credibleShop(shopId, sessionId, new CallBackHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        SCToastUtil.showToast(context, "加入成功 !");
                        // Writing grade 2 makes the success banner appear the next time the page
                        // is shown; the balance is lowered locally by the price instead of being
                        // fetched again.
                        UserDbManager.getInstance(context).updateGrade(2, userId);
                        UserDbManager.getInstance(context).updateMoney(userId, userInfo.money - shopRankPay.credibleShopValue);
                        finish();
                        break;
                }
            }
        });
    }

    private void shopRank() {
        // The result is kept only for agree; any other message leaves shopRank null.
        CollectionHelper.getInstance().getUserDao().shopRank(shopId, sessionId, new CallBackHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        ShopRankResponse response = (ShopRankResponse) msg.obj;
                        shopRank = response.result;
                        break;
                }
            }
        });
    }
}
