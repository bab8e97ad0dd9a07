/*
 * Runs the home screen: it shows the shop's name, balance, logo and today's visitor count, a grid
 * of nine feature entries and a grid of hot goods. onCreate builds the feature grid and starts a
 * chain of requests: statistics first, then the plan list and hot goods, then the shop's raider
 * subscription status. onResume reloads the user from the local database on every visit, loads the
 * logo once and caches it in mBitmap, and checks the shop rank while the stored grade is 0. Buying
 * or renewing goes through a popup of the plans in marketTypes, which opens a web payment page;
 * the payRaider flag makes the next onResume refresh the subscription status.
 */
package com.pelvano.raidersapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.update.UmengUpdateAgent;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.popwindow.SharePW;
import com.pelvano.raidersapp.R;
import com.pelvano.raidersapp.adapter.GoShopAdapter;
import com.pelvano.raidersapp.adapter.HomeFuncAdapter;
import com.pelvano.raidersapp.application.RaidersApplication;
import com.pelvano.raidersapp.dao.CollectionHelper;
import com.pelvano.raidersapp.db.StatisticDbManager;
import com.pelvano.raidersapp.db.UserDbManager;
import com.pelvano.raidersapp.model.DataItem;
import com.pelvano.raidersapp.model.GoShop;
import com.pelvano.raidersapp.model.HomeFunItem;
import com.pelvano.raidersapp.model.MarketType;
import com.pelvano.raidersapp.model.ShopRank;
import com.pelvano.raidersapp.model.UserInfo;
import com.pelvano.raidersapp.response.DataStatisticsResponse;
import com.pelvano.raidersapp.response.GoShopResponse;
import com.pelvano.raidersapp.response.HotGoodsListResponse;
import com.pelvano.raidersapp.response.MarketTypeResponse;
import com.pelvano.raidersapp.response.ShopRankResponse;
import com.pelvano.raidersapp.windows.GoShopPW;
import com.pelvano.raidersapp.windows.QRCodePW;
import com.pelvano.utils.PreferenceUtil;
import com.pelvano.views.MyGridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 * 
 */
@ContentView(R.layout.ac_home)
public class HomeActivity extends BaseActivity {

	/**
	 * These views are bound by ViewUtils.inject in onCreate, so they are null before that call.
	 */
	@ViewInject(R.id.home_shop_logo)
	ImageView shopLogo;

	@ViewInject(R.id.home_shop_name)
	TextView shopName;

	@ViewInject(R.id.home_shop_price)
	TextView shopPrice;

	@ViewInject(R.id.home_shop_visit)
	TextView shopVisit;

	@ViewInject(R.id.home_function_grid)
	MyGridView funcGrid;

	@ViewInject(R.id.hot_raider_grid)
	MyGridView hotRaiderGrid;

	@ViewInject(R.id.open_remind)
	TextView openRemind;

	@ViewInject(R.id.open_remind_image)
	ImageView openRemindImage;
	
	@ViewInject(R.id.home_shop_logo_relative)
	RelativeLayout shopLogoRelative;

	private HomeFuncAdapter adapter;

	private GoShopAdapter goShopAdapter;

	/**
	 * Parallel to names and paired by index in onCreate. The drawable id is also the key in the
	 * grid click switch, so a new entry needs a matching case there.
	 */
	private int[] imageIndexs = { R.drawable.home_shop_manager_ico,
			R.drawable.home_product_manager_ico, R.drawable.home_share_ico,
			R.drawable.home_raider_record_ico, R.drawable.home_my_order_ico,
			R.drawable.home_app_ico, R.drawable.home_intro_ico,
			R.drawable.home_web_manager_ico, R.drawable.home_more_ico };

	private String[] names = { "店铺管理", "商品管理", "分享", "订单记录", "我的订单", "APP生成", "说明",
			"网页版管理", "更多" };

	private List<HomeFunItem> homeFunItems = new ArrayList<HomeFunItem>();

	private UserInfo userInfo;

	/**
	 * Holds the loaded shop logo. It stays null until the first load completes, and it is reused
	 * both on later resumes and as the centre image of the QR code.
	 */
	private Bitmap mBitmap = null;

	/**
	 * Appended to by getGoshopTypeList. buyRaiderService does nothing while this list is empty.
	 */
	private List<MarketType> marketTypes = new ArrayList<MarketType>();

