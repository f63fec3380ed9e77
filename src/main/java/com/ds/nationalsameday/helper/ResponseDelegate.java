/*
 * Callbacks for a request: when it starts, when it succeeds with a result string and request tag,
 * or when it fails.
 */
package com.ds.nationalsameday.helper;

public interface ResponseDelegate {
	 void onSuccess(String result, int requestTag);
	 void onFailure();
	 void onStartService(); 
}
