// Stand-in for Google Maps v2's BitmapDescriptor: a marker icon, kept as its drawable resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
