/*
 * Tests what GlobeRenderer holds once its data has loaded: the country, region and city index
 * counts, the cap on chosen cities per country and UTC offset, the grid pass over outlines, the
 * local-time text of city labels and the day or night orientation of each city. Every test first
 * polls the renderer's loaded flag before it reads any field. One test swaps every outline field
 * of the eight country group classes for one synthetic ring and loads a fresh renderer made
 * through reflection. It puts the real arrays back afterwards.
 */
package com.veltavo.worldtime.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

import geo.map.data.countries.EighthGroup;
import geo.map.data.countries.FifthGroup;
import geo.map.data.countries.FirstGroup;
import geo.map.data.countries.FourthGroup;
import geo.map.data.countries.SecondGroup;
import geo.map.data.countries.SeventhGroup;
import geo.map.data.countries.SixthGroup;
import geo.map.data.countries.ThirdGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlobeRendererTest {

	// The singleton's RefreshThread runs loadData; wait for it.
	private static GlobeRenderer loaded() throws InterruptedException {
		return loaded(GlobeRenderer.getInstance());
	}

	// Each renderer's own RefreshThread runs loadData; wait for it.
	static GlobeRenderer loaded(GlobeRenderer globe) throws InterruptedException {
		// Polls every 50 ms for at most 600 rounds, so a load that takes more than about 30
		// seconds fails the assertTrue below instead of hanging the test.
		for (int i = 0; i < 600 && !globe.loaded; i++) {
			Thread.sleep(50);
		}
		assertTrue(globe.loaded);
		return globe;
	}

	/**
	 * Finds a city's country code by matching name, latitude and longitude against the rows of
	 * CityData.cities and then CityTable.cities; column 3 holds the code. The match uses equals on
	 * boxed values, so the coordinates must be exactly equal. It returns null when no row matches,
	 * and the caller's key then starts with "null".
	 */
	private static String country(City city) {
		for (Object[][] table : new Object[][][] { CityData.cities, CityTable.cities }) {
			for (Object[] row : table) {
				if (row[0].equals(city.name) && row[1].equals(city.latitude) && row[2].equals(city.longitude)) {
					return (String) row[3];
				}
			}
		}
		return null;
	}

	@Test
	public void loadsOutlinesAndCitiesCappedPerCountryAndOffset() throws Exception {
		GlobeRenderer globe = loaded();
		assertTrue(globe.countryIndexCount > 0 && globe.regionIndexCount > 0 && globe.cityIndexCount > 0);
		assertEquals(globe.maxCities, globe.cities.length);
		HashMap<String, Integer> perKey = new HashMap<>();
		// Which of US, AU, BR and CA, and whether a city over 7,000,000, made a key hold a second city
		HashSet<String> shared = new HashSet<>();
		for (City city : globe.cities) {
			String country = country(city);
			// The key joins the country code and the zone's raw offset from UTC in milliseconds,
			// without daylight saving; for example, India at +5:30 gives "IN19800000".
			String key = country + city.timeZone.getRawOffset();
			int used = perKey.getOrDefault(key, 0);
			perKey.put(key, used + 1);
			// One city a key, five for US, AU, BR and CA; a second or third only over 7,000,000 people.
			boolean five = Arrays.asList("US", "AU", "BR", "CA").contains(country);
			if (!five) {
				// For other countries the first city of a key always passes. The second and third
				// (used 1 or 2) pass only with more than 7,000,000 people, and a fourth always
				// fails.
				assertTrue(key + " " + city.name, used == 0 || used < 3 && city.population > 7000000);
			}
			// For US, AU, BR and CA, used runs from 0 to 4, so at most five cities share a key.
			assertTrue(key, used < 5);
			if (used > 0) {
				// Records why a key got a repeat: the country for the four listed ones, otherwise
				// the population rule.
				shared.add(five ? country : "over 7,000,000");
			}
		}
		// The data gives each of the four a key with several cities, and CN and IN a second city
		// over 7,000,000.
		assertEquals(new HashSet<>(Arrays.asList("US", "AU", "BR", "CA", "over 7,000,000")), shared);
	}

	@Test
	public void gridPassHoldsOutlinesWhosePointsAllStay() throws Exception {
		loaded();
		// Every outline becomes one zigzag ring with triangles far over the grid tolerance
		double[] ring = new double[36];
		for (int i = 0; i < 18; i++) {
			ring[2 * i] = -170 + 20 * i;
			ring[2 * i + 1] = i % 2 == 0 ? 20 : -20;
		}
		HashMap<Field, Object> saved = new HashMap<>();
		try {
			for (Class<?> group : new Class<?>[] { FirstGroup.class, SecondGroup.class, ThirdGroup.class,
					FourthGroup.class, FifthGroup.class, SixthGroup.class, SeventhGroup.class, EighthGroup.class }) {
				for (Field field : group.getDeclaredFields()) {
					// Each value is saved before it is replaced, so the finally block can restore
					// the real data even when loading or the assertion throws. get(null) and
					// set(null, …) treat every declared field as a static double[][].
					saved.put(field, field.get(null));
					field.set(null, new double[][] { ring });
				}
			}
			// A new instance is needed because the singleton has already loaded the real outlines;
			// this one loads the swapped arrays.
			Constructor<GlobeRenderer> create = GlobeRenderer.class.getDeclaredConstructor();
			create.setAccessible(true);
			GlobeRenderer globe = loaded(create.newInstance());
			// Each of the 18 points stays, as two vertices
			assertEquals(saved.size() * 36, globe.gridCount);
		}
		finally {
			for (Field field : saved.keySet()) {
				field.set(null, saved.get(field));
			}
		}
	}

	@Test
	public void labelsCarryEachCitysLocalTime() throws Exception {
		GlobeRenderer globe = loaded();
		// Set before updateCityLabels, so the labels use the same HH:mm pattern as the expected
		// text below.
		globe.setTimeFormat(new SimpleDateFormat("HH:mm"));
		// The clock is read before and after the update, so a label still matches when the minute
		// turns over while the labels are built.
		Date before = new Date();
		globe.updateCityLabels();
		Date after = new Date();
		assertTrue(globe.labelsReady);
		SimpleDateFormat local = new SimpleDateFormat("HH:mm");
		for (int i = 0; i < globe.cities.length; i++) {
			// Each city's own zone gives the expected "name HH:mm" text.
			local.setTimeZone(globe.cities[i].timeZone);
			String label = globe.cityLabels[i];
			assertTrue(label, label.equals(globe.cities[i].name + " " + local.format(before))
					|| label.equals(globe.cities[i].name + " " + local.format(after)));
		}
	}

	@Test
	public void dayOrNightFollowsSunriseAndSunset() throws Exception {
		GlobeRenderer globe = loaded();
		globe.setTimeFormat(new SimpleDateFormat("HH:mm"));
		globe.lastLabelUpdate = 0;
		long now = new Date().getTime();
		globe.updateCityLabels();
		// Within 50 degrees of the equator the sun is always up from 9 to 15 solar time and
		// always down from 21 to 3. Day shows as Axis(true) (X and Y), night as Axis(false) (Z).
		int checked = 0;
		for (City city : globe.cities) {
			// Hours from local solar noon. UTC hours since the epoch plus longitude/15 are wrapped
			// into 0 to 24, where the +24 handles negative values; then 12 is subtracted and the
			// absolute value taken, giving 0 to 12. For example, at 06:00 UTC a city at 90°E has
			// solar time 12 and fromNoon 0.
			double fromNoon = Math.abs(((now / 3600000.0 + city.longitude / 15) % 24 + 24) % 24 - 12);
			// Only clear day (within 3 hours of noon) or clear night (more than 9 hours away) is
			// checked; twilight and latitudes of 50 degrees or more are skipped.
			if (Math.abs(city.latitude) < 50 && (fromNoon < 3 || fromNoon > 9)) {
				boolean day = fromNoon < 3;
				// A tolerance of 0 means the axis values must be exactly 1 or 0.
				assertEquals(city.name, day ? 1 : 0, city.orientation.axisX, 0);
				assertEquals(city.name, day ? 0 : 1, city.orientation.axisZ, 0);
				checked++;
			}
		}
		// Fails when no city fell in either band, since the loop would then have checked nothing.
		assertTrue(checked > 0);
	}
}
