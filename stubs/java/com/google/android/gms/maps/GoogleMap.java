// Stand-in for Google Play services GoogleMap: draws nothing; keeps the camera and markers it is given
// (getCameraPosition, getMarkers) and passes a click on a marker's info window (clickInfoWindow, called by
// the start or a test as a user's tap) to the info-window click listener.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition camera;
	private OnInfoWindowClickListener infoWindowListener;

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowListener = listener;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.position;
	}

	/** Null until the camera is first moved. */
	public CameraPosition getCameraPosition() {
		return camera;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/** Markers in the order they were added. */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(markers);
	}

	/** A tap on the info window of one of this map's markers. */
	public void clickInfoWindow(Marker marker) {
		if (!markers.contains(marker))
			throw new IllegalArgumentException("marker not on this map");
		if (infoWindowListener != null)
			infoWindowListener.onInfoWindowClick(marker);
	}
}
