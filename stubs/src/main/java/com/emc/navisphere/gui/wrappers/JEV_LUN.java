// Stand-in for Navisphere's JEV_LUN wrapper: a public LUN of the simulated storage system.
package com.emc.navisphere.gui.wrappers;

import com.emc.navisphere.commapi.cimapi.SimulatedArray;

/**
 * A public LUN.
 */
public class JEV_LUN extends JEV_LU
{
	JEV_LUN(SimulatedArray array, String group, long number)
	{
		super(array, group, number);
	}

	public long PercentRebuilt()
	{
		return SimulatedArray.num(_me(), "rebuilt", 100);
	}

	public long PercentBound()
	{
		return SimulatedArray.num(_me(), "bound", 100);
	}

	public long LUNNumber()
	{
		return _number();
	}
}
