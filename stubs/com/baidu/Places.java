/*
 * Part of the stand-ins for the Baidu map, location and search SDKs (a map service and a device,
 * which can't be had): the small places file (places.json beside this class, a JSON array of
 * {uid, name, address, city, lat, lng, phone}) that POI search, reverse geocoding and the
 * location client answer from, and the haversine distance between two points.
 */
package com.baidu;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

import com.google.gson.Gson;

public class Places {

	public static class Place {
		public String uid;
		public String name;
		public String address;
		public String city;
		public double lat;
		public double lng;
		public String phone;
	}

	private static List<Place> sPlaces;

	/** All places, in file order; the first one is the default location. */
	public static synchronized List<Place> all() {
		if (sPlaces == null) {
			InputStream in = Places.class.getResourceAsStream("/com/baidu/places.json");
			if (in == null) {
				throw new IllegalStateException("/com/baidu/places.json is not on the class path");
			}
			try {
				sPlaces = Arrays.asList(new Gson().fromJson(new InputStreamReader(in, "UTF-8"), Place[].class));
				in.close();
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return sPlaces;
	}

	/** The place nearest to the point, or null when none lies within maxMeters. */
	public static Place nearest(double lat, double lng, double maxMeters) {
		Place best = null;
		double bestDistance = maxMeters;
		for (Place p : all()) {
			double d = distance(lat, lng, p.lat, p.lng);
			if (d <= bestDistance) {
				best = p;
				bestDistance = d;
			}
		}
		return best;
	}

	/** "济南" and "济南市" name the same city. */
	public static boolean sameCity(String a, String b) {
		return a != null && b != null && trimCity(a).equals(trimCity(b));
	}

	private static String trimCity(String city) {
		city = city.trim();
		return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
	}

	/** Great-circle distance in metres (haversine). */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
