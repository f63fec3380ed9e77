/*
 * Delivery stages with numeric codes; getStatus gives the code, so CANCELLED returns 10, not its
 * position 7.
 */
package com.ds.nationalsameday.enums;

public enum DeliveryStatus 
{
	RECEIVED(0),
	ACCEPTED(1),
	DISPATCHED(2),
	IN_PROGRESS(3),
	ON_ROUTE_TO_DELIVERY(4),
	AT_DELIVERY(5),
	COMPLETED(6),
	CANCELLED(10);
	
	private final int status;
	
	DeliveryStatus(int status)
	{
		this.status = status;
	} 

	public int getStatus() 
	{
		return status;
	}
}
