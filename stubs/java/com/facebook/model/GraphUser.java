// Stand-in for the Facebook SDK 3.x GraphUser: the signed-in user (never fetched here).
package com.facebook.model;

/**
 * Has no getters such as getId or getName, unlike the SDK.
 */
public interface GraphUser extends GraphObject {
}
