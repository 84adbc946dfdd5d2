// Stand-in for Navisphere's subsystem wrapper (the type of SVCHelper.getSubsystem(), unnamed in the DRU): the simulated storage system.
package com.emc.navisphere.gui.wrappers;

import com.emc.navisphere.commapi.cimapi.SimulatedArray;
import com.emc.navisphere.commapi.interfaces.INaviObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The storage system as a whole.
 */
public class JEV_Subsystem
{
	private final SimulatedArray _array;

	/**
	 * @param array the system
	 */
	public JEV_Subsystem(SimulatedArray array)
	{
		_array = array;
	}

	/**
	 * @return the system's enclosures
	 */
	public JEV_Cabinet[] EV_HasCabinet(String[] properties)
	{
		List<Map<String, String>> enclosures = _array.items("enclosure");
		JEV_Cabinet[] cabinets = new JEV_Cabinet[enclosures.size()];
		for (int i = 0; i < cabinets.length; i++)
		{
			cabinets[i] = new JEV_Cabinet(_array, SimulatedArray.num(enclosures.get(i), "bus", 0),
				SimulatedArray.num(enclosures.get(i), "encl", 0));
		}
		return cabinets;
	}

	/**
	 * @return the system's properties: Name, SerialNumber, Model and Revision (FLARE revision)
	 */
	public INaviObject getNaviObject()
	{
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("Name", _array.get("name"));
		properties.put("SerialNumber", _array.get("serial"));
		properties.put("Model", _array.get("model"));
		properties.put("Revision", _array.get("flare"));
		return SimulatedArray.newObject(properties);
	}
}
