// Stand-in for the solar.time.calculator library's TimeCalculator: hands on to SunriseSunsetCalculator.
package solar.time.calculator;

import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;

import java.util.Calendar;
import java.util.TimeZone;

public class TimeCalculator {

	private final SunriseSunsetCalculator calculator;

	public TimeCalculator(Location location, TimeZone timeZone) {
		calculator = new SunriseSunsetCalculator(location, timeZone);
	}

	/** Official sunrise of the date, or null where the sun doesn't rise. */
	public Calendar sunrise(Calendar date) {
		return calculator.getOfficialSunriseCalendarForDate(date);
	}

	/** Official sunset of the date, or null where the sun doesn't set. */
	public Calendar sunset(Calendar date) {
		return calculator.getOfficialSunsetCalendarForDate(date);
	}
}
