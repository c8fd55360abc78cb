// Stand-in for the outside location SDK (com.baidu.location): while started, each
// requestLocation reports once, on the main thread, the newest last known location of Android's
// LocationManager (type 61 from GPS, 161 from another provider) with the address its extras
// carry, or type 62 when there is none.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class LocationClient {
	private Context mContext;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private ArrayList<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private boolean mStarted = false;

	public LocationClient(Context context) {
		mContext = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	/**
	 * Options are dropped, so scan span, GPS use and coordinate type change nothing here; the real
	 * client applies them.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public boolean isStarted() {
		return mStarted;
	}

	public void start() {
		mStarted = true;
	}

	public void stop() {
		mStarted = false;
	}

	/**
	 * 0: the request is queued; 1: not started
	 */
	public int requestLocation() {
		if (!mStarted) {
			return 1;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mStarted) {
					BDLocation location = getLastKnownLocation();
					for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
						listener.onReceiveLocation(location);
					}
				}
			}
		});
		return 0;
	}

	private BDLocation getLastKnownLocation() {
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : lm.getAllProviders()) {
				Location location = lm.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			// no location permission: no fix
		}
		if (best == null) {
			return new BDLocation(BDLocation.TypeCriteriaException, 0, 0, null);
		}
		int type = LocationManager.GPS_PROVIDER.equals(best.getProvider()) ? BDLocation.TypeGpsLocation
				: BDLocation.TypeNetWorkLocation;
		// These are Android's WGS84 coordinates, not the coordinate type the real SDK converts to.
		return new BDLocation(type, best.getLatitude(), best.getLongitude(), best.getExtras());
	}
}
