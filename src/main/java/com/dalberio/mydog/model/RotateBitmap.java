package com.dalberio.mydog.model;

import android.graphics.Bitmap;

/**
 * A picked dog photo as the organiser forms hold it until it is saved; it is kept upright, so
 * no rotation is applied.
 */
public class RotateBitmap {
	/**
	 * No rotation is stored; getBitmap returns this same bitmap, not a copy.
	 */
	private Bitmap bitmap;

	public RotateBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
