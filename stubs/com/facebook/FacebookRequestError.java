/*
 * Stand-in for the Facebook SDK (com.facebook.android:facebook-core, not on the classpath here):
 * only the members the app calls, written from its callers.
 */
package com.facebook;

/**
 * The error of a failed Graph API request.
 */
public class FacebookRequestError {
}
