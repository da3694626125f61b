// Stand-in for Urban Airship's AirshipConfigOptions (push library, not on the registry): no settings are read.
package com.urbanairship;

import android.content.Context;

public class AirshipConfigOptions {
	public static AirshipConfigOptions loadDefaultOptions(Context context) {
		return new AirshipConfigOptions();
	}
}
