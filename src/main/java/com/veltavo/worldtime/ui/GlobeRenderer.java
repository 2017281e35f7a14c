/*
 * Builds and draws a line-art globe with OpenGL ES 1.x through one lazily created instance. The
 * constructor fills placeholder latitude rings and radial ticks, which draw animates until
 * loadData, handed that instance, has read the outline tables by reflection, thinned them into up
 * to three outline sets, picked up to maxCities cities, built per-city ring and marker buffers,
 * and finally set loaded. Each outline set is a flat xyz float buffer plus an int array of (first
 * vertex, vertex count) pairs, so every ring is one GL_LINE_STRIP. draw reveals outlines while
 * zoom decays toward 1, then adds city rings and markers coloured by the day/night state that
 * updateCityLabels refreshes at most every ten minutes, alongside the time labels it formats with
 * the DateFormat from setTimeFormat.
 */
package com.veltavo.worldtime.ui;

import android.graphics.Color;
import android.os.SystemClock;
import android.util.Log;

import geo.map.data.Checkpoint;
import geo.map.data.GeoPoint;
import geo.map.data.countries.EighthGroup;
import geo.map.data.countries.FifthGroup;
import geo.map.data.countries.FirstGroup;
import geo.map.data.countries.FourthGroup;
import geo.map.data.countries.SecondGroup;
import geo.map.data.countries.SeventhGroup;
import geo.map.data.countries.SixthGroup;
import geo.map.data.countries.ThirdGroup;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import javax.microedition.khronos.opengles.GL10;

public class GlobeRenderer {
            
	/**
	 * Single shared renderer, created by getInstance on first use.
	 */
	private static GlobeRenderer instance;
	/**
	 * Cap on cities kept by loadData; dropped to 100 when the first outline pass takes 2 s or
	 * more.
	 */
	int maxCities = 210;
	
	private DateFormat timeFormat;
	
	/**
	 * Set once loadData has built terminatorBuffers and cityMarkerBuffers; draw needs it before
	 * indexing them, and loadData skips the rebuild when it is already set.
	 */
	boolean terminatorBuilt = false;

	/**
	 * One entry per static field of the eight outline group classes; each is a list of rings, each
	 * ring a flat array read as longitude at ring[i] and latitude at ring[i + 1].
	 */
	double[][][] countries;
	/**
	 * cities and cityPositions are parallel: cityPositions[i] is the x, y, z marker tip of
	 * cities[i].
	 */
	public City[] cities;
    public float[][] cityPositions;
    /**
     * Set as the last step of loadData; until then draw shows only the placeholder rings and
     * ticks.
     */
    public boolean loaded = false;
	
    /**
     * Outline colour components in 0..1, set by setColor; white by default.
     */
    private float colorRed = 1;
	private float colorGreen = 1;
	private float colorBlue = 1;

	FloatBuffer countryBuffer;
	/**
	 * Pairs of (first vertex, vertex count), one pair per kept ring; countryIndexCount counts ints
	 * written, twice the ring count. regionIndices and cityIndices use the same layout.
	 */
	int[] countryIndices;
	int countryIndexCount = 0;
	/**
	 * Built only when loadData stays within its time budget; draw falls back to the next mode
	 * while the matching buffer is null.
	 */
	float[] countryVertices = null;
	float[] regionVertices = null;
	/**
	 * Holds country outlines thinned with tolerance 20000 (60000 for the eighth group), drawn in
	 * mode 2; unlike the other two sets it is always built.
	 */
	float[] cityVertices = null;
	
	FloatBuffer regionBuffer;
	int[] regionIndices;
	int regionIndexCount = 0;
	
	FloatBuffer cityBuffer;
	int[] cityIndices;
	int cityIndexCount = 0;
	
	public boolean ready = false;

    String[] cityLabels;
    int cityCount;
    public boolean labelsReady;
    
    /**
     * Two vertices per kept outline point, one at radius 1 and one at radius 10, so a two-vertex
     * strip started on an even index draws one outward spike; gridCount counts vertices.
     */
    float[] gridVertices = null;
    FloatBuffer gridBuffer;
    int gridCount = 0;
    
    /**
     * 15 buffers, one per ring index; buffer r holds ring r of every city back to back, 19
     * vertices each.
     */
    FloatBuffer[] terminatorBuffers;
    /**
     * 15 identical buffers of two vertices per city, base and tip, picked by the same frame as
     * terminatorBuffers.
     */
    FloatBuffer[] cityMarkerBuffers;
    
    /**
     * Ring points per city as [city][ring][lon, lat, ...]; draw uses only their lengths to step
     * through terminatorBuffers.
     */
    double[][][] terminatorPoints;
    
    /**
     * Placeholder ticks built from the rings at radii 1 and 1.05; coastCount counts vertices, two
     * per kept point.
     */
    private int coastCount = 0;
    private float[] coastVertices = null;
    /**
     * Vertices trimmed from the end of each placeholder ring; draw counts it down from 36 to 1 and
     * then resets it, so the rings grow and restart on a 36-frame cycle.
     */
    private int lineFadeOffset = 36;
    /**
     * Reveal divisor: above 1, draw shows only count/zoom vertices of each outline and shrinks
     * zoom each frame; 40 at start and after setZoomedIn(true).
     */
    private float zoom = 40;
	/**
	 * gridStep is the vertex stride between drawn spikes and gridStart the first one; both stay
	 * even, so each two-vertex strip is the inner/outer pair of one point rather than a segment
	 * joining two points.
	 */
	private int gridStep = 2, gridStart = 2;
	/**
	 * Wall-clock time of the last day/night update; starting at 0 makes the first updateCityLabels
	 * call compute it.
	 */
	long lastLabelUpdate = 0;

