/*
 * Runs the analysis engine and the two monitors against copies of sample system files and checks
 * the events they fire. Each test points the dru.array property at a copy in the temporary folder,
 * logs in so that _data is built for that system, then starts a rules engine or monitor with an
 * Events listener and polls that listener until the expected event arrives. The monitor tests then
 * rewrite the copy through _edit to act out a disk being replaced, rebuilt or faulted, or the
 * system going silent. Started monitors are kept in _modules so that tearDown can stop them before
 * logging out and clearing the properties.
 */
package com.emc.navisphere.service.DiskReplacement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.emc.navisphere.clariionservices.domainMgmt.NaviDomain;
import com.emc.navisphere.commapi.stateManagement.events.ISVCEventListener;
import com.emc.navisphere.commapi.stateManagement.events.SVCEvent;
import com.emc.navisphere.gui.common.utilities.ScopeUtility;
import com.emc.navisphere.service.DiskReplacement.diskreplacementwizard.DiskReplacementWizardData;
import com.emc.navisphere.service.svccommon.backend.SVCBackendModule;
import com.emc.navisphere.service.svccommon.backend.SVCRulesEngine;
import com.emc.navisphere.service.svccommon.events.SVCErrorEvent;
import com.emc.navisphere.service.svccommon.events.SVCProgressEvent;
import com.emc.navisphere.service.svccommon.events.SVCSuccessEvent;
import com.emc.navisphere.service.svccommon.rules.SVCRuleAdapter;
import com.emc.navisphere.service.svccommon.utils.SVCDiskInfo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The analysis (the rules engine as AnalyzingStep builds it) on the sample systems, and the
 * replacement and transition monitors through a change of the simulated system.
 */
class AnalysisTest
{
	/**
	 * The name that both the one-faulted-disk and the rebuilding samples give as the single
	 * related disk of their outcome.
	 */
	private static final String FAULTED_DISK = "Bus 1 Enclosure 0 Disk 3";

	/**
	 * A fresh folder per test, so edits to copied systems never reach the samples under
	 * stubs/arrays.
	 */
	@TempDir
	Path _dir;

	/**
	 * Every monitor a test starts, including one it has already stopped; tearDown stops them all
	 * even when an assertion failed halfway.
	 */
	private final List<SVCBackendModule> _modules = new ArrayList<SVCBackendModule>();
	/**
	 * Null whenever logged out, which lets _logout run once per case and again in tearDown without
	 * touching a stale helper.
	 */
	private DiskReplacementWizardData _data = null;

	@BeforeEach
	void setUp()
	{
		System.setProperty("dru.home", _dir.resolve("home").toString());
	}

	@AfterEach
	void tearDown()
	{
		// Monitors are stopped first, so none keeps polling after the logout and the property
		// removal below.
		for (SVCBackendModule module : _modules)
		{
			module.stop();
		}
		_logout();
		System.clearProperty("dru.array");
		System.clearProperty("dru.home");
	}

