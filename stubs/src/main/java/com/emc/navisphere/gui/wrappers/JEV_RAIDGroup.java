// Stand-in for Navisphere's JEV_RAIDGroup wrapper: one RAID group of the simulated storage system.
package com.emc.navisphere.gui.wrappers;

import com.emc.navisphere.commapi.cimapi.SimulatedArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A RAID group, known by its id; its disks and LUNs are those of the system file as last read.
 */
public class JEV_RAIDGroup
{
	private final SimulatedArray _array;
	private final String _id;

	JEV_RAIDGroup(SimulatedArray array, String id)
	{
		_array = array;
		_id = id;
	}

	/**
	 * @return the disks of the group
	 */
	public JEV_DiskDevice[] EV_HasDisk(String[] properties)
	{
		List<JEV_DiskDevice> disks = new ArrayList<JEV_DiskDevice>();
		for (Map<String, String> disk : _array.items("disk"))
		{
			if (_id.equals(disk.get("rg")))
			{
				disks.add(new JEV_DiskDevice(_array, SimulatedArray.num(disk, "bus", 0),
					SimulatedArray.num(disk, "encl", 0), SimulatedArray.num(disk, "slot", 0)));
			}
		}
		return disks.toArray(new JEV_DiskDevice[0]);
	}

	public boolean IsPrivate()
	{
		Map<String, String> group = _array.find("raidgroup", "id", _id);
		return group != null && SimulatedArray.flag(group, "private");
	}

	/**
	 * @return the group's public LUNs
	 */
	public JEV_LUN[] EV_HasLun(String[] properties)
	{
		List<JEV_LUN> luns = new ArrayList<JEV_LUN>();
		for (Map<String, String> lun : _array.items("lun"))
		{
			if (_id.equals(lun.get("rg")) && !SimulatedArray.flag(lun, "internal"))
			{
				luns.add(new JEV_LUN(_array, _id, SimulatedArray.num(lun, "number", 0)));
			}
		}
		return luns.toArray(new JEV_LUN[0]);
	}

	/**
	 * @return the group's internal LUNs
	 */
	public JEV_InternalLUN[] EV_HasInternalLUN(String[] properties)
	{
		List<JEV_InternalLUN> luns = new ArrayList<JEV_InternalLUN>();
		for (Map<String, String> lun : _array.items("lun"))
		{
			if (_id.equals(lun.get("rg")) && SimulatedArray.flag(lun, "internal"))
			{
				luns.add(new JEV_InternalLUN(_array, _id, SimulatedArray.num(lun, "number", 0)));
			}
		}
		return luns.toArray(new JEV_InternalLUN[0]);
	}
}
