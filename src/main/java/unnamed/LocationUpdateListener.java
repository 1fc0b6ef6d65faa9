/*
 * Receives Android location updates and reports one geo point to a LocationCallback. On the first
 * non-null update it stores the location as LASLocationManager's last location when
 * isBetterLocation judges it better. It then reports the last location, which may be an earlier
 * one, marks the ResultHolder true and unregisters itself, so no further updates reach the
 * callback.
 */
package unnamed;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.teltavo.LASGeoPoint;
import com.teltavo.LASLocationManager;
import com.teltavo.callback.LocationCallback;

/**
 * A LocationListener that keeps the best known location, reports it to the
 * callback on the first update and then stops listening.
 */
public final class LocationUpdateListener implements LocationListener {
	/**
	 * Passed in as isCallbackDone and set to true right after the callback fires.
	 */
	final ResultHolder resultHolder;
	final LocationCallback callback;
	final LocationManager locationManager;
	

	public LocationUpdateListener(LocationCallback callback, ResultHolder isCallbackDone,
			LocationManager locationManager) {
		this.callback = callback;
		this.resultHolder = isCallbackDone;
		this.locationManager = locationManager;
	}

	@Override
	public void onLocationChanged(Location location) {
		// A null update is ignored, and the listener stays registered.
		if (location != null) {

			// The new location replaces the stored one only when isBetterLocation says so;
			// otherwise the older stored location is the one reported.
			if (LASLocationManager.isBetterLocation(location, LASLocationManager.getLastLocation())) {
				LASLocationManager.setLastLocation(location);
			}

			LASGeoPoint geoPoint = new LASGeoPoint(LASLocationManager.getLastLocation()
					.getLatitude(), LASLocationManager.getLastLocation().getLongitude());

			callback.internalDone(geoPoint, null);
			resultHolder.setValue(true);
			locationManager.removeUpdates(this);
		}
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
}
