// Stand-in for Navisphere's JEV_LU wrapper: a logical unit (public or internal LUN) of the simulated storage system.
package com.emc.navisphere.gui.wrappers;

import com.emc.navisphere.commapi.cimapi.SimulatedArray;

import java.util.Collections;
import java.util.Map;

/**
 * A logical unit, known by its RAID group and number. Its values are those of the system file as
 * last read; {@link #refreshProperties(String[])} reads the file again.
 */
public class JEV_LU
{
	private final SimulatedArray _array;
	private final String _group;
	private final long _number;

	JEV_LU(SimulatedArray array, String group, long number)
	{
		_array = array;
		_group = group;
		_number = number;
	}

	/**
	 * @return the capacity in 512-byte blocks
	 */
	public long Capacity()
	{
		return SimulatedArray.num(_me(), "capacity", 0) * 1024L * 2048L;
	}

	/**
	 * Reads the system file again.
	 */
	public void refreshProperties(String[] properties)
	{
		_array.reload();
	}

	public boolean IsBinding()
	{
		return SimulatedArray.flag(_me(), "binding");
	}

	long _number()
	{
		return _number;
	}

	Map<String, String> _me()
	{
		Map<String, String> lun = _array.find("lun", "rg", _group, "number", "" + _number);
		return lun == null ? Collections.<String, String>emptyMap() : lun;
	}
}
