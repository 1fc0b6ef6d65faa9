/*
 * Runs when a location request's time limit is reached: it reports a timeout unless the shared
 * flag says otherwise, and stops the listener's updates.
 */
package unnamed;

import android.location.LocationListener;
import android.location.LocationManager;

import com.teltavo.callback.LocationCallback;
import com.teltavo.exception.LASExceptionHandler;

/**
 * When location task is timeout, handle this timeout thread.
 */
public final class LocationTimeoutTask implements Runnable {

    final ResultHolder timeoutFlag;
    final LocationCallback callback;
    final LocationManager locationManager;
    final LocationListener listener;

    public LocationTimeoutTask(ResultHolder timeoutFlag, LocationCallback callback,
                               LocationManager locationManager, LocationListener listener) {
        this.timeoutFlag = timeoutFlag;
        this.callback = callback;
        this.locationManager = locationManager;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The holder must contain a Boolean; false means the callback gets a timeout error, true
        // means the callback is left alone.
        if (!(Boolean) timeoutFlag.getValue()) {
            callback.internalDone(null, LASExceptionHandler.timeout("Fetch location time out."));
        }
        // Runs in both cases, so the listener gets no more updates after the time limit.
        locationManager.removeUpdates(listener);
    }

}
