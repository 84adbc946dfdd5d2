// Stand-in for the host's registry data RegCustomdata: the service provider's name, from the dru.serviceProvider setting.
package com.emc.navisphere.service.svccommon.settings;

/**
 * The host's customization data.
 */
public class RegCustomdata
{
	private static final RegCustomdata _instance = new RegCustomdata();

	private RegCustomdata()
	{
	}

	public static RegCustomdata getInstance()
	{
		return _instance;
	}

	/**
	 * @return the service provider's name: the system property dru.serviceProvider, "EMC" by default
	 */
	public String getServiceProviderName()
	{
		return System.getProperty("dru.serviceProvider", "EMC");
	}
}
