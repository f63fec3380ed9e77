/*
 * Single-method callback, onEndFinish, returning a boolean to its caller.
 */
package com.ds.nationalsameday.interfaces;

public interface EndFinishListener {
	boolean onEndFinish();
}
