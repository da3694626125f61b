// Stand-in for the Facebook SDK 3.x Request: nothing can be posted without an open session, so executeAsync
// answers on the main looper with an empty graph object (no "id": the upload did not happen).
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

public class Request {
	public interface Callback {
		void onCompleted(Response response);
	}

	private final Callback callback;
	private Bundle parameters = new Bundle();

	private Request(Callback callback) {
		this.callback = callback;
	}

	/**
	 * Session and image are ignored here; the SDK posts the image to me/photos.
	 */
	public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
		return new Request(callback);
	}

	public Bundle getParameters() {
		return parameters;
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	/**
	 * Nothing is sent, and no error is ever reported, while the SDK reports a failed request
	 * through Response.getError.
	 */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (callback != null)
					callback.onCompleted(new Response(new GraphObject() {
						public Object getProperty(String name) {
							return null;
						}
					}));
			}
		});
	}
}
