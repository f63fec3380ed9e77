/*
 * Driver categories, where getType gives 0 for NSD and 1 for CONTRACTOR.
 */
package com.ds.nationalsameday.enums;

public enum DriverType 
{
	NSD(0),
	CONTRACTOR(1);
	
	private final int type;
	
	DriverType(int type)
	{
		this.type = type;
	} 

	public int getType() 
	{
		return type;
	}
}
