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
 *         This class implements the Transitioning Disk wizard step.
 *         <p>
 *         This wizard panel provides the next button and allows the customer to
 *         proceed after the rebuild.
 */
public class TransitioningDiskStep extends JNfxWizardStep implements ISVCEventListener
{

    // Variable declarations
    private static final long     serialVersionUID = 7639475822958845639L;
    private JLabel                _TLA_ValueLabel;
    private JLabel                _busEnclosureDiskLabel;
    private JProgressBar          _completionProgressBar;
    private JPanel                _detailsPanel;
    private JLabel                _driveTypeLabel;
    private JLabel                _driveType_ValueLabel;
    private JLabel                _enclosure_ValueLabel;
    private JLabel                _noteLabel;
    private JTextPane             _noteTextPane;
    private JLabel                _progressLabel;
    private JLabel                _stateLabel;
    private JLabel                _state_ValueLabel;
    private JLabel                _timeToCompletionLabel;
    private JLabel                _timeToCompletion_ValueLabel;
    private JLabel                _tlaNumberLabel;
    private JLabel                _warningLabel;
    private JPanel                _warningNotePanel;
    private JTextPane             _warningTextPane;

    // Data declarations
    private DiskReplacementWizardData _data   = null;
    private JNfxResourceManager _rscMgr = null;

    // Monitors
    private DRUTransitionMonitor  _transitionMonitor = null;


