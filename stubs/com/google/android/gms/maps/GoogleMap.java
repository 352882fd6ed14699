// Stand-in for Google Maps v2's GoogleMap: keeps the markers added and the last camera update;
// draws nothing.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	private final View view;
	private final List<Marker> markers = new ArrayList<Marker>();
	/** Null until the camera is first moved. */
	private CameraUpdate camera;

	GoogleMap(View view) {
		this.view = view;
	}

	public final Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/** Removes every marker. */
	public final void clear() {
		markers.clear();
	}

	/** Moves the camera at once (there is nothing to animate). */
	public final void animateCamera(CameraUpdate update) {
		// Bounds are taken even before layout, where Google Maps throws IllegalStateException; a
		// zero-sized view then gives zoom 2 in getCameraPosition.
		camera = update;
	}

	/**
	 * For bounds, the target is their centre and the zoom the largest (2 to 21) that fits them in
	 * the view less the padding, on the 256 dp Mercator world of zoom 0.
	 */
	public final CameraPosition getCameraPosition() {
		if (camera == null) {
			return CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);
		}
		if (camera.bounds == null) {
			return CameraPosition.fromLatLngZoom(camera.target, camera.zoom);
		}
		LatLngBounds b = camera.bounds;
		float density = view.getResources().getDisplayMetrics().density;
		double width = (view.getWidth() - 2 * camera.padding) / density / 256;
		double height = (view.getHeight() - 2 * camera.padding) / density / 256;
		double lngSpan = (b.northeast.longitude - b.southwest.longitude) / 360;
		double latSpan = (mercator(b.northeast.latitude) - mercator(b.southwest.latitude)) / (2 * Math.PI);
		double zoom = Math.min(Math.log(width / lngSpan), Math.log(height / latSpan)) / Math.log(2);
		if (!(zoom >= 2)) {
			zoom = 2;
		}
		return CameraPosition.fromLatLngZoom(b.getCenter(), (float) Math.min(zoom, 21));
	}

	private static double mercator(double latitude) {
		return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
	}
}
