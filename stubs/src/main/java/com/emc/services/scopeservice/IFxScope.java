// Stand-in for the scope service's IFxScope: the storage system a tool works on.
package com.emc.services.scopeservice;

/**
 * A scope: the logged-in storage system.
 */
public interface IFxScope
{
	/**
	 * @return the scope's state bits; bit 1L is set while the user is logged in to the system
	 */
	long getScopeState();

	/**
	 * @return the scope's unique id (the system's serial number)
	 */
	String getScopeUniqueID();
}