    /**
     *         This method initializes the top-level panels.
     * @throw Exception()
     *         Throws an exception when an error occurs in the creation
     *         of the sub-panels that occur while creating the top-level
     *         panels..
     */
    protected void jbInit() throws Exception
    {
         // The resource manager must be set first, because every text and icon lookup in this step
         // uses it. _getWizardData also caches the data model in _data.
         _rscMgr = _getWizardData().getResources();

        _detailsPanel = new JPanel();
        _busEnclosureDiskLabel = new JLabel();
        _stateLabel = new JLabel();
        _driveTypeLabel = new JLabel();
        _tlaNumberLabel = new JLabel();
        _completionProgressBar = new JProgressBar();
        _progressLabel = new JLabel();
        _enclosure_ValueLabel = new JLabel();
        _state_ValueLabel = new JLabel();
        _driveType_ValueLabel = new JLabel();
        _TLA_ValueLabel = new JLabel();
        _warningNotePanel = new JPanel();
        _warningLabel = new JLabel();

        _noteLabel = new JLabel();

        _warningTextPane = new JTextPane();
        _warningTextPane.setEditable(false);

        _noteTextPane = new JTextPane();
        _noteTextPane.setEditable(false);

        _timeToCompletionLabel = new JLabel();
        _timeToCompletion_ValueLabel = new JLabel();

        this.setLayout(new GridBagLayout());

        // Create the Details panel
        _detailsPanel.setLayout(new GridBagLayout());
        _detailsPanel.setBorder(new TitledBorder(_rscMgr.getString("WIZARD_DISK_REBUILDING_DETAILS_BORDER_TITLE")));

        _busEnclosureDiskLabel.setText(_rscMgr.getString("WIZARD_DISK_REBUILDING_BUS_ENCLOSURE_LABEL"));
        GridBagConstraints busEnclosurePanelConstraints = new GridBagConstraints();
        busEnclosurePanelConstraints.fill = GridBagConstraints.HORIZONTAL;

        _detailsPanel.add(_busEnclosureDiskLabel, busEnclosurePanelConstraints);

        _stateLabel.setText(_rscMgr.getString("WIZARD_DISK_REBUILDING_STATE_LABEL"));
        GridBagConstraints statePanelConstraints = new GridBagConstraints();
        statePanelConstraints.gridx = 0;
        statePanelConstraints.gridy = 1;
        statePanelConstraints.fill = GridBagConstraints.HORIZONTAL;
        _detailsPanel.add(_stateLabel, statePanelConstraints);

        _driveTypeLabel.setText(_rscMgr.getString("WIZARD_DISK_REBUILDING_DRIVE_TYPE_LABEL"));
        GridBagConstraints driveTypePanelConstraints = new GridBagConstraints();
        driveTypePanelConstraints.gridx = 0;
        driveTypePanelConstraints.gridy = 2;
        driveTypePanelConstraints.fill = GridBagConstraints.HORIZONTAL;
        _detailsPanel.add(_driveTypeLabel, driveTypePanelConstraints);

        _tlaNumberLabel.setText(_rscMgr.getString("WIZARD_DISK_REBUILDING_CLARIION_TLANUMBER_LABEL"));
        GridBagConstraints tlaNumberPanelConstraints = new GridBagConstraints();
        tlaNumberPanelConstraints.gridx = 0;
        tlaNumberPanelConstraints.gridy = 3;
        tlaNumberPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
        _detailsPanel.add(_tlaNumberLabel, tlaNumberPanelConstraints);

        _timeToCompletionLabel.setText(_rscMgr.getString("WIZARD_DISK_REBUILDING_TIME"));
        GridBagConstraints timeToCompletePanelConstraints = new GridBagConstraints();
        timeToCompletePanelConstraints.gridx = 0;
        timeToCompletePanelConstraints.gridy = 4;
        timeToCompletePanelConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The same 20-pixel bottom inset is set on both cells of row 4, keeping the gap above the
        // progress label even.
        timeToCompletePanelConstraints.insets = new Insets(0, 0, 20, 0);

        _detailsPanel.add(_timeToCompletionLabel, timeToCompletePanelConstraints);

        GridBagConstraints completionProgressBarPanelConstraints = new GridBagConstraints();
        completionProgressBarPanelConstraints.gridx = 0;
        // The bar sits in row 6, below the progress label in row 5, even though it is added first.
        // Both span the two columns, and the bar stretches with weightx.
        completionProgressBarPanelConstraints.gridy = 6;
        completionProgressBarPanelConstraints.gridwidth = 2;
        completionProgressBarPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
        completionProgressBarPanelConstraints.insets = new Insets(0, 10, 0, 10);
        completionProgressBarPanelConstraints.weightx = 1.0;

        _detailsPanel.add(_completionProgressBar, completionProgressBarPanelConstraints);

        _progressLabel.setText(_rscMgr.getString("WIZARD_DISK_REBUILDING_PROGRESS"));

        GridBagConstraints progressPanelConstraints = new GridBagConstraints();
        progressPanelConstraints.gridx = 0;
        progressPanelConstraints.gridy = 5;
        progressPanelConstraints.gridwidth = 2;
        _detailsPanel.add(_progressLabel, progressPanelConstraints);

        GridBagConstraints enclosureValueConstraints = new GridBagConstraints();
        enclosureValueConstraints.fill = GridBagConstraints.HORIZONTAL;
        enclosureValueConstraints.anchor = GridBagConstraints.WEST;
        // No gridx or gridy is set, so relative placement puts this in row 0 beside the
        // bus/enclosure label. No component in this panel ends a row with REMAINDER, which would
        // move it.
        _detailsPanel.add(_enclosure_ValueLabel, enclosureValueConstraints);

        _state_ValueLabel.setText(_rscMgr.getString("WIZARD_DISK_REBUILDING_STATE"));
        GridBagConstraints stateValueConstraints = new GridBagConstraints();
        stateValueConstraints.gridx = 1;
        stateValueConstraints.gridy = 1;
        stateValueConstraints.fill = GridBagConstraints.HORIZONTAL;
        stateValueConstraints.anchor = GridBagConstraints.WEST;
        _detailsPanel.add(_state_ValueLabel, stateValueConstraints);

        this._driveType_ValueLabel.setText(_rscMgr.getString("WIZARD_DISK_REBUILDING_DRIVETYPE"));
        GridBagConstraints driveTypeValueConstraints = new GridBagConstraints();
        driveTypeValueConstraints.gridx = 1;
        driveTypeValueConstraints.gridy = 2;
        driveTypeValueConstraints.fill = GridBagConstraints.HORIZONTAL;
        driveTypeValueConstraints.anchor = GridBagConstraints.WEST;
        _detailsPanel.add(_driveType_ValueLabel, driveTypeValueConstraints);

        _TLA_ValueLabel.setText(_rscMgr.getString("WIZARD_DISK_REBUILDING_TLA"));
        GridBagConstraints TLA_ValueLabelConstraints = new GridBagConstraints();
        TLA_ValueLabelConstraints.gridx = 1;
        TLA_ValueLabelConstraints.gridy = 3;
        TLA_ValueLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
        TLA_ValueLabelConstraints.anchor = GridBagConstraints.WEST;
        _detailsPanel.add(_TLA_ValueLabel, TLA_ValueLabelConstraints);

        _timeToCompletion_ValueLabel.setText(_rscMgr.getString("WIZARD_DISK_REBUILDING_TIME_TO_COMPLETE"));
        GridBagConstraints timeToCompleteValueConstraints = new GridBagConstraints();
        timeToCompleteValueConstraints.gridx = 1;
        timeToCompleteValueConstraints.gridy = 4;
        timeToCompleteValueConstraints.fill = GridBagConstraints.HORIZONTAL;
        timeToCompleteValueConstraints.insets = new Insets(0, 0, 20, 0);
        timeToCompleteValueConstraints.anchor = GridBagConstraints.WEST;
        _detailsPanel.add(_timeToCompletion_ValueLabel, timeToCompleteValueConstraints);

        GridBagConstraints detailsPanelConstraints = new GridBagConstraints();
        detailsPanelConstraints.fill = GridBagConstraints.BOTH;
        detailsPanelConstraints.weightx = 1.0;
        // The details panel and the warning panel below both have weighty 1.0, so extra height is
        // split evenly between them.
        detailsPanelConstraints.weighty = 1.0;

        this.add(_detailsPanel, detailsPanelConstraints);

        // Create the Warning note panel
        _warningNotePanel.setLayout(new GridBagLayout());
        _warningLabel.setText(_rscMgr.getString("WIZARD_DISK_REBUILDING_WARNING"));
        GridBagConstraints warningLabelConstraints = new GridBagConstraints();
        warningLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
        warningLabelConstraints.insets = new Insets(25, 0, 0, 0);
        warningLabelConstraints.anchor = GridBagConstraints.NORTH;
        _warningNotePanel.add(_warningLabel, warningLabelConstraints);

        _noteLabel.setText(_rscMgr.getString("WIZARD_DISK_REBUILDING_NOTE"));
        GridBagConstraints noteLabelConstraints = new GridBagConstraints();
        noteLabelConstraints.gridx = 0;
        noteLabelConstraints.gridy = 1;
        noteLabelConstraints.insets = new Insets(2, 0, 0, 0);
        noteLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
        noteLabelConstraints.anchor = GridBagConstraints.NORTH;
        _warningNotePanel.add(_noteLabel, noteLabelConstraints);

        // Change the font on the text pane to bold
        String fontName = _warningTextPane.getFont().getFontName();
        // A fixed 11-point size replaces the default size, and only the font face is kept.
        _warningTextPane.setFont(new Font(fontName, Font.BOLD, 11));
        _warningTextPane.setText(_rscMgr.getString("WIZARD_DISK_REBUILDING_DO_NOT_REMOVE"));
        // Non-opaque panes let the panel background show behind the text.
        _warningTextPane.setOpaque(false);
        GridBagConstraints warningTextPanelConstraints = new GridBagConstraints();
        warningTextPanelConstraints.fill = GridBagConstraints.BOTH;
        warningTextPanelConstraints.insets = new Insets(22, 0, 0, 0);
        warningTextPanelConstraints.weightx = 1.0;
        warningTextPanelConstraints.weighty = 1.0;
        // Relative placement puts the text pane in row 0, column 1, beside the warning label. The
        // note label and note pane fill row 1.
        _warningNotePanel.add(_warningTextPane, warningTextPanelConstraints);

        _noteTextPane.setText(_rscMgr.getString("WIZARD_DISK_REBUILDING_CLOSING_WARNING"));
        _noteTextPane.setOpaque(false);
        GridBagConstraints noteTextPanelConstraints = new GridBagConstraints();
        noteTextPanelConstraints.gridx = 1;
        noteTextPanelConstraints.gridy = 1;
        noteTextPanelConstraints.fill = GridBagConstraints.BOTH;
        noteTextPanelConstraints.weightx = 1.0;
        noteTextPanelConstraints.weighty = 1.0;
        _warningNotePanel.add(_noteTextPane, noteTextPanelConstraints);

        GridBagConstraints warningNotePanelConstraints = new GridBagConstraints();
        warningNotePanelConstraints.gridx = 0;
        warningNotePanelConstraints.gridy = 1;
        warningNotePanelConstraints.fill = GridBagConstraints.BOTH;
        warningNotePanelConstraints.weightx = 1.0;
        warningNotePanelConstraints.weighty = 1.0;
        this.add(_warningNotePanel, warningNotePanelConstraints);
    }


