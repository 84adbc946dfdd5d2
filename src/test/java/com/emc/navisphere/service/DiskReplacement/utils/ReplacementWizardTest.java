/*
 * Drives the Disk Replacement wizard through its real Swing components, starting it as
 * performAction does and moving between steps with the Next and Back buttons. The sample copy
 * stands for the storage system: _editDisk, _editLuns and _edit rewrite it through the DOM to act
 * as the engineer or the system, and the .leds file, saved text files and activity log are read
 * back. Every Swing read or click goes through _onEdt or _click on the event thread, and every
 * wait goes through _waitFor, which polls on that thread. _start sets _wizard, and _closeWizard
 * cancels and clears it.
 */
package com.emc.navisphere.service.DiskReplacement.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.emc.guitoolkit.action.IFxActionSource;
import com.emc.navisphere.clariionservices.domainMgmt.NaviDomain;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardStep;
import com.emc.navisphere.service.DiskReplacement.dialogs.UnexpectedEventDialog;
import com.emc.navisphere.service.DiskReplacement.dialogs.VerticalArray;
import com.emc.navisphere.service.DiskReplacement.diskreplacementwizard.AnalyzingStep;
import com.emc.navisphere.service.DiskReplacement.diskreplacementwizard.AskFirmwareUpdateStep;
import com.emc.navisphere.service.DiskReplacement.diskreplacementwizard.CompletionStep;
import com.emc.navisphere.service.DiskReplacement.diskreplacementwizard.DiskReplacementHeightAbort;
import com.emc.navisphere.service.DiskReplacement.diskreplacementwizard.DiskReplacementWizard;
import com.emc.navisphere.service.DiskReplacement.diskreplacementwizard.HeightWarning;
import com.emc.navisphere.service.DiskReplacement.diskreplacementwizard.IdentifyDiskStep;
import com.emc.navisphere.service.DiskReplacement.diskreplacementwizard.IdentifyDiskStep.DiskReplacementStatus;
import com.emc.navisphere.service.DiskReplacement.diskreplacementwizard.RebuildingDiskStep;
import com.emc.navisphere.service.DiskReplacement.diskreplacementwizard.SingleFaultStep;
import com.emc.navisphere.service.DiskReplacement.diskreplacementwizard.WelcomeStep;
import com.emc.navisphere.service.svccommon.gui.dialogs.CxEnclosure;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Drives the Disk Replacement wizard as the Service Taskbar starts it (performAction) against
 * copies of the sample systems, editing the copies as an engineer replacing a disk would.
 */
public class ReplacementWizardTest
{
	/**
	 * Button and message texts come from the utility's bundle, so lookups match the labels the
	 * steps display.
	 */
	private static final ResourceBundle RSC = ResourceBundle.getBundle("DiskReplacementUtilityRsc");
	/**
	 * Compared with equals, so a slot counts as marked only with exactly this red.
	 */
	private static final Color MARKED = new Color(255, 0, 0);

	@TempDir
	Path _dir;

	private DiskReplacementWizard _wizard = null;

	@AfterEach
	public void tearDown() throws Exception
	{
		// Cancels any wizard still open before logging out.
		_closeWizard();
		NaviDomain.getRootDomain().logout();
	}