	@Test
	void analysisRoutesEachSample() throws Exception
	{
		// sample, outcome class, outcome type, rule statuses (status, model, software, disk faults)
		Object[][] cases = {
			{ "healthy.xml", SVCErrorEvent.class, 8, new int[] { 1, 1, 1, 2 } },
			{ "one-faulted-disk.xml", SVCSuccessEvent.class, 1, new int[] { 1, 1, 1, 1 } },
			{ "unsupported-model.xml", SVCErrorEvent.class, 5, new int[] { 1, 2, 0, 0 } },
			{ "old-flare.xml", SVCErrorEvent.class, 6, new int[] { 1, 1, 2, 0 } },
			{ "rebuilding.xml", SVCErrorEvent.class, 12, new int[] { 1, 1, 1, 2 } },
			{ "not-responding.xml", SVCErrorEvent.class, 2, new int[] { 2, 0, 0, 0 } },
			{ "unhandled-faults.xml", SVCErrorEvent.class, 10, new int[] { 1, 1, 1, 2 } } };

		// A status of 0 marks a rule the engine never ran; in every row, no rule after a failing
		// one (status 2) has run.
		for (Object[] c : cases)
		{
			String sample = (String) c[0];
			int[] statuses = (int[]) c[3];
			_login(_copy(sample));

			// The rules come back from _getRulesList in the order the statuses in the table are
			// listed.
			SVCRulesEngine engine = new SVCRulesEngine("System Analyzer", _data, _data.getDRUSettings());
			List<SVCRuleAdapter> rules = engine._getRulesList();
			Events events = new Events();
			// The listener is added before start, so no early event is missed.
			engine.addEventListener(events);
			engine.start();
			// Progress reaches 100 on every row, even where a rule failed early, so this wait
			// marks the end of the analysis.
			events.await(e -> e instanceof SVCProgressEvent && ((SVCProgressEvent) e).getPercentComplete() == 100);

			int executed = 0;
			List<Integer> expectedProgress = new ArrayList<Integer>();
			for (int i = 0; i < statuses.length; i++)
			{
				assertEquals(statuses[i], rules.get(i).getStatus(), sample + ": status of rule " + i);
				// executed counts the rules that ran; the equality with getRulesExecuted below
				// checks that they form the front of the list.
				executed += statuses[i] == 0 ? 0 : 1;
				// Each of the four rules is worth 25 percent, and a rule adds its step only when
				// it passed and is not the last; the final 100 is added after the loop. For
				// old-flare, {1, 1, 2, 0} gives 25, 50, then 100; for not-responding, {2, 0, 0, 0}
				// gives just 100; for one-faulted-disk, 25, 50, 75, 100.
				if (statuses[i] == 1 && i < statuses.length - 1)
				{
					expectedProgress.add((i + 1) * 25);
				}
			}
			expectedProgress.add(100);
			assertEquals(rules.subList(0, executed), _data.getDRUArrayHelper().getRulesExecuted(), sample);
			assertEquals(expectedProgress, events.progress(), sample);

			SVCEvent outcome = events.outcome();
			// The outcome must come from the last rule that ran: with old-flare, executed is 3 and
			// the source is rules.get(2), the software rule.
			assertSame(rules.get(executed - 1), outcome.getSource(), sample);
			assertInstanceOf((Class<?>) c[1], outcome, sample);
			// Error and success events keep their type in differently named getters; every row
			// expects its outcome to be one of these two classes.
			int type = outcome instanceof SVCErrorEvent ? ((SVCErrorEvent) outcome).getErrorType()
				: ((SVCSuccessEvent) outcome).getSuccessType();
			assertEquals(c[2], type, sample);
			List<Object> related = outcome.getRelatedObjects();

			// Related objects as the rules add them: types 1 and 12 carry one disk, 5 the model, 6
			// the model and the FLARE revision, 10 nested errors, and every other type nothing.
			switch (type)
			{
				case 1:
				case 12:
					assertEquals(1, related.size(), sample);
					assertEquals(FAULTED_DISK, ((SVCDiskInfo) related.get(0)).getJEV_DiskDevice().Name(), sample);
					break;
				case 5:
					assertEquals(Arrays.asList("CX300"), related, sample);
					break;
				case 6:
					assertEquals(Arrays.asList("CX4-240", "02.24.500.5.008"), related, sample);
					break;
				case 10:
					assertEquals(2, related.size(), sample);
					// Nested errors come in the order their reasons first appear among the
					// unsupported disks, and each lists its disks in that same order.
					_assertNested(related.get(0), 11, "Bus 0 Enclosure 1 Disk 1", "Bus 0 Enclosure 1 Disk 3");
					_assertNested(related.get(1), 20, "Bus 1 Enclosure 0 Disk 6");
					break;
				default:
					assertTrue(related.isEmpty(), sample);
			}
			// Logging out at the end of each case lets the next case log in to its own copy.
			_logout();
		}
	}

