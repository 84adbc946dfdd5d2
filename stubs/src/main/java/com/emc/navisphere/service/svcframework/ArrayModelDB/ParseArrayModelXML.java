// Stand-in for the service framework's ParseArrayModelXML (service "ParseArrayModelXMLService"): names of enclosure types.
package com.emc.navisphere.service.svcframework.ArrayModelDB;

import java.util.Map;

/**
 * The array-model database, reduced to the enclosure types the simulated systems use.
 */
public class ParseArrayModelXML
{
	private static final Map<Integer, String> ENCLOSURE_TYPES = Map.of(
		902, "DAE2P",
		905, "DAE4P",
		910, "DAE6S",
		915, "DPE7",
		921, "DAE7S",
		929, "DAE8S");

	public ParseArrayModelXML()
	{
	}

	/**
	 * @param type an enclosure type code (NaviCabinetType)
	 * @return its name, e.g. "DAE7S" for 921, or null for an unknown type
	 */
	public String getEnclTypeAsString(int type)
	{
		return ENCLOSURE_TYPES.get(type);
	}
}
