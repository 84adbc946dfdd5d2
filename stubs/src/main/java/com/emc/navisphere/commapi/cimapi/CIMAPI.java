// Stand-in for Navisphere's CIMAPI: enumerates CIM instances of a storage system (here: its simulated system file).
package com.emc.navisphere.commapi.cimapi;

import com.emc.navisphere.clariionservices.domainMgmt.NaviDomainMember;
import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.commapi.interfaces.INaviValue;

import java.util.List;

/**
 * Access to the CIM instances of a system. The only class known is "EM_SA", one instance per storage processor.
 */
public class CIMAPI
{
	private static final CIMAPI _instance = new CIMAPI();

	private CIMAPI()
	{
	}

	public static CIMAPI getInstance()
	{
		return _instance;
	}

	/**
	 * Releases the API. The simulated system keeps no connection, so there is nothing to release.
	 */
	public void unInitialize()
	{
	}

	/**
	 * @param className the CIM class, "EM_SA"
	 * @param properties the properties to fetch (all are fetched)
	 * @param system the system to ask
	 * @return the instances, as values; no instances for other classes
	 */
	public INaviValue[] enumerateInstances(String className, String[] properties, NaviDomainMember system)
	{
		if (!"EM_SA".equals(className) || system == null)
		{
			return new INaviValue[0];
		}
		List<INaviObject> sps = system.getArray().spObjects();
		INaviValue[] values = new INaviValue[sps.size()];
		for (int i = 0; i < values.length; i++)
		{
			values[i] = (INaviValue) sps.get(i);
		}
		return values;
	}

	/**
	 * @return the objects the instance values stand for
	 */
	public static INaviObject[] NaviValuesToNaviObjects(INaviValue[] values)
	{
		INaviObject[] objects = new INaviObject[values.length];
		for (int i = 0; i < values.length; i++)
		{
			objects[i] = (INaviObject) values[i];
		}
		return objects;
	}
}
