// Stand-in for Urban Airship's PushManager (push library, not on the registry): enabling push registers nowhere.
package com.urbanairship.push;

public class PushManager {
	public static void enablePush() {
	}
}
