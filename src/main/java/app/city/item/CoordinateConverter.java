/*
 * Shifts a latitude/longitude pair. It turns the point into polar form, nudges the radius and
 * angle with small sine and cosine terms, then adds fixed offsets.
 */
package app.city.item;

public class CoordinateConverter {
	public static GeoPoint offsetCoordinate(final double lat, final double lng) {
        final double pi = 3.141592653589793 * 3000.0 / 180.0;
		double x = lng, y = lat;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * pi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * pi);
		double bd_lng = z * Math.cos(theta) + 0.0065;
		double bd_lat = z * Math.sin(theta) + 0.006;
		// The result is built latitude first, which is the reverse of the x/y order used above.
		return new GeoPoint(bd_lat, bd_lng);
	}
}
