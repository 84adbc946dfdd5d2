// Stand-in for Navisphere's OperatingEnvUtility: the operating environment (FLARE) revision of a storage system.
package com.emc.navisphere.gui.plugins.utilities;

import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.commapi.interfaces.INaviProperty;
import com.emc.navisphere.commapi.util.NaviAPIException;

/**
 * Operating-environment helpers.
 */
public class OperatingEnvUtility
{
	private OperatingEnvUtility()
	{
	}

	/**
	 * @param subsystem the subsystem object (SVCHelper.getSubsystemNaviObject())
	 * @return its active FLARE revision (property "Revision"), or null
	 */
	public static String getActiveOperatingEnvRevision(INaviObject subsystem) throws NaviAPIException
	{
		INaviProperty revision = subsystem == null ? null : subsystem.getPropertyByName("Revision");
		return revision == null ? null : revision.getValue().getAsString();
	}
}
