/*
 * Drives the disk replacement wizard end to end. Each test copies a sample array XML, logs into
 * the root domain and performs the action on the Swing event thread, then finds the wizard dialog
 * by array name and presses its buttons. Component lookups and reads go through _onEdt so Swing
 * state is touched on the event thread, while _await polls from the test thread until the analysis
 * ends. The dru.array and dru.home properties, the domain login and open windows are shared global
 * state, which cleanUp resets after each test. Messages from the service logger are collected in
 * _logged so tests can check how a run ended.
 */
package com.emc.navisphere.service.DiskReplacement.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.guitoolkit.action.IFxActionSource;
import com.emc.navisphere.clariionservices.domainMgmt.NaviDomain;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardStep;
import com.emc.navisphere.service.DiskReplacement.diskreplacementwizard.AnalyzingStep;
import com.emc.navisphere.service.DiskReplacement.diskreplacementwizard.WelcomeStep;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/**
 * Drives the Disk Replacement wizard as the Service Taskbar starts it: performAction, then its buttons.
 */
class WizardRoutesTest
{
	/** sample, array name, array ID, step after the analysis, status icons shown (rules run) */
	private static final String[][] ROUTES = {
		{ "healthy", "VNX5300-LAB1", "FCNCH0972C3301", "NoFaultsStep", "4" },
		{ "unsupported-model", "CX300-BRANCH", "CK200051700123", "UnsupportedArrayStep", "2" },
		{ "old-flare", "CX4-240-DEV", "CK200081200456", "UnsupportedArraySoftware", "3" },
		{ "not-responding", "VNX5300-REMOTE", "FCNCH0972F6604", "ArrayNotRespondingStep", "1" },
		{ "unhandled-faults", "CX4-480-SALES", "CK200093300278", "MultipleFaultsStep", "4" },
		{ "rebuilding", "CX4-240-QA", "CK200081200789", "TransitioningDiskStep", "4" },
		{ "one-faulted-disk", "CX4-480-FINANCE", "CK200093300151", "SingleFaultStep", "4" },
	};
	/**
	 * Every analysis shows this many rule rows whatever the sample; the fifth route column counts
	 * only rows showing a status icon, e.g. "1" for not-responding.
	 */
	private static final int RULES = 4;
	/**
	 * Upper bound for _await; with 50 ms sleeps that is about 600 checks before failing with
	 * "timed out".
	 */
	private static final long DEADLINE_MS = 30000;

	/**
	 * Looked up by name, so records logged to this name or names beneath it reach the handler.
	 */
	private static final Logger SVC_LOGGER = Logger.getLogger("com.emc.navisphere.service.svccommon.utils.SVCLogger");

	@TempDir
	Path _dir;

	/**
	 * Copy-on-write because records may be published from other threads while the test thread
	 * streams over the list.
	 */
	private final List<String> _logged = new CopyOnWriteArrayList<String>();
	/**
	 * Keeps only the message text, so assertions match on substrings such as "Terminated by the
	 * user".
	 */
	private final Handler _handler = new Handler()
	{
		public void publish(LogRecord record)
		{
			_logged.add(record.getMessage());
		}

		public void flush()
		{
		}

		public void close()
		{
		}
	};

	@BeforeEach
	void captureLog()
	{
		// Added per test and removed in cleanUp so handlers don't pile up on the shared logger
		// across tests.
		SVC_LOGGER.addHandler(_handler);
	}

	@AfterEach
	void cleanUp() throws Exception
	{
		SVC_LOGGER.removeHandler(_handler);
		// Disposes every window, so no dialog from this test is left for the next test's title
		// search to find.
		SwingUtilities.invokeAndWait(() ->
		{
			for (Window window : Window.getWindows())
			{
				window.dispose();
			}
		});
		// Undoes what _launch set up, so the next launch starts with no login and no earlier
		// sample's paths.
		NaviDomain.getRootDomain().logout();
		System.clearProperty("dru.array");
		System.clearProperty("dru.home");
	}

