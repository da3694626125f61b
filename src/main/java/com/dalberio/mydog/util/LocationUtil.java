/*
 * Chooses a location source in forwardOnCreate: the Play Services LocationClient when Play
 * Services reports SUCCESS, otherwise the framework LocationManager's GPS provider. The forward
 * methods pass lifecycle events to that source. The source writes lastUpdateLocation and
 * lastKnownLocation into this object's fields and reports to the listener. forwardOnCreate must be
 * called first, because the other forward methods and isGpsEnabled dereference locationMethod and
 * throw NullPointerException before it is set.
 */
package com.dalberio.mydog.util;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

public class LocationUtil {

  private Context context;
  /**
   * May be null; every callback checks it before calling.
   */
  private LocationUpdateListener listener;
  /**
   * The fix delivered by the most recent callback; null until one arrives.
   */
  private Location lastUpdateLocation;
  /**
   * The provider's cached last location, which can be null even after connecting.
   */
  private Location lastKnownLocation;
  private LocationMethod locationMethod;

  public interface LocationUpdateListener {
    void onLocationUpdate(Location lastUpdateLocation, Location lastKnownLocation);
  }

  public void forwardOnCreate(Context context) {
    this.context = context;
    // Check for Google Play Services.
    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
    // Any other code, such as services missing or out of date, selects the LocationManager path.
    if (resultCode == ConnectionResult.SUCCESS) {
      locationMethod = new PlayServicesLocation();
    } else {
      locationMethod = new DefaultLocation();
    }
    locationMethod.onCreate();
  }

  public void forwardOnStart() {
    locationMethod.onStart();
  }

  public void forwardOnStop() {
    locationMethod.onStop();
  }

  public void forwardOnDestroy() {
    locationMethod.onDestroy();
  }

  public void setListener(LocationUpdateListener listener) {
    this.listener = listener;
  }

  /**
   * Called by both location sources when GPS availability changes; its body is empty.
   */
  public void onGpsEnabled(boolean enabled) {
  }

  public Location getLastUpdateLocation() {
    return lastUpdateLocation;
  }

  public Location getLastKnownLocation() {
    return lastKnownLocation;
  }

  public boolean isGpsEnabled() {
    return locationMethod.isGpsEnabled();
  }

  /**
   * An interface for taking responsibility for (actual) location call-backs.
   */
  private interface LocationMethod {
    void onCreate();
    void onDestroy();
    void onStart();
    void onStop();
    boolean isGpsEnabled();
  }

  /**
   * Handles location call-backs using the <code>LocationClient</code> class.
   */
  private class PlayServicesLocation implements
      LocationMethod,
      GooglePlayServicesClient.ConnectionCallbacks,
      GooglePlayServicesClient.OnConnectionFailedListener,
      LocationListener,
      GpsStatus.Listener {

    private LocationManager manager;
    private LocationClient client;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate() {
      // Registers this object for both connection and failure callbacks. The connection itself
      // starts only in onStart.
      client = new LocationClient(context, this, this);
      manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
      manager.addGpsStatusListener(this);
      // Get the last known location if the client is already connected.
      if (client.isConnected()) {
        lastKnownLocation = client.getLastLocation();
      }
    }

    @Override
    public void onGpsStatusChanged(int event) {
      // The event code is not used; GPS state is read again from the manager on each status event.
      onGpsEnabled(manager.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    @Override
    public void onDestroy() {
      manager.removeGpsStatusListener(this);
    }

    @Override
    public void onStop() {
      client.disconnect();
    }

    @Override
    public void onStart() {
      client.connect();
    }

    @Override
    public void onLocationChanged(Location location) {
      // A fix that arrives while disconnected is reported to the listener as two nulls.
      if (client.isConnected()) {
        lastUpdateLocation = location;
        @SuppressWarnings("deprecation")
        Location currentLocation = client.getLastLocation();
        lastKnownLocation = currentLocation;
        if (listener != null) {
          listener.onLocationUpdate(location, location);
        }
      } else if (listener != null) {
        listener.onLocationUpdate(null, null);
      }
    }

    @Override
    public boolean isGpsEnabled() {
      return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onConnected(Bundle bundle) {
      // High accuracy, with updates about every 5000 ms, never faster than 1000 ms, and only after
      // at least 5 metres of movement. They arrive in onLocationChanged.
      LocationRequest request = LocationRequest.create();
      request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
      request.setInterval(5000);
      request.setFastestInterval(1000);
      request.setSmallestDisplacement(5);
      client.requestLocationUpdates(request, this);
      lastKnownLocation = client.getLastLocation();
      if (listener != null) {
        // The first report passes a null update with the cached location, so the listener hears of
        // the connection before any fix.
        listener.onLocationUpdate(null, lastKnownLocation);
      }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onDisconnected() {
      // Updates are removed only on onDisconnected, not in onStop before disconnect(); a client
      // that lost its connection has dropped them already, and removing them then would throw.
      if (client.isConnected()) {
        client.removeLocationUpdates(this);
      }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }
  }

  /**
   * Handles location call-backs using the <code>LocationManager</code> class.
   */
  private class DefaultLocation implements LocationMethod, android.location.LocationListener {

    private LocationManager manager;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate() {
      manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
      // Returns null when the GPS provider has no cached fix.
      lastKnownLocation = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void onStart() {
      // The arguments are a 5 ms minimum time and a 5 metre minimum distance. Updates stay
      // registered from onStart until onDestroy, because onStop does nothing.
      manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5, 5, this);
    }

    @Override
    public void onDestroy() {
      manager.removeUpdates(this);
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onProviderDisabled(String provider) {
      onGpsEnabled(false);
    }

    @Override
    public void onProviderEnabled(String provider) {
      onGpsEnabled(true);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public boolean isGpsEnabled() {
      return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void onLocationChanged(Location location) {
      lastUpdateLocation = location;
      // Reads the manager's cached GPS fix instead of reusing the delivered location.
      lastKnownLocation = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
      if (listener != null) {
        listener.onLocationUpdate(lastUpdateLocation, lastKnownLocation);
      }
    }
  }
}
