/*
 * Callback for back presses that returns a boolean result to its caller.
 */
package com.ds.nationalsameday.interfaces;

public interface BackPressListener {
	boolean onBackPressed();
}
