/*
 * Lets a seller choose how an order ships (face to face, a listed courier, or a typed-in carrier)
 * and submits that choice with a tracking number for the record given by the recordId extra.
 * onCreate preselects face to face and loads the courier list into the spinner. btnClick switches
 * which inputs are visible and stores the tapped view id in action. complete validates the input,
 * fills code, express and logisticsNo according to action, and calls sendGoRecord; on success it
 * returns result code 3 and finishes.
 */
package com.pelvano.raidersapp.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.pelvano.raidersapp.model.DeliveryCorp;
import com.pelvano.raidersapp.response.DeliveryCorpListResponse;
import com.pelvano.utils.SCToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 完善物流
 */
@ContentView(R.layout.ac_expressage) public class ExpressageActivity extends BaseActivity {
	@ViewInject(R.id.header_title)
	TextView title;

	@ViewInject(R.id.header_right)
	TextView right;
	@ViewInject(R.id.express_linear)
	LinearLayout expressLinear;
	@ViewInject(R.id.edit_express)
	EditText editExpress;
	@ViewInject(R.id.spinner_express)
	Spinner spinnerExpress;
	@ViewInject(R.id.edit_logistics)
	EditText editLogistics;
	@ViewInject(R.id.send_by_ftf_relative)
	RelativeLayout sendByFtf;
	@ViewInject(R.id.send_by_express_relative)
	RelativeLayout sendByExpress;
	@ViewInject(R.id.send_by_other_relative)
	RelativeLayout sendByOther;

	/**
	 * Defaults to 0 when the intent carries no recordId extra.
	 */
	private long recordId;

	/**
	 * Indexed by spinner position, so it must keep the same order as the names array handed to the
	 * adapter.
	 */
	private List<DeliveryCorp> deliveryCorps = new ArrayList<DeliveryCorp>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();

		title.setText("配送方式");
		right.setText("完成");

		recordId = this.getIntent().getLongExtra("recordId", 0);

		sendByFtf.setSelected(true);
		sendByExpress.setSelected(false);
		sendByOther.setSelected(false);
		// This matches the preselected face-to-face row. Without it, action would be 0, and
		// validateInput and complete would match none of their branches.
		action = R.id.send_by_ftf_relative;

		deliveryCorp();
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

	/** 获取配送公司列表 */
	private void deliveryCorp() {
		startProgress(this);
		CollectionHelper.getInstance().getShopDao().deliveryCorp(new CallBackHandler(this) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				cancleProgress();
				switch (msg.what) {
					case 1:
						DeliveryCorpListResponse response = (DeliveryCorpListResponse) msg.obj;
						// The list is appended to, not replaced; deliveryCorp runs only from
						// onCreate, so it is filled once.
						deliveryCorps.addAll(response.result);

						String[] strs = new String[deliveryCorps.size()];
						for (int i = 0; i < deliveryCorps.size(); i++)
							strs[i] = deliveryCorps.get(i).name;

						ArrayAdapter<String> expAdapter = new ArrayAdapter<String>(context, R.layout.spinner_left_text_b3, strs);
						expAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinnerExpress.setAdapter(expAdapter);
						spinnerExpress.setSelection(0);
						// Seeded by hand from item 0 because the listener is attached only after
						// setSelection(0); an empty list leaves both empty.
						if (!deliveryCorps.isEmpty()) {
							code = deliveryCorps.get(0).code;
							express = deliveryCorps.get(0).name;
						}
						spinnerExpress.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
								code = deliveryCorps.get(position).code;
								express = deliveryCorps.get(position).name;
							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {
							}
						});
						break;
				}
			}
		});
	}

	/**
	 * Holds the id of the last tapped delivery row; it selects the branch taken in validateInput
	 * and complete.
	 */
	private int action;
	/**
	 * The spinner sets code and express for courier delivery, and complete overwrites them for the
	 * other two modes; logisticsNo is set only in complete.
	 */
	private String code = "", express = "", logisticsNo = "";

	@OnClick({ R.id.send_by_ftf_relative, R.id.send_by_express_relative, R.id.send_by_other_relative })
	void btnClick(View v) {
		// The view id is stored as is, so a new delivery row needs its id added to the OnClick
		// list, this switch, validateInput and complete.
		action = v.getId();

		sendByFtf.setSelected(false);
		sendByExpress.setSelected(false);
		sendByOther.setSelected(false);

		closeImplicit(editExpress);
		closeImplicit(editLogistics);

		switch (v.getId()) {
			case R.id.send_by_ftf_relative:
				sendByFtf.setSelected(true);
				expressLinear.setVisibility(View.GONE);
				break;
			case R.id.send_by_express_relative:
				sendByExpress.setSelected(true);
				expressLinear.setVisibility(View.VISIBLE);
				spinnerExpress.setVisibility(View.VISIBLE);
				editExpress.setVisibility(View.GONE);
				break;
			case R.id.send_by_other_relative:
				sendByOther.setSelected(true);
				expressLinear.setVisibility(View.VISIBLE);
				spinnerExpress.setVisibility(View.GONE);
				editExpress.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * Face to face needs no input. Courier delivery needs a tracking number. A typed-in carrier
	 * needs both the carrier name and the number; the carrier is checked first, so only one toast
	 * shows.
	 */
	private boolean validateInput() {
		if (action == R.id.send_by_express_relative) {
			if (editLogistics.getText().toString().length() == 0) {
				SCToastUtil.showToast(context, "请输入快递单号 ！");
				return false;
			}
		} else if (action == R.id.send_by_other_relative) {
			if (editExpress.getText().toString().length() == 0) {
				SCToastUtil.showToast(context, "请输入快递公司！");
				return false;
			}
			if (editLogistics.getText().toString().length() == 0) {
				SCToastUtil.showToast(context, "请输入快递单号 ！");
				return false;
			}
		}
		return true;
	}

	@OnClick(R.id.header_right)
	void complete(View v) {
		if (!validateInput()) return;

		// Face to face sends an empty code and the fixed label for both express and logisticsNo;
		// courier mode keeps the spinner's code and name.
		if (action == R.id.send_by_ftf_relative) {
			code = "";
			express = "当面交易";
			logisticsNo = "当面交易";
		} else if (action == R.id.send_by_express_relative) {
			logisticsNo = editLogistics.getText().toString();
		} else if (action == R.id.send_by_other_relative) {
			code = "";
			express = editExpress.getText().toString();
			logisticsNo = editLogistics.getText().toString();
		}

		startProgress(this);
		CollectionHelper.getInstance().getShopGoDao().sendGoRecord(sessionId, recordId, code, express, logisticsNo, new CallBackHandler(this) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				cancleProgress();
				switch (msg.what) {
					case 1:
						SCToastUtil.showToast(context, "发货成功 !");
						// Result code 3 tells the caller the shipment went through; any other
						// reply leaves the screen open with its inputs.
						setResult(3);
						finish();
						break;
				}
			}
		});
	}
}
