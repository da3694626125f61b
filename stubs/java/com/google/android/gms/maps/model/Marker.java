// Stand-in for Google Play services maps Marker: a placed marker (its window click goes through GoogleMap.clickInfoWindow).
package com.google.android.gms.maps.model;

public final class Marker {
	private final LatLng position;
	private final String title, snippet;

	public Marker(MarkerOptions options) {
		if (options.position == null)
			throw new IllegalArgumentException("no marker position");
		position = options.position;
		title = options.title;
		snippet = options.snippet;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