    /**
     *         This method updates the GUI with appropriate information when the
     *         user gets to or navigates to this step.
     */
    public void updateDisplay()
    {
        _data = _getWizardData();

        // Create and start the rebuild transition monitor for this wizard step
        if (_transitionMonitor == null)
            _transitionMonitor = new DRUTransitionMonitor(_data);
        // The listener is added on every visit and removed again in updateDataModel when the step
        // is left.
        _transitionMonitor.addEventListener(this);

        _transitionMonitor.start();

        // Set the navigation buttons for this step
        _enableNextButton(false);
        // Only Cancel is available while the rebuild runs. Next is enabled by success type 3, and
        // Finish by any success outside an analysis transition.
        _enableCancelButton(true);
        _enableFinishButton(false);
        _enablePreviousButton(false);
        
        _data.getWizardNavigator().requestNextFocus();
        
        // Populate the GUI
        populateUI();
    }


    /**
     *         This method updates the data model based on the user selection
     *         for this step.
     */
    public void updateDataModel(boolean forward)
    {
        if (_transitionMonitor != null)
        {
            // Only the listener is detached and the monitor is not stopped here, so later events
            // no longer reach this step.
            _transitionMonitor.removeEventListener(this);
        }
    }


    /**
     *         This method is the message handler that gets called to handle
     *         events from the transition monitor.
     * @param event
     *            The SVC event
     */
    public void eventOccurred(SVCEvent event)
    {
        // Update the Disk State
        _updateDiskState();

        // An error disables the bar, runs the type-specific handling, and then sets the error
        // flag.
        if (event instanceof SVCErrorEvent)
        {
            _completionProgressBar.setEnabled(false);
            _errorEventReceived((SVCErrorEvent) event);
            _getWizardData().setErrorOccurred(true);
        }
        else if (event instanceof SVCProgressEvent)
        {
            _progressEventReceived((SVCProgressEvent) event);
        }
        else if (event instanceof SVCSuccessEvent)
        {
            _successEventReceived((SVCSuccessEvent) event);
            _rebuildComplete();

            // In an analysis transition Finish stays off, and the wizard goes on through getNext
            // to the recheck analysis step.
            if (!_getWizardData().isAnalysisTransition())
            {
                // Enable the finish button so the customer can close the wizard
                _enableFinishButton(true);
            }
        }
    }


