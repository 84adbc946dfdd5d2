// Stand-in for Navisphere's attached-server wrapper (the type of JEM_SA.GetAttachedServer(), unnamed in the DRU).
package com.emc.navisphere.gui.wrappers;

/**
 * The server a storage processor's agent runs on: the storage processor itself.
 */
public class JEM_Server
{
	private final String _address;

	JEM_Server(String address)
	{
		_address = address;
	}

	public String ServerIPAddress()
	{
		return _address;
	}
}