	/**
	 * Stays null until getGoshop succeeds. Null means the shop has no subscription, so the popup
	 * offers buying instead of renewing.
	 */
	private GoShop goShop;

	/**
	 * Set by getStatistics. Taps on the visitor row are ignored while it is null.
	 */
	private DataItem dataItem;

	/**
	 * Set when a plan is picked in the purchase popup. The next onResume refetches goShop once and
	 * then clears it.
	 */
	private boolean payRaider = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		// 启动推送服务
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.enable();
		PushAgent.getInstance(context).onAppStart();

		// Resets isLogin to 0 once the home screen is reached. LoadingActivity sets it to 1 when
		// it routes to login instead.
		PreferenceUtil.saveIntValue(context, "isLogin", 0);

		// Relies on names having at least as many entries as imageIndexs.
		for (int i = 0; i < imageIndexs.length; i++) {
			HomeFunItem homeFunItem = new HomeFunItem(imageIndexs[i], names[i]);
			homeFunItems.add(homeFunItem);
		}

		adapter = new HomeFuncAdapter(this);
		adapter.setListData(homeFunItems);
		funcGrid.setAdapter(adapter);
		funcGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				HomeFunItem homeFunItem = adapter.getItem(position);
				// Switches on the drawable id rather than the position, so the grid order can
				// change without changing what each cell opens.
				switch (homeFunItem.imageIndex) {
				case R.drawable.home_shop_manager_ico:
					startActivity(new Intent(context,
							ShopManagerActivity.class));
					break;
				case R.drawable.home_product_manager_ico:
					startActivity(new Intent(context, GoProductActivity.class));
					break;
				case R.drawable.home_share_ico:
					// The share link and title use userInfo, which onResume loads from the
					// database.
					String sharedUrl = "http://www.mall-portal.example/go/"+userInfo.shopInfo.id+".html";
					String sharedName = "1元夺宝，"+userInfo.shopInfo.name;
					String content = " --- 包邮，全场1元！快来夺宝！先到先得！";
					// The popup is anchored on shopLogo. The image path has its YM0000 token
					// replaced with 240X240.
					new SharePW(HomeActivity.this, shopLogo, userInfo.shopInfo.image.replace("YM0000", "240X240"),
							sharedName,content,sharedUrl);
					break;
				case R.drawable.home_raider_record_ico:
					startActivity(new Intent(context,
							RaiderGoodsActivity.class));
					break;
				case R.drawable.home_my_order_ico:
					startActivity(new Intent(context, GoOrderActivity.class));
					break;
				case R.drawable.home_app_ico:
					startActivity(new Intent(context, RaiderAppActivity.class));
					break;
				case R.drawable.home_intro_ico:
					// Started with request code 1, but onActivityResult tests only resultCode == 1
					// for this flow.
					startActivityForResult(new Intent(context,
							GoRuleActivity.class), 1);
					break;
				case R.drawable.home_web_manager_ico:
					startActivity(new Intent(context, WebManagerActivity.class));
					break;
				case R.drawable.home_more_ico:
					startActivity(new Intent(context, AboutActivity.class));
					break;
				default:
					break;
				}
			}
		});

		goShopAdapter = new GoShopAdapter(this);
		hotRaiderGrid.setAdapter(goShopAdapter);
		hotRaiderGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("webTitle", "热销产品");
				// Opens the detail page built from the tapped item's goodsId, passing isGone as 1
				// to WebActivity.
				intent.putExtra("webUrl",
						"http://www.mall-portal.example/mobile/GoGoodsMobile_goGoodsDetail?goodsId="
								+ goShopAdapter.getItem(position).goodsId);
				intent.putExtra("isGone", 1);
				context.startActivity(intent);
			}
		});

		// Starts the request chain. Plans, subscription status and hot goods all wait for
		// statistics to succeed.
		getStatistics();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// Reloaded on every resume so that name and balance changes made on other screens are
		// shown here.
		userInfo = UserDbManager.getInstance(context).getUserInfo(userId);
		shopName.setText(userInfo.shopInfo.name);
		// Formatted to two decimals, so a balance of 12.5 shows as 12.50.
		shopPrice.setText(String.format("%.2f", userInfo.money));
		// The logo is loaded, after a 1000 ms delay, only while nothing is cached. onLoadFailed
		// stores nothing, so the next resume tries again.
		if (mBitmap == null) {
			timerRun(new Runnable() {

				@Override
				public void run() {
					RaidersApplication.bitmapUtils.display(shopLogo,
							userInfo.shopInfo.image.replace("YM0000", "100X100"),
							new BitmapLoadCallBack<View>() {

								@Override
								public void onLoadCompleted(View container,
										String uri, Bitmap bitmap,
										BitmapDisplayConfig config,
										BitmapLoadFrom from) {
									shopLogo.setImageBitmap(bitmap);
									mBitmap = bitmap;
								}

								@Override
								public void onLoadFailed(View container,
										String uri, Drawable drawable) {

								}
							});
				}
			}, 1000);
		} else {
			shopLogo.setImageBitmap(mBitmap);
		}

		// Queries the rank only while the local grade is 0. shopRank writes grade 1 once the
		// server marks the shop checked, so later resumes skip the query.
		if (UserDbManager.getInstance(context).getGrade(userId) == 0) {
			shopRank();
		}

		if (payRaider) {
			getGoshop();
			// Cleared after the refresh starts, so only the first resume after the payment page
			// refetches the status.
			payRaider = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the listeners on mController's config. The double-back exit does the same before
		// System.exit.
		mController.getConfig().cleanListeners();
	}

	/**
	 * Bound by the xUtils annotation to these five views. The method dispatches on the id of the
	 * clicked view.
	 */
	@OnClick({ R.id.home_shop_logo, R.id.home_shop_qr_code,
		R.id.open_remind, R.id.home_shop_price_relative,
		R.id.home_shop_visit_relative })
	void btnClick(View view) {
		switch (view.getId()) {
		case R.id.home_shop_logo:
			startActivity(new Intent(context, ShopSettingActivity.class));
			break;
		case R.id.home_shop_qr_code:
			if (userInfo != null) {
				String appUrl = "http://www.mall-portal.example/go/"+userInfo.shopInfo.id+".html";
				Bitmap qCodeBitmap = null;
				try {
					// The QR content is the shop link. mBitmap is passed along with 512 and 75 and
					// may still be null if the logo has not loaded.
					qCodeBitmap = cretaeBitmap(new String(appUrl.getBytes(),"UTF-8"),
							mBitmap, 512, 75);
				} catch (WriterException e) {
				} catch (IOException e) {
					e.printStackTrace();
				}
				new QRCodePW(this, view, "shop_code.png", "", qCodeBitmap);
			}
			break;
		case R.id.open_remind:
			buyRaiderService();
			break;
		case R.id.home_shop_price_relative:
			startActivity(new Intent(context, MyPurseActivity.class));
			break;
		case R.id.home_shop_visit_relative:
			// The statistics screen opens only after getStatistics has succeeded.
			if(dataItem!=null){
				startActivity(new Intent(context,
						StatisticManagerActivity.class));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 opens the purchase popup only when there is no subscription or it has
		// expired (isDue == 1). Every other result goes to the social SSO handler.
		if (resultCode == 1) {
			if (goShop == null || (goShop != null && goShop.isDue == 1)) {
				buyRaiderService();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
			// A null handler means the request did not come from a social login, so the result is
			// ignored.
			UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
					requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}

	private void buyRaiderService() {
		if (marketTypes.size() != 0) {
			String btnName = "购买";
			int surplusDays = 0;
			if (goShop != null) {
				btnName = "续费";
				// Keeps the first ten characters of dueDate and drops the dashes, turning a
				// yyyy-MM-dd prefix into yyyyMMdd. The day gap divides milliseconds by 86,400,000:
				// a due date 3 days after today gives 259,200,000 / 86,400,000 = 3, and the value
				// truncates and goes negative once past due.
				long dueTime = getTimeInMillis(goShop.dueDate.substring(0, 10)
						.replace("-", ""));
				long todayTime = getTimeInMillis(getTodayTime());
				surplusDays = (int) ((dueTime - todayTime) / (24 * 3600 * 1000));
			}
			new GoShopPW(this, shopLogo, btnName, surplusDays, marketTypes,
					new GoShopPW.CallBack() {

						@Override
						public void back(int position) {
							// Set before the payment page opens so that onResume refreshes the
							// subscription on return.
							payRaider = true;
							Intent intent = new Intent(context,
									WebActivity.class);
							if (goShop == null) {
								intent.putExtra("webTitle", "开通夺宝功能");
							} else {
								intent.putExtra("webTitle", "续费夺宝功能");
							}
							// typeId comes from the plan at the position chosen in the popup.
							intent.putExtra("webUrl",
									"http://www.mall-portal.example/mobile/GoShop_userPay?shopId="
											+ shopId
											+ "&typeId="
											+ marketTypes.get(position).id);
							startActivity(intent);
						}
					});
		}
	}

	private void getGoshopTypeList() {
		CollectionHelper.getInstance().getShopGoDao()
				.getGoshopTypeList(sessionId, new CallBackHandler(this) {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// Only message code 1 is handled. Any other reply leaves marketTypes empty
						// and never fetches the subscription status.
						switch (msg.what) {
						case 1:
							MarketTypeResponse response = (MarketTypeResponse) msg.obj;
							marketTypes.addAll(response.result);
							// The status is fetched only after the plans have arrived.
							getGoshop();
							break;
						}
					}
				});
	}

	private void getGoshop() {
		startProgress(this);
		CollectionHelper.getInstance().getShopGoDao()
				.getGoshop(shopId, sessionId, new CallBackHandler(this) {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// Cancelled before the switch so the spinner closes on every reply, not
						// only on success.
						cancleProgress();
						switch (msg.what) {
						case 1:
							GoShopResponse response = (GoShopResponse) msg.obj;
							goShop = response.result;
							// First shows the active icon and the days left. Both are overridden
							// below when isDue is 1.
							openRemindImage
									.setBackgroundResource(R.drawable.raider_open_ico);
							long dueTime = getTimeInMillis(goShop.dueDate
									.substring(0, 10).replace("-", ""));
							long todayTime = getTimeInMillis(getTodayTime());
							int surplusDays = (int) ((dueTime - todayTime) / (24 * 3600 * 1000));
							openRemind.setText("还有" + surplusDays + "天到期");
							// Clears any expired background left by an earlier call.
							openRemind.setBackgroundResource(0);
							if (goShop.isDue == 1) {
								openRemindImage
										.setBackgroundResource(R.drawable.raider_unopen_ico);
								openRemind.setText("已过期，请续费");
								openRemind
										.setBackgroundResource(R.drawable.open_bg);
							}
							break;
						}
					}
				});
	}

	private void getStatistics() {
		CollectionHelper.getInstance().getShopDao()
				.statistics(shopId, sessionId, new CallBackHandler(this) {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case 1:
							DataStatisticsResponse response = (DataStatisticsResponse) msg.obj;
							dataItem = response.result;
							// Also stores the statistics locally, keyed by shopId.
							StatisticDbManager.getInstance(context)
							.saveStatistic(response.result, shopId);
							// Appending "" makes a String, because setText with an int would be
							// read as a resource id.
							shopVisit.setText(response.result.shopVisitorToDay
									+ "");
							// On a failed statistics reply, the plan list, the subscription status
							// and the hot goods are never requested.
							getGoshopTypeList();
							goGoodsList();
							break;
						}
					}
				});
	}

	private void shopRank() {
		CollectionHelper.getInstance().getUserDao()
				.shopRank(shopId, sessionId, new CallBackHandler(this) {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case 1:
							ShopRankResponse response = (ShopRankResponse) msg.obj;
							ShopRank shopRank = response.result;
							// The grade becomes 1 only when the server marks the shop as checked.
							// Other replies leave it at 0 so the rank is asked again next time.
							if (shopRank != null && shopRank.isChecked == 1) {
								UserDbManager.getInstance(context).updateGrade(
										1, userId);
							}
							break;
						}
					}
				});
	}

	private void goGoodsList() {
		CollectionHelper.getInstance().getShopGoDao()
				.goGoodsList(new CallBackHandler(this) {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case 1:
							HotGoodsListResponse response = (HotGoodsListResponse) msg.obj;
							// Replaces the adapter's data with the fetched hot goods.
							goShopAdapter.setListData(response.result);
							break;
						}
					}
				});
	}

	/**
	 * Time of the last back press. It starts at 0, so the first press always shows the toast.
	 */
	private long exitTime = 0;
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// A second press within 2000 ms exits: presses at t and t+1500 quit, while t+2500
			// shows the toast again and resets the timestamp.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				mController.getConfig().cleanListeners();
				System.exit(0);
			}
			// Consumes the back press so the activity is not finished the usual way.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
