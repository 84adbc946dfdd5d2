// Stand-in for the service framework's SVCDiskInfo: what the service utilities know about one disk.
package com.emc.navisphere.service.svccommon.utils;

import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.commapi.interfaces.INaviProperty;
import com.emc.navisphere.commapi.util.NaviAPIException;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.common.utilities.JNfxTime;
import com.emc.navisphere.gui.wrappers.JEV_Cabinet;
import com.emc.navisphere.gui.wrappers.JEV_DiskDevice;
import com.emc.navisphere.gui.wrappers.JEV_RAIDGroup;

import java.time.Instant;
import java.util.MissingResourceException;

/**
 * A disk, read through its JEV_DiskDevice. Two SVCDiskInfo are equal when they are at the same
 * bus, enclosure and slot.
 */
public class SVCDiskInfo
{
	// enclosure type whose disks sit in banks of 12 (DAE7S)
	private static final String BANK_ENCLOSURE_TYPE = "921";

	private final JEV_DiskDevice _disk;

	public SVCDiskInfo(JEV_DiskDevice disk)
	{
		_disk = disk;
	}

	public JEV_DiskDevice getJEV_DiskDevice()
	{
		return _disk;
	}

	public long getBus()
	{
		return Long.parseLong(property("bus"));
	}

	public long getEnclosure()
	{
		return Long.parseLong(property("encl"));
	}

	public long getSlot()
	{
		return Long.parseLong(property("slot"));
	}

	/**
	 * @return the LCC firmware revision the disk's enclosure must be updated to before the disk is
	 *         replaced, or null when its revision is recent enough
	 */
	public String getTargetLCCFirmwareRev()
	{
		String revision = _cabinetProperty("LCCFirmwareRevision");
		if (revision != null && SVCHelper.compareRevisions(revision, SVCHelper.MIN_LCC_REVISION) < 0)
		{
			return SVCHelper.MIN_LCC_REVISION;
		}
		return null;
	}

	/**
	 * @return the TLA part number, or null when unknown
	 */
	public String getTLANumber()
	{
		return property("tla");
	}

	/**
	 * @return where the TLA part number comes from: 1 read from the disk, 2 derived
	 */
	public int getTLANumberSource()
	{
		String source = property("tlasrc");
		return source == null ? 1 : Integer.parseInt(source);
	}

	public String getSerialNumber()
	{
		return property("serial");
	}

	/**
	 * @return when the disk faulted, in RW seconds; 0 when unknown
	 */
	public long getFaultTime()
	{
		String time = property("faulttime");
		return time == null ? 0L : new JNfxTime().getRWTime(Instant.parse(time).toEpochMilli());
	}

	/**
	 * @return whether the disk is in a RAID group that has no LUNs
	 */
	public boolean isInRGOrPoolWithNoLUN()
	{
		JEV_RAIDGroup group = _disk.GetRAIDGroup();
		return group != null && group.EV_HasLun(null).length == 0 && group.EV_HasInternalLUN(null).length == 0;
	}

	/**
	 * @return e.g. "Bus 0 Enclosure 1 Disk 5"
	 */
	public String getFormattedDiskString()
	{
		return _disk.Name();
	}

	/**
	 * @return the state string in the user's language (bundle DiskReplacementUtilityRsc, key: the state
	 *         with spaces replaced by "_"), or the state string itself
	 */
	public String getLocalizedDiskStateString()
	{
		String state = getStateString();
		String key = state.replace(' ', '_');
		try
		{
			String text = new JNfxResourceManager("DiskReplacementUtilityRsc").getString(key);
			return text.equals(key) ? state : text;
		}
		catch (MissingResourceException e)
		{
			return state;
		}
	}

	/**
	 * @return whether the disk sits in a bank of a DAE7S enclosure
	 */
	public boolean isDiskInBank()
	{
		return BANK_ENCLOSURE_TYPE.equals(_cabinetProperty("NaviCabinetType"));
	}

	/**
	 * Reads the system file again.
	 */
	public void refreshProperties(String[] properties)
	{
		_disk.refreshProperties(properties);
	}

	public String getStateString()
	{
		return _disk.StateString();
	}

	/**
	 * @return the drive type code (see JEV_DiskDevice.getDriveTypeAsString)
	 */
	public long getDriveType()
	{
		return Long.parseLong(property("DriveType"));
	}

	public boolean equals(Object other)
	{
		return other instanceof SVCDiskInfo && ((SVCDiskInfo) other)._disk.Name().equals(_disk.Name());
	}

	public int hashCode()
	{
		return _disk.Name().hashCode();
	}

	/**
	 * @return a property of the disk (an attribute of its element in the system file), or null
	 */
	String property(String name)
	{
		return _value(_disk.getNaviObject(), name);
	}

	private String _cabinetProperty(String name)
	{
		JEV_Cabinet[] cabinets = _disk.EV_HasCabinet(new String[] { name });
		return cabinets.length == 0 ? null : _value(cabinets[0].getNaviObject(), name);
	}

	private static String _value(INaviObject object, String name)
	{
		try
		{
			INaviProperty property = object.getPropertyByName(name);
			return property == null ? null : property.getValue().getAsString();
		}
		catch (NaviAPIException e)
		{
			return null;
		}
	}
}
