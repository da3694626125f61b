// Stand-in for the Facebook SDK 3.x FacebookAuthorizationException (a login or permission request that was refused).
package com.facebook;

/**
 * Extends RuntimeException directly; in the SDK it extends FacebookException.
 */
public class FacebookAuthorizationException extends RuntimeException {
}
