package com.veltavo.worldtime.ui;

import java.util.TimeZone;

import solar.time.calculator.Location;
import solar.time.calculator.TimeCalculator;

class City {

	String name;
	Axis orientation;
	TimeCalculator calculator;
	int population;
	TimeZone timeZone;
	double latitude, longitude;

	/**
	 * Location and calculator are built once here from la, lo and timeZone; orientation always
	 * uses a flipped Axis.
	 */
	public City(String name, double la, double lo, int population, TimeZone timeZone) {
		this.name = name;
		this.population = population;
		latitude = la;
		longitude = lo;
		this.timeZone = timeZone;
		Location location = new Location(la, lo);
		calculator = new TimeCalculator(location, timeZone);
		orientation = new Axis(true);
	}
}
