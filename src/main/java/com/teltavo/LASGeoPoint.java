/*
 * Immutable point whose constructor rejects coordinates outside the valid degree ranges.
 */
package com.teltavo;

/**
 * A point on the earth, in degrees of latitude and longitude.
 */
public class LASGeoPoint {
    private final double latitude;
    private final double longitude;

    public LASGeoPoint(double latitude, double longitude) {
        // Bounds are inclusive: 90.0 and -180.0 are accepted, but 90.5 throws before any field is
        // set.
        if (latitude < -90.0 || latitude > 90.0) {
            throw new IllegalArgumentException("Latitude must be within the range -90.0 to 90.0.");
        }
        // With both values out of range, the latitude message wins because latitude is checked
        // first.
        if (longitude < -180.0 || longitude > 180.0) {
            throw new IllegalArgumentException("Longitude must be within the range -180.0 to 180.0.");
        }
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