	@Test
	void replacementMonitorSeesTheDiskReplaced() throws Exception
	{
		Path array = _copy("one-faulted-disk.xml");
		Events events = new Events();
		SVCDiskInfo disk = _analyzeAndStartReplacementMonitor(array, events);

		// Faulted and its flag give way to Rebuilding with a new serial number, as after a swap;
		// the texts must match the sample exactly or _edit fails.
		_edit(array, "state=\"Faulted\" faulted=\"true\" serial=\"6SJ1C3A4\"", "state=\"Rebuilding\" serial=\"6SJ1NEW1\"");
		events.await(e -> e instanceof SVCSuccessEvent);

		// Exactly two events by now: one progress event, then the success.
		assertEquals(2, events.list.size(), "events: " + events.list);
		SVCProgressEvent progress = assertInstanceOf(SVCProgressEvent.class, events.list.get(0));
		// The progress event carries -1 as its percent and names only the disk the analysis chose.
		assertEquals(-1, progress.getPercentComplete());
		assertEquals(Arrays.asList(disk), progress.getRelatedObjects());
		assertEquals(2, ((SVCSuccessEvent) events.list.get(1)).getSuccessType());
	}

	@Test
	void replacementMonitorGivesUpWhenTheSystemStopsResponding() throws Exception
	{
		Path array = _copy("one-faulted-disk.xml");
		Events events = new Events();
		_analyzeAndStartReplacementMonitor(array, events);

		// Switching the root attribute stands for the system no longer answering.
		_edit(array, "responds=\"true\"", "responds=\"false\"");
		// The first non-progress event ends the wait; the count below then proves that no progress
		// event came before it.
		events.await(e -> !(e instanceof SVCProgressEvent));

		assertEquals(1, events.list.size(), "events: " + events.list);
		assertEquals(16, assertInstanceOf(SVCErrorEvent.class, events.list.get(0)).getErrorType());
	}

	@Test
	void transitionMonitorFollowsTheRebuildToTheEnd() throws Exception
	{
		Path array = _copy("rebuilding.xml");
		_login(array);
		Events events = _startTransitionMonitor();

		// LUNs 10, 11, 12 of 800, 800, 400 GB at 100, 45, 0 percent: 58 percent
		events.await(e -> e instanceof SVCProgressEvent);
		// Weighted by size: (800 × 100 + 800 × 45 + 400 × 0) / 2000 = 116000 / 2000 = 58.
		assertEquals(58, ((SVCProgressEvent) events.list.get(0)).getPercentComplete());

		// LUN 11 at 90 gives (80000 + 72000) / 2000 = 76.
		_edit(array, "rebuilt=\"45\"", "rebuilt=\"90\"");
		events.await(e -> e instanceof SVCProgressEvent && ((SVCProgressEvent) e).getPercentComplete() == 76);

		// All pairs land in one write; String.replace changes every occurrence, so LUN 11 goes
		// from 90 to 100, LUN 12 from 0 to 100, and each Rebuilding state becomes Enabled.
		_edit(array, "rebuilt=\"90\"", "rebuilt=\"100\"", "rebuilt=\"0\"", "rebuilt=\"100\"",
			"state=\"Rebuilding\"", "state=\"Enabled\"");
		events.await(e -> e instanceof SVCSuccessEvent);

		// The list must equal these three values exactly, so a poll that sees no change must fire
		// no new progress event.
		assertEquals(Arrays.asList(58, 76, 100), events.progress());
		SVCEvent last = events.list.get(events.list.size() - 1);
		assertEquals(3, assertInstanceOf(SVCSuccessEvent.class, last).getSuccessType());
		assertTrue(events.list.stream().noneMatch(e -> e instanceof SVCErrorEvent), "events: " + events.list);
	}

