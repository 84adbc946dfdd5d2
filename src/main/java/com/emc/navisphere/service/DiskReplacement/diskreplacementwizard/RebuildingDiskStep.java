/*
 * Shows a wizard page that tracks the rebuild of a replaced disk and moves the wizard on when the
 * rebuild finishes. jbInit builds the page: a details grid of label and value pairs with a
 * progress bar, and a warning and note area below it. updateDisplay reuses or creates a
 * DRUTransitionMonitor, registers this step as its listener and starts it. It then locks
 * navigation so only Cancel is enabled and fills in the disk details. The monitor reports through
 * eventOccurred, which refreshes the disk state and then handles progress, error or success
 * events. The cached wizard data in _data is shared by every helper, so it must be loaded before
 * the button helpers or populateUI run.
 */
package com.emc.navisphere.service.DiskReplacement.diskreplacementwizard;

import com.emc.navisphere.commapi.stateManagement.events.ISVCEventListener;
import com.emc.navisphere.commapi.stateManagement.events.SVCEvent;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.ButtonNavigator;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardStep;
import com.emc.navisphere.gui.wrappers.JEV_DiskDevice;
import com.emc.navisphere.logging.JNfxLog;
import com.emc.navisphere.service.DiskReplacement.DRUTransitionMonitor;
import com.emc.navisphere.service.DiskReplacement.dialogs.UnexpectedEventDialog;
import com.emc.navisphere.service.svccommon.events.SVCErrorEvent;
import com.emc.navisphere.service.svccommon.events.SVCProgressEvent;
import com.emc.navisphere.service.svccommon.events.SVCSuccessEvent;
import com.emc.navisphere.service.svccommon.utils.SVCDiskInfo;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * 
 *         This is the class that is displayed when rebuilding progress is being made
 * 
 */
public class RebuildingDiskStep extends JNfxWizardStep implements ISVCEventListener
{
	private static final long serialVersionUID = -4068767563919763108L;
	private JLabel _TLA_ValueLabel = null;
	private JLabel _busEnclosureDiskLabel = null;
	private JProgressBar _completionProgressBar = null;
	private JPanel _detailsPanel = null;
	private JLabel _driveTypeLabel = null;
	private JLabel _driveType_ValueLabel = null;
	private JLabel _enclosure_ValueLabel = null;
	private JLabel _noteLabel = null;
	private JTextPane _noteTextPane = null;
	private JLabel _progressLabel = null;
	private JLabel _stateLabel = null;
	private JLabel _state_ValueLabel = null;
	private JLabel _timeToCompletionLabel = null;
	private JLabel _timeToCompletion_ValueLabel = null;
	private JLabel _tlaNumberLabel = null;
	private JLabel _warningLabel = null;
	private JPanel _warningNotePanel = null;
	private JTextPane _warningTextPane = null;
	/**
	 * Set in jbInit, and every later getString or getIcon call goes through it, so jbInit must run
	 * before any display or event handling.
	 */
	private JNfxResourceManager _rscMgr = null;
	/**
	 * Filled lazily by _getWizardData; the button helpers, populateUI and _updateDiskState read
	 * the field directly, so they depend on updateDisplay having loaded it first.
	 */
	private DiskReplacementWizardData _data = null;

	/**
	 * Created on the first updateDisplay and reused after that; this step is added as its listener
	 * on each display and removed in updateDataModel.
	 */
	private DRUTransitionMonitor _rebuildMonitor = null;

