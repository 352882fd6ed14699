// Stand-in for Google Maps v2's CameraUpdate: either a target with a zoom, or bounds with padding.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

	final LatLng target;
	final float zoom;
	final LatLngBounds bounds;
	/** In px. */
	final int padding;

	CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
		this.padding = padding;
	}
}
