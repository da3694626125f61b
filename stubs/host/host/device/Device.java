/*
 * The host's part for the start and the tests (what a real device and its servers would give the app):
 * the stand-in server, the device calendar provider, and a device location fix.
 */
package host.device;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import host.server.StubServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

public final class Device {
	/** The device's location fix: central London. */
	public static final double LAT = 51.5074, LON = -0.1278;

	private Device() {}

	/** Before the app starts: the servers, and the settings that point the app at them. */
	public static void start() throws Exception {
		StubServer.start();
	}

	/** Once the app's Application exists: calendar provider, permissions and a location fix. */
	public static void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR, Manifest.permission.CALL_PHONE);
		setLocation(LAT, LON);
	}

	public static void setLocation(double lat, double lon) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		ShadowLocationManager shadow = shadowOf(lm);
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			shadow.setProviderEnabled(provider, true);
			Location l = new Location(provider);
			l.setLatitude(lat);
			l.setLongitude(lon);
			l.setAccuracy(10);
			l.setTime(System.currentTimeMillis());
			shadow.simulateLocation(l);
		}
	}
}
