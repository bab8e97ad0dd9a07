/*
 * Shows the shop medal explanations. It sizes the six badge icons to the screen width and marks
 * which medals are earned, based on the grade stored locally. On creation it fetches the rank-pay
 * data and saves it to the user database. The two apply buttons open the sincerity or crown screen
 * only once that saved data exists, so they do nothing until the fetch has succeeded.
 */
package com.pelvano.raidersapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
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
import com.pelvano.raidersapp.dao.CollectionHelper;
import com.pelvano.raidersapp.db.UserDbManager;
import com.pelvano.raidersapp.response.ShopRankPayResponse;

@ContentView(R.layout.ac_shop_grade)
public class ShopGradeActivity extends BaseActivity {
	@ViewInject(R.id.header_title)
	TextView title;

	@ViewInject(R.id.authen_guarantee)
	ImageView authenGuarantee;

	@ViewInject(R.id.authen_real_name)
	ImageView authenRealName;

	@ViewInject(R.id.authen_sincerity)
	ImageView authenSincerity;

	@ViewInject(R.id.authen_crown)
	ImageView authenCrown;

	@ViewInject(R.id.authen_real_pro)
	ImageView authenRealPro;

	@ViewInject(R.id.authen_first)
	ImageView authenFirst;


	@ViewInject(R.id.sincerity_content)
	TextView sincerityContent;

	@ViewInject(R.id.crown_content)
	TextView crownContent;

	@ViewInject(R.id.real_pro_content)
	TextView realProContent;

	@ViewInject(R.id.first_content)
	TextView firstContent;

	@ViewInject(R.id.apply_sincerity)
	TextView applySincerity;

	@ViewInject(R.id.apply_crown)
	TextView applyCrown;


	/**
	 * The grade is refreshed in onResume, so returning from an application screen shows the
	 * current grade.
	 */
	private int grade = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		title.setText("勋章说明");

		ViewGroup.LayoutParams para = authenGuarantee.getLayoutParams();
		// W comes from the base activity. Each badge side is about 6.5% of it, close to 70 px when
		// W is 1080.
		para.height = (int) (W * 0.06481481f);
		para.width = (int) (W * 0.06481481f);
		// The same LayoutParams object is given to all six icons, so they all share one size.
		authenGuarantee.setLayoutParams(para);
		authenRealName.setLayoutParams(para);
		authenSincerity.setLayoutParams(para);
		authenCrown.setLayoutParams(para);
		authenRealPro.setLayoutParams(para);
		authenFirst.setLayoutParams(para);
		getShopRankPay();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Grade 2 marks only the sincerity medal as earned, and grade 3 marks all four. Any other
		// value leaves the layout's default texts and both apply buttons visible.
		grade = UserDbManager.getInstance(context).getGrade(userId);
		if (grade == 2) {
			sincerityContent.setText("恭喜！您已获得诚信店铺勋章。");
			applySincerity.setVisibility(View.GONE);
		} else if (grade == 3) {
			sincerityContent.setText("恭喜！您已获得诚信店铺勋章。");
			crownContent.setText("恭喜！您已获得皇冠店铺勋章。");
			realProContent.setText("恭喜！您已获得正品保障勋章。");
			firstContent.setText("恭喜！您已获得先行赔付勋章。");
			applySincerity.setVisibility(View.GONE);
			applyCrown.setVisibility(View.GONE);
		}

		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@OnClick({R.id.apply_sincerity, R.id.apply_crown})
	void apply(View v) {
		switch (v.getId()) {
		case R.id.apply_sincerity:
			// Nothing happens until getShopRankPay has saved a result for this user.
			if (UserDbManager.getInstance(context).getShopRankPay(userId) != null) {
				startActivity(new Intent(context, SincerityActivity.class));
			}
			break;
		case R.id.apply_crown:
			if (UserDbManager.getInstance(context).getShopRankPay(userId) != null) {
				startActivity(new Intent(context, CrownActivity.class));
			}
			break;
		default:
			break;
		}
	}

	private void getShopRankPay() {
		// Only a success code saves the result. On failure nothing is stored, so the apply buttons
		// stay inactive for this visit.
		CollectionHelper.getInstance().getShopDao().shopRankPay(new CallBackHandler(this) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					ShopRankPayResponse response = (ShopRankPayResponse) msg.obj;
					UserDbManager.getInstance(context).updateShopRankPay(userId,response.result);
					break;
				default:
					break;
				}
			}
		});
	}
}