    /**
     *         This method enables or disables the Next button on the wizard.
     * @param enable
     *            boolean value specifying whether or not the next button is to
     *            be enabled
     */
    private void _enableNextButton(boolean enable)
    {
        _data.getWizardNavigator().setNextEnabled(enable);
    }


    /**
     *         This method enables or disables the Cancel button on the wizard.
     * @param enable
     *            boolean value specifying whether or not the cancel button is to
     *            be enabled
     */
    private void _enableCancelButton(boolean enable)
    {
        _data.getWizardNavigator().setCancelEnabled(enable);
    }


    /**
     *         This method enables or disables the Finish button on the wizard.
     * @param enable
     *            boolean value specifying whether or not the finish button is
     *            to be enabled
     */
    private void _enableFinishButton(boolean enable)
    {
        _data.getWizardNavigator().setFinishEnabled(enable);
    }


    /**
     *         This method enables or disables the Previous button on the
     *         wizard.
     * @param enable
     *            boolean value specifying whether or not the previous button is
     *            to be enabled
     */
    private void _enablePreviousButton(boolean enable)
    {
        _data.getWizardNavigator().setBackEnabled(enable);
    }


    /**
     *         This method retrieves the data model.
     * @return DiskReplacement wizard data.
     */
    private DiskReplacementWizardData _getWizardData()
    {
        // The data model is fetched once and cached. jbInit calls this before updateDisplay has
        // set _data.
        if (_data == null)
            _data = (DiskReplacementWizardData) getDataModel();
        return _data;
    }


