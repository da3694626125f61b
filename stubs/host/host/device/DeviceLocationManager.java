/*
 * The device's location service for the start and the tests: Robolectric's LocationManager shadow, plus the
 * GPS status listeners that the app registers (Robolectric refuses those APIs past API 30; the host here has
 * no satellite status to report, so a listener is accepted and never called).
 */
package host.device;

import android.location.GpsStatus;
import android.location.LocationManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

@Implements(LocationManager.class)
public class DeviceLocationManager extends ShadowLocationManager {

	@Implementation
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		return true;
	}

	@Implementation
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
	}
}