	@Test
	void eachSampleRunsTheAnalysisAndReachesItsStep() throws Exception
	{
		// Samples run in turn within one test; each pass disposes its window and logs out at the
		// end so the next launch starts the same way.
		for (String[] route : ROUTES)
		{
			String sample = route[0];
			Path home = _launch(sample, "a", "a");
			Window window = _wizardWindow(route[1]);
			assertNotNull(window, sample + ": no window titled with " + route[1]);
			assertEquals(WelcomeStep.class, _shownStep(window).getClass(), sample);

			_press(window, "Next >");
			_awaitAnalysis(window);
			// The analysis log is named by array ID, e.g. DRUAnalysisResults_FCNCH0972C3301.log
			// for healthy, and a copy is expected under home/repository.
			Path log = home.resolve("DRUAnalysisResults_" + route[2] + ".log");
			Path copy = home.resolve("repository").resolve(log.getFileName());
			// Waits until the copy exists with the same size as the log before comparing their
			// bytes.
			_await(() -> Files.exists(copy) && Files.size(copy) == Files.size(log));
			assertTrue(Files.size(log) > 0, sample);
			assertArrayEquals(Files.readAllBytes(log), Files.readAllBytes(copy), sample);
			// Expects RULES rows and the route's icon count, e.g. {4, 2} for unsupported-model.
			assertArrayEquals(new int[] { RULES, Integer.parseInt(route[4]) }, _ruleRows(window), sample);

			_press(window, "Next >");
			assertEquals(route[3], _shownStep(window).getClass().getSimpleName(), sample);

			SwingUtilities.invokeAndWait(() -> window.dispose());
			NaviDomain.getRootDomain().logout();
		}
	}

	@Test
	void backFromTheAnalysisReturnsToWelcomeAndNextAnalysesAgain() throws Exception
	{
		_launch("one-faulted-disk", "a", "a");
		Window window = _wizardWindow("CX4-480-FINANCE");
		_press(window, "Next >");
		_awaitAnalysis(window);

		// Back must return to welcome, and the second Next must rerun the analysis so that all
		// RULES rows show icons.
		_press(window, "< Back");
		assertEquals(WelcomeStep.class, _shownStep(window).getClass());

		_press(window, "Next >");
		_awaitAnalysis(window);
		assertArrayEquals(new int[] { RULES, RULES }, _ruleRows(window));
		_press(window, "Next >");
		assertEquals("SingleFaultStep", _shownStep(window).getClass().getSimpleName());
	}

	@Test
	void cancelAndFinishCloseTheWindowAndLogHowItEnded() throws Exception
	{
		_launch("one-faulted-disk", "a", "a");
		Window window = _wizardWindow("CX4-480-FINANCE");
		_press(window, "Next >");
		_awaitAnalysis(window);
		_press(window, "Cancel");
		// A disposed window is no longer displayable.
		assertFalse(_onEdt(() -> window.isDisplayable()));
		assertNull(_wizardWindow("CX4-480-FINANCE"));
		assertTrue(_logged.stream().anyMatch(m -> m.contains("Terminated by the user")), _logged.toString());
		assertFalse(_logged.stream().anyMatch(m -> m.contains("Successfully completed")), _logged.toString());

		NaviDomain.getRootDomain().logout();
		// Cleared so the second run's assertions see only its own messages.
		_logged.clear();
		// This sample reaches a step whose Finish ends the wizard, so this half checks the
		// completed ending against the Cancel ending above.
		_launch("not-responding", "a", "a");
		Window notResponding = _wizardWindow("VNX5300-REMOTE");
		_press(notResponding, "Next >");
		_awaitAnalysis(notResponding);
		_press(notResponding, "Next >");
		assertEquals("ArrayNotRespondingStep", _shownStep(notResponding).getClass().getSimpleName());
		_press(notResponding, "Finish");
		assertFalse(_onEdt(() -> notResponding.isDisplayable()));
		assertTrue(_logged.stream().anyMatch(m -> m.contains("Successfully completed")), _logged.toString());
		assertFalse(_logged.stream().anyMatch(m -> m.contains("Terminated by the user")), _logged.toString());
	}

	@Test
	void monitorAccountGetsNoWindow() throws Exception
	{
		// Account "m" still logs in, as _launch asserts, but no dialog may open and no start
		// message may be logged.
		_launch("one-faulted-disk", "m", "m");
		assertNull(_wizardWindow("CX4-480-FINANCE"));
		assertFalse(_logged.stream().anyMatch(m -> m.contains("Successfully started")), _logged.toString());
	}

