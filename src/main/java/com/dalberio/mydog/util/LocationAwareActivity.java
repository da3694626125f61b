/*
 * Activity base class that owns a LocationUtil, registers itself as its listener, and forwards
 * onCreate, onStart, onStop and onDestroy to it, so location tracking follows the activity
 * lifecycle. Subclasses override onLocationUpdate to receive fixes and use the getters to read the
 * latest locations.
 */
package com.dalberio.mydog.util;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;

/**
 * This activity extends {@link Activity} and includes the ability to track the device's location.
 */
public class LocationAwareActivity extends Activity implements LocationUtil.LocationUpdateListener  {

  private LocationUtil locationUtil = new LocationUtil();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    locationUtil.setListener(this);
    // Must run before the other forward calls and isGpsEnabled, because it creates the location
    // source they use.
    locationUtil.forwardOnCreate(this);
  }

  @Override
  protected void onStart() {
    super.onStart();
    locationUtil.forwardOnStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
    locationUtil.forwardOnStop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    locationUtil.forwardOnDestroy();
  }

  public void onGpsEnabled(boolean enabled) {
  }

  @Override
  public void onLocationUpdate(Location lastUpdateLocation, Location lastKnownLocation) {
  }

  public Location getLastUpdateLocation() {
    return locationUtil.getLastUpdateLocation();
  }

  public Location getLastKnownLocation() {
    return locationUtil.getLastKnownLocation();
  }

  public boolean isGpsEnabled() {
    return locationUtil.isGpsEnabled();
  }
}
