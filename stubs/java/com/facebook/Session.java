// Stand-in for the Facebook SDK 3.x Session: no session ever opens here, so there is no active session.
package com.facebook;

import android.app.Activity;

import java.util.Collections;
import java.util.List;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		public NewPermissionsRequest(Activity activity, String... permissions) {
		}
	}

	/**
	 * There is no public constructor here, unlike the SDK's Session(Context).
	 */
	private Session() {
	}

	public static Session getActiveSession() {
		return null;
	}

	public boolean isOpened() {
		return false;
	}

	public List<String> getPermissions() {
		return Collections.emptyList();
	}

	/** Ignored: a session that never opened grants nothing. */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
	}
}
