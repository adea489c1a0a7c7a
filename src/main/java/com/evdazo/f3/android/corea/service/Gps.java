/*
 * Keeps the device's latest known location for callers of getLocation. The constructor picks the
 * best enabled provider, favouring fine accuracy and low power, and reads that provider's cached
 * fix. Only when there is no cached fix does it register the listener, with updates at most every
 * two minutes or ten metres. From then on the listener keeps the location field current and clears
 * it when the provider is disabled. closeLocation unregisters the listener and drops the manager,
 * after which this object gets no further updates.
 */
package com.evdazo.f3.android.corea.service;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public class Gps {
	private Location location = null;
	private LocationManager locationManager = null;
	/**
	 * Minimum interval between updates in milliseconds: 1000 * 60 * 2 = 120000, i.e. two minutes.
	 */
	private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 2;
	/**
	 * Minimum movement in metres before another update is delivered.
	 */
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
	public Gps(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String provider = getProvider();
		location = locationManager.getLastKnownLocation(provider);
		/* 第一次使用的时候 如果这样获取不出来的话 要再次请求定位的事件 之后他会在后台缓存 gps */
		if (location == null) {
			locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, locationListener);
		} else {
			/* 能直接下面这样来获取的话 则是 缓存 获取的到了gps */
			Log.d("lastlcation", "la=>" + location.getLatitude());
			Log.d("lastlcation", "lo=>" + location.getLongitude());
		}
	}

	private String getProvider() {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		// Passing true limits the choice to providers that are currently enabled.
		String providerName = locationManager.getBestProvider(criteria, true);
		return providerName;
	}

	public Location getLocation() {
		return location;
	}

	private LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location l) {
				if(l!=null){
					location = l;
					Log.v("gps", "getLongitude=>" +location.getLongitude());
					Log.v("gps", "getLatitude=>" + location.getLatitude());
				}
				
			
		}

		@Override
		public void onProviderDisabled(String provider) {
			// After this, getLocation returns null until a new fix arrives or the provider is
			// re-enabled.
			location = null;
		}

		@Override
		public void onProviderEnabled(String provider) {
			// On re-enable the provider's cached fix, if there is one, refills the field without
			// waiting for the next update.
			Location l = locationManager.getLastKnownLocation(provider);
			if (l != null)
				location = l;
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	public void closeLocation() {
		if (locationManager != null) {
			if (locationListener != null) {
				locationManager.removeUpdates(locationListener);
				// Nulling the listener makes a second call skip removeUpdates, and nulling the
				// manager skips the whole block.
				locationListener = null;
			}
			locationManager = null;
		}
	}
}