	/**
	 * ringIndexCount counts ints written to ringIndices, two per kept placeholder ring.
	 */
	private int ringIndexCount = 0;

	private float[] ringVertices = null;

	private double[][][] rings;

	private int[] ringIndices;

	/**
	 * Direct buffers in native byte order, the form glVertexPointer reads.
	 */
	private FloatBuffer worldBuffer;

	private FloatBuffer coastBuffer;
	
	// Our private constructor
	private GlobeRenderer() {				
	    // The thread is handed this renderer before any buffer below exists.
	    RefreshThread refreshThread = new RefreshThread(this);
		refreshThread.start();
		
		// Build a latitude/longitude grid of rings shown while the map data loads
		Checkpoint.mark();
		// 16 latitudes from -80 to 70 in steps of 10, each with 36 longitudes from -180 to 170
		// stored as 72 lon/lat doubles, so the loops fill the array exactly.
		rings = new double[16][1][72];
		int rg = 0, rt = 0;
		int lon = -180;
		int lat = -80;
		// The label lets an index error leave both loops at once, keeping the rings filled so far.
		ringLoop:
		for (; lat < 80; lat += 10) {
			lon = -180;
			rg = 0;
			for (; lon < 180; lon += 10) {
				try {
					rings[rt][0][rg++] = lon;
					rings[rt][0][rg++] = lat;					
				}
				catch (Exception ex) {
					Log.e("Globe", "failed loading rings, ring:" + rt + " coord:" + rg, ex);
					break ringLoop;
				}
			}
			rt++;

		}		
		
		// Calculate the number of vertices and indices to load
		int cnt = 0;
		int indexCnt = 0;
		// Each lon/lat pair gives one xyz vertex, so a ring of n doubles needs n + n/2 floats: 108
		// for 72 doubles, 1728 for all 16 rings. indexCnt counts rings and is doubled below for
		// the pairs.
		for (int i = 0; i < rings.length; i++) {
			indexCnt += rings[i].length;
			
			for (int j = 0; j < rings[i].length; j++) {
				cnt += rings[i][j].length;
				cnt += rings[i][j].length / 2;
			}
		}
		
		ringVertices = new float[cnt];
		ringIndices = new int[indexCnt * 2];
		
		// Now load them up into a pair of float arrays indexed by interval starts/lengths
		cnt = 0;
		rt = 0;
		int start = 0;
		for (int i = 0; i < rings.length; i++) {
			for (int j = 0; j < rings[i].length; j++) {
				// Radius 0.5 places the rings inside the unit sphere. The latitude 0 ring yields
				// no vertex because appendPoint skips zero coordinates, so it gets no index pair;
				// rt converts the float span back to vertices.
				int c2 = buildRingLimited(rings[i][j], ringVertices, cnt, 10, 1, .5);
				rt = (c2 - cnt) / 3;
				if (rt > 0) {
					// Pairs are written only for non-empty rings, so draw stops at ringIndexCount
					// rather than ringIndices.length.
					ringIndices[ringIndexCount++] = start;
					ringIndices[ringIndexCount++] = rt;
					start += rt;
				}
				cnt = c2;
			}
		}
		
		// Now do the dotted lines
		coastVertices = new float[ringVertices.length * 2];		
		rt = 0;
		cnt = 0;
		int vertexTotal = 0;
		for (int i = 0; i < rings.length; i++) {
			for (int j = 0; j < rings[i].length; j++) {
				// Radii 1 and 1.05 make a short outward tick at each kept point; cnt continues
				// from the return value, so a ring buildRing drops has its floats overwritten by
				// the next.
				int c2 = buildRing(rings[i][j], coastVertices, cnt, 10000, 1, 1.05);
				rt = (c2 - cnt) / 3;
				if (rt > 0) {
					vertexTotal += rt;
					// Only the vertex total is kept, because the ticks are drawn as separate pairs
					// rather than per ring.
					coastCount = vertexTotal;
				}
				cnt = c2;
			}
		}

		
		// Now copy the vertex data to a buffer
		ByteBuffer bb;
		// 4 bytes per float; position(0) rewinds after put so GL reads from the first float.
		bb = ByteBuffer.allocateDirect(ringVertices.length * 4);
		bb.order(ByteOrder.nativeOrder());
		worldBuffer = bb.asFloatBuffer();
		worldBuffer.put(ringVertices);
		worldBuffer.position(0);
		
        bb = ByteBuffer.allocateDirect(coastVertices.length * 4);
        bb.order(ByteOrder.nativeOrder());
        coastBuffer = bb.asFloatBuffer();
        coastBuffer.put(coastVertices);
        coastBuffer.position(0);   
		
	}