	/**
	 * One faulted disk, from performAction to CompletionStep: the details saved, the enclosure with the slot
	 * marked, the LED switched, the replacement seen in the file, the rebuild followed to its end.
	 */
	@Test
	public void replacesTheFaultedDiskFromPerformActionToCompletion() throws Exception
	{
		Path array = _start("one-faulted-disk.xml");
		_waitForStep(WelcomeStep.class);
		_next();
		_waitForStep(AnalyzingStep.class);
		_next();

		// SingleFaultStep: the disk's details, saved to a file
		JNfxWizardStep single = _waitForStep(SingleFaultStep.class);
		// The details area is the first text component found in the step.
		String details = _onEdt(() -> _find(single, JTextComponent.class).getText());
		assertTrue(details.contains("Bus 1 Enclosure 0 Disk 3") && details.contains("6SJ1C3A4"), details);
		// The Save As file must hold exactly the text shown.
		assertEquals(details, _saveAs(single, "WIZARD_SUMMARY_SINGLE_FAULTS_STEP_SAVE_BUTTON"));
		_next();

		// IdentifyDiskStep: the disk listed, its enclosure shown with its slot marked
		JNfxWizardStep identify = _waitForStep(IdentifyDiskStep.class);
		assertEquals("Bus 1 Enclosure 0 Disk 3", _onEdt(() ->
		{
			JTable table = _find(identify, JTable.class);
			assertEquals(1, table.getRowCount());
			// Rendering the cell gives the text the user sees rather than the table model's value.
			return ((JLabel) table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0)).getText();
		}));
		CxEnclosure enclosure = _onEdt(() -> _find(identify, CxEnclosure.class));
		assertEquals(1L, enclosure.getEnclosureBusNumber());
		assertEquals(0L, enclosure.getEnclosureNumber());
		assertEquals(List.of(3), _onEdt(() -> _markedSlots(enclosure)));
		// Next stays disabled until the disk has been replaced.
		assertFalse(_onEdt(() -> _navigation("Next >").isEnabled()));

		// the LED button switches the enclosure's LEDs on, then off
		_click(_onEdt(() -> _button(identify, RSC.getString("WIZARD_IDENTIFICATION_LED_TOGGLE_BUTTON_ON"))));
		// The entry 1_0 of the LEDs file is read for the enclosure on bus 1, enclosure 0.
		assertEquals("on", _leds(array).getProperty("1_0"));
		_click(_onEdt(() -> _button(identify, RSC.getString("WIZARD_IDENTIFICATION_LED_TOGGLE_BUTTON_OFF"))));
		assertEquals("off", _leds(array).getProperty("1_0"));

		// the disk is replaced: rebuilding, no longer faulted, a new serial, its LUNs not rebuilt yet
		_editDisk(array, "1", "0", "3", "state", "Rebuilding", "faulted", null, "serial", "6SJ1N3W5");
		// The LUNs of RAID group 1 start at 0 percent rebuilt.
		_editLuns(array, "1", "0");
		_waitFor("the Next button enabled once the disk is replaced", () -> _navigation("Next >").isEnabled());
		// The marking follows the file: once the slot's disk is replaced, no slot is red.
		assertEquals(List.of(), _onEdt(() -> _markedSlots(enclosure)), "the replaced slot is no longer marked");
		_next();

		// RebuildingDiskStep follows the LUNs' percent rebuilt, then moves on by itself
		JNfxWizardStep rebuilding = _waitForStep(RebuildingDiskStep.class);
		// 50 percent on every LUN of the group must show as 50 on the step's progress bar.
		_editLuns(array, "1", "50");
		_waitFor("the rebuild progress at 50 percent", () -> _find(rebuilding, JProgressBar.class).getValue() == 50);
		// Two separate writes: the LUNs reach 100 before the disk turns Enabled, and the step then
		// moves on without a click.
		_editLuns(array, "1", "100");
		_editDisk(array, "1", "0", "3", "state", "Enabled");

