/*
 * Obtains one device location, keeps it as longitude and latitude strings, looks up province and
 * city from it on a background thread, and reports to the server when a logged-in user is online.
 * startLocate first tries the newest last-known fix from the enabled providers. Only if there is
 * none does it register mListener, whose first callback stops all updates. Both paths end in
 * onLocated, which stores the coordinates, starts the geocoder thread and sends the report.
 */
package com.solvitor.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.EvtLog;

import com.solvitor.bean.UserBean;
import com.solvitor.business.AccountBusiness;
import com.solvitor.business.BusinessUtil;
import com.solvitor.net.ServerFieldUtils;
import com.solvitor.net.model.response.BaseResponse;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 定位：系统 LocationManager 取位置，Geocoder 取省市。
 * 取得位置后，若有已登录的会员，向服务器上报位置。
 */
public class MeetLocation {
	static final String TAG = "MeetLocation";

	/**
	 * Replaced by getInstance whenever it is asked with a different application context.
	 */
	private static MeetLocation instance;

	private Context mContext;
	private LocationManager mLocationManager;
	private boolean mLocating = false;
	/** [0] 经度，[1] 纬度；未定位时为空串 */
	private String[] mLocation = { "", "" };
	/**
	 * Volatile because the geocoder thread writes it while other threads read it through
	 * getProvinceCity; it stays null until a lookup succeeds.
	 */
	private volatile String[] mProvinceCity;

	public boolean locateSuccess = false;

	private MeetLocation(Context context) {
		mContext = context;
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized MeetLocation getInstance(Context context) {
		// Only the application context is kept, so the shared instance holds no activity.
		if (instance == null || instance.mContext != context.getApplicationContext()) {
			instance = new MeetLocation(context.getApplicationContext());
		}
		return instance;
	}

	public void startLocate() {
		// A request for updates is already pending, and its listener will deliver the fix.
		if (mLocating) {
			return;
		}
		try {
			List<String> providers = mLocationManager.getProviders(true);
			Location last = null;
			for (String provider : providers) {
				Location location = mLocationManager.getLastKnownLocation(provider);
				// Keeps the fix with the latest time: fixes from two providers at times 1000 and
				// 2000 give the 2000 one.
				if (location != null && (last == null || location.getTime() > last.getTime())) {
					last = location;
				}
			}
			if (last != null) {
				onLocated(last);
				return;
			}
			for (String provider : providers) {
				// Registers on each enabled provider with no minimum time or distance, on the main
				// looper, so callbacks arrive on the main thread whatever thread called this.
				mLocationManager.requestLocationUpdates(provider, 0, 0, mListener, Looper.getMainLooper());
				mLocating = true;
			}
		} catch (SecurityException e) {
			// Thrown when location permission is missing; locating then does not happen.
			EvtLog.w(TAG, e);
		}
	}

	private final LocationListener mListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			// 每个 provider 都可能送来位置，只取第一个
			if (!mLocating) {
				return;
			}
			mLocating = false;
			// Removes the listener from every provider it was registered on, so later fixes from
			// the other providers stop.
			mLocationManager.removeUpdates(this);
			onLocated(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private void onLocated(final Location location) {
		// Longitude comes first here, the reverse of the latitude-first order Geocoder takes
		// below.
		mLocation = new String[] { String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()) };
		locateSuccess = true;
		// Geocoder lookups block on I/O, so they run off the calling thread; the report below is
		// sent without waiting for them.
		new Thread(new Runnable() {
			@Override
			public void run() {
				findProvinceCity(location);
			}
		}).start();
		reportLocation();
	}

	private void findProvinceCity(Location location) {
		if (!Geocoder.isPresent()) {
			return;
		}
		try {
			List<Address> addresses = new Geocoder(mContext, Locale.CHINA).getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				// Province and city are stored together only when both are known, so a partial
				// address leaves the previous value in place.
				if (address.getAdminArea() != null && address.getLocality() != null) {
					mProvinceCity = new String[] { MeetUtils.filterProvince(address.getAdminArea()),
							MeetUtils.filterCity(address.getLocality()) };
				}
			}
		} catch (IOException e) {
			EvtLog.w(TAG, e);
		}
	}

	private void reportLocation() {
		UserBean user = AccountBusiness.getCurrentUser(mContext);
		// No report is sent without a current user who is marked online.
		if (user == null || !user.online) {
			return;
		}
		// The response is ignored.
		BusinessUtil.getInstance().doSimpleRequest(mContext, new IReceiverListener() {
			@Override
			public void onReceive(AEntity entity) {
			}
		}, ServerFieldUtils.createReportLocationRequest(mContext), BaseResponse.class);
	}

	/**
	 * @return {省, 市}，未取得时为 null
	 */
	public String[] getProvinceCity() {
		return mProvinceCity;
	}

	/**
	 * @return {经度, 纬度}，不为 null
	 */
	public String[] getLocation() {
		return mLocation;
	}
}
