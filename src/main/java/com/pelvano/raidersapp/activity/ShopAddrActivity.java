/*
 * Lets the user pick a shop's province, city and district from three linked spinners, edit a
 * street address, and return the choice to the caller. The starting ids come from the stored shop
 * info. Provinces are always fetched from the server. Cities and districts are read from local
 * tables and fetched only when the table has no rows for the parent id; fetched rows are saved
 * together with a placeholder row of id 0. Choosing a province rebuilds the city spinner, and
 * choosing a city rebuilds the district spinner. Each selection updates the matching id field,
 * which complete() checks and returns with result code 2.
 */
package com.pelvano.raidersapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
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
import com.pelvano.raidersapp.db.CitiesDbManager;
import com.pelvano.raidersapp.db.DistrictDbManager;
import com.pelvano.raidersapp.db.UserDbManager;
import com.pelvano.raidersapp.model.CityItem;
import com.pelvano.raidersapp.model.District;
import com.pelvano.raidersapp.model.Province;
import com.pelvano.raidersapp.model.ShopInfo;
import com.pelvano.raidersapp.response.CityListResponse;
import com.pelvano.raidersapp.response.DistrictResponse;
import com.pelvano.raidersapp.response.ProvinceResponse;
import com.pelvano.utils.SCToastUtil;

import java.util.List;

@ContentView(R.layout.ac_shop_addr)
public class ShopAddrActivity extends BaseActivity {

	@ViewInject(R.id.header_title)
	TextView title;

	@ViewInject(R.id.header_right)
	TextView right;

	@ViewInject(R.id.shop_province)
	Spinner shopProvince;

	@ViewInject(R.id.shop_city)
	Spinner shopCity;

	@ViewInject(R.id.shop_district)
	Spinner shopDistrict;

	@ViewInject(R.id.shop_addr_text)
	EditText shopAddr;

	private ShopInfo shopInfo;
	/**
	 * Holds the current selection for each level; 0 means nothing is chosen, because each
	 * placeholder entry maps to id 0.
	 */
	private long provinceId, cityId, districtId;
	/**
	 * Kept as a field so complete() can tell whether the current city has any real districts.
	 */
	private String[] districtStrs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		title.setText("店铺地址");
		right.setText("完成");
		// userId comes from the base activity; the stored user is expected to carry shop info,
		// since its fields are read directly.
		shopInfo = UserDbManager.getInstance(context).getUserInfo(userId).shopInfo;
		provinceId = shopInfo.provinceId;
		cityId = shopInfo.cityId;
		districtId = shopInfo.districtId;
		// The request is asynchronous; the spinners fill in only when the response arrives, and
		// the selections cascade from there.
		getProvinceList();
		// The shop's own address is preferred; the user's stored address is used only when the
		// shop address is empty.
		if (!shopInfo.addr.equals("")) {
			shopAddr.setText(shopInfo.addr);
		} else {
			shopAddr.setText(UserDbManager.getInstance(context).getAddr(userId));
		}
		// The cursor is placed at the length of shopInfo.addr, whichever text was actually filled
		// in.
		shopAddr.setSelection(shopInfo.addr.length());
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
	
	@OnClick(R.id.header_right)
	void complete(View v) {
		if (provinceId == 0) {
			SCToastUtil.showToast(context, "请选择省份");
			return;
		}

		if (cityId == 0) {
			SCToastUtil.showToast(context, "请选择城市");
			return;
		}

		// A district is required only when the list holds more than the placeholder. A city with
		// no districts yields a one-entry list, so a districtId of 0 is accepted there.
		if (districtStrs != null && districtStrs.length > 1) {
			if (districtId == 0) {
				SCToastUtil.showToast(context, "请选择地区");
				return;
			}
		}

		Intent intent = new Intent();
		intent.putExtra("provinceId", provinceId);
		intent.putExtra("cityId", cityId);
		intent.putExtra("districtId", districtId);
		intent.putExtra("addr", shopAddr.getText().toString());
		// The ids and address go back as extras under result code 2.
		setResult(2, intent);
		this.finish();
	}

