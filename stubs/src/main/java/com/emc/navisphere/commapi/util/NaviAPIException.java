// Stand-in for Navisphere's NaviAPIException: a failure of the storage-system API.
package com.emc.navisphere.commapi.util;

/**
 * Thrown by the storage-system API, e.g. when a property has no value.
 */
public class NaviAPIException extends Exception
{
	public NaviAPIException(String message)
	{
		super(message);
	}
}
