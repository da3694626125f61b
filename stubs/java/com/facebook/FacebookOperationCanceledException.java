// Stand-in for the Facebook SDK 3.x FacebookOperationCanceledException (a login or permission request the user cancelled).
package com.facebook;

/**
 * Extends RuntimeException directly; in the SDK it extends FacebookException.
 */
public class FacebookOperationCanceledException extends RuntimeException {
}