    /**
     *         This method process progress event returned from transition monitor.
     * @param event 
     *            The SVC progress event.
     */
    private void _progressEventReceived(SVCProgressEvent event)
    {
        // need to update the progress bar
        int percentComplete = event.getPercentComplete();
        // -1 marks an unknown percentage. The bar turns indeterminate and the time shows the
        // unknown-time text. The return leaves the bar value untouched and skips the seconds value
        // entirely.
        if (percentComplete == -1)
        {
            _completionProgressBar.setIndeterminate(true);
            _timeToCompletion_ValueLabel.setText(_rscMgr
                    .getString("WIZARD_DISK_REBUILDING_SECONDS_UNKNOWN_REMAINING_TIME"));
            return;
        }

        _completionProgressBar.setIndeterminate(false);
        // The bar keeps its default range of 0 to 100, so the percentage is used as is.
        _completionProgressBar.setValue(percentComplete);
        // Build the remaining time text.
        String timeToCompletionStr = new String();
        long secondsRemaining = event.getSecondsRemaining();
        // Example: 5400 seconds gives 1 hour and 30 minutes, while 7200 gives only the hours text
        // because its minutes part is 0. Each unit string follows its number directly, so any
        // spacing must come from the resource text.
        if (secondsRemaining >= 3600)
        {
            // display the time in hours and minutes
            // if there are no minutes to display just show the hours.
            timeToCompletionStr += (int) (secondsRemaining / 3600)
                    + _rscMgr.getString("WIZARD_DISK_REBUILDING_HOURS");
            // Leftover seconds are dropped, so 3725 seconds shows 1 hour, 2 minutes.
            int minutes = (int) ((secondsRemaining / 60) % 60);
            if (minutes > 0)
            {
                timeToCompletionStr += ", " + minutes + _rscMgr.getString("WIZARD_DISK_REBUILDING_MINUTES");
            }
        }
        else if (secondsRemaining >= 60)
        {
            // display the time in minutes and seconds
            // if there are no seconds to display just show the minutes.
            timeToCompletionStr += (int) (secondsRemaining / 60)
                    + _rscMgr.getString("WIZARD_DISK_REBUILDING_MINUTES");
            // Example: 125 seconds gives 2 minutes, 5 seconds, while 120 gives only the minutes
            // text.
            int seconds = (int) (secondsRemaining % 60);
            if (seconds > 0)
            {
                timeToCompletionStr += ", " + seconds + _rscMgr.getString("WIZARD_DISK_REBUILDING_SECONDS");
            }
        }
        else if (secondsRemaining >= 0)
        // display time in seconds
        {
            timeToCompletionStr += secondsRemaining + _rscMgr.getString("WIZARD_DISK_REBUILDING_SECONDS");
        }

        // A negative time builds no text and keeps the previous label, while the new percentage
        // above is still shown.
        if (secondsRemaining >= 0)
        {
            _timeToCompletion_ValueLabel.setText(timeToCompletionStr);
        }
    }


