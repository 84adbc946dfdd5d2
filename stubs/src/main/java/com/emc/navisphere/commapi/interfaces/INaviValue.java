// Stand-in for the value type of Navisphere's INaviProperty (the DRU never names it): a property value.
package com.emc.navisphere.commapi.interfaces;

/**
 * A property value, read as a number or as text.
 */
public interface INaviValue
{
	/**
	 * @return the value as a number
	 */
	int getAsInt();

	/**
	 * @return the value as text
	 */
	String getAsString();
}
