/*
 * Shows the wizard page that lists the faulted disks, draws the enclosure of the selected disk
 * with its slot marked, and tracks each replacement until it finishes. jbInit builds the message
 * pane, the four-column table and the location panel. updateDisplay then fills the table a single
 * time, groups the disks by enclosure (or by bank inside an enclosure) through
 * _populateFaultedDiskTable, and starts a DRUReplacementMonitor whose events come back through
 * eventOccurred. Row selection, the cancel button, the LED toggle and the help button all share
 * two structures: the _faultedDisks list, whose indices match table rows and _replacementStatus
 * entries, and the _disk2CxEnclosure map. Moving forward turns LEDs off, and onDestroy stops the
 * monitor.
 */
package com.emc.navisphere.service.DiskReplacement.diskreplacementwizard;

import com.emc.core.logging.FxCoreLogManager;
import com.emc.core.logging.IFxCoreLogger;
import com.emc.navisphere.commapi.stateManagement.events.ISVCEventListener;
import com.emc.navisphere.commapi.stateManagement.events.SVCEvent;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.common.utilities.JNfxTable.JNfxIconLabel;
import com.emc.navisphere.gui.common.utilities.JNfxTable.JNfxTable;
import com.emc.navisphere.gui.common.utilities.JNfxTable.JNfxTableModel;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardStep;
import com.emc.navisphere.gui.wrappers.JEV_DiskDevice;
import com.emc.navisphere.gui.wrappers.JEV_RAIDGroup;
import com.emc.navisphere.service.DiskReplacement.DRUArrayHelper;
import com.emc.navisphere.service.DiskReplacement.DRUReplacementMonitor;
import com.emc.navisphere.service.DiskReplacement.TableCellButtonEditor;
import com.emc.navisphere.service.DiskReplacement.TableCellButtonRenderer;
import com.emc.navisphere.service.DiskReplacement.dialogs.UnexpectedEventDialog;
import com.emc.navisphere.service.svccommon.events.SVCErrorEvent;
import com.emc.navisphere.service.svccommon.events.SVCProgressEvent;
import com.emc.navisphere.service.svccommon.events.SVCSuccessEvent;
import com.emc.navisphere.service.svccommon.gui.dialogs.CxEnclosure;
import com.emc.navisphere.service.svccommon.utils.ContextSensitiveHelp;
import com.emc.navisphere.service.svccommon.utils.SVCDiskInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

/**
 *
 * This step of the Disk Replacement wizard prompts the user to replace the
 * faulted disks, shows where they are located and tracks the progress of
 * their replacement.
 *
 */
