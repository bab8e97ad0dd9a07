// Stand-in for the Baidu location SDK (a device): there is no location device, so start() gives a
// fix only from the system properties baidu.location.latitude and baidu.location.longitude (and the
// optional baidu.location.addr); without them no fix is delivered.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	/**
	 * This stub ignores the context, while the real client uses it to bind its location service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	// The options change nothing here.
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		String latitude = System.getProperty("baidu.location.latitude");
		String longitude = System.getProperty("baidu.location.longitude");
		if (latitude == null || longitude == null) {
			return;
		}
		final BDLocation location = new BDLocation();
		location.setLatitude(Double.parseDouble(latitude));
		location.setLongitude(Double.parseDouble(longitude));
		location.setAddrStr(System.getProperty("baidu.location.addr"));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
