/*
 * Checks GeoPoint.isCollinear, which compares the area of the triangle formed by three points with
 * a tolerance, and GeoPoint.destination, which moves a point along a great circle by a bearing in
 * degrees and a distance of 1,000,000 (1000 km).
 */
package geo.map.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GeoPointTest {

	private static GeoPoint at(double latitude, double longitude) {
		GeoPoint point = new GeoPoint();
		point.latitude = latitude;
		point.longitude = longitude;
		return point;
	}

	@Test
	public void greatCircleRunIsCollinearUntilItBends() {
		// Along a meridian the triangle covers about 107 km²; moving the middle point a degree
		// east makes it about 12,000 km².
		assertTrue(GeoPoint.isCollinear(at(10, 30), at(11, 30), at(12, 30), 1000));
		assertFalse(GeoPoint.isCollinear(at(10, 30), at(11, 31), at(12, 30), 1000));
		// Flat in lon/lat, but in 3-D a run along a latitude circle covers about 26,800 km².
		assertFalse(GeoPoint.isCollinear(at(60, 0), at(60, 10), at(60, 20), 20000));
	}

	@Test
	public void destinationFollowsTheGreatCircle() {
		// Heading east from 60°N, the great circle bends south of the latitude.
		GeoPoint point = GeoPoint.destination(90, at(60, 0), 1000000);
		// Travelling 1000 km east along the 60°N parallel would cover about 18 degrees of
		// longitude; the great circle instead reaches 17.57 and drops to 58.80°N.
		assertEquals(58.80, point.latitude, 0.01);
		assertEquals(17.57, point.longitude, 0.01);
	}
}