	// Loads the country outlines, the cities and their terminators into vertex buffers
	static void loadData(GlobeRenderer renderer) {
		// Every declared field of each group class is read as a static double[][] outline, so
		// these classes must hold only such fields.
		Field[] first = FirstGroup.class.getDeclaredFields();
		Field[] second = SecondGroup.class.getDeclaredFields();
		Field[] third = ThirdGroup.class.getDeclaredFields();
		Field[] fourth = FourthGroup.class.getDeclaredFields();
		Field[] fifth = FifthGroup.class.getDeclaredFields();
		Field[] sixth = SixthGroup.class.getDeclaredFields();
		Field[] seventh = SeventhGroup.class.getDeclaredFields();
		Field[] eighth = EighthGroup.class.getDeclaredFields();
		renderer.countries = new double[first.length + second.length + third.length
				+ fourth.length + fifth.length + sixth.length + seventh.length
				+ eighth.length][][];
		
		// The eighth group is left out here and loaded after, so countryCount marks where its
		// outlines start.
		Field[][] groups = { first, second, third, fourth, fifth, sixth, seventh };
		int countryCount = 0;
		for (Field[] group : groups) {
			// The try wraps a whole group, so an error skips only the remaining fields of that
			// group.
			try {
				for (Field field : group) {
					renderer.countries[countryCount] = (double[][]) field.get(null);
					countryCount++;
				}
			}
			catch (Exception ex) {
				Log.e("Globe", "loading countries", ex);
			}
		}
		Checkpoint.mark();
		// Outlines from countryCount on come from the last group and use other tolerances below
		int next = countryCount;
		// Errors here are ignored; every outline at index countryCount or above gets the larger
		// tolerance in each pass below.
		try {
			for (Field field : eighth) {
				renderer.countries[next] = (double[][]) field.get(null);
				next++;
			}
		}
		catch (Exception ex) {
		}
		
		// Calculate the number of vertices and indices to load
		int vertexCount = 0;
		int indexCount = 0;
		// Same sizing as the placeholder: 3 floats per lon/lat pair and one start/count pair per
		// ring.
		for (int i = 0; i < renderer.countries.length; i++) {
			indexCount += renderer.countries[i].length;
			for (int j = 0; j < renderer.countries[i].length; j++) {
				int length = renderer.countries[i][j].length;
				vertexCount += length / 2 + length;
			}
		}
		
		renderer.cityVertices = new float[vertexCount];
		int indexSize = indexCount * 2;
		renderer.cityIndices = new int[indexSize];
		// The grid pass writes two vertices for each kept point
		renderer.gridVertices = new float[vertexCount * 2];
		// Start of the timer that decides which optional passes run below.
		long start = SystemClock.elapsedRealtime();
		int offset = 0;
		int intervalStart = 0;
		int gridOffset = 0;
		int gridTotal = 0;
		for (int i = 0; i < renderer.countries.length; i++) {
			for (int j = 0; j < renderer.countries[i].length; j++) {
				// Minimum of 6 vertices per ring; shorter rings are dropped by resetting to
				// offset.
				int end = buildRingLimited(renderer.countries[i][j], renderer.cityVertices, offset,
						i >= countryCount ? 60000 : 20000, 6, 1.0);
				int points = (end - offset) / 3;
				if (points > 0) {
					renderer.cityIndices[renderer.cityIndexCount++] = intervalStart;
					renderer.cityIndices[renderer.cityIndexCount++] = points;
					intervalStart += points;
				}
				// Spikes from radius 1 to 10 with tolerance 200000; as with the placeholder ticks
				// only the vertex total matters.
				int gridEnd = buildRing(renderer.countries[i][j], renderer.gridVertices, gridOffset, 200000, 1.0, 10.0);
				int gridPoints = (gridEnd - gridOffset) / 3;
				if (gridPoints > 0) {
					gridTotal += gridPoints;
					renderer.gridCount = gridTotal;
				}
				gridOffset = gridEnd;
				offset = end;
			}
		}
		
		// Only build the finer outlines when the device is fast enough
		if (SystemClock.elapsedRealtime() - start < 2000L) {
			renderer.regionVertices = new float[vertexCount];
			renderer.regionIndices = new int[indexSize];
			offset = 0;
			intervalStart = 0;
			for (int i = 0; i < renderer.countries.length; i++) {
				for (int j = 0; j < renderer.countries[i].length; j++) {
					int end = buildRingLimited(renderer.countries[i][j], renderer.regionVertices, offset,
							i >= countryCount ? 30000 : 5000, 5, 1.0);
					int points = (end - offset) / 3;
					if (points > 0) {
						renderer.regionIndices[renderer.regionIndexCount++] = intervalStart;
						renderer.regionIndices[renderer.regionIndexCount++] = points;
						intervalStart += points;
					}
					offset = end;
				}
			}
		}
		else {
			renderer.maxCities = 100;
		}
		// Timed from the same start, so this 2.5 s budget includes the region pass. If skipped,
		// draw mode 0 falls through to regions or cities.
		if (SystemClock.elapsedRealtime() - start < 2500L) {
			renderer.countryVertices = new float[vertexCount];
			renderer.countryIndices = new int[indexSize];
			offset = 0;
			intervalStart = 0;
			for (int i = 0; i < renderer.countries.length; i++) {
				for (int j = 0; j < renderer.countries[i].length; j++) {
					int end = buildRingLimited(renderer.countries[i][j], renderer.countryVertices, offset,
							i >= countryCount ? 1000 : 10, 5, 1.0);
					int points = (end - offset) / 3;
					if (points > 0) {
						renderer.countryIndices[renderer.countryIndexCount++] = intervalStart;
						renderer.countryIndices[renderer.countryIndexCount++] = points;
						intervalStart += points;
					}
					offset = end;
				}
			}
		}
		
		// Now copy the vertex data to buffers
		ByteBuffer bb;
		// Only sets that were built get buffers; the mode-2 and grid sets always exist.
		if (renderer.countryVertices != null) {
			bb = ByteBuffer.allocateDirect(renderer.countryVertices.length * 4);
			bb.order(ByteOrder.nativeOrder());
			renderer.countryBuffer = bb.asFloatBuffer();
			renderer.countryBuffer.put(renderer.countryVertices);
			renderer.countryBuffer.position(0);
		}
		if (renderer.regionVertices != null) {
			bb = ByteBuffer.allocateDirect(renderer.regionVertices.length * 4);
			bb.order(ByteOrder.nativeOrder());
			renderer.regionBuffer = bb.asFloatBuffer();
			renderer.regionBuffer.put(renderer.regionVertices);
			renderer.regionBuffer.position(0);
		}
		bb = ByteBuffer.allocateDirect(renderer.cityVertices.length * 4);
		bb.order(ByteOrder.nativeOrder());
		renderer.cityBuffer = bb.asFloatBuffer();
		renderer.cityBuffer.put(renderer.cityVertices);
		renderer.cityBuffer.position(0);
		bb = ByteBuffer.allocateDirect(renderer.gridVertices.length * 4);
		bb.order(ByteOrder.nativeOrder());
		renderer.gridBuffer = bb.asFloatBuffer();
		renderer.gridBuffer.put(renderer.gridVertices);
		renderer.gridBuffer.position(0);
		
		long citiesStart = SystemClock.elapsedRealtime();
		Log.i("Globe", "Loading cities");
		// Number of cities taken so far per country and raw zone offset
		HashMap<String, Integer> perZone = new HashMap<>();
		ArrayList<City> list = new ArrayList<>();
		// Only the first 1000 rows of each table are considered.
		int limit = Math.min(CityData.cities.length, 1000);
		for (int i = 0; i < limit; i++) {
			Object[] row = CityData.cities[i];
			String name = (String) row[0];
			String country = (String) row[3];
			int population = (Integer) row[4];
			TimeZone timeZone = TimeZone.getTimeZone((String) row[5]);
			// The key joins country code and raw UTC offset in ms, e.g. "US" and -18000000 give
			// "US-18000000", so cities are rationed per country time zone rather than per country.
			String key = country + timeZone.getRawOffset();
			// Four countries may keep 5 cities per zone, all others 1.
			int allowed = !"US".equals(country) && !"AU".equals(country) && !"BR".equals(country)
					&& !"CA".equals(country) ? 1 : 5;
			int used = perZone.containsKey(key) ? perZone.get(key) : 0;
			if (used < 5) {
				// A zone over its allowance can still take big cities: with allowed 1, a city
				// above 7,000,000 is taken while used is 1 or 2, so such a zone holds up to 3.
				// used < 5 caps every zone at 5.
				if (used < allowed || used < 3 && population > 7000000) {
					try {
						list.add(new City(name, (Double) row[1], (Double) row[2], population, timeZone));
						perZone.put(key, used + 1);
					}
					catch (Exception ex) {
					}
				}
				// The size check sits inside used < 5, but the list only grows there, so the cap
				// is still met.
				if (list.size() >= renderer.maxCities) {
					break;
				}
			}
		}
		// The second table only tops up remaining slots and reuses perZone, so zones filled from
		// the first table stay limited; here CA gets an allowance of 1 and there is no big-city
		// exception.
		if (list.size() < renderer.maxCities) {
			limit = Math.min(CityTable.cities.length, 1000);
			for (int i = 0; i < limit; i++) {
				Object[] row = CityTable.cities[i];
				String name = (String) row[0];
				String country = (String) row[3];
				TimeZone timeZone = TimeZone.getTimeZone((String) row[5]);
				String key = country + timeZone.getRawOffset();
				int allowed = !"US".equals(country) && !"AU".equals(country) && !"BR".equals(country) ? 1 : 5;
				int used = perZone.containsKey(key) ? perZone.get(key) : 0;
				if (used < 5 && used < allowed) {
					try {
						list.add(new City(name, (Double) row[1], (Double) row[2], ((Integer) row[4]).intValue(), timeZone));
						perZone.put(key, used + 1);
					}
					catch (Exception ex) {
					}
				}
				if (list.size() >= renderer.maxCities) {
					break;
				}
			}
		}
		renderer.cities = list.toArray(new City[0]);
		Log.i("Globe", "DONE: Loading cities in " + (SystemClock.elapsedRealtime() - citiesStart) + "ms");
		
		// Marker tip of each city, raised by its population
		renderer.cityPositions = new float[renderer.cities.length][3];
		for (int i = 0; i < renderer.cityPositions.length; i++) {
			City city = renderer.cities[i];
			double lng = city.longitude * Math.PI / 180;
			double lat = city.latitude * Math.PI / 180;
			// Height grows 1 per 5,000,000 people and is capped at 1.8: 2,000,000 gives 1.4, and
			// anything from 4,000,000 gives 1.8.
			float height = city.population / 5E06F + 1;
			if (height > 1.8F) {
				height = 1.8F;
			}
			// Same longitude/latitude to x, y, z mapping as appendPoint, scaled by height.
			renderer.cityPositions[i][0] = (float) (-height * Math.cos(lat) * Math.cos(lng));
			renderer.cityPositions[i][1] = (float) (Math.sin(lat) * height);
			renderer.cityPositions[i][2] = (float) (height * Math.cos(lat) * Math.sin(lng));
		}
		
		// 15 rings of 19 points around each city, sized by its population
		City[] cityList = renderer.cities;
		double[][][] ringPoints = new double[cityList.length][15][38];
		GeoPoint center = new GeoPoint();
		for (int c = 0; c < cityList.length; c++) {
			City city = cityList[c];
			// Example: 6,000,000 people give scale 2, so ring 0 lies 300000 × 2 / 2 = 300000 from
			// the centre and ring 14 lies 300000 × 2 / 16 = 37500, in GeoPoint.destination's
			// distance units.
			float scale = city.population / 3E06F;
			if (scale > 10.0F) {
				scale = 10.0F;
			}
			center.latitude = city.latitude;
			center.longitude = city.longitude;
			for (int ring = 0; ring < 15; ring++) {
				int k = 0;
				// Bearings 0 to 360 inclusive give 19 points, so the last repeats the first and
				// the strip closes; 19 pairs fill the 38 slots exactly.
				for (int bearing = 0; bearing <= 360; bearing += 20) {
					GeoPoint point = GeoPoint.destination(bearing, center, 300000.0F * scale / (ring + 2));
					ringPoints[c][ring][k++] = point.longitude;
					ringPoints[c][ring][k++] = point.latitude;
				}
			}
		}
		Checkpoint.mark();
		// When the buffers already exist they are kept from the earlier run.
		if (!renderer.terminatorBuilt) {
			renderer.terminatorPoints = ringPoints;
			renderer.terminatorBuffers = new FloatBuffer[15];
			for (int ring = 0; ring < 15; ring++) {
				int size = 0;
				for (int c = 0; c < ringPoints.length; c++) {
					// Each city ring is 38 doubles, so 57 floats or 19 vertices, written without
					// appendPoint's zero check so draw can step a fixed 19 per city.
					size += ringPoints[c][ring].length / 2 + ringPoints[c][ring].length;
				}
				float[] vertices = new float[size];
				int k = 0;
				for (int c = 0; c < ringPoints.length; c++) {
					double[] points = ringPoints[c][ring];
					for (int p = 0; p < points.length; p += 2) {
						double lng = points[p] * Math.PI / 180;
						double lat = points[p + 1] * Math.PI / 180;
						vertices[k++] = (float) (-Math.cos(lat) * Math.cos(lng));
						vertices[k++] = (float) Math.sin(lat);
						vertices[k++] = (float) (Math.cos(lat) * Math.sin(lng));
					}
				}
				bb = ByteBuffer.allocateDirect(size * 4);
				bb.order(ByteOrder.nativeOrder());
				renderer.terminatorBuffers[ring] = bb.asFloatBuffer();
				renderer.terminatorBuffers[ring].put(vertices);
				renderer.terminatorBuffers[ring].position(0);
			}
			
			// One line per city from the globe surface up to its marker tip
			renderer.cityMarkerBuffers = new FloatBuffer[15];
			for (int ring = 0; ring < 15; ring++) {
				// Every ring index holds the same lines, so draw can pick them with the same frame
				// as the terminators. Each city takes 6 floats: a base on the unit sphere and the
				// tip.
				int size = cityList.length * 6;
				float[] vertices = new float[size];
				int k = 0;
				for (City city : cityList) {
					double lng = city.longitude * Math.PI / 180;
					double lat = city.latitude * Math.PI / 180;
					vertices[k++] = (float) (-Math.cos(lat) * Math.cos(lng));
					vertices[k++] = (float) Math.sin(lat);
					vertices[k++] = (float) (Math.sin(lng) * Math.cos(lat));
					// Same capped height as cityPositions, recomputed here.
					double height = city.population / 5E06F + 1;
					if (height > 1.8F) {
						height = 1.8F;
					}
					vertices[k++] = (float) (-height * Math.cos(lat) * Math.cos(lng));
					vertices[k++] = (float) (Math.sin(lat) * height);
					vertices[k++] = (float) (height * Math.cos(lat) * Math.sin(lng));
				}
				bb = ByteBuffer.allocateDirect(size * 4);
				bb.order(ByteOrder.nativeOrder());
				renderer.cityMarkerBuffers[ring] = bb.asFloatBuffer();
				renderer.cityMarkerBuffers[ring].put(vertices);
				renderer.cityMarkerBuffers[ring].position(0);
			}
			renderer.terminatorBuilt = true;
		}
		// Labels and day/night state are set before loaded; both stay unset if setTimeFormat has
		// not been called yet.
		renderer.updateCityLabels();
		renderer.loaded = true;
	}