	/**
	 * This method builds the components and layout of the RebuildingDiskStep.
	 * 
	 */
	@Override
	protected void jbInit() throws Exception
	{
		// Get handle to resource manager
		_rscMgr = _getWizardData().getResources();

        // Every component is created before any of them is configured or placed in a grid cell.
        _detailsPanel = new JPanel();

        _busEnclosureDiskLabel = new JLabel();

        _stateLabel = new JLabel();

        _driveTypeLabel = new JLabel();

        _tlaNumberLabel = new JLabel();

        _timeToCompletionLabel = new JLabel();

        _completionProgressBar = new JProgressBar();

        _progressLabel = new JLabel();

        _enclosure_ValueLabel = new JLabel();

        _state_ValueLabel = new JLabel();

        _driveType_ValueLabel = new JLabel();

        _TLA_ValueLabel = new JLabel();

        _timeToCompletion_ValueLabel = new JLabel();

        _warningNotePanel = new JPanel();
        _warningLabel = new JLabel();
        _noteLabel = new JLabel();
        _warningTextPane = new JTextPane();
        _noteTextPane = new JTextPane();
        // The page holds two stacked panels: the details panel in the first row and the warning
        // and note panel in the second.
        setLayout(new GridBagLayout());
        _detailsPanel.setLayout(new GridBagLayout());
        _detailsPanel.setBorder(new TitledBorder(_rscMgr.getString("WIZARD_DISK_REBUILDING_DETAILS_BORDER_TITLE")));
        _busEnclosureDiskLabel.setText(_rscMgr.getString("WIZARD_DISK_REBUILDING_BUS_ENCLOSURE_LABEL"));
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        _detailsPanel.add(_busEnclosureDiskLabel, gridBagConstraints2);
        _stateLabel.setText(_rscMgr.getString("WIZARD_DISK_REBUILDING_STATE_LABEL"));
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        _detailsPanel.add(_stateLabel, gridBagConstraints4);
        _driveTypeLabel.setText(_rscMgr.getString("WIZARD_DISK_REBUILDING_DRIVE_TYPE_LABEL"));
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 2;
        gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
        _detailsPanel.add(_driveTypeLabel, gridBagConstraints5);
        _tlaNumberLabel.setText(_rscMgr.getString("WIZARD_DISK_REBUILDING_CLARIION_TLANUMBER_LABEL"));
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 3;
        gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
        _detailsPanel.add(_tlaNumberLabel, gridBagConstraints6);
        _timeToCompletionLabel.setText(_rscMgr.getString("WIZARD_DISK_REBUILDING_TIME"));
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 4;
        gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
        // The 20-pixel bottom inset on row 4, matched in the value column, leaves a gap above the
        // progress label in row 5 and the bar in row 6.
        gridBagConstraints7.insets = new Insets(0, 0, 20, 0);
        _detailsPanel.add(_timeToCompletionLabel, gridBagConstraints7);
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 6;
        gridBagConstraints8.gridwidth = 2;
        gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.insets = new Insets(0, 10, 0, 10);
        gridBagConstraints8.weightx = 1.0;
        // The bar spans both columns with weightx 1.0, so it stretches to the panel width, with
        // 10-pixel side insets.
        _detailsPanel.add(_completionProgressBar, gridBagConstraints8);
        _progressLabel.setText(_rscMgr.getString("WIZARD_DISK_REBUILDING_PROGRESS"));
        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.gridy = 5;
        gridBagConstraints9.gridwidth = 2;
        _detailsPanel.add(_progressLabel, gridBagConstraints9);
        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints10.anchor = GridBagConstraints.WEST;
        // This value label is added with no explicit cell, unlike the other value labels, which
        // are all pinned to column 1.
        _detailsPanel.add(_enclosure_ValueLabel, gridBagConstraints10);
        // The resource text shown here is only a starting value; populateUI overwrites it with the
        // disk's raw state string, and _updateDiskState later replaces it with a looked-up
        // resource string.
        _state_ValueLabel.setText(_rscMgr.getString("WIZARD_DISK_REBUILDING_STATE"));
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 1;
        gridBagConstraints11.gridy = 1;
        gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints11.anchor = GridBagConstraints.WEST;
        _detailsPanel.add(_state_ValueLabel, gridBagConstraints11);
        _driveType_ValueLabel.setText(_rscMgr.getString("WIZARD_DISK_REBUILDING_DRIVETYPE"));
        GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 1;
        gridBagConstraints12.gridy = 2;
        gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints12.anchor = GridBagConstraints.WEST;
        _detailsPanel.add(_driveType_ValueLabel, gridBagConstraints12);
        // This default text stays visible when the disk reports a null TLA number, because
        // populateUI skips the update in that case.
        _TLA_ValueLabel.setText(_rscMgr.getString("WIZARD_DISK_REBUILDING_TLA"));
        GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
        gridBagConstraints13.gridx = 1;
        gridBagConstraints13.gridy = 3;
        gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints13.anchor = GridBagConstraints.WEST;
        _detailsPanel.add(_TLA_ValueLabel, gridBagConstraints13);
        // This text stays until the first progress event with a non-negative seconds-remaining
        // value.
        _timeToCompletion_ValueLabel.setText(_rscMgr.getString("WIZARD_DISK_REBUILDING_TIME_TO_COMPLETE"));
        GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
        gridBagConstraints14.gridx = 1;
        gridBagConstraints14.gridy = 4;
        gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints14.insets = new Insets(0, 0, 20, 0);
        gridBagConstraints14.anchor = GridBagConstraints.WEST;
        _detailsPanel.add(_timeToCompletion_ValueLabel, gridBagConstraints14);
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.fill = GridBagConstraints.BOTH;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.weighty = 1.0;
        // Both outer panels use weighty 1.0, so any extra vertical space is shared between the
        // details area and the warning area.
        add(_detailsPanel, gridBagConstraints3);
        _warningNotePanel.setLayout(new GridBagLayout());
        _warningLabel.setText(_rscMgr.getString("WIZARD_DISK_REBUILDING_WARNING"));
        GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
        gridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints15.insets = new Insets(25, 0, 0, 0);
        gridBagConstraints15.anchor = GridBagConstraints.NORTH;
        // In the warning and note panel, the two headings sit in column 0 and their text panes sit
        // in column 1 on the same rows.
        _warningNotePanel.add(_warningLabel, gridBagConstraints15);
        _noteLabel.setText(_rscMgr.getString("WIZARD_DISK_REBUILDING_NOTE"));
        GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
        gridBagConstraints16.gridx = 0;
        gridBagConstraints16.gridy = 1;
        gridBagConstraints16.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints16.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints16.anchor = GridBagConstraints.NORTH;
        _warningNotePanel.add(_noteLabel, gridBagConstraints16);
        String currentFontName = _warningTextPane.getFont().getFontName();
        // Keeps the pane's current font face but forces it to bold at 11 points.
        _warningTextPane.setFont(new java.awt.Font(currentFontName, Font.BOLD, 11));
        _warningTextPane.setText(_rscMgr.getString("WIZARD_DISK_REBUILDING_DO_NOT_REMOVE"));
        // Non-opaque panes let the panel background show through, so the text reads like a label.
        _warningTextPane.setOpaque(false);
        GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
        gridBagConstraints17.fill = GridBagConstraints.BOTH;
        gridBagConstraints17.insets = new Insets(22, 0, 0, 0);
        gridBagConstraints17.weightx = 1.0;
        gridBagConstraints17.weighty = 1.0;
        // The 22-pixel top inset on the pane nearly matches the 25-pixel inset on its heading, so
        // the two stay roughly level.
        _warningNotePanel.add(_warningTextPane, gridBagConstraints17);
        _noteTextPane.setText(_rscMgr.getString("WIZARD_DISK_REBUILDING_CLOSING_WARNING"));
        _noteTextPane.setOpaque(false);
        GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
        gridBagConstraints18.gridx = 1;
        gridBagConstraints18.gridy = 1;
        gridBagConstraints18.fill = GridBagConstraints.BOTH;
        gridBagConstraints18.weightx = 1.0;
        gridBagConstraints18.weighty = 1.0;
        _warningNotePanel.add(_noteTextPane, gridBagConstraints18);
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        add(_warningNotePanel, gridBagConstraints1);
	}

