// Stand-in for the Facebook SDK 3.x UiLifecycleHelper: with no session ever opening and no native dialog,
// the lifecycle calls have nothing to track and the status callback is never called.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * The callback is ignored here; the SDK passes dialog results to it.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
	}

	public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
	}
}
