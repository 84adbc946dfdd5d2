// Stand-in for Navisphere's TopLevelObjectManager: the top-level objects of the logged-in storage system.
package com.emc.navisphere.commapi.services.topLevelObjectManager;

import com.emc.navisphere.commapi.cimapi.SimulatedArray;
import com.emc.navisphere.commapi.interfaces.INaviObject;

/**
 * Hands out the top-level objects of the logged-in system; the only kind known is "EM_SA" (the storage processors).
 */
public class TopLevelObjectManager
{
	private static final TopLevelObjectManager _instance = new TopLevelObjectManager();

	private TopLevelObjectManager()
	{
	}

	public static TopLevelObjectManager getInstance()
	{
		return _instance;
	}

	/**
	 * @return whether the EM_SA objects are known: true while a system is logged in
	 */
	public boolean isEmsaQueueProcessDone()
	{
		return SimulatedArray.current() != null;
	}

	/**
	 * @param className "EM_SA"
	 * @return the objects of that kind; none for other kinds or when nobody is logged in
	 */
	public INaviObject[] getTopLevelObjectInstances(String className)
	{
		SimulatedArray array = SimulatedArray.current();
		if (array == null || !"EM_SA".equals(className))
		{
			return new INaviObject[0];
		}
		return array.spObjects().toArray(new INaviObject[0]);
	}
}
