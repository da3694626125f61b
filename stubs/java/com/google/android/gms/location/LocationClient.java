// Stand-in for Google Play services LocationClient: serves the device's LocationManager fixes (gps and
// network). connect() reports onConnected on the main looper; requestLocationUpdates passes on the
// LocationManager's fixes and first the last known one; disconnect() stops all updates.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The failure listener is ignored here, so no failed connection ever reaches onConnectionFailed as
 * it can in Google Play services.
 */
public class LocationClient {
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
	private final LocationManager manager;
	private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<LocationListener, android.location.LocationListener> updates = new HashMap<LocationListener, android.location.LocationListener>();
	private boolean connected;

	public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
			GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.callbacks = callbacks;
	}

	public boolean isConnected() {
		return connected;
	}

	public void connect() {
		if (connected)
			return;
		connected = true;
		handler.post(new Runnable() {
			public void run() {
				if (connected)
					callbacks.onConnected(null);
			}
		});
	}

	public void disconnect() {
		for (LocationListener listener : updates.keySet().toArray(new LocationListener[0]))
			removeLocationUpdates(listener);
		connected = false;
	}

	/** The newer of the gps and network last known fixes, or null. */
	public Location getLastLocation() {
		checkConnected();
		Location best = null;
		for (String provider : PROVIDERS) {
			Location l = manager.getLastKnownLocation(provider);
			if (l != null && (best == null || l.getTime() > best.getTime()))
				best = l;
		}
		return best;
	}

	public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
		checkConnected();
		removeLocationUpdates(listener);
		android.location.LocationListener forward = new android.location.LocationListener() {
			public void onLocationChanged(Location location) {
				if (updates.get(listener) == this)
					listener.onLocationChanged(location);
			}
		};
		updates.put(listener, forward);
		// Priority and fastest interval never reach LocationManager, so, unlike the fused
		// provider, they change nothing here.
		for (String provider : PROVIDERS)
			if (manager.getProvider(provider) != null)
				manager.requestLocationUpdates(provider, request.interval, request.smallestDisplacement, forward, Looper.getMainLooper());
		final Location last = getLastLocation();
		if (last != null)
			handler.post(new Runnable() {
				public void run() {
					forward.onLocationChanged(last);
				}
			});
	}

	public void removeLocationUpdates(LocationListener listener) {
		android.location.LocationListener forward = updates.remove(listener);
		if (forward != null)
			manager.removeUpdates(forward);
	}

	private void checkConnected() {
		if (!connected)
			throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
	}
}
