/*
 * Checks what DRUArrayHelper and DiskReplacementWizardData read from copies of sample systems: the
 * faulted disk's details text, the system summary, the Voyager cabinet flag, the enclosure map and
 * the list of disks to replace. Each check calls open, which copies a sample, points dru.array at
 * it, logs in and builds _data, and close, which cleans up the helper and logs out. Tests that go
 * through several samples close before the next open, and tearDown closes whatever is left.
 */
package com.emc.navisphere.service.DiskReplacement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.navisphere.clariionservices.domainMgmt.NaviDomain;
import com.emc.navisphere.gui.common.utilities.ScopeUtility;
import com.emc.navisphere.service.DiskReplacement.diskreplacementwizard.DiskReplacementWizardData;
import com.emc.navisphere.service.svccommon.gui.dialogs.CxEnclosure;
import com.emc.navisphere.service.svccommon.utils.SVCDiskInfo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The DRU reads the simulated storage system through DRUArrayHelper and DiskReplacementWizardData.
 */
class StorageSystemTest
{
	/**
	 * Expected texts are built with the helper's own separator, so they match whatever separator
	 * it uses.
	 */
	private static final String NL = DRUArrayHelper.NEW_LINE;

	@TempDir
	Path _dir;

	private DiskReplacementWizardData _data = null;

	@BeforeEach
	void setUp()
	{
		System.setProperty("dru.home", _dir.resolve("home").toString());
	}

	@AfterEach
	void tearDown()
	{
		close();
		System.clearProperty("dru.array");
		System.clearProperty("dru.home");
	}

	@Test
	void readsTheOneFaultedDiskSystem() throws Exception
	{
		DRUArrayHelper helper = open("one-faulted-disk.xml").getDRUArrayHelper();

		List<SVCDiskInfo> disks = _data.getCurrentReplacingDisks();
		assertEquals(1, disks.size());
		// Each detail line, the last one included, ends with the separator.
		assertEquals("Disk location: Bus 1 Enclosure 0 Disk 3" + NL + "TLA part number: 005049273" + NL
			+ "Serial number: 6SJ1C3A4" + NL, helper.getFaultedDiskDetails(disks.get(0)));
		String summary = helper.getSystemSummary();
		assertTrue(summary.contains("serial number: CK200093300151" + NL), summary);
		assertTrue(summary.contains("model: CX4-480" + NL), summary);
		// The summary ends with the FLARE revision and no separator after it.
		assertTrue(summary.endsWith("FLARE revision: 04.30.000.5.524"), summary);
	}

	@Test
	void faultedDiskDetailsMarkDerivedPartNumbersAndBanks() throws Exception
	{
		// Map.of has no fixed iteration order, so each entry opens and closes its own system.
		Map<String, String> expected = Map.of(
			"vault-disk.xml", "Disk location: Bus 0 Enclosure 0 Disk 2" + NL
				+ "TLA part number: 005049274 (not read from the disk)" + NL + "Serial number: 6SJ3DA2C" + NL,
			"dae7s-bank.xml", "Disk location: Bus 0 Enclosure 1 Disk 14 (Bank B)" + NL
				+ "TLA part number: 005050136" + NL + "Serial number: 9WM4FB4C" + NL);
		for (Map.Entry<String, String> sample : expected.entrySet())
		{
			DRUArrayHelper helper = open(sample.getKey()).getDRUArrayHelper();
			// Without the vault flag a vault disk is not among the current replacing disks, and
			// get(0) would find nothing.
			_data.setReplacingVaultDiskDrive(sample.getKey().startsWith("vault"));
			assertEquals(sample.getValue(), helper.getFaultedDiskDetails(_data.getCurrentReplacingDisks().get(0)), sample.getKey());
			close();
		}
	}

	@Test
	void onlyTheDae7sIsAVoyagerCabinet() throws Exception
	{
		Map<String, Boolean> expected = Map.of("dae7s-bank.xml", true, "one-faulted-disk.xml", false);
		for (Map.Entry<String, Boolean> sample : expected.entrySet())
		{
			DRUArrayHelper helper = open(sample.getKey()).getDRUArrayHelper();
			assertEquals(sample.getValue(), helper.isVoyagerCabinet(_data.getCurrentReplacingDisks().get(0)), sample.getKey());
			close();
		}
	}

	@Test
	void enclosureMapHoldsTheFaultedDisksEnclosure() throws Exception
	{
		DRUArrayHelper helper = open("one-faulted-disk.xml").getDRUArrayHelper();
		SVCDiskInfo disk = _data.getCurrentReplacingDisks().get(0);

		// One entry per enclosure of this sample: three.
		assertEquals(3, helper.getArrayEnclosureMap().size());
		// The key is made from the disk's bus and enclosure, so it finds bus 1, enclosure 0, the
		// one holding Bus 1 Enclosure 0 Disk 3.
		CxEnclosure enclosure = helper.getArrayEnclosureMap().get(helper.getEnclosureKey(disk.getBus(), disk.getEnclosure()));
		assertEquals(1L, enclosure.getEnclosureBusNumber());
		assertEquals(0L, enclosure.getEnclosureNumber());
		assertEquals(905, enclosure.getEnclosureType());
		assertEquals(6, enclosure.getDiskDrives().length);
	}

	@Test
	void currentReplacingDisksFollowTheVaultFlagAndSkippedDisks() throws Exception
	{
		open("vault-disk.xml");
		assertTrue(_data.getCurrentReplacingDisks().isEmpty());

		_data.setReplacingVaultDiskDrive(true);
		List<SVCDiskInfo> disks = _data.getCurrentReplacingDisks();
		assertEquals(1, disks.size());
		assertEquals("Bus 0 Enclosure 0 Disk 2", disks.get(0).getFormattedDiskString());

		// The skipped list is changed in place, and a disk in it drops out of the current
		// replacing disks.
		_data.getSkippedComplexDaeDisks().add(disks.get(0));
		assertTrue(_data.getCurrentReplacingDisks().isEmpty());
	}

	private DiskReplacementWizardData open(String sample) throws Exception
	{
		Path file = _dir.resolve(sample);
		// Without REPLACE_EXISTING, opening the same sample twice in one test throws
		// FileAlreadyExistsException.
		Files.copy(Paths.get("stubs/arrays", sample), file);
		System.setProperty("dru.array", file.toString());
		assertTrue(NaviDomain.getRootDomain().login("127.0.0.1", "a", "a"));
		_data = new DiskReplacementWizardData(ScopeUtility.getCurrentScope());
		return _data;
	}

	private void close()
	{
		if (_data != null)
		{
			_data.getDRUArrayHelper().cleanup();
			// Cleared so that a second close, from tearDown, only logs out.
			_data = null;
		}
		NaviDomain.getRootDomain().logout();
	}
}
