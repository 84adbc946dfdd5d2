// Stand-in for Navisphere's JEV_InternalLUN wrapper: an internal (private) LUN of the simulated storage system.
package com.emc.navisphere.gui.wrappers;

import com.emc.navisphere.commapi.cimapi.SimulatedArray;

/**
 * An internal LUN.
 */
public class JEV_InternalLUN extends JEV_LU
{
	JEV_InternalLUN(SimulatedArray array, String group, long number)
	{
		super(array, group, number);
	}

	public long PercentRebuilt()
	{
		return SimulatedArray.num(_me(), "rebuilt", 100);
	}

	public long LUNumber()
	{
		return _number();
	}
}
