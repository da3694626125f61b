// Stand-in for Urban Airship's UAirship (push library, not on the registry): takes off and does nothing more.
package com.urbanairship;

import android.app.Application;

public class UAirship {
	public static void takeOff(Application application, AirshipConfigOptions options) {
	}
}