	/**
	 * With MCR the rebuild is followed by the percent copied: a stop ends the monitor, a faulted disk is reported.
	 */
	@Test
	void mcrRebuildMonitorEndsOnAStopAndReportsAFault() throws Exception
	{
		Path array = _copy("rebuilding.xml");
		// Set before logging in and before any monitor starts.
		_edit(array, "mcr=\"false\"", "mcr=\"true\"");
		_login(array);
		DRUTransitionMonitor stopped = new DRUTransitionMonitor(_data);
		_modules.add(stopped);
		Events events = new Events();
		stopped.addEventListener(events);
		// Run on its own thread instead of through start, so the test can join it and show that
		// stop ends run.
		Thread thread = new Thread(stopped);
		thread.start();
		events.await(e -> e instanceof SVCProgressEvent);
		stopped.stop();
		thread.join(10000);
		assertFalse(thread.isAlive(), "the monitor runs on after a stop");
		// Until the stop, the monitor fired nothing but progress.
		assertTrue(events.list.stream().allMatch(e -> e instanceof SVCProgressEvent), "events: " + events.list);

		// A second monitor on the same copy; the first, already stopped, stays in _modules for
		// tearDown.
		Events faulted = _startTransitionMonitor();
		faulted.await(e -> e instanceof SVCProgressEvent);
		// Marking the rebuilding disk faulted must end this monitor with error type 19.
		_edit(array, "state=\"Rebuilding\"", "state=\"Rebuilding\" faulted=\"true\"");
		SVCEvent outcome = faulted.await(e -> !(e instanceof SVCProgressEvent));
		assertEquals(19, assertInstanceOf(SVCErrorEvent.class, outcome).getErrorType());
	}

	/**
	 * Logs in, runs the analysis the way AnalyzingStep does and keeps its success, then starts
	 * the replacement monitor the way IdentifyDiskStep does, with the listener given.
	 * 
	 * @return the disk the analysis gave to replace
	 */
	private SVCDiskInfo _analyzeAndStartReplacementMonitor(Path array, Events events) throws Exception
	{
		_login(array);
		SVCRulesEngine engine = new SVCRulesEngine("System Analyzer", _data, _data.getDRUSettings());
		Events analysis = new Events();
		engine.addEventListener(analysis);
		engine.start();
		analysis.await(e -> e instanceof SVCProgressEvent && ((SVCProgressEvent) e).getPercentComplete() == 100);
		// Removed so the analysis listener gathers nothing more and stays apart from the caller's
		// listener.
		engine.removeEventListener(analysis);
		SVCSuccessEvent success = assertInstanceOf(SVCSuccessEvent.class, analysis.outcome());
		assertEquals(1, success.getSuccessType());
		// Once the success is stored, getCurrentReplacingDisks must return exactly the disk it
		// names, as checked next.
		_data.setDiskReplacementResultsObject(success);
		SVCDiskInfo disk = (SVCDiskInfo) success.getRelatedObjects().get(0);

		assertEquals(Arrays.asList(disk), _data.getCurrentReplacingDisks());
		DRUReplacementMonitor monitor = new DRUReplacementMonitor(_data);
		_modules.add(monitor);
		// Registered with the helper before start, as IdentifyDiskStep does.
		_data.getDRUArrayHelper().setReplacementMonitorInstance(monitor);
		// The caller's listener is added before start, so it receives every monitor event.
		monitor.addEventListener(events);
		monitor.start();
		return disk;
	}

	/**
	 * Starts the transition monitor the way RebuildingDiskStep does.
	 * 
	 * @return the listener that collects its events
	 */
	private Events _startTransitionMonitor()
	{
		DRUTransitionMonitor monitor = new DRUTransitionMonitor(_data);
		_modules.add(monitor);
		Events events = new Events();
		monitor.addEventListener(events);
		monitor.start();
		return events;
	}

	private static void _assertNested(Object nested, int type, String... diskNames)
	{
		SVCErrorEvent error = assertInstanceOf(SVCErrorEvent.class, nested);
		assertEquals(type, error.getErrorType());
		List<String> names = new ArrayList<String>();
		for (Object disk : error.getRelatedObjects())
		{
			names.add(((SVCDiskInfo) disk).getJEV_DiskDevice().Name());
		}
		assertEquals(Arrays.asList(diskNames), names, "disks of nested error " + type);
	}

