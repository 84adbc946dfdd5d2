// Stand-in for Navisphere's INaviProperty: one property of a storage-system object.
package com.emc.navisphere.commapi.interfaces;

import com.emc.navisphere.commapi.util.NaviAPIException;

/**
 * A property of an INaviObject.
 */
public interface INaviProperty
{
	/**
	 * @return the property's value
	 * @throws NaviAPIException when the property has no value
	 */
	INaviValue getValue() throws NaviAPIException;
}