	/**
	 * Copies the sample, logs in with the account and performs the action as ServiceTaskbar does.
	 * @return the working folder (dru.home)
	 */
	private Path _launch(String sample, String user, String password) throws Exception
	{
		Path folder = Files.createDirectories(_dir.resolve(sample));
		// Resolved against the working directory, so tests must run from the folder holding
		// stubs/arrays; Files.copy fails if array.xml already exists, which the per-sample folder
		// prevents.
		Path array = Files.copy(Paths.get("stubs", "arrays", sample + ".xml"), folder.resolve("array.xml"));
		Path home = folder.resolve("home");
		System.setProperty("dru.array", array.toString());
		System.setProperty("dru.home", home.toString());
		assertTrue(NaviDomain.getRootDomain().login("127.0.0.1", user, password), sample);

		// A bare DOM element with only the name and class attributes serves as the action's
		// descriptor.
		Element descriptor = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument()
				.createElement("action");
		descriptor.setAttribute("name", "DiskReplacement");
		descriptor.setAttribute("class", ServiceUtilDiskReplacementActions.class.getName());
		ServiceUtilDiskReplacementActions action = new ServiceUtilDiskReplacementActions(descriptor);
		// Performed on the event thread with an empty array of action sources.
		SwingUtilities.invokeAndWait(() -> action.performAction(new IFxActionSource[0]));
		return home;
	}

	/**
	 * @return the visible dialog whose title contains the array name, or null
	 */
	private Window _wizardWindow(String arrayName) throws Exception
	{
		return _onEdt(() ->
		{
			for (Window window : Window.getWindows())
			{
				// Only visible Dialogs whose title contains the name count, so a disposed wizard
				// yields null even if getWindows still lists it.
				if (window.isVisible() && window instanceof Dialog && ((Dialog) window).getTitle().contains(arrayName))
				{
					return window;
				}
			}
			return null;
		});
	}

	private void _press(Window window, String text) throws Exception
	{
		assertNotNull(window, "no wizard window");
		JButton button = _onEdt(() -> _find(window, JButton.class, b -> text.equals(b.getText())));
		assertNotNull(button, text);
		// doClick on a disabled button has no effect, so the press fails here instead.
		assertTrue(_onEdt(() -> button.isEnabled()), text + " is disabled");
		SwingUtilities.invokeAndWait(() -> button.doClick());
	}

	/**
	 * Waits until the analysis step shows and Next is enabled again (the analysis ended).
	 */
	private void _awaitAnalysis(Window window) throws Exception
	{
		// Next is found once, and the wait ends only when the analysis step is shown and that
		// button is enabled at the same time.
		AbstractButton next = _onEdt(() -> _find(window, JButton.class, b -> "Next >".equals(b.getText())));
		_await(() -> _onEdt(() -> _shownStep(window) instanceof AnalyzingStep && next.isEnabled()));
	}

	/**
	 * @return the analysis step's rule rows and the rows whose status icon shows
	 */
	private int[] _ruleRows(Window window) throws Exception
	{
		return _onEdt(() ->
		{
			// The rule panel is the first panel whose first child is a JLabel; its children
			// alternate name and status label, so 8 children give 4 rows and row i's status sits
			// at 2*i+1.
			JPanel rules = _find(_shownStep(window), JPanel.class, p -> p.getComponentCount() > 0
					&& p.getComponent(0) instanceof JLabel);
			int rows = rules.getComponentCount() / 2;
			int icons = 0;
			for (int i = 0; i < rows; i++)
			{
				JLabel status = (JLabel) rules.getComponent(2 * i + 1);
				// A row counts only when its status label is visible and carries an icon.
				if (status.isVisible() && status.getIcon() != null)
				{
					icons++;
				}
			}
			return new int[] { rows, icons };
		});
	}

	private JNfxWizardStep _shownStep(Window window)
	{
		// Returns the first step in depth-first order that isShowing, skipping steps that are in
		// the tree but hidden.
		return _find(window, JNfxWizardStep.class, s -> s.isShowing());
	}

	/**
	 * Depth-first pre-order search: a matching component is returned before its children are
	 * searched, and null means no match anywhere.
	 */
	private static <T extends Component> T _find(Container container, Class<T> type, java.util.function.Predicate<T> test)
	{
		for (Component child : container.getComponents())
		{
			if (type.isInstance(child) && test.test(type.cast(child)))
			{
				return type.cast(child);
			}
			if (child instanceof Container)
			{
				T found = _find((Container) child, type, test);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	private static <T> T _onEdt(Callable<T> call) throws Exception
	{
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		// Checked exceptions from the callable are caught on the event thread and rethrown on the
		// caller's thread unwrapped, so failures keep their original type.
		SwingUtilities.invokeAndWait(() ->
		{
			try
			{
				result.set(call.call());
			}
			catch (Exception e)
			{
				failure.set(e);
			}
		});
		if (failure.get() != null)
		{
			throw failure.get();
		}
		return result.get();
	}

	private static void _await(Callable<Boolean> condition) throws Exception
	{
		long end = System.currentTimeMillis() + DEADLINE_MS;
		while (!condition.call())
		{
			// The condition is checked before the deadline, so a condition that is already true
			// passes at once.
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(50);
		}
	}
}
