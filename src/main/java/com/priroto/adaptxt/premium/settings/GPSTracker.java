/*
 * Finds the device position through LocationManager and turns it into address fields for
 * KPTLocationPrefs. The constructor calls getLocation, which checks both providers, prefers the
 * network provider and uses GPS only when the network is off. It registers this object for updates
 * and caches the last known fix in location, latitude and longitude. getLocationInfo refreshes
 * that cache and reverse-geocodes it in the requested locale and in English. Every listener
 * callback is empty, so positions come only from last known fixes; stopUsingGps unregisters.
 */
package com.priroto.adaptxt.premium.settings;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GPSTracker extends Service implements LocationListener {

	/**
	 * Supplied by the caller and used for system services and the Geocoder, instead of this
	 * Service's own context.
	 */
	private final Context context;

	boolean isGpsEnabled = false;

	boolean isNetworkEnabled = false;

	/**
	 * Set true once any provider is enabled and never set back to false, so later calls still
	 * report coordinates after providers are switched off.
	 */
	boolean canGetLocation = false;

	Location location;
	/**
	 * Stay 0.0 until a fix is read. If a provider is enabled but has no last known fix,
	 * getLocationInfo reports and geocodes 0.0, 0.0.
	 */
	double latitude;
	double longitude;

	private String tag = GPSTracker.class.getSimpleName();

	protected LocationManager locationManager;

	/**
	 * Constructing registers this object for location updates through getLocation. They stay
	 * registered until stopUsingGps is called.
	 */
	public GPSTracker(Context context) {

		this.context = context;
		locationManager = (LocationManager) context
				.getSystemService(LOCATION_SERVICE);
		getLocation();
	}

	/**
	 * Stores both provider flags, which getLocation reads right after calling this. Returns true
	 * if either provider is on.
	 */
	public boolean checkProvidersEnabled() {

		locationManager = (LocationManager) context
				.getSystemService(LOCATION_SERVICE);
		// getting GPS status

		isGpsEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		// getting network status

		isNetworkEnabled = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		if (isGpsEnabled || isNetworkEnabled) {

			return true;

		} else {

			return false;
		}
	}

	/**
	 * Requests updates from the network provider if it is enabled,
	 * otherwise from the GPS provider, and reads the last known
	 * lat/long of that provider
	 * 
	 * @return the last known location, or null if none is available
	 */
	public Location getLocation() {

		// A missing location permission makes the LocationManager calls throw; the exception is
		// printed and the previously cached location is returned.
		try {

			checkProvidersEnabled();

			locationManager = (LocationManager) context
					.getSystemService(LOCATION_SERVICE);

			if (!isGpsEnabled && !isNetworkEnabled) {

				// no provider is enabled


			} else {

				this.canGetLocation = true;

				// get lat/long from the network provider

				if (isNetworkEnabled){

					// Minimum 60000 ms and 10 m between updates. Callbacks go to the main looper,
					// so this can be called from a thread without its own looper.
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER,
							60000L,
							10.0F,
							(LocationListener) this, Looper.getMainLooper());
					Log.d("Network", "Network");
					if (locationManager != null) {

						location = locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

						if (location != null) {
							latitude = location.getLatitude();
							longitude = location.getLongitude();
						}
					}

				}

				// fall back to the GPS provider

				if (isGpsEnabled && !isNetworkEnabled && location ==null) {

					// GPS is queried only when the network provider is off, and only while no fix
					// is cached from an earlier call. Once any fix is held, GPS is not asked
					// again.
					locationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER,
							60000L,
							10.0F,
							(LocationListener) this, Looper.getMainLooper());

					Log.d("GPS Enabled", "GPS Enabled");
					
					if (locationManager != null) {

						location = locationManager
								.getLastKnownLocation(LocationManager.GPS_PROVIDER);

						if (location != null) {
							latitude = location.getLatitude();
							longitude = location.getLongitude();
						}
					}

				}

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

		// May be a fix left over from an earlier call, or null if none was ever read.
		return location;
	}

	public void stopUsingGps() {

		if (locationManager != null) {

			// Unregisters this listener from every provider it was registered with.
			locationManager.removeUpdates(GPSTracker.this);

		}

	}

	public KPTLocationPrefs.LocationInfo getLocationInfo(Locale locale) {
		// Refreshes the cached coordinates before they are reported.
		getLocation();
		if (canGetLocation) {
			KPTLocationPrefs.LocationInfo info = new KPTLocationPrefs.LocationInfo();
			// String concatenation of a double gives its decimal form, e.g. 12.5 becomes "12.5".
			info.latitude = "" + latitude;
			info.longitude = "" + longitude;
			List<Address> addresses = reverseGeocode(latitude, longitude, locale);
			List<Address> addressesForEnglish = null;

			// Locale.equals is exact, so en_US differs from Locale.ENGLISH ("en") and still
			// triggers the second lookup.
			if(!locale.equals(Locale.ENGLISH)) {
				addressesForEnglish =reverseGeocode(latitude, longitude,Locale.ENGLISH);
			}
			if (addresses != null && addresses.size() > 0) {
				// Address fields are copied only when the first result has a locality. Otherwise
				// only the raw Address is kept and the named fields stay unset.
				if (addresses.get(0).getLocality() != null) {
					info.city = addresses.get(0).getLocality();
					info.street = addresses.get(0).getThoroughfare();
					info.region = addresses.get(0).getAdminArea();
					info.countryName = addresses.get(0).getCountryName();
					info.countryCode = addresses.get(0).getCountryCode();
					info.address = addresses.get(0);
					if(addressesForEnglish != null && !addressesForEnglish.isEmpty()) {
						// This takes the first English result when the English lookup found one.
						info.placeName =addressesForEnglish.get(0).getLocality();
						info.countryCode =addressesForEnglish.get(0).getCountryCode();
					}else {
						info.placeName =addresses.get(0).getLocality();
						info.countryCode =addresses.get(0).getCountryCode();
					}
				} else {
					info.address = addresses.get(0);
				}
			}
			return info;

		}
				
		else {

			Log.e(tag, "enable provider");

		}

		// Reached only when no provider has ever been seen enabled.
		return null;

	}

	public List<Address> reverseGeocode(double latitude, double longitude,Locale locale) {
		List<Address> addresses=null;
		
		Geocoder geocoder = new Geocoder(context, locale);
		try {
		    // Asks for up to 5 results, of which getLocationInfo uses only the first. An
		    // IOException leaves the result null, which callers treat like no results.
		    addresses = geocoder.getFromLocation(latitude, longitude,5);

		} catch (IOException e) {
		    System.err.println("Parsing Response Failed " + e);
		}
		
		return addresses;
		
	}

	/**
	 * Updates are requested only so the providers keep refreshing; new positions delivered here
	 * are not stored.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public IBinder onBind(Intent arg0) {

		return null;
	}

}