    /**
	 * Called when the step is displayed; starts monitoring the rebuild
	 */
	public void updateDisplay()
	{
		// Refreshes the cached data before anything below reads _data directly.
		_data = _getWizardData();

		// Reusing the existing monitor means a second display of this step does not create another
		// one.
		if (_rebuildMonitor == null)
		{
			_rebuildMonitor = new DRUTransitionMonitor(_data);
		}

		// add this instance to the list of listeners for the monitor
		_rebuildMonitor.addEventListener(this);

		// start the thread for monitoring disks status
		_rebuildMonitor.start();

		// During the rebuild only Cancel is available; Next is enabled later, when a success event
		// of type 3 arrives.
		_enableNextButton(false);
		_enableCancelButton(true);
		_enableFinishButton(false);
		_enablePreviousButton(false);

		_data.getWizardNavigator().requestNextFocus();

		// populateUI reads _data, so it has to come after the assignment at the top of this
		// method.
		populateUI();

		postInitComponents();

	}

	@Override
	public void updateDataModel(boolean forward)
	{
		// The null check covers leaving the step before updateDisplay ever created a monitor;
		// removing the listener stops further events from updating this step.
		if (_rebuildMonitor != null)
			_rebuildMonitor.removeEventListener(this);
	}

	/**
	 * Called when an event related to disks is fired. The firing of events is handled by the DRUTransitionMonitor
	 */
    @Override
    public void eventOccurred(SVCEvent evt)
    {
		// The disk state label is refreshed on every event, whatever its type, before the event is
		// dispatched.
		_updateDiskState();

		if (evt instanceof SVCErrorEvent)
		{
			// On any error the progress bar is greyed out, and the shared error flag is set so
			// that a later success event enables Finish.
			_completionProgressBar.setEnabled(false);
			_errorEventReceived((SVCErrorEvent) evt);
			_getWizardData().setErrorOccurred(true);
        }
		else if (evt instanceof SVCProgressEvent)
		{
			_progressEventReceived((SVCProgressEvent) evt);
        }
		else if (evt instanceof SVCSuccessEvent)
		{
			_successEventReceived((SVCSuccessEvent) evt);
			// _rebuildComplete runs here for every success event, so types other than 3 also
			// switch the icon and disable the bar.
			_rebuildComplete();

			// Enable Finish button only if an error has occurred
			if (_data.getErrorOccurred())
				_enableFinishButton(true);
			else
				_enableFinishButton(false);
		}
	}