		JNfxWizardStep completion = _waitForStep(CompletionStep.class);
		String summary = _onEdt(() ->
		{
			JTextComponent text = _find(completion, JTextComponent.class);
			return text.getDocument().getText(0, text.getDocument().getLength());
		});
		assertTrue(summary.contains("Bus 1 Enclosure 0 Disk 3"), summary);
		_next();
		// The last Next closes the window; the activity log in dru.home then records the replaced
		// disk.
		_waitFor("the wizard window closed", () -> !_wizard.isShowing());
		String activity = Files.readString(_dir.resolve("home").resolve("ARUActivity.log"));
		assertTrue(activity.contains("Replaced Faulted Disk: Bus 1 Enclosure 0 Disk 3"), activity);
	}

	/**
	 * The samples whose single faulted disk takes another branch after SingleFaultStep.
	 */
	@Test
	public void singleFaultBranchesToTheStepItsDiskNeeds() throws Exception
	{
		// a disk in a DAE7S: HeightWarning lists it; not below 31U, the replacement is aborted, its details saved
		_start("dae7s-bank.xml");
		JNfxWizardStep height = _toStepAfterSingleFault(HeightWarning.class);
		// Column 1 of the height table holds the disk location.
		assertEquals("Bus 0 Enclosure 1 Disk 14", _onEdt(() -> _find(height, JTable.class).getValueAt(0, 1)));
		_next();
		JNfxWizardStep abort = _waitForStep(DiskReplacementHeightAbort.class);
		String abortText = _onEdt(() -> _find(abort, JTextComponent.class).getText());
		assertTrue(abortText.contains("Bus 0 Enclosure 1 Disk 14"), abortText);
		assertEquals(abortText, _saveAs(abort, "WIZARD_DISK_REPLACEMENT_DISK_NOT_AVAILABLE_SAVE_AS"));
		// The next sample needs a new wizard, so this one is canceled first.
		_closeWizard();

		// LCC firmware older than the replacement needs: asked first, with one drive table after Back and Next;
		// skipping the update leads on to IdentifyDiskStep
		_start("firmware-update.xml");
		JNfxWizardStep firmware = _toStepAfterSingleFault(AskFirmwareUpdateStep.class);
		// After Back and Next the step shows again; the count below expects one drive table, not
		// one more per visit.
		_click(_onEdt(() -> _navigation("< Back")));
		_waitForStep(SingleFaultStep.class);
		_next();
		_waitForStep(AskFirmwareUpdateStep.class);
		assertEquals(1, _onEdt(() -> _all(firmware, JTable.class).size()), "drive tables after Back and Next");
		// Next stays disabled until the checkbox is ticked.
		assertFalse(_onEdt(() -> _navigation("Next >").isEnabled()));
		_click(_onEdt(() -> _find(firmware, JCheckBox.class)));
		_next();
		JNfxWizardStep firmwareIdentify = _waitForStep(IdentifyDiskStep.class);
		// The firmware sample's disk is in slot 2.
		assertEquals(List.of(2), _onEdt(() -> _markedSlots(_find(firmwareIdentify, CxEnclosure.class))));
		_closeWizard();

		// a vault disk: IdentifyDiskStep with the vault message and the vault slot marked
		_start("vault-disk.xml");
		JNfxWizardStep vault = _toStepAfterSingleFault(IdentifyDiskStep.class);
		String message = _onEdt(() -> _find(vault, JTextComponent.class).getText());
		// The vault message must equal the bundle text exactly.
		assertEquals(RSC.getString("WIZARD_VAULT_DISK_REPLACEMENT_MESSAGE"), message);
		CxEnclosure vaultEnclosure = _onEdt(() -> _find(vault, CxEnclosure.class));
		// The vault disk sits in enclosure 0 of bus 0, slot 2.
		assertEquals(0L, vaultEnclosure.getEnclosureBusNumber());
		assertEquals(0L, vaultEnclosure.getEnclosureNumber());
		assertEquals(List.of(2), _onEdt(() -> _markedSlots(vaultEnclosure)));
	}

	/**
	 * The Cancel button in IdentifyDiskStep's disk table ends the cell's editing and marks the disk canceled.
	 */
	@Test
	public void cancelButtonInTheDiskTableMarksTheDiskCanceled() throws Exception
	{
		_start("one-faulted-disk.xml");
		JNfxWizardStep identify = _toStepAfterSingleFault(IdentifyDiskStep.class);
		JTable table = _onEdt(() -> _find(identify, JTable.class));
		// Column 3 holds both the Cancel button editor and the status value.
		int cancelColumn = 3;
		// Editing the cell creates the editor component, inside which the Cancel button is found.
		assertTrue(_onEdt(() -> table.editCellAt(0, cancelColumn)));
		_click(_onEdt(() -> _button((Container) table.getEditorComponent(), RSC.getString("WIZARD_IDENTIFICATION_TABLE_CANCEL"))));
		assertFalse(_onEdt(() -> table.isEditing()), "the cell is still being edited");
		assertEquals(DiskReplacementStatus.CANCELED, _onEdt(() -> table.getValueAt(0, cancelColumn)));
	}

	/**
	 * The system stops responding during the replacement: UnexpectedEventDialog opens; closing it cancels the wizard.
	 */
	@Test
	public void systemStoppingDuringReplacementOpensUnexpectedEventDialogThatCancelsTheWizard() throws Exception
	{
		Path array = _start("one-faulted-disk.xml");
		_toStepAfterSingleFault(IdentifyDiskStep.class);

		// Setting the root element's responds attribute to false stands for a system that no
		// longer answers.
		_edit(array, doc -> doc.getDocumentElement().setAttribute("responds", "false"));
		AtomicReference<UnexpectedEventDialog> dialog = new AtomicReference<UnexpectedEventDialog>();
		_waitFor("UnexpectedEventDialog open", () ->
		{
			for (Window window : Window.getWindows())
			{
				// The dialog is recognised by its content pane's first component, in any showing
				// dialog.
				if (window.isShowing() && window instanceof JDialog
						&& ((JDialog) window).getContentPane().getComponentCount() > 0
						&& ((JDialog) window).getContentPane().getComponent(0) instanceof UnexpectedEventDialog)
				{
					dialog.set((UnexpectedEventDialog) ((JDialog) window).getContentPane().getComponent(0));
				}
			}
			return dialog.get() != null;
		});
		// The wizard stays open while the dialog is showing.
		assertTrue(_wizard.isShowing());

		// OK closes the dialog, after which the wizard must close too.
		_click(_onEdt(() -> _button(dialog.get(), RSC.getString("WIZARD_UNEXPECTED_EVENT_DIALOG_OK_TEXT"))));
		_waitFor("the dialog closed", () -> !dialog.get().isShowing());
		_waitFor("the wizard canceled", () -> !_wizard.isShowing());
	}

	/**
	 * Copies the sample, logs in to it, performs the action and finds the wizard window.
	 * @return the copy of the sample
	 */
	private Path _start(String sample) throws Exception
	{
		Path array = _dir.resolve(sample);
		// REPLACE_EXISTING lets a test start the same sample again over an earlier copy.
		Files.copy(Paths.get("stubs", "arrays", sample), array, StandardCopyOption.REPLACE_EXISTING);
		System.setProperty("dru.array", array.toString());
		System.setProperty("dru.home", _dir.resolve("home").toString());
		// Logs out first, since an earlier _start in the same test leaves a login behind.
		NaviDomain.getRootDomain().logout();
		assertTrue(NaviDomain.getRootDomain().login("127.0.0.1", "a", "a"));

		// A bare action element with name and class attributes is the whole descriptor the
		// action's constructor receives.
		Document descriptors = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element descriptor = descriptors.createElement("action");
		descriptor.setAttribute("name", "DiskReplacement");
		descriptor.setAttribute("class", ServiceUtilDiskReplacementActions.class.getName());
		descriptors.appendChild(descriptor);
		ServiceUtilDiskReplacementActions action = new ServiceUtilDiskReplacementActions(descriptor);
		// performAction runs on the event thread with no sources.
		SwingUtilities.invokeAndWait(() -> action.performAction(new IFxActionSource[0]));

		// Cleared so the wait below cannot be satisfied by a wizard from an earlier _start.
		_wizard = null;
		_waitFor("the wizard window", () ->
		{
			for (Window window : Window.getWindows())
			{
				// Only showing windows are searched, so a canceled wizard's window is skipped.
				DiskReplacementWizard wizard = window.isShowing() ? _find(window, DiskReplacementWizard.class) : null;
				if (wizard != null)
				{
					_wizard = wizard;
				}
			}
			return _wizard != null;
		});
		return array;
	}

	/**
	 * Welcome, analysis, SingleFaultStep, then Next to the step expected.
	 */
	private JNfxWizardStep _toStepAfterSingleFault(Class<? extends JNfxWizardStep> expected) throws Exception
	{
		_waitForStep(WelcomeStep.class);
		_next();
		_waitForStep(AnalyzingStep.class);
		_next();
		_waitForStep(SingleFaultStep.class);
		_next();
		return _waitForStep(expected);
	}

	private JNfxWizardStep _waitForStep(Class<? extends JNfxWizardStep> expected) throws Exception
	{
		// The step on show is the first JNfxWizardStep in a depth-first search of the wizard.
		_waitFor(expected.getSimpleName(), () -> expected.isInstance(_find(_wizard, JNfxWizardStep.class)));
		return _onEdt(() -> _find(_wizard, JNfxWizardStep.class));
	}


	/**
	 * Waits for the Next button to be enabled and presses it.
	 */
	private void _next() throws Exception
	{
		_waitFor("the Next button enabled", () -> _navigation("Next >").isEnabled());
		_click(_onEdt(() -> _navigation("Next >")));
	}

	private JButton _navigation(String text)
	{
		return _button(_wizard, text);
	}

	/**
	 * Presses the step's Save As button, chooses a file in the save dialog and returns what was written to it.
	 */
	private String _saveAs(JNfxWizardStep step, String buttonKey) throws Exception
	{
		// Named after the step's class, so each step saves to its own file in the temporary
		// folder.
		Path file = _dir.resolve(step.getClass().getSimpleName() + ".txt");
		JButton save = _onEdt(() -> _button(step, RSC.getString(buttonKey)));
		assertNotNull(save);
		// Queued rather than awaited, so the test thread goes on to find and approve the save
		// dialog while the click is still being handled.
		SwingUtilities.invokeLater(save::doClick);
		AtomicReference<JFileChooser> chooser = new AtomicReference<JFileChooser>();
		_waitFor("the save dialog", () ->
		{
			for (Window window : Window.getWindows())
			{
				if (window.isShowing() && _find(window, JFileChooser.class) != null)
				{
					chooser.set(_find(window, JFileChooser.class));
				}
			}
			return chooser.get() != null;
		});
		_onEdt(() ->
		{
			chooser.get().setSelectedFile(file.toFile());
			chooser.get().approveSelection();
			return null;
		});
		// Writing follows the approval, so the wait lasts until the file exists and is not empty.
		_waitFor("the file saved", () -> Files.exists(file) && Files.size(file) > 0);
		// Read as UTF-8 to compare with the text shown.
		return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
	}

	/**
	 * @return the slots the enclosure picture (15 slots) shows marked red
	 */
	private static List<Integer> _markedSlots(CxEnclosure enclosure)
	{
		// The first VerticalArray inside the enclosure holds the slot components, slot n at child
		// n.
		VerticalArray slots = _find(enclosure, VerticalArray.class);
		List<Integer> marked = new ArrayList<Integer>();
		for (int slot = 0; slot < 15; slot++)
		{
			if (MARKED.equals(slots.getComponent(slot).getBackground()))
			{
				marked.add(slot);
			}
		}
		return marked;
	}

	private static Properties _leds(Path array) throws Exception
	{
		Properties leds = new Properties();
		// The LEDs file is the system file's path plus ".leds", in Properties format.
		try (InputStream in = new FileInputStream(array.toString() + ".leds"))
		{
			leds.load(in);
		}
		return leds;
	}

	/**
	 * Sets (or with a null value removes) attributes of a disk of the system file.
	 */
	private static void _editDisk(Path array, String bus, String encl, String slot, String... namesAndValues) throws Exception
	{
		_edit(array, doc ->
		{
			for (Element disk : _elements(doc.getElementsByTagName("disk")))
			{
				// Attributes compare as strings, so "1" and "01" differ.
				if (disk.getAttribute("bus").equals(bus) && disk.getAttribute("encl").equals(encl)
						&& disk.getAttribute("slot").equals(slot))
				{
					// namesAndValues must hold pairs; an odd count throws
					// ArrayIndexOutOfBoundsException on the missing value.
					for (int i = 0; i < namesAndValues.length; i += 2)
					{
						if (namesAndValues[i + 1] == null)
						{
							disk.removeAttribute(namesAndValues[i]);
						}
						else
						{
							disk.setAttribute(namesAndValues[i], namesAndValues[i + 1]);
						}
					}
				}
			}
		});
	}

	/**
	 * Sets the percent rebuilt of every LUN of the RAID group.
	 */
	private static void _editLuns(Path array, String raidGroup, String rebuilt) throws Exception
	{
		_edit(array, doc ->
		{
			for (Element group : _elements(doc.getElementsByTagName("raidgroup")))
			{
				if (group.getAttribute("id").equals(raidGroup))
				{
					// getElementsByTagName on the group finds every lun below it, at any depth.
					for (Element lun : _elements(group.getElementsByTagName("lun")))
					{
						lun.setAttribute("rebuilt", rebuilt);
					}
				}
			}
		});
	}

	private interface Edit
	{
		/**
		 * Unlike Consumer, apply may throw checked exceptions.
		 */
		void apply(Document doc) throws Exception;
	}

	/**
	 * Edits the system file, replacing it in one move so that a poll never reads half a file.
	 */
	private static void _edit(Path array, Edit edit) throws Exception
	{
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(array.toFile());
		edit.apply(doc);
		Path next = array.resolveSibling(array.getFileName() + ".next");
		// Serialized to a sibling ".next" file first; the atomic move then replaces the system
		// file whole.
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(next.toFile()));
		Files.move(next, array, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	private static List<Element> _elements(NodeList nodes)
	{
		List<Element> elements = new ArrayList<Element>();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			// getElementsByTagName lists only elements, so each cast holds.
			elements.add((Element) nodes.item(i));
		}
		return elements;
	}

	/**
	 * Cancels the wizard if it is still open, so that its monitors stop.
	 */
	private void _closeWizard() throws Exception
	{
		if (_wizard != null)
		{
			DiskReplacementWizard wizard = _wizard;
			SwingUtilities.invokeAndWait(() ->
			{
				// Canceled only if still showing; a wizard that already closed itself is left
				// alone.
				if (wizard.isShowing())
				{
					wizard.cancel();
				}
			});
			// Cleared so that tearDown after an explicit close does nothing here.
			_wizard = null;
		}
	}

	private static void _click(AbstractButton button) throws Exception
	{
		assertNotNull(button);
		// Clicks on the event thread and waits until the click's listeners return.
		SwingUtilities.invokeAndWait(button::doClick);
	}

	private static JButton _button(Container root, String text)
	{
		for (JButton button : _all(root, JButton.class))
		{
			// The first button whose text matches exactly; null when none, which _click rejects.
			if (text.equals(button.getText()))
			{
				return button;
			}
		}
		return null;
	}

	private static <T extends Component> T _find(Container root, Class<T> type)
	{
		List<T> found = _all(root, type);
		return found.isEmpty() ? null : found.get(0);
	}

	private static <T extends Component> List<T> _all(Container root, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		// Depth-first, each parent before its children; the root itself is never included.
		for (Component child : root.getComponents())
		{
			if (type.isInstance(child))
			{
				found.add(type.cast(child));
			}
			if (child instanceof Container)
			{
				found.addAll(_all((Container) child, type));
			}
		}
		return found;
	}

	private static <T> T _onEdt(Callable<T> call) throws Exception
	{
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		// Must not be called on the event thread, where invokeAndWait throws an Error.
		SwingUtilities.invokeAndWait(() ->
		{
			try
			{
				// Any Exception, checked or not, is kept and rethrown on the calling thread; an
				// Error such as an assertion failure is not caught here and reaches the caller
				// wrapped by invokeAndWait in an InvocationTargetException.
				result.set(call.call());
			}
			catch (Exception e)
			{
				error.set(e);
			}
		});
		if (error.get() != null)
		{
			throw error.get();
		}
		return result.get();
	}

	/**
	 * Polls the condition on the event thread every 100 ms for up to 30 s.
	 */
	private void _waitFor(String what, Callable<Boolean> condition) throws Exception
	{
		long deadline = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < deadline)
		{
			// Boolean.TRUE.equals treats a null result as false.
			if (Boolean.TRUE.equals(_onEdt(condition)))
			{
				return;
			}
			Thread.sleep(100);
		}
		// The failure message names the step on show, when there is one.
		fail("Timed out waiting for " + what + _onEdt(() ->
		{
			JNfxWizardStep step = _wizard == null ? null : _find(_wizard, JNfxWizardStep.class);
			return step == null ? "" : " (the wizard shows " + step.getClass().getSimpleName() + ")";
		}));
	}
}
