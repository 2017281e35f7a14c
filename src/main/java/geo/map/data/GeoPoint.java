/*
 * Holds latitude and longitude in degrees and offers spherical helpers: a flatness test on three
 * points and great-circle travel from a point.
 */
package geo.map.data;

/**
 * A point on the Earth in degrees.
 */
public class GeoPoint {

	/** Earth's radius in km. */
	private static final double RADIUS = 6371;

	public double latitude, longitude;

	public GeoPoint() {
	}

	/**
	 * True when p1 may be dropped between p0 and p2: the triangle of the three points, taken in
	 * 3-D on a sphere of the Earth's radius, covers at most tolerance km².
	 */
	public static boolean isCollinear(GeoPoint p0, GeoPoint p1, GeoPoint p2, int tolerance) {
		double[] a = toXyz(p0), b = toXyz(p1), c = toXyz(p2);
		double ux = b[0] - a[0], uy = b[1] - a[1], uz = b[2] - a[2];
		double vx = c[0] - a[0], vy = c[1] - a[1], vz = c[2] - a[2];
		double x = uy * vz - uz * vy, y = uz * vx - ux * vz, z = ux * vy - uy * vx;
		// Half the cross product's length is the triangle's area. Example: equator points at
		// longitudes 0, 1 and 2 degrees lie on one great circle yet span about 108 km², because
		// the flat triangle cuts through the sphere.
		return Math.sqrt(x * x + y * y + z * z) / 2 <= tolerance;
	}

	private static double[] toXyz(GeoPoint p) {
		// x points to latitude 0, longitude 0, and z points to the north pole.
		double lat = Math.toRadians(p.latitude), lng = Math.toRadians(p.longitude);
		return new double[] { RADIUS * Math.cos(lat) * Math.cos(lng),
				RADIUS * Math.cos(lat) * Math.sin(lng), RADIUS * Math.sin(lat) };
	}

	/**
	 * The point reached from start after metres along the great circle heading bearingDegrees.
	 */
	public static GeoPoint destination(int bearingDegrees, GeoPoint start, float metres) {
		// d is the distance as an angle in radians. Example: bearing 0 from 0, 0 over 111,195 m
		// gives d ≈ 0.01745 and the point 1, 0.
		double d = metres / (RADIUS * 1000), bearing = Math.toRadians(bearingDegrees);
		double lat = Math.toRadians(start.latitude), lng = Math.toRadians(start.longitude);
		double lat2 = Math.asin(Math.sin(lat) * Math.cos(d) + Math.cos(lat) * Math.sin(d) * Math.cos(bearing));
		double lng2 = lng + Math.atan2(Math.sin(bearing) * Math.sin(d) * Math.cos(lat),
				Math.cos(d) - Math.sin(lat) * Math.sin(lat2));
		GeoPoint point = new GeoPoint();
		point.latitude = Math.toDegrees(lat2);
		point.longitude = Math.toDegrees(lng2);
		return point;
	}
}