	private void _enableNextButton(boolean enabled)
	{
		_data.getWizardNavigator().setNextEnabled(enabled);
	}

	private void _enableCancelButton(boolean enabled)
	{
		_data.getWizardNavigator().setCancelEnabled(enabled);
	}

	private void _enableFinishButton(boolean enabled)
	{
		_data.getWizardNavigator().setFinishEnabled(enabled);
	}

	private void _enablePreviousButton(boolean enabled)
	{
		_data.getWizardNavigator().setBackEnabled(enabled);
	}

	/**
	 * Returns the wizard data object
	 * 
	 * @return Wizard data object
	 */
	private DiskReplacementWizardData _getWizardData()
	{
		// The data model is cast once and cached; if it is not a DiskReplacementWizardData, the
		// cast throws ClassCastException.
		if (_data == null)
		{
			_data = (DiskReplacementWizardData) getDataModel();
		}
		return _data;
	}

	private void _progressEventReceived(SVCProgressEvent evt)
	{
        // The percentage goes straight into the bar, whose default range is 0 to 100.
        int percentComplete = evt.getPercentComplete();

		_completionProgressBar.setValue(percentComplete);

		String timeString = new String();
        long secondsRemaining = evt.getSecondsRemaining();

		// Hours are shown with whole minutes and the seconds are dropped. For example, 3725
		// seconds gives 3725 / 3600 = 1 hour and (3725 / 60) % 60 = 2 minutes. For exactly 3600
		// seconds the minutes are 0, so only the hours part appears.
		if (secondsRemaining >= 3600)
		{
			// convert seconds to hours, then use modulus to display the no of mins.ignore secs
			timeString += (int) (secondsRemaining / 3600) + _rscMgr.getString("WIZARD_DISK_REBUILDING_HOURS");
			int mins = (int) ((secondsRemaining / 60) % 60);
			if (mins > 0)
				timeString += ", " + mins + _rscMgr.getString("WIZARD_DISK_REBUILDING_MINUTES");

		}
		else if (secondsRemaining >= 60)
		{
			// convert seconds to minutes, then use modulus to display the no of secs
			timeString += (int) (secondsRemaining / 60) + _rscMgr.getString("WIZARD_DISK_REBUILDING_MINUTES");
			// For example, 125 seconds gives 125 / 60 = 2 minutes and 125 % 60 = 5 seconds; for
			// exactly 120 seconds the seconds part is left off.
			int secs = (int) (secondsRemaining % 60);
			if (secs > 0)
				timeString += ", " + secs + _rscMgr.getString("WIZARD_DISK_REBUILDING_SECONDS");
		}
		else if (secondsRemaining >= 0)
		{
			// print the secs
			timeString += secondsRemaining + _rscMgr.getString("WIZARD_DISK_REBUILDING_SECONDS");
		}
		// A negative value builds an empty string and is skipped, so the label keeps the last
		// estimate it showed.
		if (secondsRemaining >= 0)
			_timeToCompletion_ValueLabel.setText(timeString);
	}