	/**
	 * frame picks one of the 15 terminator and marker buffers, so it must be 0 to 14. Modes 0, 1 and
	 * 2 pick country, region or city outlines, and fps sets how fast zoom decays.
	 */
	public final void draw(GL10 gl, int frame, int mode, int fps) {
		int i = 0;
 		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glClearColor(0,0,0, 0.5f);
	    gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        
	    
	    // Placeholder path while loadData runs: rings and ticks only, then return.
	    if (!loaded) {
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, worldBuffer);
			if (ringIndices != null) {
				// Draw each ring as one strip from its start index
				gl.glColor4f(1, 1, 1, 0.4f);
				// Reset before drawing, so the trim runs 36, 35, … 1 and starts over, each ring
				// gaining one vertex per frame.
				if (lineFadeOffset < 1) {
					lineFadeOffset = 36;
				}
				gl.glColor4f(1, 1, 1, 0.9f);
				for (i = 0; i < ringIndexCount; i+= 2) {
                    gl.glDrawArrays(GL10.GL_LINE_STRIP, ringIndices[i], ringIndices[i+1]-lineFadeOffset);
				}
			}
			lineFadeOffset--;
	        
			// Draw the dotted lines
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, coastBuffer);
			gl.glColor4f(1, 1, 1, .6f);                
			// Each two-vertex strip is one tick; starting at even gridStart and stepping 4 draws
			// every other kept point, and gridStart is not advanced on this path.
			for (i = gridStart; i < coastCount; i+=4) {
				gl.glDrawArrays(GL10.GL_LINE_STRIP, i, 2);
			}
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			return;
	    }
        
	    gl.glColor4f(colorRed, colorGreen, colorBlue, .95f);
	    
	    // Check whether to draw countries; a mode falls back to the next one when its buffer isn't built
	    FloatBuffer fb = null;
	    int[] indices = null;
	    int indexCount = 0;
	    boolean drawCities = false;
    	// Cases without break fall through: mode 0 without countryBuffer runs case 1, and without
    	// regionBuffer reaches case 2. Any other mode selects nothing, so only terminators can
    	// appear.
    	switch (mode) {
    	case 0: // countries
    		if (countryBuffer != null) {
	    		fb = countryBuffer;
	    		indices = countryIndices;
	    		indexCount = countryIndexCount;
	    		break;
    		}
    	case 1: // regions
    		if (regionBuffer != null) {
    			fb = regionBuffer;
    			indices = regionIndices;
    			indexCount = regionIndexCount;
    			break;
    		}
    	case 2: // cities
    		drawCities = true;
    		break;
    	}

    	if (fb != null) {
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, fb);
			if (indices != null) {
				// Draw each outline as one strip from its start index
				if (zoom > 1) {
					gl.glColor4f(colorRed, colorGreen, colorBlue, 1);
					for (i = 0; i < indexCount; i+= 2) {
                        gl.glDrawArrays(GL10.GL_LINE_STRIP, indices[i], (int) (indices[i+1] / zoom));
					}				    					
				}
				else {
					for (i = 0; i < indexCount; i+= 2) {
                        gl.glDrawArrays(GL10.GL_LINE_STRIP, indices[i], indices[i+1]);
					}				
				}
						
			}   
						
		    // Zoom shrinks by 1/10, 1/40 or 1/100 per frame as fps falls in each band, reaching 1
		    // from 40 after about 36, 146 or 368 frames; lower fps also spaces the spikes wider.
		    if (zoom > 1) {
		    	if (fps < 30) {
		    		zoom -= zoom / 10;
		    		gridStep = 16;
		    	}
		    	else if (fps < 55) {
		    		zoom -= zoom / 40;
		    		gridStep = 10;
		    	}
		    	else {
		    		zoom -= zoom / 100;
		    		gridStep = 6;
		    	}
		    	gl.glLineWidth(1);
				gl.glColor4f(colorRed, colorGreen, colorBlue, .8f);
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, gridBuffer);
		    	// gridStart moves one spike per frame, so spikes near the start of the buffer stop
		    	// being drawn as the reveal goes on.
		    	if (gridStart < gridCount) 
		    		gridStart = gridStart + 2;
				
                for (i = gridStart; i < gridCount; i+= gridStep) {
                    gl.glDrawArrays(GL10.GL_LINE_STRIP, i, 2);
                }				    		    	
		    }
	    	
	    }
    	else if (drawCities) {
			// Same reveal for the mode-2 set, but zoom always decays by a tenth and spikes use
			// stride 16.
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, cityBuffer);
			if (cityIndices != null) {
				// Draw each outline as one strip from its start index
				if (zoom > 1) {
					gl.glColor4f(colorRed, colorGreen, colorBlue, 1);
					for (i = 0; i < cityIndexCount; i+= 2) {
                        gl.glDrawArrays(GL10.GL_LINE_STRIP, cityIndices[i], (int) (cityIndices[i+1] / zoom));
					}				    					
				}
				else {
					for (i = 0; i < cityIndexCount; i+= 2) {
                        gl.glDrawArrays(GL10.GL_LINE_STRIP, cityIndices[i], cityIndices[i+1]);
					}				
				}
						
			}   
						
		    if (zoom > 1) {
		    	zoom -= zoom / 10;
		    	gl.glLineWidth(1);
				gl.glColor4f(colorRed, colorGreen, colorBlue, .8f);
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, gridBuffer);
		    	if (gridStart < gridCount) 
		    		gridStart = gridStart + 2;
				
                for (i = gridStart; i < gridCount; i+= 16) {
                    gl.glDrawArrays(GL10.GL_LINE_STRIP, i, 2);
                }				    		    	
		    }
	    }
	    
		// Should only add terminators once we've initialized the cities and have a terminator for each one
		if (terminatorBuilt && zoom <= 1) {
	      
	  		// Draw terminator
	  		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, terminatorBuffers[frame]);
	  		// frame indexes both buffer arrays, so it must be 0 to 14; city j's ring starts after
	  		// the 19-vertex rings of all earlier cities.
	  		i = 0;
			for (int j = 0; j < terminatorPoints.length; j++) { 
				// Each city's orientation, set from day or night in updateCityLabels, supplies the
				// colour through its axisX, axisY and axisZ.
				Axis a = cities[j].orientation;
				gl.glColor4f(a.axisX, a.axisY, a.axisZ, 1);
		        int cnt = terminatorPoints[j][frame].length / 2;
	            gl.glDrawArrays(GL10.GL_LINE_STRIP, i, cnt);				
	            i += cnt;
			}
			
			
			// Draw city markers
			i = 0;
	   		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, cityMarkerBuffers[frame]);
			// Marker j is vertices 2j and 2j+1, base to tip.
			for (int j = 0; j < cities.length; j++) { 
				Axis a = cities[j].orientation;
				gl.glColor4f(a.axisX, a.axisY, a.axisZ, .6f);
	            gl.glDrawArrays(GL10.GL_LINE_STRIP, i, 2);
	            i+=2;
			}		
	}
    	
    	gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}
	

	public void updateCityLabels() {
		long start = SystemClock.elapsedRealtime();
		// Without cities or a DateFormat it returns without touching labelsReady.
		if ((cities == null) || (timeFormat == null))
			return;
	
		final int n = cities.length;
		String[] labels = new String[n];
		int i=0;

		cityCount = cities.length;
		boolean orient = false;
        Date date = new Date();
		// Day/night is recomputed at most once per 10 minutes of wall-clock time; labels are
		// rebuilt on every call.
		if (date.getTime() >  lastLabelUpdate + 600000 ) { //10 min
			lastLabelUpdate = date.getTime();
			orient = true;
		}
		Calendar cal = Calendar.getInstance();
		
		for (; i<n; i++) {
			// setTimeZone changes the DateFormat passed to setTimeFormat, which is left on the
			// last city's zone.
			timeFormat.setTimeZone(cities[i].timeZone);
			labels[i] = cities[i].name + " " + timeFormat.format(date);			
			if (orient) {
				City city = cities[i];
				Calendar sunrise = city.calculator.getOfficialSunriseCalendarForDate(cal);	
				Calendar sunset = city.calculator.getOfficialSunsetCalendarForDate(cal);	
				// Day means now lies strictly between today's official sunrise and sunset;
				// Calendar.after and before return false for a null argument, so a null result
				// counts as night.
				boolean day = cal.after(sunrise) && cal.before(sunset);
				cities[i].orientation = new Axis(day);
			}
		}
		// Built in a local array and assigned at once, so cityLabels always refers to a complete
		// array.
		cityLabels = labels;			
		labelsReady = true;
		Checkpoint.mark();
	}
	
	
	    
	/**
	 * Writes one x, y, z vertex at radius planetRadius and returns the next free index. A
	 * longitude or latitude of exactly 0 writes nothing and returns index unchanged, dropping the
	 * zeroed starting GeoPoints of the ring builders and any point on the equator or prime
	 * meridian. Example: longitude 180, latitude 30, radius 1 gives (0.866, 0.5, 0).
	 */
	public static final int appendPoint(GeoPoint geoPoint, int index, float[] outBuffer, double planetRadius) {
	  
	  if (geoPoint.longitude != 0 && geoPoint.latitude != 0) {
	  	final double lng = geoPoint.longitude * (Math.PI / 180);
	    final double lat = geoPoint.latitude * (Math.PI / 180);
	    
	    outBuffer[index++] = (float)((-planetRadius * Math.cos(lat)) * Math.cos(lng));
	    outBuffer[index++] = (float)( planetRadius * Math.sin(lat));
	    outBuffer[index++] = (float)((planetRadius * Math.cos(lat)) * Math.sin(lng));
	    
	  }
	  
	  return index;
	}


	/**
	 * Writes the same direction at two radii, 6 floats, so a two-vertex strip from the first draws
	 * a radial segment; zero coordinates write nothing, as in appendPoint.
	 */
	public static final int appendDoublePoint(GeoPoint geoPoint, int index, 
	    float[] outBuffer, double planetRadius, double planetRadius2) {
	  
	  if (geoPoint.longitude != 0 && geoPoint.latitude != 0) {
	  	final double lng = geoPoint.longitude * (Math.PI / 180);
	    final double lat = geoPoint.latitude * (Math.PI / 180);
	    
	    outBuffer[index++] = (float)((-planetRadius * Math.cos(lat)) * Math.cos(lng));
	    outBuffer[index++] = (float)( planetRadius * Math.sin(lat));
	    outBuffer[index++] = (float)((planetRadius * Math.cos(lat)) * Math.sin(lng));
	    
	    outBuffer[index++] = (float)((-planetRadius2 * Math.cos(lat)) * Math.cos(lng));
	    outBuffer[index++] = (float)( planetRadius2 * Math.sin(lat));
	    outBuffer[index++] = (float)((planetRadius2 * Math.cos(lat)) * Math.sin(lng));
	    
	  }
	  
	  return index;
	}
	
	/**
	 * Slides a window p0, p1, p2 along the ring and appends p0 each step; while
	 * GeoPoint.isCollinear holds with tolerance minTl, p1 takes p2 and p2 advances, so those
	 * middle points are never appended. The final p1 and p2 are appended after the loop. Returns
	 * the new end, or offset when fewer than 5 vertices (under 3 kept points) came out, so the
	 * caller overwrites them. A trailing odd double is ignored.
	 */
	private static int buildRing(double ring[], float[] outBuffer, int offset,
	    int minTl, double planet1, double planet2) {
	  int numPoints = ring.length;
	  
	  final GeoPoint p0 = new GeoPoint();
	  final GeoPoint p1 = new GeoPoint();
	  final GeoPoint p2 = new GeoPoint();
	  
	  int k = offset;
	  
	  int i = 0;
    for (; i < numPoints - 1; i += 2) {
      
      p0.longitude = p1.longitude;
      p0.latitude = p1.latitude;
      p1.longitude = p2.longitude;
      p1.latitude = p2.latitude;

      p2.longitude = ring[i];
      p2.latitude = ring[i + 1];
            
      k = appendDoublePoint(p0, k, outBuffer, planet1, planet2);
      
      // check if p0, p1 and p2 are on the same line
      while (GeoPoint.isCollinear(p0, p1, p2, minTl)) {
      	p1.longitude = p2.longitude;
      	p1.latitude = p2.latitude;
      	            
        // Advancing i here can end the ring; the outer i += 2 then exits the loop.
        i += 2;
        if (i >= numPoints - 1) {
          break;
        }
        
        p2.longitude = ring[i];
        p2.latitude = ring[i + 1];
      }
    }
    
    k = appendDoublePoint(p1, k, outBuffer, planet1, planet2);
    k = appendDoublePoint(p2, k, outBuffer, planet1, planet2);			    	
    
    // Only report if at least 5 points
    if ((k - offset) / 3 < 5)
    	return offset;

    return k;
	}

	
	/**
	 * Same window thinning as buildRing but one vertex per point at radius planet; minTl of 0 or
	 * less turns thinning off. Rings under minPoints vertices return offset, as does an empty
	 * ring, since only its zeroed window points are appended.
	 */
	private static int buildRingLimited(double ring[], float[] outBuffer, int offset,
	    int minTl, int minPoints, double planet) {
	  int numPoints = ring.length;
	  
	  final GeoPoint p0 = new GeoPoint();
	  final GeoPoint p1 = new GeoPoint();
	  final GeoPoint p2 = new GeoPoint();
	  
	  int k = offset;
	  
	  int i = 0;
	  for (; i < numPoints - 1; i += 2) {
	      
	      p0.longitude = p1.longitude;
	      p0.latitude = p1.latitude;
	      p1.longitude = p2.longitude;
	      p1.latitude = p2.latitude;

	      p2.longitude = ring[i];
	      p2.latitude = ring[i + 1];
	            
	      k = appendPoint(p0, k, outBuffer, planet);
	      
	      if (minTl > 0) {
		      // check if p0, p1 and p2 are on the same line
		      while (GeoPoint.isCollinear(p0, p1, p2, minTl)) {
		      	p1.longitude = p2.longitude;
		      	p1.latitude = p2.latitude;
		      	            
		        i += 2;
		        if (i >= numPoints - 1) {
		          break;
		        }
		        
		        p2.longitude = ring[i];
		        p2.latitude = ring[i + 1];
		      }
	      }
	    }
	    
	    k = appendPoint(p1, k, outBuffer, planet);
	    k = appendPoint(p2, k, outBuffer, planet);			    	
	    
		// Only report if at least minPoints points
		if ((k - offset) / 3 < minPoints)
			return offset;

  	    return k;
	}

	/**
	 * Creates the renderer on first call, which builds the placeholder geometry and starts a
	 * RefreshThread; loadData fills the same object once handed it.
	 */
	public static GlobeRenderer getInstance() {
		if (instance == null) {
			instance = new GlobeRenderer();
		}
		return instance;
	}
	
	/**
	 * Converts 0..255 channels to 0..1 and ignores alpha; e.g. 0xFF8000 gives 1.0, about 0.502 and
	 * 0.
	 */
	public void setColor(int shadeColor) {
		colorRed = Color.red(shadeColor) / (float)0xff;
		colorGreen = Color.green(shadeColor) / (float)0xff;
		colorBlue = Color.blue(shadeColor) / (float)0xff;
	}

	/**
	 * Kept by reference; updateCityLabels changes its time zone for each city.
	 */
	public void setTimeFormat(DateFormat userTimeFormat) {
		timeFormat = userTimeFormat;
	}

	/**
	 * True restarts the reveal: zoom 40 hides full outlines and terminators until it decays, and
	 * gridStart 2 brings every spike back. False sets zoom 1 so the next frame draws both, leaving
	 * gridStart as it was.
	 */
	public void setZoomedIn(boolean animate) {
		if (animate) {
			zoom = 40;
			gridStart = 2;
		}
		else 
			zoom = 1;
	}


	
}
