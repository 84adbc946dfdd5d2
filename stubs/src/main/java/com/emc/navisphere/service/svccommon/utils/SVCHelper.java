// Stand-in for the service framework's SVCHelper: answers questions about the logged-in storage system from its simulated system file.
package com.emc.navisphere.service.svccommon.utils;

import com.emc.navisphere.commapi.cimapi.SimulatedArray;
import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.commapi.interfaces.INaviSecurityListener;
import com.emc.navisphere.gui.common.utilities.JNfxTime;
import com.emc.navisphere.gui.wrappers.JEM_SA;
import com.emc.navisphere.gui.wrappers.JEV_DiskDevice;
import com.emc.navisphere.gui.wrappers.JEV_Subsystem;
import com.emc.navisphere.service.svccommon.gui.dialogs.CxEnclosure;
import com.emc.services.scopeservice.IFxScope;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * The service utilities' view of the storage system logged in when the helper was made (or at
 * the last login). Everything is computed from the simulated system file (see SimulatedArray);
 * a hard poll reads the file again.
 */
public class SVCHelper implements INaviSecurityListener
{
	/** The LCC firmware revision an enclosure needs before one of its disks is replaced. */
	static final String MIN_LCC_REVISION = "7.85";

	// below this LCC firmware revision Gem-K drives need the update too, not only Moose drives
	private static final String GEMK_LCC_REVISION = "7.79";

	// RAID types (see SimulatedArray)
	private static final long RAID_DISK = 2;
	private static final long RAID_0 = 8;
	private static final long RAID_10 = 64;
	private static final long RAID_6 = 128;

	// the disks of a DAE7S enclosure sit in banks A, B, ... of 12 slots
	private static final int BANK_SLOTS = 12;

	private static final List<String> TRANSITION_STATES = Arrays.asList(
		"Rebuilding", "Equalizing", "Binding", "Powering Up");

	// replacement drives that need the LCC firmware update: name, capacity (GB), type, part number
	private static final String[][] DRIVES = {
		{ "Moose Drive", "450", "Fibre Channel", "005049208" },
		{ "Moose Drive", "600", "Fibre Channel", "005049273" },
		{ "Gem-K Drive", "1000", "SATA", "005049070" },
		{ "Gem-K Drive", "2000", "SATA", "005049278" } };

	private final IFxScope _scope;
	private final ArrayList _rulesExecuted = new ArrayList();
	private volatile SimulatedArray _array = null;
	private volatile boolean _enclosuresKnown = false;

	/**
	 * @param scope the logged-in system's scope (ScopeUtility), or null
	 */
	public SVCHelper(IFxScope scope)
	{
		_scope = scope;
		if (scope != null)
		{
			_array = SimulatedArray.current();
		}
	}

	public IFxScope getCurrentScope()
	{
		return _scope;
	}

	/**
	 * On login, takes the logged-in system and learns its enclosures; on logout, forgets the system.
	 */
	public void loginChanged(boolean loggedIn, int loginType)
	{
		_array = loggedIn ? SimulatedArray.current() : null;
		_enclosuresKnown = false;
		if (loggedIn)
		{
			_learnEnclosures();
		}
	}

	/**
	 * Releases what the helper holds: the list of rules executed.
	 */
	public void cleanup()
	{
		_rulesExecuted.clear();
	}

	/**
	 * @param sp the storage processor, 1 for the first
	 * @return the SP's time in RW seconds, or 0 when the system does not respond
	 */
	public long getSPTime(int sp)
	{
		return isSubsystemResponding() ? new JNfxTime().getRWTime(System.currentTimeMillis()) : 0L;
	}

