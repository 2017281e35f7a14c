/*
 * Bundles a city's name, population, coordinates and time zone. At construction it also builds a
 * sunrise/sunset calculator from those coordinates and that zone, plus a flipped orientation axis.
 */
package com.veltavo.worldtime.ui;

import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.luckycatlabs.sunrisesunset.dto.Location;

import java.util.TimeZone;

class City {

	String name;
	Axis orientation;
	SunriseSunsetCalculator calculator;
	int population;
	TimeZone timeZone;
	double latitude, longitude;

	public City(String name, double la, double lo, int population, TimeZone timeZone) {
		this.name = name;
		this.population = population;
		latitude = la;
		longitude = lo;
		this.timeZone = timeZone;
		Location location = new Location(la, lo);
		// The calculator is built once here, so later changes to latitude, longitude or timeZone
		// do not reach it.
		calculator = new SunriseSunsetCalculator(location, timeZone);
		orientation = new Axis(true);
	}
}
