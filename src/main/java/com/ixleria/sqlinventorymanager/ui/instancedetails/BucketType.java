/*
 * Lists five bucket sizes, each with an int code and a lowercase name. The static block fills two
 * reverse maps once at class load, so get(2) gives DAILY, get("weekly") gives WEEKLY, and an
 * unknown code or name gives null. The maps keep the original keys, so the setters change what the
 * getters return but not what get finds.
 */
package com.ixleria.sqlinventorymanager.ui.instancedetails;

import java.util.HashMap;

public enum BucketType
{
	MIN(0, "min"), HOURLY(1, "hourly"), DAILY(2, "daily"), WEEKLY(3, "weekly"), MONTHLY(4, "monthly");

	private int bucketType;

	private String strBucketType;

	private static HashMap<Integer, BucketType> reverseLookUpMapOnTypeValue = new HashMap<Integer, BucketType>();

	private static HashMap<String, BucketType> reverseLookUpMapOnTypeName = new HashMap<String, BucketType>();

	static
	{
		for (BucketType type : values())
		{
			reverseLookUpMapOnTypeValue.put(type.bucketType, type);
			reverseLookUpMapOnTypeName.put(type.strBucketType, type);
		}
	}

	private BucketType(int bucketType, String strBucketType)
	{
		this.bucketType = bucketType;
		this.strBucketType = strBucketType;
	}

	
	public static BucketType get(String type)
	{
		return reverseLookUpMapOnTypeName.get(type);
	}
	
	public static BucketType get(int value)
	{
		return reverseLookUpMapOnTypeValue.get(value);
	}


	public int getBucketType()
	{
		return bucketType;
	}


	public void setBucketType(int bucketType)
	{
		this.bucketType = bucketType;
	}


	public String getStrBucketType()
	{
		return strBucketType;
	}


	public void setStrBucketType(String strBucketType)
	{
		this.strBucketType = strBucketType;
	}

}