	/**
	 * @param sp the storage processor, 1 for the first
	 * @return the agent of that SP, which writes the event log, or null
	 */
	protected JEM_SA _getEventMonitor(int sp)
	{
		SimulatedArray array = _array;
		List<INaviObject> sps = array == null ? new ArrayList<INaviObject>() : array.spObjects();
		try
		{
			return sp < 1 || sp > sps.size() ? null : new JEM_SA(sps.get(sp - 1));
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * @return the system's serial number
	 */
	public String getArrayID()
	{
		return _get("serial");
	}

	public String getArrayModel()
	{
		return _get("model");
	}

	/**
	 * @return the FLARE revision, e.g. "05.31.000.5.502"
	 */
	public String getFlareRevision()
	{
		return _get("flare");
	}

	/**
	 * @return the FLARE major revision, e.g. 31 for "05.31.000.5.502"; 0 when unknown
	 */
	public int getFlareMajorRevision()
	{
		String revision = getFlareRevision();
		return revision == null ? 0 : Integer.parseInt(revision.split("\\.")[1]);
	}

	public boolean isFlareMajorReleaseAtLeast(int major)
	{
		return getFlareMajorRevision() >= major;
	}

	public INaviObject getSubsystemNaviObject()
	{
		JEV_Subsystem subsystem = getSubsystem();
		return subsystem == null ? null : subsystem.getNaviObject();
	}

	public JEV_Subsystem getSubsystem()
	{
		SimulatedArray array = _array;
		return array == null ? null : new JEV_Subsystem(array);
	}

	/**
	 * @return "title - system name"
	 */
	public String getTitleWithArrayName(String title)
	{
		String name = _get("name");
		return name == null ? title : title + " - " + name;
	}

	/**
	 * Polls the system. A hard poll reads the system file again.
	 * @return false when the system does not respond or the file cannot be read
	 */
	public boolean doSubsystemPoll(boolean hard, Object unused)
	{
		SimulatedArray array = _array;
		if (array == null || (hard && !array.reload()))
		{
			return false;
		}
		if (hard && !_enclosuresKnown)
		{
			_learnEnclosures();
		}
		return isSubsystemResponding();
	}

	/**
	 * @return the file's responds flag, as last read
	 */
	public boolean isSubsystemResponding()
	{
		SimulatedArray array = _array;
		return array != null && !"false".equals(array.get("responds"));
	}

	/**
	 * @return the text of each faulted component that is not a disk
	 */
	public List<String> getFaultedComponents()
	{
		List<String> faults = new ArrayList<String>();
		SimulatedArray array = _array;
		if (array != null)
		{
			for (Map<String, String> fault : array.items("fault"))
			{
				faults.add(fault.get("text"));
			}
		}
		return faults;
	}

	public boolean isMCRSupported()
	{
		return "true".equals(_get("mcr"));
	}

	/**
	 * @return the first disk that is rebuilding, equalizing, binding or powering up, or null
	 */
	public SVCDiskInfo getTargetTransitionDisk()
	{
		List<SVCDiskInfo> disks = _disks(disk -> _isTransitioning(disk));
		return disks.isEmpty() ? null : disks.get(0);
	}

	public boolean isDiskHotSpare(JEV_DiskDevice disk)
	{
		return "true".equals(new SVCDiskInfo(disk).property("spare"));
	}

	/**
	 * @return the disk a copying hot spare replaces, or null
	 */
	public JEV_DiskDevice getHotSpareReplacing(JEV_DiskDevice hotSpare)
	{
		String replaces = new SVCDiskInfo(hotSpare).property("replaces");
		SimulatedArray array = _array;
		if (replaces == null || array == null)
		{
			return null;
		}
		String[] place = replaces.split("_");
		Map<String, String> disk = array.find("disk", "bus", place[0], "encl", place[1], "slot", place[2]);
		return disk == null ? null : _device(array, disk);
	}

	/**
	 * @return whether a disk to replace sits in an enclosure whose LCC firmware is older than required
	 */
	public boolean isFirmwareUpdateRequired()
	{
		return _oldestLCCRevisionToUpdate() != null;
	}

	/**
	 * @return the replacement drives that need the LCC firmware update
	 */
	public ArrayList<DriveInfo> getDriveList()
	{
		ArrayList<DriveInfo> drives = new ArrayList<DriveInfo>();
		for (String[] drive : DRIVES)
		{
			drives.add(new DriveInfo(drive[0], Integer.parseInt(drive[1]), drive[2], drive[3]));
		}
		return drives;
	}

	/**
	 * @return whether the LCC firmware to update is too old for Moose drives only
	 */
	public boolean getOnlyMooseDriveRequired()
	{
		String oldest = _oldestLCCRevisionToUpdate();
		return oldest != null && compareRevisions(oldest, GEMK_LCC_REVISION) >= 0;
	}

	/**
	 * @return whether the LCC firmware to update is too old for Gem-K and Moose drives
	 */
	public boolean getOnlyGemKandMooseDriveRequired()
	{
		String oldest = _oldestLCCRevisionToUpdate();
		return oldest != null && compareRevisions(oldest, GEMK_LCC_REVISION) < 0;
	}

	/**
	 * @return the faulted disks to replace that are in a RAID group with LUNs (vault disks excluded)
	 */
	public List<SVCDiskInfo> getFaultedBoundDisks()
	{
		return _disks(disk -> _isSupported(disk) && !SimulatedArray.flag(disk, "vault") && _device(_array, disk).IsBound());
	}

	/**
	 * @return the faulted disks to replace that are in no RAID group with LUNs (vault disks excluded)
	 */
	public List<SVCDiskInfo> getFaultedUnboundDisks()
	{
		return _disks(disk -> _isSupported(disk) && !SimulatedArray.flag(disk, "vault") && !_device(_array, disk).IsBound());
	}

	/**
	 * @return the faulted vault disks to replace
	 */
	public List<SVCDiskInfo> getFaultedVaultDisks()
	{
		return _disks(disk -> _isSupported(disk) && SimulatedArray.flag(disk, "vault"));
	}

	/**
	 * @return the faulted disks the DRU replaces: not transitioning and not unsupported
	 */
	public List<SVCDiskInfo> getSupportedFaultedDisks()
	{
		return _disks(disk -> _isSupported(disk));
	}

	/**
	 * @return the faulted disks the DRU does not replace (see getUnsupportedReason)
	 */
	public List getUnsupportedFaultedDisks()
	{
		return _disks(disk -> _isFaultedAtRest(disk) && _unsupportedReason(disk) != 0);
	}

	/**
	 * @return why the DRU does not replace the disk: 25 more than one vault disk is faulted,
	 *         20 its RAID group is RAID 0, 21 its RAID type is "disk", 11 its RAID group has more faulted
	 *         disks than it survives; 0 when it does replace it
	 */
	public int getUnsupportedReason(SVCDiskInfo disk)
	{
		SimulatedArray array = _array;
		Map<String, String> item = array == null ? null
			: array.find("disk", "bus", disk.property("bus"), "encl", disk.property("encl"), "slot", disk.property("slot"));
		return item == null ? 0 : _unsupportedReason(item);
	}

	public List getAllFaultedDisks()
	{
		return _disks(disk -> SimulatedArray.flag(disk, "faulted"));
	}

	/**
	 * @return the unsupported faulted disks as activity details (see diskInfoList2ParamList)
	 */
	public Collection getUnsupportedDisksAsParamList()
	{
		return diskInfoList2ParamList(getUnsupportedFaultedDisks(), "Unsupported Faulted Disk");
	}

	/**
	 * @return one activity detail per disk: "label: Bus 0 Enclosure 1 Disk 5, serial number ..."
	 */
	public Collection diskInfoList2ParamList(List<SVCDiskInfo> disks, String label)
	{
		List<String> details = new ArrayList<String>();
		for (SVCDiskInfo disk : disks)
		{
			details.add(label + ": " + disk.getFormattedDiskString() + ", serial number " + disk.getSerialNumber());
		}
		return details;
	}

	/**
	 * @return the list the rules engine fills with the rules it ran
	 */
	public ArrayList getRulesExecuted()
	{
		return _rulesExecuted;
	}

	/**
	 * @return the key of an enclosure in the enclosure map, "bus_enclosure"
	 */
	public String getEnclosureKey(long bus, long enclosure)
	{
		return bus + "_" + enclosure;
	}

	/**
	 * @return the bank letter (A, B, ...) of a disk in a DAE7S enclosure; null for other disks
	 */
	public String getBankLetter(SVCDiskInfo disk)
	{
		if (!disk.isDiskInBank())
		{
			return null;
		}
		return String.valueOf((char) ('A' + Integer.parseInt(disk.property("slot")) / BANK_SLOTS));
	}

	/**
	 * Turns an enclosure's fault LEDs on or off: records "bus_enclosure=on|off" in the file
	 * {@code <system file>.leds}.
	 */
	public void doFlashLEDs(boolean on, long bus, long enclosure) throws IOException
	{
		SimulatedArray array = _array;
		if (array == null)
		{
			throw new IOException("Not logged in to a storage system");
		}
		Properties leds = new Properties();
		if (array.getLEDFile().exists())
		{
			try (InputStream in = new FileInputStream(array.getLEDFile()))
			{
				leds.load(in);
			}
		}
		leds.setProperty(getEnclosureKey(bus, enclosure), on ? "on" : "off");
		try (OutputStream out = new FileOutputStream(array.getLEDFile()))
		{
			leds.store(out, "Enclosure LEDs of " + array.get("name"));
		}
	}

	/**
	 * Called with the enclosure map (keys: getEnclosureKey) whenever the helper learns the
	 * enclosures, at login and at the first hard poll; DRUArrayHelper keeps it.
	 */
	public void setArrayEnclosureMap(TreeMap<String, CxEnclosure> map)
	{
	}

	/**
	 * @return a negative number, 0 or a positive number as revision a ("7.79") is older than, the same as or newer than b
	 */
	static int compareRevisions(String a, String b)
	{
		String[] partsA = a.trim().split("\\.");
		String[] partsB = b.trim().split("\\.");
		for (int i = 0; i < Math.max(partsA.length, partsB.length); i++)
		{
			int partA = i < partsA.length ? Integer.parseInt(partsA[i]) : 0;
			int partB = i < partsB.length ? Integer.parseInt(partsB[i]) : 0;
			if (partA != partB)
			{
				return Integer.compare(partA, partB);
			}
		}
		return 0;
	}

	private void _learnEnclosures()
	{
		SimulatedArray array = _array;
		if (array == null)
		{
			return;
		}
		TreeMap<String, CxEnclosure> map = new TreeMap<String, CxEnclosure>();
		for (Map<String, String> enclosure : array.items("enclosure"))
		{
			long bus = SimulatedArray.num(enclosure, "bus", 0);
			long number = SimulatedArray.num(enclosure, "encl", 0);
			List<Map<String, String>> disks = new ArrayList<Map<String, String>>();
			for (Map<String, String> disk : array.items("disk"))
			{
				if (SimulatedArray.num(disk, "bus", -1) == bus && SimulatedArray.num(disk, "encl", -1) == number)
				{
					disks.add(disk);
				}
			}
			disks.sort(Comparator.comparingLong(disk -> SimulatedArray.num(disk, "slot", 0)));
			JEV_DiskDevice[] devices = new JEV_DiskDevice[disks.size()];
			for (int i = 0; i < devices.length; i++)
			{
				devices[i] = _device(array, disks.get(i));
			}
			map.put(getEnclosureKey(bus, number),
				new CxEnclosure(bus, number, (int) SimulatedArray.num(enclosure, "type", 0), devices));
		}
		_enclosuresKnown = true;
		setArrayEnclosureMap(map);
	}

	private String _get(String name)
	{
		SimulatedArray array = _array;
		return array == null ? null : array.get(name);
	}

	private List<SVCDiskInfo> _disks(Predicate<Map<String, String>> test)
	{
		List<SVCDiskInfo> disks = new ArrayList<SVCDiskInfo>();
		SimulatedArray array = _array;
		if (array != null)
		{
			for (Map<String, String> disk : array.items("disk"))
			{
				if (test.test(disk))
				{
					disks.add(new SVCDiskInfo(_device(array, disk)));
				}
			}
		}
		return disks;
	}

	private static JEV_DiskDevice _device(SimulatedArray array, Map<String, String> disk)
	{
		return new JEV_DiskDevice(array, SimulatedArray.num(disk, "bus", 0), SimulatedArray.num(disk, "encl", 0),
			SimulatedArray.num(disk, "slot", 0));
	}

	private static boolean _isTransitioning(Map<String, String> disk)
	{
		return TRANSITION_STATES.contains(disk.get("state"));
	}

	private static boolean _isFaultedAtRest(Map<String, String> disk)
	{
		return SimulatedArray.flag(disk, "faulted") && !_isTransitioning(disk);
	}

	private boolean _isSupported(Map<String, String> disk)
	{
		return _isFaultedAtRest(disk) && _unsupportedReason(disk) == 0;
	}

	private int _unsupportedReason(Map<String, String> disk)
	{
		SimulatedArray array = _array;
		if (SimulatedArray.flag(disk, "vault")
			&& _count(array, other -> SimulatedArray.flag(other, "faulted") && SimulatedArray.flag(other, "vault")) > 1)
		{
			return 25;
		}
		String id = disk.get("rg");
		Map<String, String> group = id == null ? null : array.find("raidgroup", "id", id);
		if (group == null)
		{
			return 0;
		}
		long type = SimulatedArray.num(group, "type", 0);
		if (type == RAID_0)
		{
			return 20;
		}
		if (type == RAID_DISK)
		{
			return 21;
		}
		long members = _count(array, other -> id.equals(other.get("rg")));
		long faulted = _count(array, other -> id.equals(other.get("rg")) && SimulatedArray.flag(other, "faulted"));
		long survives = type == RAID_6 ? 2 : type == RAID_10 ? members / 2 : 1;
		return faulted > survives ? 11 : 0;
	}

	private static long _count(SimulatedArray array, Predicate<Map<String, String>> test)
	{
		return array.items("disk").stream().filter(test).count();
	}

	private String _oldestLCCRevisionToUpdate()
	{
		String oldest = null;
		SimulatedArray array = _array;
		for (SVCDiskInfo disk : getSupportedFaultedDisks())
		{
			Map<String, String> enclosure = array.find("enclosure", "bus", disk.property("bus"), "encl", disk.property("encl"));
			String revision = enclosure == null ? null : enclosure.get("lcc");
			if (revision != null && compareRevisions(revision, MIN_LCC_REVISION) < 0
				&& (oldest == null || compareRevisions(revision, oldest) < 0))
			{
				oldest = revision;
			}
		}
		return oldest;
	}
}
