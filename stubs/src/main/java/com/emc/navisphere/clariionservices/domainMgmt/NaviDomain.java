// Stand-in for Navisphere's NaviDomain: signs in to the storage system of the simulated system file (setting dru.array).
package com.emc.navisphere.clariionservices.domainMgmt;

import com.emc.navisphere.commapi.cimapi.SimulatedArray;
import com.emc.navisphere.commapi.util.NaviSecurityInformation;

import java.util.Map;

/**
 * The domain holds the logged-in system. A plain sign-in: the address must be one of the file's
 * storage processors and the user and password one of its accounts.
 */
public class NaviDomain
{
	private static final NaviDomain _root = new NaviDomain();

	private NaviDomainMember _system = null;
	private String _userRole = null;

	private NaviDomain()
	{
	}

	public static NaviDomain getRootDomain()
	{
		return _root;
	}

	/**
	 * Reads the system file of setting dru.array and logs in to it; on success the listeners of
	 * NaviSecurityInformation are told.
	 * @param address the address of one of the system's storage processors
	 * @return whether the login succeeded
	 */
	public boolean login(String address, String user, String password)
	{
		String path = System.getProperty("dru.array");
		if (path == null)
		{
			return false;
		}
		SimulatedArray array;
		try
		{
			array = SimulatedArray.read(path);
		}
		catch (Exception e)
		{
			return false;
		}
		Map<String, String> account = array.find("account", "name", user, "password", password);
		if (array.find("sp", "address", address) == null || account == null)
		{
			return false;
		}
		synchronized (this)
		{
			_system = new NaviDomainMember(array);
			_userRole = account.get("role");
		}
		NaviSecurityInformation.getInstance().notifyLoginChanged(true);
		return true;
	}

	/**
	 * Ends the login, if any, and tells the listeners of NaviSecurityInformation.
	 */
	public void logout()
	{
		synchronized (this)
		{
			_system = null;
			_userRole = null;
		}
		NaviSecurityInformation.getInstance().notifyLoginChanged(false);
	}

	/**
	 * @return the logged-in system (a NaviDomainMember), or null
	 */
	public synchronized Object getRootSystem()
	{
		return _system;
	}

	/**
	 * @return the logged-in account's role ("administrator" or "monitor"), or null
	 */
	public synchronized String getUserRole()
	{
		return _userRole;
	}
}
