// Stand-in for Navisphere's INaviObject: an object of the storage system with named properties.
package com.emc.navisphere.commapi.interfaces;

/**
 * An object of the storage system (subsystem, enclosure, disk, storage processor).
 */
public interface INaviObject
{
	/**
	 * @param name the property's name, e.g. "NaviCabinetType"
	 * @return the property, or null when the object has no such property
	 */
	INaviProperty getPropertyByName(String name);
}