	private void getProvinceList() {
		// Only the success code is handled; on any other code the province spinner stays empty.
		CollectionHelper.getInstance().getShopDao().province(new CallBackHandler(this) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					ProvinceResponse response = (ProvinceResponse) msg.obj;
					showProvinceList(response.result);
					break;
				default:
					break;
				}
			}
		});
	}

	private void showProvinceList(final List<Province> provinces) {
		// A placeholder takes position 0, so province i appears at position i + 1. If the saved
		// provinceId matches provinces.get(2), the selection becomes 3; if nothing matches, it
		// stays 0.
		String[] provinceStrs = new String[provinces.size() + 1];
		provinceStrs[0] = "请选择";
		int selection = 0;
		for (int i = 0; i < provinces.size(); i++) {
			provinceStrs[i + 1] = provinces.get(i).name;
			if (provinceId == provinces.get(i).id) {
				selection = i + 1;
			}
		}
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(context, R.layout.spinner_right_text_14sp,
				provinceStrs);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		shopProvince.setAdapter(spinnerAdapter);
		shopProvince.setSelection(selection);
		shopProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the placeholder, so it clears provinceId; other positions shift
				// back by one to index the list.
				if (position == 0) {
					provinceId = 0;
				} else {
					provinceId = provinces.get(position - 1).id;
				}

				// A count of 0 means no cities are cached for this province, so they are fetched.
				// Otherwise the cached list is used without a network call.
				if (CitiesDbManager.getInstance(context).hasCities(provinceId) == 0) {
					getCityList(provinceId);
				} else {
					showCityList(CitiesDbManager.getInstance(context).getCityList(provinceId));
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	private void getCityList(final long provinceId) {
		CollectionHelper.getInstance().getShopDao().city(provinceId, new CallBackHandler(this) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					CityListResponse response = (CityListResponse) msg.obj;
					// The id-0 "please select" row is saved first, so the stored list carries its
					// own placeholder. showCityList therefore adds none.
					CitiesDbManager.getInstance(context).saveCitiesByProvince(0, "请选择", provinceId);
					for (CityItem cityItem : response.result) {
						CitiesDbManager.getInstance(context).saveCitiesByProvince(cityItem.id, cityItem.name,
								provinceId);
					}
					showCityList(CitiesDbManager.getInstance(context).getCityList(provinceId));
					break;
				default:
					break;
				}
			}
		});
	}

	private void showCityList(final List<CityItem> cityItems) {
		// Unlike the province list, positions map directly to list indexes here, because the
		// stored list already contains the id-0 row. An unmatched cityId leaves the selection at
		// 0.
		final String[] cityStrs = new String[cityItems.size()];
		int selection = 0;
		for (int i = 0; i < cityItems.size(); i++) {
			cityStrs[i] = cityItems.get(i).name;
			if (cityId == cityItems.get(i).id) {
				selection = i;
			}
		}
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(context, R.layout.spinner_right_text_14sp,
				cityStrs);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		shopCity.setAdapter(spinnerAdapter);
		shopCity.setSelection(selection);
		shopCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Choosing the placeholder row sets cityId to 0, which complete() then rejects.
				cityId = cityItems.get(position).id;

				// This uses the same cache-or-fetch rule as cities: districts are fetched only
				// when none are stored for this city.
				if (DistrictDbManager.getInstance(context).hasDistricts(cityId) == 0) {
					getDistrictList(cityId);
				} else {
					showDistrictList(DistrictDbManager.getInstance(context).getDistrictList(cityId));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	private void getDistrictList(final long cityId) {
		CollectionHelper.getInstance().getShopDao().district(cityId, new CallBackHandler(this) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					DistrictResponse response = (DistrictResponse) msg.obj;
					// The id-0 placeholder row is stored before the real districts, as it is for
					// cities.
					DistrictDbManager.getInstance(context).saveDistrictsByCity(0, "请选择", cityId);
					for (District district : response.result) {
						DistrictDbManager.getInstance(context).saveDistrictsByCity(district.id, district.name, cityId);
					}
					showDistrictList(DistrictDbManager.getInstance(context).getDistrictList(cityId));
					break;
				default:
					break;
				}
			}
		});
	}

	private void showDistrictList(final List<District> districts) {
		// The field is replaced on every rebuild, so complete() always sees the list for the
		// latest city.
		districtStrs = new String[districts.size()];
		int selection = 0;
		for (int i = 0; i < districts.size(); i++) {
			districtStrs[i] = districts.get(i).name;
			if (districtId == districts.get(i).id) {
				selection = i;
			}
		}
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(context, R.layout.spinner_right_text_14sp,
				districtStrs);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		shopDistrict.setAdapter(spinnerAdapter);
		shopDistrict.setSelection(selection);
		shopDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Choosing the placeholder row sets districtId to 0.
				districtId = districts.get(position).id;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}

}