    /**
     *         This method updates the Disk State for this wizard step display.
     *         It gets the updated disk state through the SVCDiskInfo object
     *         held by the disk rebuilding SVCErrorEvent.
     */
    private void _updateDiskState()
    {
        // The disk rebuilding event is looked up under key 12, the same key populateUI uses.
        // Without it the state label keeps its current text.
        SVCErrorEvent diskRebuildingEvent = _data.getDiskRebuildingObject(12);

        if (null == diskRebuildingEvent)
        {
            return;
        }
        ArrayList relatedObjects = diskRebuildingEvent.getRelatedObjects();
        // The related-object list must hold at least one entry, and the first is expected to be
        // the disk info.
        Object objDisk = relatedObjects.get(0);

        // An exact class match is required here, so a subclass of SVCDiskInfo is skipped.
        // populateUI accepts subclasses through instanceof.
        if (objDisk != null && objDisk.getClass() == SVCDiskInfo.class)
        {
            SVCDiskInfo diskInfo = (SVCDiskInfo) objDisk;

            try
            {
                String[] datum = { "StateString" };
                // Only the state property is refreshed before its localized text is read.
                diskInfo.refreshProperties(datum);
                String localizedStateString = diskInfo.getLocalizedDiskStateString();
                _state_ValueLabel.setText(localizedStateString);
            }
            catch (Exception e)
            {
                // Keep the previously displayed state
            }
        }

    }


