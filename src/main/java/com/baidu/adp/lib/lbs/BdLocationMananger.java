/*
 * Obtains the device's current address from two sources and hands it to callers: the
 * com.baidu.location LocationClient, and the platform LocationManager. Fixes from the platform's
 * GPS and network providers are turned into an Address by a background reverse-geocoding task.
 * Call initial once before anything else; after that, getAddress or getOfflineAddress returns a
 * cached address that is still fresh, or returns null and starts a lookup. A lookup's result
 * reaches the callbacks registered through the callback overloads. A delayed
 * APP_STOP_LOCATION_SERVICE message on the handler is the timeout: when it fires, every source is
 * stopped and the current errorCode is reported with a hint string. A successful fix from either
 * source instead stops the sources, caches the address and notifies the callbacks; errorCode,
 * lastAddress and the callback list are shared by all these paths.
 */
package com.baidu.adp.lib.lbs;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BdLocationMananger {
	/**
	 * 获取位置成功
	 */
	public final static int LOC_OK = 0;
	/**
	 * GPS没开
	 */
	public final static int LOC_GPS_OFF = 1;
	/**
	 * 网络没开
	 */
	public final static int LOC_NET_OFF = 2;
	/**
	 * GPS和网络都没开
	 */
	public final static int LOC_ALL_OFF = 3;
	/**
	 * 定位超时
	 */
	public final static int LOC_OUT_TIME = 4;
	/**
	 * 未知错误
	 */
	public final static int LOC_UNKONWN_ERROR = 5;


	public static final String BAIDU_PROVIDER = "baidu_provider";

	/**
	 * Minimum time in milliseconds between updates, passed to requestLocationUpdates for both the
	 * GPS and the network provider.
	 */
	private static final int TEN_SECONDS = 10000;
	/**
	 * Minimum distance in meters between updates, passed along with TEN_SECONDS.
	 */
	private static final int HUN_METERS = 100;
	/**
	 * Age in milliseconds after which a cached address is discarded, 300000 by default. It is
	 * static, so setTimeExpiration changes it for every caller.
	 */
	private static long location_expiration = 5 * 60 * 1000;
	/**
	 * Delay in milliseconds before startLocationServer's timeout message fires, 60000 by default.
	 * It is static and changed by setTimeOut.
	 */
	private static long OUT_TIME_VALUE = 60 * 1000;
	/**
	 * Timeout in milliseconds for startOfflineLocationServer, which only asks the LocationClient
	 * and so waits a much shorter time.
	 */
	private static final long OFFLINE_OUT_TIME_VALUE = 3000;
	private static final long DEFAULT_LOCATION_EXPIRATION = 5 * 60 * 1000;
	private static BdLocationMananger mInstance = null;
	private LocationManager mLocationManager;
	/**
	 * Read by initLocationServer to decide whether to build mLocationClient, and by each start
	 * method to decide whether to use it.
	 */
	private boolean mIsBDLocOn = true;
	private LocationClient mLocationClient = null;
	private BDLocationListener myListener = null;
	private String mProductName = "baidu";
	private boolean mDisableCache = true;
	/**
	 * The failure reason the timeout handler will report. The start methods set it to the expected
	 * failure before waiting, and a successful fix sets it to LOC_OK.
	 */
	private int errorCode = 0;
	/**
	 * When the list already holds this many entries, the oldest entry is dropped before a new one
	 * is added.
	 */
	private static final int MAX_CALLBACK_NUM = 100;// 最多支持回调数目
	/**
	 * The handler's message.what for the timeout that stops all sources and notifies the
	 * callbacks.
	 */
	private static final int APP_STOP_LOCATION_SERVICE = 0;

	private Address lastAddress = null;
	private ReverseGeocodingTask mGeocodingTask = null;
	/**
	 * Set to the current time on each successful fix. The getAddress methods compare it with
	 * location_expiration to decide whether the cache is still valid.
	 */
	public long lastLocationTime = 0;
	/**
	 * Soft references, so a registration does not by itself keep a caller alive. The list is null
	 * until initial runs, and callbacks whose referents have been cleared are simply skipped.
	 */
	private ArrayList<SoftReference<LocationCallBack>> mLocationCallBacks = null;
	private Context mContext = null;
	/**
	 * Created without a Looper argument, so it runs on the Looper of the thread that called
	 * initial; that thread must have a Looper.
	 */
	private Handler handler = null;

	/**
	 * 外部使用需要实现的接口
	 */
	public static interface LocationCallBack {
		/**
		 * 获取到地址信息，根据回传的code来生成相应的文字提示语
		 * 
		 * @param code
		 * @param errorString
		 * @param loc
		 */
		void OnLocationGeted(int code, String errorString, Address loc);
	}

	private BdLocationMananger() {
	};

	/**
	 * Lazily creates the single shared instance; synchronized so that concurrent first calls get
	 * the same object.
	 */
	public synchronized static BdLocationMananger getInstance() {
		if (mInstance == null) {
			mInstance = new BdLocationMananger();
		}
		return mInstance;
	}

	/**
	 * Same as the three-argument form with disableCache set to true.
	 */
	public void initial(Context context, String productName) {
		initial(context, productName, true);
	}

	/**
	 * 初始化地址位置管理器
	 * 
	 * @param context
	 *            上下文
	 * @param productName
	 *            产品线名称
	 * @param disableCache
	 *            百度定位服务中是否需要cache
	 */
	public void initial(Context context, String productName, boolean disableCache) {
		if (context == null) {
			throw new InvalidParameterException("context is null");
		}
		// Replaces the callback list, so calling initial again drops every earlier registration.
		mLocationCallBacks = new ArrayList<SoftReference<LocationCallBack>>();
		mContext = context;
		mProductName = productName;
		mDisableCache = disableCache;
		initHandler();
		initLocationServer();
	}

	/**
	 * 是否开启百度地图定位服务
	 * 
	 * @param isOn
	 */
	public void setBaiduOn(boolean isOn) {
		mIsBDLocOn = isOn;
	}

	private void initHandler() {
		// Timeout handling: stop every source, turn errorCode into a hint text, then notify with a
		// null address. For LOC_OK and LOC_UNKONWN_ERROR the text stays empty.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case APP_STOP_LOCATION_SERVICE:
					stopLocationServer();
					String errorString = "";
					switch (errorCode) {
					case LOC_GPS_OFF:
						errorString = "糟糕！检测不到地理位置信息哦亲，请在手机设置中开启GPS功能";
						break;
					case LOC_NET_OFF:
						errorString = "糟糕！检测不到地理位置信息哦亲，请在手机设置中开启无线网络定位功能";
						break;
					case LOC_ALL_OFF:
						errorString = "糟糕！检测不到地理位置信息哦亲，请在手机设置中开启GPS或者无线网络定位功能";
						break;
					case LOC_OUT_TIME:
						errorString = "糟糕！定位失败，请稍后再试";
						break;
					}
					doCallBacks(errorCode, errorString, null);
					break;

				default:
					break;
				}
				return false;
			}
		});
	}

	private void initLocationServer() {
		try {
			// If this fails, mLocationManager stays null; each start method checks for null before
			// using it.
			mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		} catch (Exception e) {
			BdLog.e(e.getMessage());
		}
		try {

			// The client is built only if mIsBDLocOn is true at this moment; its options use the
			// product name and cache setting passed to initial.
			if (mIsBDLocOn) {
				myListener = new MyBDLocationListenner();
				LocationClientOption option = new LocationClientOption();
				option.setOpenGps(true);// 打开gps
				option.setProdName(mProductName);
				option.setAddrType("all");
				option.setCoorType("bd09ll"); // 设置坐标类型
				option.setScanSpan(500);
				option.disableCache(mDisableCache);
				mLocationClient = new LocationClient(mContext);
				mLocationClient.registerLocationListener(myListener);
				mLocationClient.setLocOption(option);
			}
		} catch (Exception e) {
			BdLog.e(e.getMessage());
		}
	}

	/**
	 * 设置超时时间
	 * 
	 * @param timeout
	 */
	public void setTimeOut(long timeout) {
		BdLocationMananger.OUT_TIME_VALUE = timeout;
	}

	/**
	 * 设置定位过期时间
	 * 
	 * @param expiration_time
	 */
	public void setTimeExpiration(long expiration_time) {
		BdLocationMananger.location_expiration = expiration_time;
	}

	/**
	 * 获取地址信息
	 * 
	 * @param force
	 *            强制获取
	 * @return
	 */
	public Address getAddress(boolean force) {
		// Example: lastLocationTime starts at 0, so the first call always clears the cache. A fix
		// at time t followed by a call at t+200000 ms keeps the cached address under the default
		// 300000 ms. When a lookup is started, this overload returns null and registers no
		// callback.
		if (System.currentTimeMillis() - lastLocationTime > location_expiration) {//一定时间内的地址信息可以重用不用再去获取
			lastAddress = null;
		}
		Address address = null;
		if (lastAddress != null && force == false) {
			address = lastAddress;
		} else {
			lastAddress = null;
			startLocationServer();
		}
		return address;
	}

	/**
	 * 获取离线地址信息
	 * 
	 * @param force
	 *            强制获取
	 * @return
	 */
	public Address getOfflineAddress(boolean force) {
		// Same cache rule as getAddress, but a lookup asks only the LocationClient and uses the
		// 3-second timeout.
		if (System.currentTimeMillis() - lastLocationTime > location_expiration) {//一定时间内的地址信息可以重用不用再去获取
			lastAddress = null;
		}
		Address address = null;
		if (lastAddress != null && force == false) {
			address = lastAddress;
		} else {
			startOfflineLocationServer();
		}
		return address;
	}

	/**
	 * 获取地址信息
	 * 
	 * @param force
	 *            强制重新获取，一般是错误处理的重试中需要
	 * @param callback
	 * @return
	 */
	public Address getAddress(boolean force, LocationCallBack callback) {
		if (System.currentTimeMillis() - lastLocationTime > location_expiration) {//一定时间内的地址信息可以重用不用再去获取
			lastAddress = null;
		}
		Address address = null;
		if (lastAddress != null && force == false) {
			address = lastAddress;
		} else {
			// A null callback starts no lookup and simply returns null.
			if (callback == null) {
				return address;
			}
			boolean isAdded = false;
			// Matching uses equals on the live referents. A cleared reference never matches, but
			// it stays in the list.
			for (int i = 0; i < mLocationCallBacks.size(); i++) {//单一回调
				SoftReference<LocationCallBack> sr = mLocationCallBacks.get(i);
				LocationCallBack tempCallBack = sr.get();
				if (tempCallBack != null && tempCallBack.equals(callback)) {
					isAdded = true;
					break;
				}
			}
			if (isAdded == false) {
				// Example: with 100 entries, index 0 is removed before the add, so the size stays
				// at 100.
				if (mLocationCallBacks.size() >= MAX_CALLBACK_NUM) {
					mLocationCallBacks.remove(0);
				}
				SoftReference<LocationCallBack> tempCallbackReference = new SoftReference<LocationCallBack>(callback);
				mLocationCallBacks.add(tempCallbackReference);
			}
			// The lookup is started again even if the callback was already registered, which also
			// restarts the timeout.
			startLocationServer();
		}
		return address;
	}

	/**
	 * 获取离线地址信息
	 * 
	 * @param force
	 *            强制重新获取，一般是错误处理的重试中需要
	 * @param callback
	 * @return
	 */
	public Address getOfflineAddress(boolean force, LocationCallBack callback) {
		if (System.currentTimeMillis() - lastLocationTime > location_expiration) {//一定时间内的地址信息可以重用不用再去获取
			lastAddress = null;
		}
		Address address = null;
		if (lastAddress != null && force == false) {
			address = lastAddress;
		} else {
			if (callback == null) {
				return address;
			}
			boolean isAdded = false;
			for (int i = 0; i < mLocationCallBacks.size(); i++) {//单一回调
				SoftReference<LocationCallBack> sr = mLocationCallBacks.get(i);
				LocationCallBack tempCallBack = sr.get();
				if (tempCallBack != null && tempCallBack.equals(callback)) {
					isAdded = true;
					break;
				}
			}
			if (isAdded == false) {
				if (mLocationCallBacks.size() >= MAX_CALLBACK_NUM) {
					mLocationCallBacks.remove(0);
				}
				SoftReference<LocationCallBack> tempCallbackReference = new SoftReference<LocationCallBack>(callback);
				mLocationCallBacks.add(tempCallbackReference);
			}
			startOfflineLocationServer();
		}
		return address;
	}

	/**
	 * 移除地址回调引用，防止内存泄漏
	 * 
	 * @param callback
	 */
	public void removeLocation(LocationCallBack callback) {
		// Only the first match is removed. The break right after remove keeps the index loop from
		// running over the shifted list.
		for (int i = 0; i < mLocationCallBacks.size(); i++) {
			SoftReference<LocationCallBack> it = mLocationCallBacks.get(i);
			LocationCallBack tempCallBack = it.get();
			if (tempCallBack != null && tempCallBack.equals(callback)) {
				mLocationCallBacks.remove(it);
				break;
			}
		}
	}

	/**
	 * 停止地址获取
	 */
	public void destroy() {
		stopLocationServer();
		mLocationCallBacks.clear();
	}

	private void stopLocationServer() {
		// Cancels the pending timeout so that a stopped lookup does not later report a failure.
		if (handler.hasMessages(APP_STOP_LOCATION_SERVICE)) {
			handler.removeMessages(APP_STOP_LOCATION_SERVICE);
		}
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(listener);
		}
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
		// Cancelling the geocoding task and clearing the field lets the next platform fix start a
		// new task.
		if (mGeocodingTask != null) {
			mGeocodingTask.cancel();
			mGeocodingTask = null;
		}

	}

	private void startOfflineLocationServer() {
		try {
			// Preset so that the timeout reports LOC_OUT_TIME unless the listener succeeds first.
			errorCode = BdLocationMananger.LOC_OUT_TIME;
			if (handler.hasMessages(APP_STOP_LOCATION_SERVICE)) {
				handler.removeMessages(APP_STOP_LOCATION_SERVICE);
			}
			// With mIsBDLocOn false nothing is requested here, so only the timeout will answer.
			if (mIsBDLocOn) {
				if (!mLocationClient.isStarted()) {
					mLocationClient.start();
				}

				mLocationClient.requestLocation();
			}
		} catch (Exception e) {
			stopLocationServer();
			errorCode = BdLocationMananger.LOC_UNKONWN_ERROR;
			if (handler.hasMessages(APP_STOP_LOCATION_SERVICE)) {
				handler.removeMessages(APP_STOP_LOCATION_SERVICE);
			}
			handler.sendMessageDelayed(handler.obtainMessage(APP_STOP_LOCATION_SERVICE), 10 * 10);
		}
		// Arms the 3000 ms timeout.
		handler.sendMessageDelayed(handler.obtainMessage(APP_STOP_LOCATION_SERVICE), OFFLINE_OUT_TIME_VALUE);
	}

	private void startLocationServer() {
		try {
			lastAddress = null;
			if (handler.hasMessages(APP_STOP_LOCATION_SERVICE)) {
				handler.removeMessages(APP_STOP_LOCATION_SERVICE);
			}
			if (mLocationManager != null) {
				// Drops any earlier platform registration so that the listener is not registered
				// twice.
				mLocationManager.removeUpdates(listener);
			}
			if (mIsBDLocOn) {
				if (!mLocationClient.isStarted()) {
					mLocationClient.start();
				}

				mLocationClient.requestLocation();
			}
			// Each later provider check can overwrite this value. Example: GPS off and network on
			// leaves LOC_GPS_OFF; both on leaves LOC_OUT_TIME.
			errorCode = BdLocationMananger.LOC_OUT_TIME;
			if (mLocationManager != null) {
				boolean GPSOff = !mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				if (GPSOff && !mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					errorCode = BdLocationMananger.LOC_ALL_OFF;
					// With the LocationClient off and both providers disabled, no source can
					// answer, so LOC_ALL_OFF is reported after 100 ms.
					if (mIsBDLocOn == false) {
						handler.sendMessageDelayed(handler.obtainMessage(APP_STOP_LOCATION_SERVICE), 10 * 10);
						return;
					}
				}
			}

			if (mLocationManager != null && mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, TEN_SECONDS, HUN_METERS, listener);
			} else {
				errorCode = BdLocationMananger.LOC_GPS_OFF;
			}
			if (mLocationManager != null && mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, TEN_SECONDS, HUN_METERS,
						listener);
			} else {
				errorCode = BdLocationMananger.LOC_NET_OFF;
			}
			// Arms the main timeout with OUT_TIME_VALUE.
			handler.sendMessageDelayed(handler.obtainMessage(APP_STOP_LOCATION_SERVICE), OUT_TIME_VALUE);
		} catch (Exception e) {
			// Any failure while starting stops everything and reports LOC_UNKONWN_ERROR after 100
			// ms.
			stopLocationServer();
			errorCode = BdLocationMananger.LOC_UNKONWN_ERROR;
			if (handler.hasMessages(APP_STOP_LOCATION_SERVICE)) {
				handler.removeMessages(APP_STOP_LOCATION_SERVICE);
			}
			handler.sendMessageDelayed(handler.obtainMessage(APP_STOP_LOCATION_SERVICE), 10 * 10);
		}

	}

	/**
	 * Each registration is one-shot: the list is cleared before notifying, and any pending timeout
	 * is cancelled.
	 */
	private void doCallBacks(int errorCode, String errorString, Address location) {
		if (handler.hasMessages(APP_STOP_LOCATION_SERVICE)) {
			handler.removeMessages(APP_STOP_LOCATION_SERVICE);
		}
		if (mLocationCallBacks != null) {
			// A copy: a callback that takes itself off and asks again moves none of the others
			List<SoftReference<LocationCallBack>> callBacks = new ArrayList<SoftReference<LocationCallBack>>(mLocationCallBacks);
			mLocationCallBacks.clear();
			for (SoftReference<LocationCallBack> sr : callBacks) {
				LocationCallBack tempCallBack = sr.get();
				if (tempCallBack != null) {
					tempCallBack.OnLocationGeted(errorCode, errorString, location);
				}
			}
		}
	}

	private final LocationListener listener = new LocationListener() {
		public void onLocationChanged(Location location) {
			// Only one geocoding task runs at a time; fixes that arrive while it runs are dropped.
			if (location != null && mGeocodingTask == null) {
				mGeocodingTask = new ReverseGeocodingTask();
				mGeocodingTask.setSelfExecute(true);
				mGeocodingTask.execute(location);
			}
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * Converts a platform Location into an Address off the main thread, with a short display line
	 * built from the area fields.
	 */
	private class ReverseGeocodingTask extends BdAsyncTask<Location, Void, Address> {

		@Override
		protected Address doInBackground(Location... params) {
			Address result = null;
			// Uses the device's default locale for the returned address fields.
			Geocoder mGeocoder = new Geocoder(mContext, Locale.getDefault());

			if (params != null && params.length >= 1) {
				Location loc = params[0];
				List<Address> addresses = null;

				// A geocoder failure leaves addresses null, so the task yields null.
				try {
					addresses = mGeocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
				} catch (IOException | IllegalArgumentException e) {
				}
				if (addresses != null && addresses.size() > 0) {
					result = addresses.get(0);
					StringBuffer addressStr = new StringBuffer();
					// Example: sub-locality "A" with no thoroughfare gives locality + "A". When
					// both are present the result is "A" + "B", with no locality.
					if (result.getSubLocality() == null || result.getThoroughfare() == null) {
						addressStr.append(result.getLocality());
					}
					if (result.getSubLocality() != null) {
						addressStr.append(result.getSubLocality());
					}
					if (result.getThoroughfare() != null) {
						addressStr.append(result.getThoroughfare());
					}
					result.setAddressLine(0, addressStr.toString());
				}
			}
			return result;
		}

		@Override
		protected void onPreCancel() {
			super.onPreCancel();
			// Clears the field so that a later fix can start a new task.
			mGeocodingTask = null;
		}

		protected void onPostExecute(Address result) {
			super.onPostExecute(result);
			mGeocodingTask = null;
			// A null result changes nothing: the sources keep running and the timeout stays armed.
			if (result != null) {
				stopLocationServer();
				errorCode = BdLocationMananger.LOC_OK;
				lastLocationTime = System.currentTimeMillis();
				doCallBacks(errorCode, "", result);
				// The address is cached only after the callbacks have run.
				lastAddress = result;
			}
		}
	}

	/**
	 * 接收定位信息的回调类
	 * 
	 */
	private class MyBDLocationListenner implements BDLocationListener {
		/**
		 * Fixes whose getLocType is 62, 63, 67 or 68, or greater than 161, are ignored, which
		 * leaves the timeout pending. Any other fix is used directly, with no geocoding.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {

			// 排除定位失败的返回类型
			if (location != null && location.getLocType() != 62
					&& location.getLocType() != 63
					&& location.getLocType() != 67
					&& location.getLocType() != 68
					&& location.getLocType() <= 161) {
				errorCode = BdLocationMananger.LOC_OK;

				stopLocationServer();
				// Builds the address from the SDK's own fields, replacing whatever was cached
				// before.
				lastAddress = new Address(Locale.getDefault());
				lastAddress.setLatitude(location.getLatitude());
				lastAddress.setLongitude(location.getLongitude());
				lastAddress.setLocality(location.getCity());
				lastLocationTime = System.currentTimeMillis();
				StringBuffer addressStr = new StringBuffer();
				// Example: district "X" with no street gives city + "X". The line is stored only
				// when getAddrStr is not null.
				if (location.getDistrict() == null || location.getStreet() == null) {
					addressStr.append(location.getCity());
				}
				if (location.getDistrict() != null) {
					addressStr.append(location.getDistrict());
				}
				if (location.getStreet() != null) {
					addressStr.append(location.getStreet());
				}
				if (location.getAddrStr() != null) {
					lastAddress.setAddressLine(0, addressStr.toString());
				}
				// The callbacks receive the same object that is cached in lastAddress.
				doCallBacks(errorCode, "", lastAddress);
			}
		}

		@Override
		public void onReceivePoi(BDLocation location) {

		}
	}
}
