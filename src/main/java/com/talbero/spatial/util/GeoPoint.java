package com.talbero.spatial.util;

/**
 * A point on the earth: latitude and longitude in degrees, altitude in metres.
 */
public class GeoPoint {

    public GeoPoint(double inLatitude, double inLongitude, double inAltitude) {
        _latitude = inLatitude;
        _longitude = inLongitude;
        _altitude = inAltitude;
    }

    public double getLatitude() {
        return _latitude;
    }

    public double getLongitude() {
        return _longitude;
    }

    public double getAltitude() {
        return _altitude;
    }

    /**
     * Great-circle (haversine) distance to the other point on the mean earth sphere, in centimetres.
     */
    public double computeDistanceToCm(GeoPoint inTo) {
        double lat1 = Math.toRadians(_latitude);
        double lat2 = Math.toRadians(inTo._latitude);
        double sinHalfDLat = Math.sin((lat2 - lat1) / 2);
        double sinHalfDLon = Math.sin(Math.toRadians(inTo._longitude - _longitude) / 2);
        double a = sinHalfDLat * sinHalfDLat + Math.cos(lat1) * Math.cos(lat2) * sinHalfDLon * sinHalfDLon;
        return 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * EARTH_MEAN_RADIUS_CM;
    }

    /**
     * Initial compass bearing of the great circle to the other point, in degrees from north [0, 360).
     */
    public double computeAzimuthToDegrees(GeoPoint inTo) {
        double lat1 = Math.toRadians(_latitude);
        double lat2 = Math.toRadians(inTo._latitude);
        double dLon = Math.toRadians(inTo._longitude - _longitude);
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        return normalize(Math.toDegrees(Math.atan2(y, x)), 0);
    }

    /**
     * A compass bearing (clockwise from north) as a cartesian angle (counter-clockwise from east) in (-180, 180].
     */
    public static double getCartesianDegreesFromCompassDegrees(double inCompassDegrees) {
        return normalize(90.0 - inCompassDegrees, -180.0);
    }

    /**
     * A cartesian angle (counter-clockwise from east) as a compass bearing (clockwise from north) in [0, 360).
     */
    public static double getCompassDegreesFromCartesianDegrees(double inCartesianDegrees) {
        return normalize(90.0 - inCartesianDegrees, 0);
    }

    /** The angle in [inLow, inLow + 360), or in (-180, 180] when inLow is -180. */
    private static double normalize(double inDegrees, double inLow) {
        double result = inDegrees % 360.0;
        if (result < inLow) {
            result += 360.0;
        } else if (result >= inLow + 360.0) {
            result -= 360.0;
        }
        return inLow < 0 && result == -180.0 ? 180.0 : result;
    }

    public boolean equals(Object inObject) {
        if (!(inObject instanceof GeoPoint)) {
            return false;
        }
        GeoPoint other = (GeoPoint) inObject;
        return Double.compare(_latitude, other._latitude) == 0 && Double.compare(_longitude, other._longitude) == 0
               && Double.compare(_altitude, other._altitude) == 0;
    }

    public int hashCode() {
        int result = 17;
        result = 31 * result + Double.hashCode(_longitude);
        result = 31 * result + Double.hashCode(_latitude);
        return 31 * result + Double.hashCode(_altitude);
    }

    public String toString() {
        return "GeoPoint(" + _latitude + ", " + _longitude + ", " + _altitude + ")";
    }

    /** The mean earth radius in centimetres. */
    public static final double EARTH_MEAN_RADIUS_CM = 6371009.0 * 100.0;

    private final double _latitude;
    private final double _longitude;
    private final double _altitude;
}
