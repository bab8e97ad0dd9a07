/*
 * Shows the details of one won-prize order, identified by the record id passed in the intent. It
 * loads the order from the shop DAO and fills the views when the callback reports success. The
 * loaded WinOrderDetails is kept in a field that the phone, logistics and send click handlers
 * read; before it arrives, phone and logistics clicks do nothing. The send button's label is set
 * from the order status, and that label decides what a click does: it either opens
 * ExpressageActivity to ship the order or asks the server to remind the user to fill in an
 * address. When the shipping screen returns result code 3, this screen returns result 2 to its
 * caller and closes.
 */
package com.pelvano.raidersapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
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
import com.pelvano.raidersapp.application.RaidersApplication;
import com.pelvano.raidersapp.dao.CollectionHelper;
import com.pelvano.raidersapp.model.WinOrderDetails;
import com.pelvano.raidersapp.response.WinOrderDetailsResponse;
import com.pelvano.utils.SCToastUtil;

@ContentView(R.layout.ac_win_order_details)
public class WinOrderDetailsActivity extends BaseActivity {

	@ViewInject(R.id.header_title) TextView title;
	@ViewInject(R.id.user_name) TextView userName;
	@ViewInject(R.id.user_phone) TextView userPhone;
	@ViewInject(R.id.user_addr) TextView userAddr;
	@ViewInject(R.id.goods_image) ImageView goodsImage;
	@ViewInject(R.id.goods_name) TextView goodsName;
	@ViewInject(R.id.total_price) TextView totalPrice;
	@ViewInject(R.id.order_number) TextView orderNumber;
	@ViewInject(R.id.remark) TextView remark;
	@ViewInject(R.id.q_end_time) TextView qEndTime;
	@ViewInject(R.id.order_status) TextView orderStatus;
	@ViewInject(R.id.send) TextView send;
	@ViewInject(R.id.delivery_name) TextView deliveryName;
	@ViewInject(R.id.delivery_num) TextView deliveryNum;
	@ViewInject(R.id.order_check) TextView orderCheck;
	@ViewInject(R.id.time_name) TextView timeName;
	@ViewInject(R.id.delivery_linear) LinearLayout deliveryLinear;
	
	private long recordId;
	private WinOrderDetails winOrderDetails;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		title.setText("订单详情");
		// Defaults to 0 when the intent lacks the extra; the value is passed as-is to the load
		// request and to the shipping screen.
		recordId = getIntent().getLongExtra("recordId", 0);
		
		// Makes the goods image a square whose side is a fixed fraction of W, so its size scales
		// with W.
		ViewGroup.LayoutParams para = goodsImage.getLayoutParams();
		para.height = (int) (W * 0.21296297f);
		para.width = (int) (W * 0.21296297f);
		goodsImage.setLayoutParams(para);
		// Runs after injection and sizing, because the callback writes into these views.
		findRecordById();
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
	
	/**联系用户**/
	@OnClick(R.id.user_phone)
	void userPhone(View v){
		// Does nothing until the details have loaded.
		if (winOrderDetails != null) sendTel(winOrderDetails.phone);
	}
	
