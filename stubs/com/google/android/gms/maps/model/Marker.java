// Stand-in for Google Maps v2's Marker: one marker on the map, made by GoogleMap.addMarker.
package com.google.android.gms.maps.model;

public final class Marker {

	private final LatLng position;
	private final String title;

	/** Only GoogleMap.addMarker makes markers. */
	public Marker(MarkerOptions options) {
		position = options.getPosition();
		title = options.getTitle();
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}
}
