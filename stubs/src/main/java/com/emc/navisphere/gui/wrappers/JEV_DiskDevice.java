// Stand-in for Navisphere's JEV_DiskDevice wrapper: one disk of the simulated storage system.
package com.emc.navisphere.gui.wrappers;

import com.emc.navisphere.commapi.cimapi.SimulatedArray;
import com.emc.navisphere.commapi.interfaces.INaviObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A disk, known by its place (bus, enclosure, slot). Its values are those of the system file as
 * last read; {@link #refreshProperties(String[])} reads the file again.
 */
public class JEV_DiskDevice
{
	private static final List<String> DRIVE_TYPES = Arrays.asList(
		"Unknown", "Fibre Channel", "SATA", "SAS", "NL SAS", "Flash");

	private final SimulatedArray _array;
	private final long _bus;
	private final long _enclosure;
	private final long _slot;

	/**
	 * @param array the system the disk belongs to
	 */
	public JEV_DiskDevice(SimulatedArray array, long bus, long enclosure, long slot)
	{
		_array = array;
		_bus = bus;
		_enclosure = enclosure;
		_slot = slot;
	}

	/**
	 * @param properties the enclosure properties wanted (all are given)
	 * @return the disk's enclosure, or no enclosure when the file has none at its place
	 */
	public JEV_Cabinet[] EV_HasCabinet(String[] properties)
	{
		if (_array.find("enclosure", "bus", "" + _bus, "encl", "" + _enclosure) == null)
		{
			return new JEV_Cabinet[0];
		}
		return new JEV_Cabinet[] { new JEV_Cabinet(_array, _bus, _enclosure) };
	}

	/**
	 * @return the state string, e.g. "Enabled", "Faulted", "Rebuilding", "Powering Up"
	 */
	public String StateString()
	{
		return _me().getOrDefault("state", "");
	}

	/**
	 * @return e.g. "Bus 0 Enclosure 1 Disk 5"
	 */
	public String Name()
	{
		return "Bus " + _bus + " Enclosure " + _enclosure + " Disk " + _slot;
	}

	/**
	 * Reads the system file again.
	 * @param properties the properties wanted (all are read)
	 */
	public void refreshProperties(String[] properties)
	{
		_array.reload();
	}

	public boolean IsFaulted()
	{
		return SimulatedArray.flag(_me(), "faulted");
	}

	/**
	 * @return the disk's RAID group, or null when it is in none
	 */
	public JEV_RAIDGroup GetRAIDGroup()
	{
		String group = _me().get("rg");
		return group == null || _array.find("raidgroup", "id", group) == null ? null : new JEV_RAIDGroup(_array, group);
	}

	public boolean IsVaultDrive()
	{
		return SimulatedArray.flag(_me(), "vault");
	}

	/**
	 * @return the percent copied: the file's value, else the percent rebuilt of its RAID group's LUNs
	 *         (weighed by capacity), else 100
	 */
	public long PercentCopied()
	{
		Map<String, String> disk = _me();
		if (disk.containsKey("copied"))
		{
			return SimulatedArray.num(disk, "copied", 100);
		}
		long capacity = 0;
		long rebuilt = 0;
		for (Map<String, String> lun : _array.items("lun"))
		{
			if (lun.get("rg").equals(disk.get("rg")))
			{
				capacity += SimulatedArray.num(lun, "capacity", 0);
				rebuilt += SimulatedArray.num(lun, "capacity", 0) * SimulatedArray.num(lun, "rebuilt", 100);
			}
		}
		return capacity == 0 ? 100 : rebuilt / capacity;
	}

	/**
	 * @return whether the disk is in a RAID group that has LUNs
	 */
	public boolean IsBound()
	{
		String group = _me().get("rg");
		return group != null && _array.find("lun", "rg", group) != null;
	}

	/**
	 * @param type a drive type code (SVCDiskInfo.getDriveType())
	 * @return its name, e.g. "SAS"
	 */
	public static String getDriveTypeAsString(long type)
	{
		return type > 0 && type < DRIVE_TYPES.size() ? DRIVE_TYPES.get((int) type) : DRIVE_TYPES.get(0);
	}

	/**
	 * @return the disk's properties: the attributes of its {@code <disk>} element, named as in the file,
	 *         and "DriveType", the code of its drive type
	 */
	public INaviObject getNaviObject()
	{
		Map<String, String> properties = new HashMap<String, String>(_me());
		properties.put("DriveType", String.valueOf(Math.max(0, DRIVE_TYPES.indexOf(properties.get("drive")))));
		return SimulatedArray.newObject(properties);
	}

	private Map<String, String> _me()
	{
		Map<String, String> disk = _array.find("disk", "bus", "" + _bus, "encl", "" + _enclosure, "slot", "" + _slot);
		return disk == null ? Collections.<String, String>emptyMap() : disk;
	}
}
