/*
 * Callback carrying a position index, with separate methods for general and delivery data.
 */
package com.ds.nationalsameday.interfaces;

public interface FragmentCallback {
	public void onDataSent(int position);
	public void onDeliveryDataSent(int position);
}
