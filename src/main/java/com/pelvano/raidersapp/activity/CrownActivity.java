/*
 * Shows the crown-shop join terms built from the stored ShopRankPay fee and deposit, and runs a
 * chain of checks when the right button is clicked before charging for the upgrade. onCreate reads
 * both amounts from UserDbManager and starts the real-name lookup that fills shopRank. onResume
 * reloads userInfo every time, so agree checks the grade and balance from the latest resume. A
 * successful join rewrites the local grade and money, then closes the screen.
 */
package com.pelvano.raidersapp.activity;

import android.content.Intent;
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

/**
 * 皇冠店铺
 * 
 */
@ContentView(R.layout.ac_crown)
public class CrownActivity extends BaseActivity {

	@ViewInject(R.id.header_title)
	TextView title;
	@ViewInject(R.id.crown_text)
	TextView crown;
	@ViewInject(R.id.crown_info_linear)
	LinearLayout infoLinear;
	@ViewInject(R.id.success_linear)
	LinearLayout successLinear;
	@ViewInject(R.id.success_image)
	ImageView successImage;

	/**
	 * Reloaded in every onResume; agree and vipShop both read it, so their grade and money checks
	 * use the most recent local copy.
	 */
	private UserInfo userInfo;

	/**
	 * Filled asynchronously by shopRank(); it stays null until that handler gets what == 1, and
	 * agree treats null as no real-name record.
	 */
	private ShopRank shopRank;
	private ShopRankPay shopRankPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();

		title.setText("皇冠店铺");

		shopRankPay = UserDbManager.getInstance(context).getShopRankPay(userId);
		StringBuilder sb = new StringBuilder();
		sb.append("加入皇冠店铺需一次性支付").append(shopRankPay.vipShopValue).append("元。只需交纳").append(shopRankPay.vipShopPay).append("元正品承诺保证金。至少期限为一年。一年后卖家取消皇冠店铺的将退回保证金。");
		crown.setText(sb.toString());

		shopRank();

	}

	@Override
	public void onResume() {
		super.onResume();

		userInfo = UserDbManager.getInstance(context).getUserInfo(userId);
		// A grade above 2 means the upgrade is already recorded locally (vipShop writes 3), so the
		// success banner replaces the join terms.
		if (userInfo.shopInfo.grade > 2) {
			// 皇冠店铺成功了
			ViewGroup.LayoutParams para = successImage.getLayoutParams();
			// The height is W scaled by 0.9259259 and truncated by the int cast: W = 1080 gives
			// 999.99997, stored as 999.
			para.height = (int) (W * 0.9259259f);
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

	@OnClick(R.id.right)
	void agree(View v) {
		// The checks run in order: grade 0 needs real-name approval, grade 1 needs the sincerity
		// shop, then the balance must cover both amounts. A grade-0 shop whose shopRank.isChecked
		// is neither 0 nor 2 goes on to the grade-1 and balance checks.
		if (userInfo.shopInfo.grade == 0) {
			// 提醒实名认证
			if (shopRank == null) {
				new DialogPW(this, v, "实名认证", "您的店铺还未实名认证，暂时无法加入皇冠店铺！是否需要跳转到实名认证页面？审核需要1个工作日！", "需要", "", shopRank);
				return;
			} else {
				if (shopRank.isChecked == 0) {
					// 审核中
					SCToastUtil.showToast(context, "您的店铺正在审核中，请耐心等待！");
					return;
				} else if (shopRank.isChecked == 2) {
					// 审核不通过
					new DialogPW(this, v, "实名认证", "实名认证失败，请查看原因！", "查看", "", shopRank);
					return;
				}
			}
		}

		if (userInfo.shopInfo.grade == 1) {
			// 提醒加入诚信
			new TextViewPW(this, v, "加入诚信店铺", "您还未加入诚信店铺，暂时无法加入皇冠店铺！是否需要跳转到诚信店铺页面？", new TextViewPW.CallBack() {

				@Override
				public void back() {
					startActivity(new Intent(context, SincerityActivity.class));
				}
			});
			return;
		}

		// The charge is the fee plus the deposit: with vipShopValue 100 and vipShopPay 500, a
		// balance of 550 gets the recharge prompt and 600 reaches the confirmation.
		if (userInfo.money < shopRankPay.vipShopValue + shopRankPay.vipShopPay) {
			new TextViewPW(this, v, "App充值", "您的钱包余额不足，是否去充值？", null);
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append("加入皇冠商铺需要扣除您").append(shopRankPay.vipShopValue).append("元，并且扣除保证金").append(shopRankPay.vipShopPay).append("元。");
			new TextViewPW(this, v, "加入皇冠店铺", sb.toString(), new TextViewPW.CallBack() {

				@Override
				public void back() {
					vipShop();
				}
			});
		}
	}

	/** 加入皇冠店铺 */
	private void vipShop() {
		CollectionHelper.getInstance().getShopDao().vipShop(shopId, sessionId, new CallBackHandler(this) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 1:
						SCToastUtil.showToast(context, "加入成功 !");
						// Only the local database changes here; grade 3 is what onResume tests
						// with grade > 2, and money drops by the same sum agree checked.
						UserDbManager.getInstance(context).updateGrade(3, userId);
						UserDbManager.getInstance(context).updateMoney(userId, userInfo.money - shopRankPay.vipShopValue - shopRankPay.vipShopPay);
						finish();
						break;
				}
			}

		});
	}

	/** 查询实名认证信息 */
	private void shopRank() {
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
