// Stand-in for Google Play services' ConnectionResult (Play services are not rebuilt): the status codes
// that GooglePlayServicesUtil's stand-in answers with.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