public class IdentifyDiskStep extends JNfxWizardStep
	implements ISVCEventListener
{
	/**serialVersionUID*/
	private static final long serialVersionUID = 193882738823349601L;
	/* The DiskReplacementWizardData object */
	private DiskReplacementWizardData _data = null;

	/**
	 * The outer panel holds the inner enclosure panel above a row with the LED and help buttons;
	 * only the inner panel is emptied and refilled when the shown enclosure changes.
	 */
	private JPanel _diskLocationOuterPanel = null;
	private JPanel _diskLocationInnerPanel = null;
	/**
	 * Read-only message area whose text is chosen in updateDisplay from the vault and MCR flags.
	 */
	private JScrollPane _messageScrollPane = null;
	private JTextPane _messageTextPane = null;
	/* The resource manager to get information */
	private JNfxResourceManager _rscMgr = null;
	/* The Array helper */
	private DRUArrayHelper _helper = null;
	/* The disks that need to be replaced */
	private List<SVCDiskInfo> _faultedDisks = null;
	/* The enclosures that will to be displayed */
	private List<CxEnclosure> _enclosuresToDisplay = null;
	/* The map that keeps the mapping from SVCDiskInfo object to the corresponding CxEnclosure object */
	private HashMap<SVCDiskInfo, CxEnclosure> _disk2CxEnclosure =
		new HashMap<SVCDiskInfo, CxEnclosure>();
	/* The current disk location displayed */
	private CxEnclosure _currentEnclosure = null;
	/**
	 * Its label always names the action the next click performs, so it reads "off" while the shown
	 * enclosure's LED flag is on.
	 */
	private JButton _ledOnOffToggleButton = null;
	/**
	 * Replaced in jbInit by an anonymous subclass that overrides viewport width tracking.
	 */
	private JNfxTable _faultedDisksTable = new JNfxTable(true);
	/**
	 * Only the cancel column is made editable, so only the button editor receives clicks.
	 */
	private JNfxTableModel _faultedDisksTableModel = new JNfxTableModel();
	/**
	 * Static labels loaded in jbInit; every new instance overwrites them for all instances.
	 */
	private static String _toggle_LED_Button_On_String = null;
	private static String _toggle_LED_Button_Off_String = null;
	private static String _toggle_LED_Button_ToolTipText_String = null;
	/**
	 * Column indices must match the header order built in jbInit and the row arrays added in
	 * _populateFaultedDiskTable.
	 */
	private static final int COLUMN_INDEX_DISK_LOC = 0;
	private static final int COLUMN_INDEX_DISK_SERIAL = 1;
	private static final int COLUMN_INDEX_STATUS = 2;
	private static final int COLUMN_INDEX_CANCEL_BUTTON = 3;
	/**
	 * One entry per faulted disk at the same index as _faultedDisks and the table row; allocated
	 * in updateDisplay.
	 */
	private DiskReplacementStatus[] _replacementStatus = null;
	/**
	 * Read once in jbInit; when true the renderer keeps default colors and updateDisplay shows the
	 * standard message.
	 */
	private boolean _isMCREnabled = false;	/* if the MCR is enabled for the array */
	/**
	 * Set on the first updateDisplay call so later calls return at once.
	 */
	private boolean _populated = false;
	/**
	 * Created in updateDisplay and stopped in onDestroy; null until the page is first shown.
	 */
	private DRUReplacementMonitor _replacementMonitor = null;

	/**
	 * Static and assigned from this instance in jbInit, before any listener that logs can run.
	 */
	private static IFxCoreLogger _coreLogger = null;

	/**
	 * Builds the message panel, the faulted disk table and the disk location panel.
	 *
	 * @exception Exception
	 */
	protected void jbInit()
		throws Exception
	{
		// The logger is set first because the listeners registered below write to it.
		_coreLogger = FxCoreLogManager.getCoreLogger(this);
		// _getWizardData caches the data model in _data, which the MCR lookup further down depends
		// on.
		this._rscMgr = _getWizardData().getResources();

		_messageScrollPane = new JScrollPane();
		_messageTextPane = new JTextPane();
		_diskLocationOuterPanel = new JPanel();
		// Three stacked rows follow: message (weighty 3), table (weighty 3) and location panel
		// (weighty 1), so extra height is split 3:3:1.
		setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints = null;

		// The labels for the buttons
		_toggle_LED_Button_On_String =
			_rscMgr.getString("WIZARD_IDENTIFICATION_LED_TOGGLE_BUTTON_ON");
		_toggle_LED_Button_Off_String =
			_rscMgr.getString("WIZARD_IDENTIFICATION_LED_TOGGLE_BUTTON_OFF");
		_toggle_LED_Button_ToolTipText_String =
			_rscMgr.getString("WIZARD_IDENTIFICATION_LED_TOGGLE_TOOLTIP");

		// The Message Panel
		_messageScrollPane.setBorder(new EtchedBorder());
		// Read-only, borderless and transparent so the message reads like a label inside the
		// etched scroll pane.
		_messageTextPane.setEditable(false);
		_messageTextPane.setText(_rscMgr.getString("WIZARD_DISK_REPLACEMENT_MESSAGE"));
		_messageTextPane.setBorder(null);
		_messageTextPane.setOpaque(false);
		_messageScrollPane.setViewportView(_messageTextPane);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 3.0;
		add(_messageScrollPane, gridBagConstraints);

		// The Faulted Disk List Panel
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 3.0;

		String[] colHeaders = {_rscMgr.getString("WIZARD_IDENTIFICATION_TABLE_HEADER_DISK_LOCATION"),
			_rscMgr.getString("WIZARD_IDENTIFICATION_TABLE_HEADER_DISK_SERIAL_NUMBER"),
			_rscMgr.getString("WIZARD_IDENTIFICATION_TABLE_HEADER_DISK_STATUS"),
			_rscMgr.getString("WIZARD_IDENTIFICATION_TABLE_HEADER_DISK_OPERATION")};
		// Headers are set on the model before the model is attached to the table.
		this._faultedDisksTableModel.setHeader(colHeaders);
		// Tracks the viewport width unless auto-resize is off; with AUTO_RESIZE_LAST_COLUMN the
		// table stretches to the scroll pane instead of scrolling sideways.
		this._faultedDisksTable = new JNfxTable(true)
		{
			public boolean getScrollableTracksViewportWidth()
			{
				return autoResizeMode != AUTO_RESIZE_OFF;
			}
		};
		this._faultedDisksTable.setToolTipText("Faulted Disk Table");
		this._faultedDisksTable.setModel(this._faultedDisksTableModel);
		this._faultedDisksTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		_faultedDisksTableModel.setColumnEditable(COLUMN_INDEX_CANCEL_BUTTON);

		this.add(new JScrollPane(_faultedDisksTable), gridBagConstraints);

		_faultedDisksTable.setShowGrid(true);
		// Shows the enclosure of the selected row and highlights the disk's slot in it.
		_faultedDisksTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				int faultIdx = IdentifyDiskStep.this._faultedDisksTable.getSelectedRow();
				// A cleared selection gives -1, and an index past the list has no disk, so both
				// leave the display unchanged.
				if ( faultIdx < 0 || faultIdx >= IdentifyDiskStep.this._faultedDisks.size() )
				{
					return;
				}

				// update the disk location displayed according to the selection of the row of Faulted Disks table
				SVCDiskInfo userSelectedDisk = IdentifyDiskStep.this._faultedDisks.get(faultIdx);
				if ( userSelectedDisk != null )
				{
					// The map entry is the shared enclosure object or, for a disk in a bank, the
					// bank clone built in _populateFaultedDiskTable.
					CxEnclosure selectedEnclosure = IdentifyDiskStep.this._disk2CxEnclosure.get(userSelectedDisk);
					IdentifyDiskStep.this._updateDiskLocationTo(selectedEnclosure);

					int slotNumber = -1;
					try
					{
						slotNumber = (int)userSelectedDisk.getSlot();
					}
					catch (Exception ex)
					{
						// If the slot cannot be read, the enclosure is still shown but no slot is
						// highlighted.
						_coreLogger.exception("Failed to get slot number of the disk. ", ex);
						return;
					}

					// A negative slot number means no valid slot, so nothing is highlighted.
					if ( slotNumber>=0 )
					{
						selectedEnclosure.highlightSlot(slotNumber);
					}
				}
			}
		});

		// The MCR flag is read once here and reused by the renderer and by updateDisplay.
		this._isMCREnabled = this._data.getDRUArrayHelper().isMCRSupported();
		// update the row display according to if the enablement of MCR
		DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer()
		{
			// Columns 0 and 1 hold the same DisplayDiskInfo object, so the renderer picks the
			// location or serial text by column.
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
			{
				if ( value instanceof DisplayDiskInfo )
				{
					DisplayDiskInfo disk = (DisplayDiskInfo)value;

					String textToDisplay = "";
					if ( column==COLUMN_INDEX_DISK_LOC )
					{
						textToDisplay = disk.getDiskLocation();
					}
					else	// disk serial no
					{
						textToDisplay = disk.getDiskSerialNo();
					}

					Component rendererComponent = super.getTableCellRendererComponent(table, textToDisplay, isSelected, hasFocus, row, column);
					// With MCR enabled every row keeps the default colors.
					if ( IdentifyDiskStep.this._isMCREnabled )
					{
						return rendererComponent;
					}

					// Disks in a RAID group are drawn red, or yellow when selected so the text
					// stays readable on the selection background.
					if ( disk.isInCustomerRG() )
					{
						if ( isSelected )
							rendererComponent.setForeground(Color.YELLOW);
						else
							rendererComponent.setForeground(Color.RED);
					}

					return rendererComponent;
				}

				return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			}
		};

		this._faultedDisksTable.getColumnModel().getColumn(COLUMN_INDEX_DISK_LOC).setCellRenderer(cellRenderer);

		this._faultedDisksTable.getColumnModel().getColumn(COLUMN_INDEX_DISK_SERIAL).setCellRenderer(cellRenderer);

		// The cancel button marks the selected row as canceled in three places: the status array,
		// the running monitor and the wizard data.
		this._faultedDisksTable.getColumnModel().getColumn(COLUMN_INDEX_CANCEL_BUTTON).setCellEditor(new TableCellButtonEditor(_rscMgr.getString("WIZARD_IDENTIFICATION_TABLE_CANCEL"))
		{
			public void buttonClicked(ActionEvent event)
			{
				super.buttonClicked(event);

				int faultIdx = IdentifyDiskStep.this._faultedDisksTable.getSelectedRow();
				// The status icon is cleared by an empty label with no icon.
				IdentifyDiskStep.this._faultedDisksTableModel.setValueAt(new JNfxIconLabel("", null), faultIdx, COLUMN_INDEX_STATUS);

				// When user cancels the replacement for the selected disk
				IdentifyDiskStep.this._replacementStatus[faultIdx] = DiskReplacementStatus.CANCELED;

				// Mark the canceled disk as canceled
				IdentifyDiskStep.this._replacementMonitor.cancelDiskReplacement(IdentifyDiskStep.this._faultedDisks.get(faultIdx));

				IdentifyDiskStep.this._data.addCanceledDisk(IdentifyDiskStep.this._faultedDisks.get(faultIdx));
			}
		});

		this._faultedDisksTable.getColumnModel().getColumn(COLUMN_INDEX_CANCEL_BUTTON).setCellRenderer(new TableCellButtonRenderer(_rscMgr.getString("WIZARD_IDENTIFICATION_TABLE_CANCEL")));

		// Disk Location Panel to show the disk location
		this._diskLocationOuterPanel.setLayout(new GridBagLayout());
		this._diskLocationOuterPanel.setBorder(new EtchedBorder());
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		add(this._diskLocationOuterPanel, gridBagConstraints);

		// generate the content of _diskLocationOuterPanel
		_generateDiskLocationPanel();

	}

	/**
	 * Treats a disk as belonging to a RAID group when GetRAIDGroup returns a non-null group; if
	 * the lookup throws, the error is logged and false is returned, so the row is drawn without
	 * warning colors.
	 */
	private boolean _isInCustomerRaidGroup(JEV_DiskDevice diskDevice)
	{
		JEV_RAIDGroup jevRAIDGroup = null;
		try
		{
			jevRAIDGroup = diskDevice.GetRAIDGroup();
		}
		catch (Exception e)
		{
			_coreLogger.error("Exception is thrown when trying to check whether the disk is in Customer RG");
			return false;
		}

		return jevRAIDGroup != null ;
	}

	/*
	 * @see com.emc.navisphere.gui.JNfxWizardStep#updateDisplay()
	 */
	public void updateDisplay()
	{
		// the page should be populated only once, otherwise some operation could be wrong, such as identifying the correct enclosure of a disk drive
		if ( this._populated )
			return;

		// The flag is set before any work, so a repeated call cannot repopulate the table or start
		// a second monitor.
		this._populated = true;

		// Refreshes the cached data model and the helper used by the grouping and LED code.
		this._data = this._getWizardData();
		this._helper = this._data.getDRUArrayHelper();

		// The vault message takes priority; otherwise the message depends on whether MCR is
		// enabled.
		if ( this._data.isReplacingVaultDiskDrive() )
		{
			this._messageTextPane.setText(_rscMgr.getString("WIZARD_VAULT_DISK_REPLACEMENT_MESSAGE"));
		}
		else
		{
			if ( this._isMCREnabled )
			{
				this._messageTextPane.setText(_rscMgr.getString("WIZARD_DISK_REPLACEMENT_MESSAGE"));
			}
			else
			{
				this._messageTextPane.setText(_rscMgr.getString("WIZARD_DISK_REPLACEMENT_MESSAGE_MCR_NOTSUPPORTED"));
			}
		}
		// Moving the caret to 0 keeps the scroll pane showing the top of a long message.
		this._messageTextPane.setCaretPosition(0);

		// populate the faulted disk list
		this._faultedDisks = this._data.getCurrentReplacingDisks();
		// The status array matches the disk list in size, and every disk starts as
		// WAITING_TO_REPLACE.
		this._replacementStatus = new DiskReplacementStatus[this._faultedDisks.size()];
		for ( int i=0; i<this._replacementStatus.length; i++ )
		{
			this._replacementStatus[i] = DiskReplacementStatus.WAITING_TO_REPLACE;
		}

		// Old rows are removed before the rows for the current disk list are added.
		_faultedDisksTableModel.removeAllRows();

		// populate the information to the faulted disk table
		this._populateFaultedDiskTable();

		// set the column width as soon as the first component is to be added
		int tableWidth = _faultedDisksTable.getPreferredSize().width;
		// The four shares (0.4, 0.25, 0.1, 0.25) add up to the whole preferred width, each plus 1;
		// a width of 600 gives 241, 151, 61 and 151.
		_faultedDisksTable.setColWidth(COLUMN_INDEX_DISK_LOC, (int)(tableWidth*0.4+1));
		_faultedDisksTable.setColWidth(COLUMN_INDEX_DISK_SERIAL, (int)(tableWidth*0.25+1));
		_faultedDisksTable.setColWidth(COLUMN_INDEX_STATUS, (int)(tableWidth*0.1+1));
		_faultedDisksTable.setColWidth(COLUMN_INDEX_CANCEL_BUTTON, (int)(tableWidth*0.25+1));
		// Rows are 30 pixels tall.
		_faultedDisksTable.setRowHeight(30);
		_faultedDisksTable.autoAdjustColumns();
		// select the first row automatically
		this._faultedDisksTable.getSelectionModel().setSelectionInterval(0, 0);

		// start the replacement monitor
		this._replacementMonitor = new DRUReplacementMonitor(_data);
		// The monitor is registered with the helper, and this step is added as a listener before
		// start, so events from the running monitor reach eventOccurred.
		this._helper.setReplacementMonitorInstance(this._replacementMonitor);
		this._replacementMonitor.addEventListener(this);
		this._replacementMonitor.start();

		// disable the Next button
		_enableNextButton(false);
		// While the monitor runs only Cancel stays usable; Next is turned on later by an
		// SVCSuccessEvent in eventOccurred, and Back stays off.
		_enableCancelButton(true);
		_enableFinishButton(false);
		_enablePreviousButton(false);
		_data.getWizardNavigator().requestNextFocus();
	}

	/**
	 * Populate the table that shows the faulted disks
	 *
	 */
	private List<List<SVCDiskInfo>> _populateFaultedDiskTable()
	{
		// Grouping starts from empty each call, so no stale disk-to-enclosure entries remain.
		this._disk2CxEnclosure.clear();
		this._enclosuresToDisplay = new ArrayList<CxEnclosure>();

		List<List<SVCDiskInfo>> disksPerEnclosure = new ArrayList<List<SVCDiskInfo>>();	// each element includes the same index of _enclosuresToDisplay in the list

		// create label with icon and center alignment
		JNfxIconLabel iconLabel =
			new JNfxIconLabel("", _rscMgr.getIcon("WAITING_FOR_REPLACE"));
		// A single label instance with the waiting icon is shared by the status cell of every new
		// row.
		iconLabel.setAlign(SwingConstants.CENTER);
		long busNumber, encNumber;
		for( int i=0; i<this._faultedDisks.size(); i++ )
		{
			SVCDiskInfo currentDisk = this._faultedDisks.get(i);

			boolean b_insertDisk = false;

			DisplayDiskInfo aDiskInfo4Show
				= new DisplayDiskInfo(currentDisk.getFormattedDiskString(), currentDisk.getSerialNumber(), _isInCustomerRaidGroup(currentDisk.getJEV_DiskDevice()));

			// Rows follow _faultedDisks order; columns 0 and 1 share one DisplayDiskInfo, and the
			// cancel column holds the row's status value.
			this._faultedDisksTableModel.addRow(new Object[] {aDiskInfo4Show, aDiskInfo4Show, iconLabel, this._replacementStatus[i]});

			// Both numbers start at -1 so they are never stale from the previous disk.
			busNumber = encNumber = -1;

			try
			{
				busNumber = currentDisk.getBus();
				encNumber = currentDisk.getEnclosure();
			}
			catch (Exception e1)
			{
				_coreLogger.exception(e1);
				// If the bus or enclosure cannot be read, the disk keeps its row but gets no map
				// entry, so it has no enclosure to show.
				continue;
			}

			// The enclosure comes from the helper's array-wide map, keyed by bus and enclosure
			// number.
			CxEnclosure currentEnc
				= this._helper.getArrayEnclosureMap().get(this._helper.getEnclosureKey(busNumber, encNumber));

			CxEnclosure pairCxEnclosure = null;
			List<SVCDiskInfo> diskListPerEnclosure = null;

			// step 1: check if the CxEnclosure has been added before
			for ( int j=0; j<this._enclosuresToDisplay.size(); j++ )
			{
				pairCxEnclosure = this._enclosuresToDisplay.get(j);
				diskListPerEnclosure = disksPerEnclosure.get(j);

				// First pass: look for an existing group with the same bus and enclosure numbers.
				if ( pairCxEnclosure.getEnclosureBusNumber() != currentEnc.getEnclosureBusNumber() ||
						pairCxEnclosure.getEnclosureNumber() != currentEnc.getEnclosureNumber() )	// different enclosure
				{
					continue;
				}

				// A disk outside any bank joins the first group for its enclosure.
				if ( !currentDisk.isDiskInBank() )
				{
					b_insertDisk = true;
					break;
				}
				else	// the disk is in a bank of the enclosure
				{
					// A disk in a bank joins only the group whose bank letter matches, ignoring
					// case; for example, two bank-A disks and one bank-B disk in one enclosure
					// make two groups, each with its own clone.
					if ( !pairCxEnclosure.getEnclosureBank().equalsIgnoreCase(this._helper.getBankLetter(currentDisk)) )
					{
						continue;
					}
					else	// found the same enclosure
					{
						b_insertDisk = true;
						break;
					}
				}
			}

			// pairCxEnclosure and diskListPerEnclosure still hold the matched group because the
			// loop left with break.
			if ( b_insertDisk )
			{
				diskListPerEnclosure.add(currentDisk);
				this._disk2CxEnclosure.put(currentDisk, pairCxEnclosure);

				continue;
			}

			// turn off the LEDs of the enclosure
			try
			{
				// The LEDs are switched off once per newly seen enclosure or bank, so each shown
				// enclosure starts off, which matches the toggle button's initial "on" label; a
				// failure is logged and grouping goes on.
				this._helper.doFlashLEDs(false, busNumber, encNumber);
			}
			catch (Exception ex)
			{
				_coreLogger.exception("Failed to turn off the LEDs of the enclosure bus " + busNumber + " enclosure " + encNumber, ex);
			}

			// the disk drive is not in a bank
			if ( !currentDisk.isDiskInBank() )
			{
				// A disk outside any bank uses the helper's enclosure object itself, so labels and
				// slot marks are written onto that shared object.
				this._enclosuresToDisplay.add(currentEnc);

				List<SVCDiskInfo> newDiskList = new ArrayList<SVCDiskInfo>(); 
				newDiskList.add(currentDisk);
				disksPerEnclosure.add(newDiskList);

				this._disk2CxEnclosure.put(currentDisk, currentEnc);

				continue;
			}

			// create a separate CxEnclosure instance to represent the bank of the enclosure
			CxEnclosure cxEnclosureClone = null;
			try
			{
				// A clone gives each bank its own display, bank letter and LED flag without
				// changing the enclosure held in the helper's map.
				cxEnclosureClone = (CxEnclosure)currentEnc.clone();
			}
			catch (CloneNotSupportedException e)
			{
				_coreLogger.exception("Failed to create the CxEnclosure object.", e);
				// If cloning fails, the disk keeps its row but has no group or map entry.
				continue;
			}
			cxEnclosureClone.setEnclosureBank(this._helper.getBankLetter(currentDisk));
			// insert the enclosure into the enclosure list
			this._enclosuresToDisplay.add(cxEnclosureClone);

			List<SVCDiskInfo> newDiskList = new ArrayList<SVCDiskInfo>();
			newDiskList.add(currentDisk);
			disksPerEnclosure.add(newDiskList);

			this._disk2CxEnclosure.put(currentDisk, cxEnclosureClone);
		}

		// update the disk location of each enclosure
		for( int i=0; i<this._enclosuresToDisplay.size(); i++ )
		{
			// Second pass, once every disk is grouped: update each enclosure's disk labels and
			// mark the slots of its faulted disks.
			CxEnclosure pairCxEnclosure = this._enclosuresToDisplay.get(i);
			List<SVCDiskInfo> diskListPerEnclosure = disksPerEnclosure.get(i);

			for ( SVCDiskInfo currentDisk : diskListPerEnclosure )
			{
				// Labels are updated even when the slot lookup below fails.
				pairCxEnclosure.updateDiskLabels(currentDisk);

				// if the slot number retrieval fails, cannot mark the slot
				int slotNumber = -1;
				try
				{
					slotNumber = (int)currentDisk.getSlot();
				}
				catch (Exception ex)
				{
					// Without a slot number the slot cannot be marked, so the disk is skipped.
					continue;
				}

				pairCxEnclosure.markSlot(slotNumber);
			}
		}

		return disksPerEnclosure;
	}

	/*
	 * @see com.emc.navisphere.gui.JNfxWizardStep#updateDataModel(boolean)
	 */
	public void updateDataModel(boolean forward)
	{
		// Going back changes nothing; vault and LED cleanup happens only when moving forward.
		if (!forward)
		{
			return;
		}

		// reset the vault disk flag
		if ( this._data.isReplacingVaultDiskDrive() )
		{
			// The vault flag is cleared and the slot colors of the enclosure currently shown are
			// restored.
			this._data.setReplacingVaultDiskDrive(false);
			this._currentEnclosure.recoverSlotColor();
		}

		// Turn off the LEDs of all the displayed enclosures
		this._resetLEDToggleState();
	}

	/*
	 * @see com.emc.navisphere.gui.JNfxWizardStep#onDestroy()
	 */
	public void onDestroy()
	{
		// The monitor exists only after updateDisplay has run.
		if ( this._replacementMonitor != null )
		{
			this._replacementMonitor.stop();
		}
	}

	/**
	 * Get the data model object stored in the wizard panel.
	 *
	 * @return The wizard panel data model object.
	 */
	private DiskReplacementWizardData _getWizardData()
	{
		// The data model is fetched once and cached; jbInit makes the first call.
		if ( this._data==null )
		{
			this._data = (DiskReplacementWizardData)getDataModel();
		}

		return this._data;
	}

	/**
	 * Enable or disable the Next button.
	 */
	private void _enableNextButton(boolean enable)
	{
		// These button helpers go through the wizard navigator and need _data to be set, which
		// jbInit and updateDisplay ensure.
		this._data.getWizardNavigator().setNextEnabled(enable);
	}

	/**
	 * Enable or disable the Cancel button.
	 */
	private void _enableCancelButton(boolean enable)
	{
		this._data.getWizardNavigator().setCancelEnabled(enable);
	}

	/**
	 * Enable or disable the Finish button.
	 */
	private void _enableFinishButton(boolean enable)
	{
		this._data.getWizardNavigator().setFinishEnabled(enable);
	}

	/**
	 * Enable or disable the Previous button.
	 */
	private void _enablePreviousButton(boolean enable)
	{
		this._data.getWizardNavigator().setBackEnabled(enable);
	}

	/**
	 * Update the disk location display to the given enclosure
	 *
	 */
	private void _updateDiskLocationTo(CxEnclosure selEnc)
	{
		// Selecting the same enclosure object again does nothing; bank clones are separate
		// objects, so switching between banks of one enclosure rebuilds the panel.
		if ( this._currentEnclosure == selEnc )
		{
			return;
		}

		this._currentEnclosure = selEnc;
		// remove all the components on the enclosure display location panel
		_diskLocationInnerPanel.removeAll();
		// The panel is validated after removal so the old enclosure is laid out away before the
		// new one is added.
		_diskLocationOuterPanel.validate();
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new java.awt.Insets(1, 2, 0, 2);
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;

		// The enclosure object itself is the component placed in the inner panel, filling it in
		// both directions.
		_diskLocationInnerPanel.add(selEnc, gridBagConstraints);
		// Update the LED toggle button
		if ( selEnc.isLEDOn() )
		{
			// The label reflects the newly shown enclosure's LED flag, because each enclosure or
			// bank keeps its own flag.
			this._ledOnOffToggleButton.setText(_toggle_LED_Button_Off_String);
		}
		else
		{
			this._ledOnOffToggleButton.setText(_toggle_LED_Button_On_String);
		}
		this._diskLocationOuterPanel.validate();
	}

	/**
	 * Generate the content of Disk Location Panel
	 *
	 */
	private void _generateDiskLocationPanel()
	{
		// A fresh inner panel replaces any earlier one, and the outer panel is cleared before it
		// is rebuilt.
		_diskLocationInnerPanel = new JPanel();
		_diskLocationInnerPanel.setLayout(new GridBagLayout());

		_diskLocationOuterPanel.removeAll();
		_diskLocationOuterPanel.validate();

		int currentRow = 0;
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
        // Row 0 of the outer panel holds the inner enclosure panel; row 1 holds the button panel.
        gridBagConstraints.gridy = currentRow++;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(1, 2, 0, 2);
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
		_diskLocationOuterPanel.add(_diskLocationInnerPanel, gridBagConstraints);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridBagLayout());

		this._ledOnOffToggleButton = new JButton();
		this._ledOnOffToggleButton.setToolTipText(_toggle_LED_Button_ToolTipText_String);
		this._ledOnOffToggleButton.setActionCommand("0");
		this._ledOnOffToggleButton.setText(_toggle_LED_Button_On_String);
		this._ledOnOffToggleButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					// The button's text and the shown enclosure's LED flag are updated together in
					// the handler.
					_ledOnOffToggleButtonItemStateChanged(event);
				}
			});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		// The LED toggle sits at the left of the button row, and the help button sits in column 1.
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(1, 0, 0, 5);
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		buttonPanel.add(this._ledOnOffToggleButton, gridBagConstraints);

		/*** add help button **/
		JButton helpButton = new JButton();
		helpButton.setText(_rscMgr.getString("WIZARD_REPLACEMENT_BUTTON"));
		helpButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					_launchHelpPage();
				}
			});
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.fill = GridBagConstraints.NONE;
			gridBagConstraints.insets = new java.awt.Insets(1, 5, 0, 0);
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.weighty = 1.0;
			buttonPanel.add(helpButton, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = currentRow++;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new java.awt.Insets(1, 5, 0, 5);
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		_diskLocationOuterPanel.add(buttonPanel, gridBagConstraints);

		_diskLocationOuterPanel.validate();
	}

	/**
	 * Flips the LEDs of the enclosure of the selected row through the helper, then updates the
	 * button text and the enclosure's LED flag.
	 */
	private void _ledOnOffToggleButtonItemStateChanged(ActionEvent event)
	{
		// to get the LED status of the selected enclosure
		int row = this._faultedDisksTable.getSelectedRow();
		CxEnclosure selectedEnclosure = this._disk2CxEnclosure.get(this._faultedDisks.get(row));
		// The current state comes from the enclosure's flag, not from the button text.
		boolean ledOn = selectedEnclosure.isLEDOn();

		JButton toggleButton = (JButton)(event.getSource());
		try
		{
			long enclosureBusNumber = selectedEnclosure.getEnclosureBusNumber();
			long enclosureNumber = selectedEnclosure.getEnclosureNumber();

			if (!ledOn)
			{
				// The label and flag change only after the helper call returns; if it throws, both
				// stay as they were and the error is only logged.
				this._helper.doFlashLEDs(true, enclosureBusNumber, enclosureNumber);
				toggleButton.setText(_toggle_LED_Button_Off_String);

				selectedEnclosure.setLEDOn(true);
				_coreLogger.info("-------- ON: bus: " + enclosureBusNumber + ", enclosure: " + enclosureNumber);
			}
			else
			{
				this._helper.doFlashLEDs(false, enclosureBusNumber, enclosureNumber);
				toggleButton.setText(_toggle_LED_Button_On_String);

				selectedEnclosure.setLEDOn(false);
				_coreLogger.info("-------- OFF: bus: " + enclosureBusNumber + ", enclosure: " + enclosureNumber);
			}

			// sync the LED state of the other banks of the same enclosure
			if ( this._faultedDisks.get(row).isDiskInBank() )
			{
				// LEDs belong to the physical enclosure, so every bank clone with the same bus and
				// enclosure numbers gets the new flag, the selected one included.
				for ( CxEnclosure pairCxEnclosure : this._enclosuresToDisplay )
				{
					if ( pairCxEnclosure.getEnclosureBusNumber() == enclosureBusNumber && pairCxEnclosure.getEnclosureNumber() == enclosureNumber )
					{
						pairCxEnclosure.setLEDOn(selectedEnclosure.isLEDOn());
					}
				}
			}

		}
		catch (Exception e)
		{
			_coreLogger.error("Exception occurred in IdentifyDiskStep::_ledOnOffToggleButtonItemStateChanged(): " + e.getMessage());

		}
	}

	/**
	 * Turn off the LEDs of all the displayed enclosures whose LEDs are on.
	 * [NOTE] The LEDs of an enclosure with banks are turned off once.
	 *
	 */
	private void _resetLEDToggleState()
	{
		// Nothing is displayed before _populateFaultedDiskTable has run, so there is nothing to
		// reset.
		if ( this._enclosuresToDisplay == null )
			return;

		long enclosureBusNumber, enclosureNumber;
		CxEnclosure pairCxEnclosure, otherCxEnclosure;
		for ( int i=0; i<this._enclosuresToDisplay.size(); i++ )
		{
			pairCxEnclosure = this._enclosuresToDisplay.get(i);
			if ( pairCxEnclosure.isLEDOn() )
			{
				// The numbers are read as primitive longs here, so the comparisons below are by
				// value.
				enclosureBusNumber = pairCxEnclosure.getEnclosureBusNumber().longValue();
				enclosureNumber = pairCxEnclosure.getEnclosureNumber().longValue();
				try
				{
					this._helper.doFlashLEDs(false, enclosureBusNumber, enclosureNumber);
				}
				catch (Exception e)
				{
					_coreLogger.exception(
						"Failed to turn off the LEDs of enclosure " + enclosureBusNumber + "_" + enclosureNumber, e);
				}

				// The flag is cleared even if the off command failed.
				pairCxEnclosure.setLEDOn(false);

				// Whether the enclosure has banks is decided from its first drive. For banked
				// ones, later entries with the same bus and enclosure are flagged off so they are
				// skipped; for example, banks A and B both on at indices 0 and 1 produce one
				// command, at index 0.
				SVCDiskInfo firstDiskOfEnclosure = new SVCDiskInfo(pairCxEnclosure.getDiskDrives()[0]);
				if ( firstDiskOfEnclosure.isDiskInBank() )
				{
					for ( int j=i+1; j<this._enclosuresToDisplay.size(); j++ )
					{
						otherCxEnclosure = this._enclosuresToDisplay.get(j);
						if ( enclosureBusNumber == otherCxEnclosure.getEnclosureBusNumber().longValue() &&
							enclosureNumber == otherCxEnclosure.getEnclosureNumber().longValue() )
						{
							otherCxEnclosure.setLEDOn(false);
						}
					}
				}

			}
		}
	}

	/*
	 * @see com.emc.navisphere.commapi.stateManagement.events.ISVCEventListener#eventOccurred(com.emc.navisphere.commapi.stateManagement.events.SVCEvent)
	 */
	public void eventOccurred(SVCEvent event)
	{
		// Events are handled by type: error, success or progress; any other type is only logged.
		if ( event instanceof SVCErrorEvent)
		{
				// Handle the error event from the disk replacement monitor
				SVCErrorEvent errorEvent = (SVCErrorEvent) event;
				// Only the error type in _errorEventReceived leads to a dialog; other types are
				// ignored.
				_errorEventReceived(errorEvent.getErrorType());
		}
		else if ( event instanceof SVCSuccessEvent )
		{
			// enable the Next button when the replacement monitor reports success
			_enableNextButton(true);
		}
		else if ( event instanceof SVCProgressEvent)
		{
			// Update the table with the successfully replaced disk
			SVCProgressEvent progressEvent = (SVCProgressEvent) event;

			// A progress event counts only if its first related object is an SVCDiskInfo;
			// otherwise it is ignored.
			ArrayList<Object> relatedObjects = progressEvent.getRelatedObjects();
			if ( relatedObjects.isEmpty() || !(relatedObjects.get(0) instanceof SVCDiskInfo) )
			{
				return;
			}

			SVCDiskInfo replacedDisk = (SVCDiskInfo) relatedObjects.get(0);

			// mark the slot of the replaced disk
			CxEnclosure pairCxEnclosure = this._disk2CxEnclosure.get(replacedDisk);
			try
			{
				// A failed slot lookup is logged, and the row and wizard data are still updated.
				pairCxEnclosure.markSlotReplaced((int)replacedDisk.getSlot());
			}
			catch (Exception e)
			{
				_coreLogger.exception("Exception occurs when trying to get the disk slot number!", e);
			}

			// indexOf also uses equality to find the table row and status entry of the replaced
			// disk.
			int index = this._faultedDisks.indexOf(replacedDisk);
			this._replacementStatus[index] = DiskReplacementStatus.REPLACED;

			// The cancel column gets REPLACED, the same kind of status value every row starts
			// with.
			this._faultedDisksTable.setValueAt(DiskReplacementStatus.REPLACED, index, COLUMN_INDEX_CANCEL_BUTTON);

			// add a label with a 'REPLACE' icon and center alignment to the 'status' column
			JNfxIconLabel iconLabel =
				new JNfxIconLabel("", _rscMgr.getIcon("REPLACE_COMPLETE"));
			iconLabel.setAlign(SwingConstants.CENTER);
			// The status cell gets a new centered label with the completion icon.
			this._faultedDisksTable.setValueAt(iconLabel, index, COLUMN_INDEX_STATUS);

			// Mark the replaced disk as replaced
			this._data.addReplacedDisk(replacedDisk);
		}
		else
		{
			// We should not reach here
			_coreLogger.error("Unrecognized event received: " + event.toString());
		}
	}

	/**
	 * Shows the unexpected-event dialog for one error type; every other type is ignored.
	 */
	private void _errorEventReceived(int errorType)
	{
		// 16: fault during replacement
		if (errorType == 16)
		{
			_coreLogger.error("Inside fault during replacement error");
			// The dialog is built and shown on the Swing event thread through invokeLater,
			// whatever thread delivered the event.
			SwingUtilities.invokeLater(
				new Runnable()
				{
					public void run()
					{
						// The dialog's owner is the wizard panel cast to DiskReplacementWizard; a
						// failure while showing it is logged.
						UnexpectedEventDialog dlg = new UnexpectedEventDialog((DiskReplacementWizard)getWizardPanel());
						dlg.setTitle(_rscMgr.getString("WIZARD_REPLACEMENT_UNEXPECTED_ERROR"));
						try
						{
							dlg.showModalWindow(null);
						}
						catch(Exception e)
						{
							_coreLogger.error("Exception occurred in DiskReplacementStep::_errorEventReceived(): " + e.getMessage());
						}
					}
				}
			);
		}
	}

	private void _launchHelpPage()
	{
		// Before updateDisplay there is no disk list, so no help can be chosen.
		if( this._faultedDisks == null )
		{
			_coreLogger.error("Get null faulted disks when launching help");
			return;
		}

		boolean hasVgDisk = false;
		boolean hasVkDisk = false;
		boolean hasOthers = false;

		for(SVCDiskInfo diskToReplace : this._faultedDisks)
		{
			// The scan stops early once all three flags are set.
			if ( hasVgDisk && hasVkDisk && hasOthers )
			{
				break;
			}

			// Each disk is sorted by the enclosure type of its mapped enclosure or bank clone.
			CxEnclosure enc = this._disk2CxEnclosure.get(diskToReplace);

			int encModel = enc.getEnclosureType();

			if ( encModel == 921 )
			{
				hasVgDisk = true;
				continue;
			}
			else if( encModel == 929 )
			{
				hasVkDisk = true;
				continue;
			}
			else
			{
				hasOthers = true;
				continue;
			}
		}

		if ( hasVgDisk )
		{
			// Each flag opens its own help topic, so a mix of enclosure types can open up to three
			// help pages.
			ContextSensitiveHelp.getInstance().launchContextSensitiveHelp("USM_VNX_DRU_REPLACE_VOYAGER_DISK_HELP");
		}
		if ( hasVkDisk )
		{
			ContextSensitiveHelp.getInstance().launchContextSensitiveHelp("USM_VNX_DRU_REPLACE_VIKING_DISK_HELP");
		}
		if ( hasOthers )
		{
			ContextSensitiveHelp.getInstance().launchContextSensitiveHelp("USM_VNX_DRU_REPLACE_DISK_HELP");
		}
	}	

	/**
	 * The values are stored in _replacementStatus and in the cancel column of the table.
	 */
	public static enum DiskReplacementStatus
	{
		REPLACED, WAITING_TO_REPLACE, CANCELED;
	}

	/**
	 * Holds the location and serial text shown in columns 0 and 1, plus the RAID group flag the
	 * renderer uses for coloring.
	 */
	class DisplayDiskInfo
	{
		private String _diskLocation = "";
		private String _diskSerialNo = "";
		private boolean _inCustomerRG = false;

		DisplayDiskInfo(String diskLocation, String diskSerialNo, boolean inCustomerRG)
		{
			// Null strings become empty, so the renderer never receives null text.
			this._diskLocation = (diskLocation != null) ? diskLocation : "";
			this._diskSerialNo = (diskSerialNo != null) ? diskSerialNo : "";
			this._inCustomerRG = inCustomerRG;
		}

		String getDiskLocation()
		{
			return this._diskLocation;
		}

		String getDiskSerialNo()
		{
			return this._diskSerialNo;
		}

		boolean isInCustomerRG()
		{
			return this._inCustomerRG;
		}
	}
}