	/**
	 * Copies a sample system into the temporary folder and makes it the system to log in to.
	 */
	private Path _copy(String sample) throws Exception
	{
		Path copy = _dir.resolve(sample);
		// REPLACE_EXISTING lets a test copy the same sample again over an earlier copy.
		Files.copy(Path.of("stubs", "arrays", sample), copy, StandardCopyOption.REPLACE_EXISTING);
		System.setProperty("dru.array", copy.toString());
		return copy;
	}

	private void _login(Path array)
	{
		// Set again here, so the login targets the path given even if another sample was copied
		// since.
		System.setProperty("dru.array", array.toString());
		assertTrue(NaviDomain.getRootDomain().login("127.0.0.1", "a", "a"), "login to " + array);
		// _data is built only after the login, from the scope the login leaves current.
		_data = new DiskReplacementWizardData(ScopeUtility.getCurrentBlockScope());
	}

	private void _logout()
	{
		if (_data != null)
		{
			_data.getDRUArrayHelper().cleanup();
			_data = null;
		}
		NaviDomain.getRootDomain().logout();
	}

	/**
	 * Replaces texts in the system file, writing it whole at once so that a poll sees all changes or none.
	 * 
	 * @param fromsAndTos each text to replace, followed by its replacement
	 */
	private static void _edit(Path array, String... fromsAndTos) throws Exception
	{
		String text = Files.readString(array);
		for (int i = 0; i < fromsAndTos.length; i += 2)
		{
			// A missing text fails here at once, instead of as a 30-second wait for an event that
			// never comes.
			assertTrue(text.contains(fromsAndTos[i]), "the file has " + fromsAndTos[i]);
			text = text.replace(fromsAndTos[i], fromsAndTos[i + 1]);
		}
		// The temporary file sits beside the system file, on the same file system, which
		// ATOMIC_MOVE needs; pollers then read the old text or the new one, never a partial write.
		Path temp = array.resolveSibling(array.getFileName() + ".tmp");
		Files.writeString(temp, text);
		Files.move(temp, array, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	/**
	 * Collects the events a module fires.
	 */
	private static class Events implements ISVCEventListener
	{
		/**
		 * Module threads add while the test thread iterates; a copy-on-write list gives each
		 * iteration a snapshot without ConcurrentModificationException.
		 */
		final List<SVCEvent> list = new CopyOnWriteArrayList<SVCEvent>();

		public void eventOccurred(SVCEvent event)
		{
			list.add(event);
		}

		/**
		 * @return the first event that matches, waiting up to 30 seconds for it
		 */
		SVCEvent await(Predicate<SVCEvent> test) throws InterruptedException
		{
			// Events are searched from the oldest each time, so a match seen earlier is returned
			// again; callers therefore use specific predicates, such as a percent of 76.
			long deadline = System.currentTimeMillis() + 30000;
			while (System.currentTimeMillis() < deadline)
			{
				for (SVCEvent event : list)
				{
					if (test.test(event))
					{
						return event;
					}
				}
				Thread.sleep(50);
			}
			// fail throws, so the return below exists only for the compiler.
			fail("No such event within 30 s; events: " + list);
			return null;
		}

		List<Integer> progress()
		{
			List<Integer> percents = new ArrayList<Integer>();
			for (SVCEvent event : list)
			{
				if (event instanceof SVCProgressEvent)
				{
					percents.add(((SVCProgressEvent) event).getPercentComplete());
				}
			}
			return percents;
		}

		/**
		 * @return the last event that is not progress
		 */
		SVCEvent outcome()
		{
			// Stays null when no outcome has arrived.
			SVCEvent outcome = null;
			for (SVCEvent event : list)
			{
				if (!(event instanceof SVCProgressEvent))
				{
					outcome = event;
				}
			}
			return outcome;
		}
	}
}
