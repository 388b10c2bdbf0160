/*
 * Holds a geocoding JSON response parsed by Gson, with each @SerializedName key mapped onto a
 * public field. The nested Results, Geometry, Location and AddressComponents classes mirror the
 * response's nesting. The two top-level getters read only the first result and return null, rather
 * than throwing, when the path to it is missing.
 */
package com.welromex.content.object.maps.google;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GeocodeGoogle {
	@SerializedName("status")
	public String status;
	@SerializedName("results")
	public List<Results> results;

	public static class Results {
		@SerializedName("address_components")
		public List<AddressComponents> address_components;
		@SerializedName("formatted_address")
		public String formatted_address;
		@SerializedName("geometry")
		public Geometry geometry;
	}

	public static class Geometry {
		@SerializedName("location")
		public Location location;
		@SerializedName("location_type")
		public String location_type;
	}

	public static class Location {
		@SerializedName("lat")
		public double lat;
		@SerializedName("lng")
		public double lng;

		public LatLng getLatLng() {
			return new LatLng(lat, lng);
		}
	}

	public static class AddressComponents {
		@SerializedName("long_name")
		public String long_name;
		@SerializedName("types")
		public List<String> types;
	}

	public String getFullAddress() {
		if (results == null || results.isEmpty()) {
			return null;
		}

		return results.get(0).formatted_address;
	}

	public LatLng getLatLng() {
		if (results == null
				|| results.isEmpty()
				|| results.get(0).geometry == null
				|| results.get(0).geometry.location == null) {
			return null;
		}

		return results.get(0).geometry.location.getLatLng();
	}

}
