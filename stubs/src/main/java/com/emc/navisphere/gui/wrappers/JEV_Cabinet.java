// Stand-in for Navisphere's JEV_Cabinet wrapper: one enclosure of the simulated storage system.
package com.emc.navisphere.gui.wrappers;

import com.emc.navisphere.commapi.cimapi.SimulatedArray;
import com.emc.navisphere.commapi.interfaces.INaviObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * An enclosure (DAE/DPE), known by its bus and enclosure number.
 */
public class JEV_Cabinet
{
	// Navisphere numbers enclosure objects from 7 (DRUArrayHelper.EV_DEVICE_PREFIX_ENCL_0)
	private static final long ENCLOSURE_ID_BASE = 7;

	private final SimulatedArray _array;
	private final long _bus;
	private final long _enclosure;

	JEV_Cabinet(SimulatedArray array, long bus, long enclosure)
	{
		_array = array;
		_bus = bus;
		_enclosure = enclosure;
	}

	/**
	 * @return the enclosure's properties: NaviCabinetType (type code), CurrentSpeed (Gb/s),
	 *         LCCFirmwareRevision, BusID and EnclosureID
	 */
	public INaviObject getNaviObject()
	{
		Map<String, String> enclosure = _me();
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("NaviCabinetType", enclosure.get("type"));
		properties.put("CurrentSpeed", enclosure.get("speed"));
		properties.put("LCCFirmwareRevision", enclosure.get("lcc"));
		properties.put("BusID", String.valueOf(BusID()));
		properties.put("EnclosureID", String.valueOf(EnclosureID()));
		return SimulatedArray.newObject(properties);
	}

	public long BusID()
	{
		return _bus;
	}

	/**
	 * @return the enclosure object's id: the enclosure number plus 7
	 */
	public long EnclosureID()
	{
		return _enclosure + ENCLOSURE_ID_BASE;
	}

	/**
	 * @return the number of disks in the enclosure
	 */
	public long NumberOfDisks()
	{
		long disks = 0;
		for (Map<String, String> disk : _array.items("disk"))
		{
			if (disk.get("bus").equals("" + _bus) && disk.get("encl").equals("" + _enclosure))
			{
				disks++;
			}
		}
		return disks;
	}

	private Map<String, String> _me()
	{
		Map<String, String> enclosure = _array.find("enclosure", "bus", "" + _bus, "encl", "" + _enclosure);
		return enclosure == null ? Collections.<String, String>emptyMap() : enclosure;
	}
}
