/*
 * Shows the shop's verification state from the "shopRank" extra. No extra means not verified;
 * isChecked 0 is under review, 1 is verified with name, ID number and an optional company, and 2
 * is failed with a reason. Each resume of a verified shop reads the grade from the local database
 * to show medal icons. The buttons either close the screen or open the grade page or the
 * verification form; opening the form also closes this screen.
 */
package com.pelvano.raidersapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.raidersapp.R;
import com.pelvano.raidersapp.db.UserDbManager;
import com.pelvano.raidersapp.model.ShopRank;

@ContentView(R.layout.ac_authen)
public class AuthenActivity extends BaseActivity {

	@ViewInject(R.id.header_title)
	TextView title;

	@ViewInject(R.id.authen_crown)
	ImageView authenCrown;// 皇冠章

	@ViewInject(R.id.authen_sincerity)
	ImageView authenSincerity;// 诚信章
	@ViewInject(R.id.authen_real_pro)
	ImageView authenRealPro;// 优实力章
	@ViewInject(R.id.authen_first)
	ImageView authenFirst;// 首实名认证章

	// 未认证
	@ViewInject(R.id.authen_checked_null_linear)
	LinearLayout checkNull;
	// 认证中
	@ViewInject(R.id.authen_checked_0)
	LinearLayout checkIng;
	// 认证成功
	@ViewInject(R.id.authen_checked_1)
	LinearLayout checkSuccess;
	@ViewInject(R.id.authen_real_name)
	TextView realName;// 真实姓名
	@ViewInject(R.id.authen_identity_number)
	TextView identityNumber;// 身份证号码
	@ViewInject(R.id.company_relative)
	RelativeLayout companyRelative;// 店铺名称布局
	@ViewInject(R.id.anthen_company)
	TextView company;// 店铺名称
	@ViewInject(R.id.medal_relative)
	RelativeLayout medalRelative;// 勋章布局
	// 认证失败
	@ViewInject(R.id.authen_checked_2)
	LinearLayout checkFail;
	@ViewInject(R.id.fail_resonse)
	TextView failResonse;// 失败原因

	private int grade = 0;
	private ShopRank shopRank;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		title.setText("店铺认证");

		shopRank = (ShopRank) getIntent().getSerializableExtra("shopRank");
		// Only one state panel is made visible; the others keep their layout visibility.
		if (shopRank == null) {
			checkNull.setVisibility(View.VISIBLE);
		} else {
			// 认证状态 0 审核中 1 审核成功 2 审核失败
			switch (shopRank.isChecked) {
			case 0:
				checkIng.setVisibility(View.VISIBLE);
				break;
			case 1:
				checkSuccess.setVisibility(View.VISIBLE);
				realName.setText(shopRank.realName);
				identityNumber.setText(shopRank.identityNum);
				// The company row appears only when the company name is not empty.
				if (!shopRank.company.equals("")) {
					companyRelative.setVisibility(View.VISIBLE);
					company.setText(shopRank.company);
				}
				break;
			case 2:
				checkFail.setVisibility(View.VISIBLE);
				failResonse.setText(shopRank.mark);
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (shopRank != null && shopRank.isChecked == 1) {
			// Grade 2 shows only the sincerity badge, grade 3 shows all four badges, and any other
			// grade shows none.
			grade = UserDbManager.getInstance(context).getGrade(userId);

			if (grade == 2) {
				authenSincerity.setVisibility(View.VISIBLE);
			} else if (grade == 3) {
				authenSincerity.setVisibility(View.VISIBLE);
				authenCrown.setVisibility(View.VISIBLE);
				authenRealPro.setVisibility(View.VISIBLE);
				authenFirst.setVisibility(View.VISIBLE);
			}
		}
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 点击“返回”
	 * 
	 * @param view
	 */
	@OnClick({ R.id.header_back, R.id.close_resonse })
	void checkedBack(View view) {
		finish();
	}

	/**
	 * 点击“勋章”
	 * 
	 * @param view
	 */
	@OnClick(R.id.medal_relative)
	void medalRelative(View view) {
		startActivity(new Intent(context, ShopGradeActivity.class));
	}

	/**
	 * 点击“了解到，去填写”
	 * 
	 * @param view
	 */
	@OnClick(R.id.agree)
	void agree(View view) {
		// Opens a blank form, while reset below passes shopRank so the form starts from the
		// earlier entries.
		startActivity(new Intent(context, AuthenInfoSetActivity.class));
		finish();
	}

	/**
	 * 点击“重新填写”
	 * 
	 * @param view
	 */
	@OnClick(R.id.reset)
	void reset(View view) {
		Intent intent = new Intent(context, AuthenInfoSetActivity.class);
		intent.putExtra("shopRank", shopRank);
		startActivity(intent);
		finish();
	}
}
