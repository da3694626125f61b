/*
 * Looks up a one-off device location, preferring the network provider and falling back to GPS, by
 * reading the provider's last known fix rather than waiting for a new one. getLocation picks the
 * provider from flags set at construction and delegates to one of two private helpers that follow
 * the same register, read, unregister pattern.
 */
package com.dalberio.mydog.widget;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.dalberio.mydog.R;

/**
 * Class to get user location, via GPS or wifi
 */
public class GPSTracker extends Service implements LocationListener {

    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 1000; // 1000 meters

    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 30; // update each 30 minutes

    private LocationManager locationManager;

    private Context context;

    /**
     * Sampled once in the constructor, so a provider switched on or off later is only noticed by a
     * new tracker.
     */
    private boolean gpsEnabled, networkEnabled;

    /**
     * Last result of getLocation; returned unchanged when neither provider is enabled, so it is
     * null on a first call in that case.
     */
    private Location location;

    public GPSTracker(final Context context) {
        this.context = context;

        locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);

        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public Location getLocation() {
        if (networkEnabled) {
            location = getWifiLocation();
        } else if (gpsEnabled) {
           location = getGPSLocation();
        }
        else
        {
            // Only path that informs the user; the method still returns the location field
            // afterwards.
            GlobalUtil.startSingleDialog( context,context.getString(R.string.dialog_error_network_label),
                    context.getString(R.string.dialog_error_try_again));
        }
        return location;
    }

    /**
     * method to get user location via GPS
     * @return coordination location
     */
    private Location getGPSLocation()
    {
        Location location = null;
        // Registers this object for updates until the last known location is read; the callbacks
        // below do nothing, so only that location is used.
        locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                MIN_TIME_BW_UPDATES,
                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
        if (locationManager != null) {
            location = locationManager
                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        // Unregisters the listener right after the read so no updates keep arriving for this
        // object.
        locationManager.removeUpdates(this);

        return location;
    }


    /**
     * Method to get user location via wifi
     * @return coordination location
     */
    private Location getWifiLocation()
    {
        Location location = null;
        // Same register, read, unregister steps as getGPSLocation, using the network provider;
        // getLastKnownLocation returns null if that provider has no cached fix.
        locationManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER,
                MIN_TIME_BW_UPDATES,
                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
        if (locationManager != null) {
            location = locationManager
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        locationManager.removeUpdates(this);

        return location;
    }

    @Override
    public void onLocationChanged(final Location location) {

    }

    @Override
    public void onProviderDisabled(final String provider) {

    }

    @Override
    public void onProviderEnabled(final String provider) {

    }

    @Override
    public void onStatusChanged(final String provider, final int status,
                                final Bundle extras) {

    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Binding is not supported; the class is used by direct construction with a context.
        return null;
    }
}