	/**
	 * 我中奖的记录详情
	 */
	private void findRecordById(){
		startProgress(this);
		CollectionHelper.getInstance().getShopGoDao().findRecordById(shopId, sessionId,recordId, new CallBackHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Progress is dismissed first, whatever msg.what is, so a failed load does not
				// leave the spinner up.
				cancleProgress();
				switch (msg.what) {
				// Only msg.what 1 fills the views; any other value leaves the layout as inflated.
				case 1:
					WinOrderDetailsResponse response = (WinOrderDetailsResponse) msg.obj;
					winOrderDetails = response.result;
					
					userName.setText(winOrderDetails.name);
					userPhone.setText(winOrderDetails.phone);
					userAddr.setText(winOrderDetails.address);
					// Requests a resized image by swapping the size token, e.g. ".../a_YM0000.jpg"
					// becomes ".../a_240X240.jpg".
					RaidersApplication.bitmapUtils.display(goodsImage, winOrderDetails.goodsImage.replace("YM0000", "240X240"));
					// Puts the period number in full-width brackets before the name, e.g. qishu 12
					// and name "Pen" give "（12期）Pen".
					goodsName.setText("（"+winOrderDetails.qishu+"期）"+winOrderDetails.goodsName);
					totalPrice.setText(winOrderDetails.price+"");
					orderNumber.setText(winOrderDetails.number);
					// Hidden first and shown, with a customer-remark label, only when the remark
					// is non-empty.
					remark.setVisibility(View.GONE);
					if (!winOrderDetails.remark.equals("")) {
						remark.setVisibility(View.VISIBLE);
						remark.setText("客户备注："+winOrderDetails.remark);
					}
					// Status 2 waits for the user's address and status 3 waits for shipping; both
					// keep send visible with a matching label. Statuses 4 and 5 hide send and show
					// the delivery block. Any other status leaves these views unchanged.
					if (winOrderDetails.status==2) {
						send.setText("提醒用户填写发货信息");
						timeName.setText("下单时间");
						// Keeps only the first 19 characters of the timestamp string.
						qEndTime.setText(winOrderDetails.createTime.substring(0,19));
						orderStatus.setText("等待用户填写收货地址");
					}else if (winOrderDetails.status==3) {
						send.setText("确认发货");
						timeName.setText("下单时间");
						qEndTime.setText(winOrderDetails.createTime.substring(0,19));
						orderStatus.setText("待发货");
					}else if (winOrderDetails.status==4) {
						send.setVisibility(View.GONE);
						timeName.setText("发货时间");
						qEndTime.setText(winOrderDetails.sendTime.substring(0,19));
						orderStatus.setText("待确认收货");
						deliveryLinear.setVisibility(View.VISIBLE);
					}else if (winOrderDetails.status==5) {
						send.setVisibility(View.GONE);
						timeName.setText("收货时间");
						qEndTime.setText(winOrderDetails.receiveTime.substring(0,19));
						orderStatus.setText("订单完成");
						deliveryLinear.setVisibility(View.VISIBLE);
					}
					deliveryName.setText(winOrderDetails.deliveryName);
					deliveryNum.setText(winOrderDetails.deliveryNum);
					// Shows an underlined logistics link unless the tracking number is the
					// face-to-face trade marker, in which case the link is hidden.
					if (!winOrderDetails.deliveryNum.equals("当面交易"))
						orderCheck.setText(Html.fromHtml("<u>查看物流</u>"));
					else{orderCheck.setVisibility(View.GONE);}
					break;

				default:
					break;
				}
			}
		});
	}
	/**查看物流**/
	@OnClick(R.id.order_check)
	void orderCheck(View v){
		if (winOrderDetails == null) return;
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("webTitle", "查看物流");
		// The tracking page receives deliveryCode as the type parameter and deliveryNum as the
		// postid parameter.
		intent.putExtra("webUrl","http://m.kuaidi100.com/index_all.html?type="+winOrderDetails.deliveryCode+"&postid="+winOrderDetails.deliveryNum);
		context.startActivity(intent);
	}
	
	/**确认发货 / 提醒用户填写信息**/
	@OnClick(R.id.send)
	void send(View v){
		// Branches on the label, not the status; only status 3 sets this text, so every other
		// label falls through to the reminder request.
		if (send.getText().toString().equals("确认发货")) {
			Intent intent = new Intent(this, ExpressageActivity.class);
			intent.putExtra("recordId", recordId);
			// Request code 3; onActivityResult checks only the result code.
			startActivityForResult(intent, 3);
		}else {
			alertSetOrderAddrss(); 
		}
	}
	/**
	 * 填写订单信息 - 提醒用户填写信息
	 */
	private void alertSetOrderAddrss(){
		// Shows no progress; success shows a toast and other outcomes are silent.
		CollectionHelper.getInstance().getShopGoDao().alertSetOrderAddrss(sessionId,recordId, new CallBackHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					SCToastUtil.showToast(context, "提醒信息已发送，请等待用户填写信息");
					break;

				default:
					break;
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, and other result codes leave this screen open.
		if(resultCode==3){//发货成功后返回
			setResult(2);
            finish();
		}
	}
}