    /**
     *         This method process disk rebuild after the error event occurs.
     * @param errorEvent
     *            The SVC error event
     */
    private void _errorEventReceived(SVCErrorEvent errorEvent)
    {
        int errorType = errorEvent.getErrorType();

        switch (errorType)
        {
            // Error types 1 and 2, and any type other than 19, get no handling here. eventOccurred
            // still disables the progress bar and sets the error flag for them.
            case 1:
                break;

            case 2:
                break;

            // Inform the customer about the unexpected rebuild error
            case 19:
                // The dialog is built and shown on the event dispatch thread through invokeLater.
                // Its parent is the wizard panel, which must be a DiskReplacementWizard for the
                // cast to succeed.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        UnexpectedEventDialog upe = new UnexpectedEventDialog((DiskReplacementWizard) getWizardPanel());
                        upe.setTitle(_rscMgr.getString("WIZARD_DISK_ANALYSIS_REBUILD_UNEXPECTED_ERROR"));
                        try
                        {
                            upe.showModalWindow(null);
                        }
                        catch (Exception e)
                        {
                            // A failure to show the dialog is only logged, and the wizard stays on
                            // this step.
                            JNfxLog.ERROR("Exception occurred: " + e.getMessage(),
                                    "TransitioningDiskStep._errorEventReceived()");
                        }
                    }
                });
                break;
        }
    }


    /**
     *         This method process disk rebuild after the success event occurs.
     * @param successEvent
     *            The SVC success event
     */
    private void _successEventReceived(SVCSuccessEvent successEvent)
    {
        // Only success type 3 does anything here. It clears the error flag, since an earlier error
        // event may have set it, and it advances the wizard through getNext. Other success types
        // leave the buttons to eventOccurred.
        int successType = successEvent.getSuccessType();
        switch (successType)
        {
            case 3:
                // Next is enabled before the simulated click below, because doClick on a disabled
                // button fires no action and the wizard would stay on this step.
                _enableNextButton(true);
                _getWizardData().setErrorOccurred(false);
                _rebuildComplete();
                // Advance the wizard to the next step
                _simulateButtonClick();
                break;
        }
    }


    /**
     *         This method clicks the Next button programmatically.
     * 
     */
    private void _simulateButtonClick()
    {
        ((ButtonNavigator) _data.getWizardNavigator()).getNextButton().doClick();
    }


    /**
     *         This method does the processing when a rebuild completes.
     */
    private void _rebuildComplete()
    {
        // Update the icon
        ImageIcon icon = _rscMgr.getIcon("WIZARD_DISK_ANALYSIS_REBUILD_COMPLETE_ICON"); //$NON-NLS-1$
        // The completion icon is set on the wizard panel. This runs for every success event, and a
        // second time for type 3 inside _successEventReceived.
        this.getWizardPanel().updateIcon(icon);
        _completionProgressBar.setEnabled(false);
    }


    /**
     *         This method populates the GUI on this step with the disk
     *         rebuilding data held by the wizard data.
     */
    private void populateUI()
    {
        SVCErrorEvent diskRebuildingEvent = _data.getDiskRebuildingObject(12);

        if (diskRebuildingEvent != null)
        {
            ArrayList relatedObjects = diskRebuildingEvent.getRelatedObjects();
            SVCDiskInfo orgDiskInfo = null;
            Object objDisk = relatedObjects.get(0);
            if (objDisk != null && objDisk instanceof SVCDiskInfo)
            {
                orgDiskInfo = (SVCDiskInfo) objDisk;
            }
            // If reading the disk info throws, the exception is logged. Labels already set keep
            // their new text, and the rest keep their resource defaults.
            try
            {
                if (orgDiskInfo != null)
                {
                    String diskString = orgDiskInfo.getFormattedDiskString();
                    _enclosure_ValueLabel.setText(diskString);
                    String stateStr = orgDiskInfo.getLocalizedDiskStateString();
                    _state_ValueLabel.setText(stateStr);

                    String tla = orgDiskInfo.getTLANumber();
                    // A null TLA number leaves the resource default text in place.
                    if (tla != null)
                    {
                        _TLA_ValueLabel.setText(tla);
                    }
                    String driveTypeStr = _getDriveTypeString(orgDiskInfo);
                    _driveType_ValueLabel.setText(driveTypeStr);
                }
            }
            catch (Exception e)
            {
                JNfxLog.ERROR("Exception occurred: " + e.getMessage(), "TransitioningDiskStep.populateUI()");
            }
        }
    }


    /**
     * @param forward
     *            The navigation direction flag passed to the state machine
     *            <p>
     *            Implements the (overridden) getNext() method. This method
     *            decides the next wizard panel to which to navigate.
     * @return String the next step to visit
     */
    public String getNext(boolean forward)
    {
        String nextStepID = null;
        try
        {
            ArrayList contexts = new ArrayList();
            _data = _getWizardData();
            if (_data != null)
            {
                // Analysis transitions go back to recheck analysis, and all others go to the
                // completion step. The state machine maps the context name to the step ID.
                if(_data.isAnalysisTransition())
                {
                    // Return to recheck analysis
                    contexts.add("recheckAnalysis");
                }
                else
                {
                    contexts.add("completionDiskStep");
                }
                nextStepID = _data.getStateMachine().getNext(forward, contexts);
            }
        }
        catch (NullPointerException e)
        {
            // A NullPointerException while resolving the step is logged, and null is returned.
            JNfxLog.ERROR("Exception occurred: " + e.getMessage(), "TransitioningDiskStep.getNext()");
        }

        return nextStepID;
    }


    /**
     *         This method get drive type string
     * @param diskInfo
     *            The disk info
     * @return drive type string
     */
    private String _getDriveTypeString(SVCDiskInfo diskInfo)
    {
        // An empty string is returned if refreshing or converting the drive type fails.
        String driveType = "";
        try
        {
            String[] datum = { "DriveType" };
            diskInfo.refreshProperties(datum);
            driveType = JEV_DiskDevice.getDriveTypeAsString(diskInfo.getDriveType());
        }
        catch (Exception e)
        {
            JNfxLog.ERROR("Exception obtaining drive type", "TransitioningDiskStep._getDriveTypeString()");
        }

        return driveType;
    }
}
