// Stand-in for the Facebook SDK 3.x SessionState.
package com.facebook;

public enum SessionState {
	/**
	 * The SDK also has CREATED, OPENING, OPENED and the CLOSED states.
	 */
	OPENED_TOKEN_UPDATED
}