	private void _updateDiskState()
	{
		SVCSuccessEvent replacementResults = _data.getDiskReplacementResultsObject();
        SVCDiskInfo currentDisk = null;

		// This needs the stored results to hold at least one related object, because get(0) runs
		// outside the try block.
		Object obj = replacementResults.getRelatedObjects().get(0);
		if (obj != null)
		{
			// The exact-class check rejects subclasses; in that case currentDisk stays null, and
			// the resulting NullPointerException is caught below and logged only as a warning.
			if (obj.getClass() == SVCDiskInfo.class)
			{
				currentDisk = (SVCDiskInfo) obj;
			}
		}
		try
		{
			currentDisk.refreshProperties(new String[]
			{ "StateString" });
            String diskState = currentDisk.getStateString();
			// The state string becomes a resource key by replacing each space with an underscore,
			// so a state of "A B" is looked up as "A_B".
			_state_ValueLabel.setText(_rscMgr.getString(diskState.replaceAll(" ", "_")));
		}
        catch (Exception e)
		{
			JNfxLog.WARNING(_rscMgr.getString("WIZARD_DISK_REBUILIDING_EXCEPTION_UPDATING_DISK_STATE"),
							"RebuildingDiskStep._updateDiskState()");
		}
	}

	private void _errorEventReceived(SVCErrorEvent evt)
	{
		int eventType = evt.getErrorType();

		// Types 1 and 2 are acknowledged without any action, and any type not listed here is
		// ignored as well.
		switch (eventType)
		{
			case 1:
				break;

			case 2:
				break;

			case 19:
				// Unexpected error: tell the user in a dialog
				SwingUtilities.invokeLater(new Runnable()
				{
                    @Override
					public void run()
					{
						UnexpectedEventDialog unexpectedSVCErrorDialog = new UnexpectedEventDialog(
								(DiskReplacementWizard) getWizardPanel());
						unexpectedSVCErrorDialog.setTitle(_rscMgr.getString("WIZARD_DISK_REBUILIDING_UNEXPECTED_ERROR"));

						try
						{
							unexpectedSVCErrorDialog.showModalWindow(null);
						}
                        catch (Exception e)
						{
							JNfxLog.ERROR("Exception occurred: " + e.getMessage(),
											"RebuildingDiskStep._errorEventReceived()");
						}
					}
				});
				break;
		}
	}

	private void _successEventReceived(SVCSuccessEvent evt)
	{
		int eventType = evt.getSuccessType();

		// Only success type 3 does anything here; every other type falls through with no action.
		switch (eventType)
		{
			case 3:
				// Next must be enabled before the simulated click, because a disabled button does
				// not fire its action when clicked.
				_enableNextButton(true);
				_rebuildComplete();

				// Press the Next button for the user so the wizard moves on by itself.
				_simulateButtonClick();
				break;
		}
	}

