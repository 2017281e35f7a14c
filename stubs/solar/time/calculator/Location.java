// Stand-in for the solar.time.calculator library's Location: hands on to SunriseSunsetCalculator's.
package solar.time.calculator;

public class Location extends com.luckycatlabs.sunrisesunset.dto.Location {

	public Location(double latitude, double longitude) {
		super(latitude, longitude);
	}
}
