/*
 * Holds a last known location, ranks two fixes by age, accuracy and provider, and requests a
 * current location in the background. getCurrentLocationInBackground creates a ResultHolder set to
 * false and hands it to both a LocationUpdateListener and a LocationTimeoutTask, along with the
 * callback and the LocationManager. The timeout task is scheduled on the shared executor for the
 * given delay. Updates are then requested from the best enabled provider for the criteria, and if
 * no provider is enabled only the timeout task is left to run. The two-argument overload uses
 * criteria with no accuracy or power requirement.
 */
package com.teltavo;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.teltavo.callback.LocationCallback;

import java.util.concurrent.TimeUnit;

import unnamed.LocationUpdateListener;
import unnamed.LocationTimeoutTask;
import unnamed.ResultHolder;

public final class LASLocationManager {

    /**
     * Changed only by setLastLocation, which also returns the value it stored.
     */
    private static Location lastLocation = null;

    private LASLocationManager() {
    }

    public static Location getLastLocation() {
        return lastLocation;
    }

    public static Location setLastLocation(Location newLocation) {
        lastLocation = newLocation;
        return lastLocation;
    }

    public static boolean isBetterLocation(Location location,
                                           Location currentBestLocation) {
        return computeIsBetterLocation(location, currentBestLocation);
    }

    private static boolean stringsEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * A fix more than two minutes newer always wins, and one more than two minutes older always
     * loses. Inside that window, a fix wins if it is more accurate, if it is newer and not less
     * accurate, or if it is newer, from the same provider and at most 200 m worse. For example, a
     * fix 30 s newer with accuracy 150 against 20 has a delta of 130 and wins only when the
     * providers match.
     */
    private static boolean computeIsBetterLocation(Location location,
                                                   Location currentBestLocation) {
        final int TWO_MINUTES = 1000 * 60 * 2;

        // With no current fix, any location counts as better.
        if (currentBestLocation == null) {
            return true;
        }

        long timeDelta = location.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
        boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
        boolean isNewer = timeDelta > 0;

        if (isSignificantlyNewer) {
            return true;
        }

        if (isSignificantlyOlder) {
            return false;
        }

        // The float difference is truncated to int, so a fix 0.5 m worse gives 0 and counts as
        // equally accurate.
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation
                .getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        boolean isFromSameProvider = stringsEqual(location.getProvider(),
                currentBestLocation.getProvider());

        // && binds tighter than ||, so this reads as three alternatives joined by OR.
        return isMoreAccurate
                || isNewer
                && !isLessAccurate
                || isNewer && !isSignificantlyLessAccurate
                && isFromSameProvider;
    }

    public static void getCurrentLocationInBackground(long timeoutInMilliseconds, Criteria criteria, LocationCallback callback) {
        LASConfig.ensureInitialized();
        final ResultHolder resultHolder = new ResultHolder();
        resultHolder.setValue(false);
        LocationManager locationManager = (LocationManager) LASConfig.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        LocationListener locationListener = new LocationUpdateListener(callback, resultHolder, locationManager);
        LocationTimeoutTask timeoutTask = new LocationTimeoutTask(resultHolder, callback, locationManager, locationListener);

        // The timeout is scheduled before any provider lookup, so it runs even when no provider is
        // found.
        LASConfig.getScheduledExecutor().schedule(timeoutTask, timeoutInMilliseconds, TimeUnit.MILLISECONDS);
        String providerName = locationManager.getBestProvider(criteria, true);
        if (null != providerName) {
            // A minimum time and distance of 0 ask for updates as often as the provider delivers
            // them.
            locationManager.requestLocationUpdates(providerName, 0, 0, locationListener);
        }
    }

    public static void getCurrentLocationInBackground(long timeoutInMilliseconds, LocationCallback callback) {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.NO_REQUIREMENT);
        criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
        getCurrentLocationInBackground(timeoutInMilliseconds, criteria, callback);
    }
}