	private void _rebuildComplete()
	{
		ImageIcon rebuildCompleteIcon = _rscMgr.getIcon("WIZARD_DISK_ANALYSIS_REBUILD_COMPLETE_ICON");
		// Swaps the wizard panel's icon to the completion icon from the resources.
		getWizardPanel().updateIcon(rebuildCompleteIcon);
		_completionProgressBar.setEnabled(false);
	}

	/**
	 * Initialize the disk details in the UI
	 */
	private void populateUI()
	{
		SVCSuccessEvent replacementResults = _data.getDiskReplacementResultsObject();
        SVCDiskInfo currentDisk = null;

		// Uses the same first-related-object lookup as _updateDiskState; if no disk is found, the
		// NullPointerException is caught and logged as an error.
		Object obj = replacementResults.getRelatedObjects().get(0);
		if (obj != null)
		{
			if (obj.getClass() == SVCDiskInfo.class)
			{
				currentDisk = (SVCDiskInfo) obj;
			}
		}
		try
		{
			// Enclosure/Disk - populate this member
			_enclosure_ValueLabel.setText(currentDisk.getFormattedDiskString());

			// State - populate this member
			_state_ValueLabel.setText(currentDisk.getStateString());

			// TLA
            String tlaString = currentDisk.getTLANumber();
            if (tlaString != null)
                _TLA_ValueLabel.setText(tlaString);

            // If an earlier call throws, the labels after it in this block keep the text set in
            // jbInit.
            _driveType_ValueLabel.setText(this._getDriveTypeString(currentDisk));
        }
        catch (Exception e)
        {
			JNfxLog.ERROR("Exception occurred: " + e.getMessage(), "RebuildingDiskStep.populateUI()");
		}
	}

	/**
	 * Initialize any components that will need to be seperately set up in code
	 */
	private void postInitComponents()
	{
		// The text panes are editable by default; disabling them stops the user from changing the
		// warning and note text.
		_warningTextPane.setEnabled(false);
		_noteTextPane.setEnabled(false);
	}

	/**
	 * Gets the class name of the next step in string format, as decided by the wizard's state machine
	 * 
	 * @param forward
	 *            Whether we're moving forward or backward
	 * @return Next step class name without package in front
	 */
    @Override
    public String getNext(boolean forward)
	{

		// The result is null when the wizard data is missing or the state machine throws a
		// NullPointerException; no other exception is caught.
		String className = null;
		try
		{
			ArrayList<String> conditions = new ArrayList<String>();
			// The single condition name is passed to the wizard's state machine, which picks the
			// next step's class name from it.
			conditions.add("completionDiskStep");

			_data = _getWizardData();
			// ask the state machine for the next step
			if (_data != null)
				className = _data.getStateMachine().getNext(forward, conditions);
		}

        catch (NullPointerException npe)
        {
			JNfxLog.ERROR("Exception occurred: " + npe.getMessage(), "RebuildingDiskStep.getNext()");
		}
		return className;
	}

	private String _getDriveTypeString(SVCDiskInfo currentDisk)
	{
		// On any failure an empty string is returned, so the drive type label ends up blank.
		String driveTypeString = "";
		try
		{
			currentDisk.refreshProperties(new String[]
			{ "DriveType" });
            // The DriveType property is refreshed before it is read, and the result is turned into
            // display text by JEV_DiskDevice.
            driveTypeString = JEV_DiskDevice.getDriveTypeAsString(currentDisk.getDriveType());
        }
        catch (Exception e)
        {
			JNfxLog.ERROR(_rscMgr.getString("WIZARD_DISK_REBUILDING_DRIVETYPE_EXCEPTION"),
							"RebuildingHotspareStep._getDriveType()");
		}
		return driveTypeString;
	}

	/**
	 * Assumes the wizard navigator is a ButtonNavigator; doClick fires the Next button's listeners
	 * just as a user click would.
	 */
	private void _simulateButtonClick()
	{
		((ButtonNavigator) _data.getWizardNavigator()).getNextButton().doClick();
    }
}
