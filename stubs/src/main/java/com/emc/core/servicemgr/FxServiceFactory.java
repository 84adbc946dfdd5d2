// Stand-in for EMC core's service locator FxServiceFactory: services by name, created on first request.
package com.emc.core.servicemgr;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds services by name. The host's two services the DRU asks for are created by
 * class name the first time they are asked for.
 */
public class FxServiceFactory
{
	private static final Map<String, Object> _services = new HashMap<String, Object>();
	private static final Map<String, String> _knownServiceClasses = new HashMap<String, String>();

	static
	{
		_knownServiceClasses.put("ParseArrayModelXMLService",
			"com.emc.navisphere.service.svcframework.ArrayModelDB.ParseArrayModelXML");
		_knownServiceClasses.put("Navisphere Repository",
			"com.emc.navisphere.service.svccommon.smsRepository.SMSRepositoryUtility");
	}

	private FxServiceFactory()
	{
	}

	/**
	 * @param name the service's name
	 * @return the service, or null when there is no service of that name
	 */
	public static synchronized Object getService(String name)
	{
		Object service = _services.get(name);
		String className = _knownServiceClasses.get(name);
		if (service == null && className != null)
		{
			try
			{
				service = Class.forName(className).getDeclaredConstructor().newInstance();
			}
			catch (ReflectiveOperationException e)
			{
				throw new IllegalStateException("Cannot create service '" + name + "'", e);
			}
			_services.put(name, service);
		}
		return service;
	}
}
