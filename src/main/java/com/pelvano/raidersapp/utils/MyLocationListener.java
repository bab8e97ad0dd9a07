/*
 * Takes each location fix from the Baidu location client, logs its longitude and latitude, and
 * saves the coordinates and address for the current user through UserDbManager.
 */
package com.pelvano.raidersapp.utils;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.pelvano.raidersapp.activity.BaseActivity;
import com.pelvano.raidersapp.db.UserDbManager;

public class MyLocationListener implements BDLocationListener {
	private Context context;

	public MyLocationListener(Context context) {
		this.context = context;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {

		Log.e("location", location.getLongitude() + "    "
				+ location.getLatitude());
		// The user is read from BaseActivity.userId at each fix, and the coordinates are stored as
		// decimal strings.
		UserDbManager.getInstance(context).updateLocation(location.getLongitude() + "", location.getLatitude() + "", location.getAddrStr(), BaseActivity.userId);
	}
}
