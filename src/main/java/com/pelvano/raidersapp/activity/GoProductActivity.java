/*
 * Shows a shop's goods in a paged list filtered by status tab (1 approved, 0 pending, 2 delisted),
 * and lets the user add, edit, share, delete or make QR-code images for them. A tab click resets
 * the page number, the accumulated list and the canUpdate flag, then calls goGoodsList, which
 * appends each non-empty page to goGoodses and hands that list to the adapter. Scrolling to the
 * bottom requests the next page. goodsPageNo is rolled back after an empty or failed page. Edits
 * go through GoGoodsCreateActivity, and a result code of 1 reloads the pending tab.
 */
package com.pelvano.raidersapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.popwindow.SharePW;
import com.pelvano.raidersapp.R;
import com.pelvano.raidersapp.adapter.GoGoodsAdapter;
import com.pelvano.raidersapp.dao.CollectionHelper;
import com.pelvano.raidersapp.model.GoGoods;
import com.pelvano.raidersapp.response.GoGoodsListResponse;
import com.pelvano.raidersapp.windows.QRCodePW;
import com.pelvano.raidersapp.windows.StringListPW;
import com.pelvano.utils.SCToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *<p>功能描述：商品管理</p>
 */
@ContentView(R.layout.ac_go_product)
public class GoProductActivity extends BaseActivity{
	@ViewInject(R.id.back_goods)
	TextView backGoods;
	@ViewInject(R.id.success_goods)
	TextView successGoods;
	@ViewInject(R.id.apply_goods)
	TextView applyGoods;
	@ViewInject(R.id.header_title)
	TextView title;
	@ViewInject(R.id.header_right)
	TextView right;
	@ViewInject(R.id.go_goods_list)
	ListView goGoodsList;
	private GoGoodsAdapter goGoodsAdapter;
	//商品信息
	private int goodsPageNo=1;
	/**
	 * Stays -1 only until onCreate selects the first tab, so every request sends 0, 1 or 2.
	 */
	private int status=-1;//商品状态：0：未审核，1：正常，2：下架
	private List<GoGoods> goGoodses=new ArrayList<GoGoods>();
	/**
	 * Set false after an empty page past the first, which stops scroll paging until a tab click
	 * sets it true again.
	 */
	private boolean canUpdate=true;
	//二维码保存
	private int IMAGE_HALFWIDTH = 88;// 宽度值，影响中间图片大小
	/**
	 * sizes, logos and logoSizes are read with the same index. Index 1 gives width 512, the 512
	 * logo drawable and a half width of 75.
	 */
	private String[] sizes = {"300X300","512X512","1024X1024"};
	//中间Logo
	private Integer[] logos={R.drawable.go_code_ico_300,R.drawable.go_code_ico_512,R.drawable.go_code_ico_1024};
	//logo尺寸
	private Integer[] logoSizes={44,75,150};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		title.setText("商品管理");
		right.setText("添加");
		goGoodsAdapter=new GoGoodsAdapter(this);
		goGoodsList.setAdapter(goGoodsAdapter);
		goGoodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> lv, View arg1, int index,long id) {
				GoGoods goGoods=goGoodsAdapter.getItem(index);
				// Approved goods (status 1) are blocked from editing. Any other status opens the
				// edit page with the item.
				if(goGoods.status==1){
					SCToastUtil.showToast(context, "已经审核通过的产品不能修改！");
				}else{
					Intent intent = new Intent(context, GoGoodsCreateActivity.class);
					intent.putExtra("goGoods", goGoods);
					startActivityForResult(intent, 1);
				}
			}
		});
		goGoodsList.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastItem;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//如果滚动到最底部
				if(lastItem==goGoodsAdapter.getCount()){
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						// The page is advanced before the request. goGoodsList steps it back if
						// that page comes back empty or fails.
						goodsPageNo++;
						goGoodsList();
					}
				}
			}
			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount; 
			}
		});
		// Selects the approved tab and triggers the first load.
		goodsBtnClick(successGoods);
	}
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@OnClick(value={R.id.success_goods,R.id.apply_goods,R.id.back_goods})
	void goodsBtnClick(View v){
		successGoods.setSelected(false);
		applyGoods.setSelected(false);
		backGoods.setSelected(false);
		goodsPageNo=1;
		goGoodses.clear();
		// Empties the adapter at once so rows from the previous tab are not shown while the new
		// page loads.
		goGoodsAdapter.setListData(null);
		switch(v.getId()){
		case R.id.success_goods:
			successGoods.setSelected(true);
			status=1;
			break;
		case R.id.apply_goods:
			applyGoods.setSelected(true);
			status=0;
			break;
		case R.id.back_goods:
			backGoods.setSelected(true);
			status=2;
			break;
		default:break;
		}
		canUpdate=true;
		goGoodsList();
	}
	/**
	 *<p>功能描述：商品列表</p>
	 */
	private void goGoodsList(){
		// While false, neither scrolling nor other calls send a request.
		if(canUpdate){
			startProgress(this);
			CollectionHelper.getInstance().getShopGoDao().goGoodsList(shopId, sessionId, status, goodsPageNo, new CallBackHandler(this){
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					cancleProgress();
					switch(msg.what){
					case 1:
						GoGoodsListResponse response=(GoGoodsListResponse) msg.obj;
						if(response.result.size()>0){
							goGoodses.addAll(response.result);
							goGoodsAdapter.setListData(goGoodses);
						}else{
							// 没有更多数据时恢复页码并停止加载
							if(goodsPageNo>1){
								goodsPageNo--;
								canUpdate=false;
							}
						}
						break;
					default:
						// A failure rolls the page back but leaves canUpdate as it was, so the
						// next scroll to the bottom retries the same page.
						if(goodsPageNo>1) goodsPageNo--;
						break;
					}
				};
			});
		}
	}
	/**
	 *<p>功能描述：分享</p>
	 */
	public void shareGoods(final GoGoods item){
		String sharedUrl="http://www.prizeshop.example/duobao/"+item.id+".html";
		String sharedName="1元夺宝，"+item.name;
		String content=" --- 1元夺宝正在进行1元抢（"+item.name+"）活动，名额有限，快来参与吧！";
		@SuppressWarnings("unused")
		SharePW sharePW=new SharePW(this, title, item.image.replace("YM0000", "240X240"), sharedName, content, sharedUrl);
	}
	/**
	 *<p>功能描述：保存图片（生成二维码图片）</p>
	 */
	public void saveCode(final GoGoods item){
		new StringListPW(this, title, sizes, 0, new StringListPW.CallBack() {
			@Override
			public void back(int postion,String keyWord) {
				IMAGE_HALFWIDTH = logoSizes[postion];
				String txt = "http://www.prizeshop.example/mobile/GoGoodsMobile_goGoodsDetail?goodsId=" + item.id;
				// Takes the part before X as the pixel width, e.g. "1024X1024" gives 1024.
				int width = Integer.valueOf(sizes[postion].split("X")[0]);
				Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), logos[postion]);
				try {
					// Encodes the detail URL into a square QR bitmap of that width, with the
					// chosen logo sized by IMAGE_HALFWIDTH.
					Bitmap bitmap = cretaeBitmap(new String(txt.getBytes(),"UTF-8"), mBitmap,width,IMAGE_HALFWIDTH);
					@SuppressWarnings("unused")
					QRCodePW codePW=new QRCodePW(GoProductActivity.this, title, "("+sizes[postion]+")"+item.name+".png", "", bitmap);
				} catch (WriterException e) {
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 *<p>功能描述：删除商品</p>
	 */
	public void deleteGoods(final long id){
		startProgress(this);
		CollectionHelper.getInstance().getShopGoDao().dateleGoGoods(shopId, sessionId, id, new CallBackHandler(this){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				cancleProgress();
				switch(msg.what){
				case 1:
					SCToastUtil.showToast(context, "删除成功");
					// Removes only the first entry whose id matches, then refreshes the adapter.
					for(Iterator<GoGoods> it=goGoodses.iterator();it.hasNext();){
						GoGoods item=it.next();
						if(item.id==id){
							it.remove();
							break;
						}
					}
					goGoodsAdapter.notifyDataSetChanged();
					break;
				}
			};
		});
	}
	@OnClick(R.id.header_right)
	void add(View v){
		// A null item opens the create page for a new product.
		toGoGoods(null);
	}
	/**
	 *<p>功能描述：进入商品修改页面</p>
	 */
	public void toGoGoods(GoGoods item){
		Intent intent=new Intent(context, GoGoodsCreateActivity.class);
		intent.putExtra("goGoods", item);
		startActivityForResult(intent, 1);
	}
	
	/**
	 * 功能描述：添加商品页面返回值后刷新
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 1) {
			// Any other result code leaves the list unchanged. Result 1 reloads the pending tab
			// from page 1.
			goodsBtnClick(applyGoods);
		}
	}
}
