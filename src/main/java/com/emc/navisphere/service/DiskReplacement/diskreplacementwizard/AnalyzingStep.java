/*
 * Runs a set of disk-replacement rules against a storage array, shows each rule's result and
 * overall progress, and decides which wizard step follows. updateDisplay resets the outcome flags,
 * builds a fresh rules engine, adds one row per rule and starts the engine with this step as its
 * listener. eventOccurred then turns error, progress and success events into outcome flags, stored
 * error events in the shared wizard data, and icon and progress-bar updates made through
 * SwingUtilities.invokeAndWait. When analysis ends, Next and Back are enabled and a text report is
 * written to a log file and registered with the repository service. getNext checks the flags in a
 * fixed priority order and hands at most one result string to the wizard's state machine;
 * updateDataModel unregisters the listener on the way out and getPrevious empties the rule rows.
 */
package com.emc.navisphere.service.DiskReplacement.diskreplacementwizard;

import com.emc.core.logging.FxCoreLevel;
import com.emc.core.logging.FxCoreLogManager;
import com.emc.core.logging.IFxCoreLogger;
import com.emc.core.servicemgr.FxServiceFactory;
import com.emc.navisphere.commapi.stateManagement.events.ISVCEventListener;
import com.emc.navisphere.commapi.stateManagement.events.SVCEvent;
import com.emc.navisphere.gui.common.utilities.JNfxMessageBox;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.common.utilities.JNfxTime;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardStep;
import com.emc.navisphere.gui.wrappers.JEM_Event;
import com.emc.navisphere.service.DiskReplacement.DRUArrayHelper;
import com.emc.navisphere.service.svccommon.backend.SVCRulesEngine;
import com.emc.navisphere.service.svccommon.events.SVCErrorEvent;
import com.emc.navisphere.service.svccommon.events.SVCProgressEvent;
import com.emc.navisphere.service.svccommon.events.SVCSuccessEvent;
import com.emc.navisphere.service.svccommon.rules.SVCRuleAdapter;
import com.emc.navisphere.service.svccommon.settings.RegCustomdata;
import com.emc.navisphere.service.svccommon.smsRepository.INaviRepository;
import com.emc.navisphere.service.svccommon.smsRepository.INaviRepositoryItem;
import com.emc.navisphere.service.svccommon.smsRepository.INaviRepositoryReaderWriter;
import com.emc.navisphere.service.svccommon.smsRepository.SMSRepositoryFile;
import com.emc.navisphere.service.svccommon.smsRepository.SMSRepositoryUtility;
import com.emc.navisphere.service.svccommon.utils.SVCDiskInfo;
import com.emc.navisphere.service.svccommon.utils.SVCUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Acts both as the wizard page and as the listener on its own rules engine, so the flags below are
 * written from engine callbacks and read later in getNext.
 */
public class AnalyzingStep extends JNfxWizardStep implements
		ISVCEventListener {
	private static final long serialVersionUID = 2435411012143097438L;
	private JProgressBar _analysisProgressBar = null;
	private JPanel _spacerPanel = null;
	private JLabel _clickNextLabel = null;
	private JLabel _progressLabel = null;

	/**
	 * Two columns per rule, name and status icon, one row each; filled by _addRuleComponents and
	 * emptied only by _cleanUpUI.
	 */
	protected JPanel _rulesPanel;

	/**
	 * Outcome flags: _arraySupported and _arraySoftwareSupported start true and are cleared on
	 * failure, the others start false and are set on failure; updateDisplay restores all of them
	 * to these starting values.
	 */
	private boolean _arraySupported = true;
	private boolean _arraySoftwareSupported = true;
	private boolean _noDiskFaultsFound = false;
	private boolean _transitionInProgress = false;
	private boolean _systemNotResponding = false;
	private boolean _subsystemFaultsFound = false;
	private boolean _unknownErrorFound = false;
	private boolean _couldNotAccessEvents = false;
	private boolean _suspiciousLogEntries = false;
	private boolean _noValidEventLog = false;

	private boolean _multipleDisksFaulted = false;
	private boolean _errorLoadingRules = false;
	private boolean _spUnmanaged = false;
	private boolean _pollFailed = false;
	private boolean _raid0DiskFaulted = false;
	private boolean _moreThanOneVaultDiskFaulted = false;
	private boolean _a07TimeLimitNotReached = false;

	private JNfxResourceManager _rscMgr = null;
	/**
	 * Most recent error event, or the last success event of type 1.
	 */
	private SVCEvent _dar = null;
	private SVCSuccessEvent _druSuccessEvent = null;
	private SVCRulesEngine _analyzer = null;
	private DiskReplacementWizardData _data = null;

	/**
	 * A progress event carrying exactly this value triggers _analysisComplete, and every error
	 * event pushes the bar straight to it.
	 */
	private static final int _ANALYSIS_COMPLETE_VALUE = 100;

	/**
	 * Lets an event from a rule find that rule's status label; rebuilt for each run by
	 * _addRuleComponents.
	 */
	private HashMap<SVCRuleAdapter, JLabel> _iconTable = null;
	private Timer _timer = null;

	/**
	 * Static so the static report builders can log as well; assigned each time jbInit runs.
	 */
	private static IFxCoreLogger _coreLogger = null;

	/**
	 * Builds a single-column layout: the rules panel at row 1, a spacer at row 2 that takes all
	 * spare height through weighty 1, the hidden click-next hint at row 3, then the progress
	 * caption and the bar at rows 4 and 5. The rule rows themselves are added later by
	 * _addRuleComponents.
	 */
	protected void jbInit() throws Exception {
		_coreLogger = FxCoreLogManager.getCoreLogger(this);

		// Create the View elements
		// Get strings for the UI elements
		_rscMgr = _getWizardData().getResources();

		_analysisProgressBar = new JProgressBar();
		_spacerPanel = new JPanel();
		_clickNextLabel = new JLabel(_rscMgr.getString("WIZARD_CLICK_NEXT"));
		_clickNextLabel.setVisible(false);
		_progressLabel = new JLabel();
		_rulesPanel = new JPanel();

		setLayout(new GridBagLayout());

		_rulesPanel.setLayout(new GridBagLayout());
		GridBagConstraints cont = new GridBagConstraints();
		cont.gridx = 0;
		cont.gridy = 1;
		cont.fill = GridBagConstraints.BOTH;
		cont.weightx = 1.0;		
		add(_rulesPanel, cont);

		GridBagConstraints spacerCont = new GridBagConstraints();
		spacerCont.gridx = 0;
		spacerCont.gridy = 2;
		spacerCont.fill = GridBagConstraints.BOTH;
		spacerCont.weightx = 1.0;
		spacerCont.weighty = 1.0;
		add(_spacerPanel, spacerCont);

		GridBagConstraints clickNextLblCont = new GridBagConstraints();
		clickNextLblCont.gridx = 0;
		clickNextLblCont.gridy = 3;
		clickNextLblCont.anchor = GridBagConstraints.CENTER;
		clickNextLblCont.insets = new Insets(20, 10, 20, 10);
		add(_clickNextLabel, clickNextLblCont);

		_progressLabel.setText(_rscMgr
				.getString("WIZARD_ANALYSIS_STEP_SUMMARY"));
		GridBagConstraints progLblCont = new GridBagConstraints();
		progLblCont.gridx = 0;
		progLblCont.gridy = 4;
		progLblCont.insets = new Insets(0, 10, 4, 10);
		add(_progressLabel, progLblCont);

		GridBagConstraints progBarCont = new GridBagConstraints();
		progBarCont.gridx = 0;
		progBarCont.gridy = 5;
		progBarCont.fill = GridBagConstraints.HORIZONTAL;
		progBarCont.insets = new Insets(0, 10, 10, 10);
		progBarCont.anchor = GridBagConstraints.WEST;
		progBarCont.weightx = 1.0;
		add(_analysisProgressBar,progBarCont);
	}

	public void updateDisplay() {
		_data = _getWizardData();
		_analysisProgressBar.setEnabled(true);
		_analysisProgressBar.setValue(0);
		_clickNextLabel.setVisible(false);
		// Only Cancel stays usable while the rules run; Next and Back are opened again in
		// _analysisComplete.
		_enableNextButton(false);
		_enableCancelButton(true);
		_enableFinishButton(false);
		_enablePreviousButton(false);

		// set the focus to the next button
		_data.getWizardNavigator().requestNextFocus();

		// Reset data for going back and forth between the steps.
		_arraySupported = true;
		_arraySoftwareSupported = true;
		_noDiskFaultsFound = false;
		_transitionInProgress = false;
		_systemNotResponding = false;
		_subsystemFaultsFound = false;
		_unknownErrorFound = false;
		_suspiciousLogEntries = false;
		_multipleDisksFaulted = false;
		_errorLoadingRules = false;
		_spUnmanaged = false;
		_pollFailed = false;
		_raid0DiskFaulted = false;
		_moreThanOneVaultDiskFaulted = false;
		_couldNotAccessEvents = false;
		_noValidEventLog = false;
		_a07TimeLimitNotReached = false;
		
		// Cleared before the engine is built so a bypass left over from an earlier run does not
		// carry into this one.
		_data.setRulesBypassed(false);
		
		// A new engine on every visit; its rule list drives both the UI rows and the icon table.
		_analyzer = new SVCRulesEngine("System Analyzer", _data,
				_data.getDRUSettings());
		// An empty rule list is handled as a failure: the summary icon, an error dialog and the
		// wizard cancel are queued to the Swing thread, and the method returns without adding
		// rows, listening or starting the engine.
		if (_analyzer._getRulesList().size() == 0) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					getWizardPanel().updateIcon(
							_rscMgr.getIcon("WIZARD_DISK_ANALYSIS_SUMMARY_ICON"));
					JNfxMessageBox
							.showErrorMessage(
									_rscMgr
											.getString("WIZARD_SUMMARY_MULTIPLE_FAULTS_ERROR_READING_RULES"),
									_rscMgr
											.getString("WIZARD_REPLACEMENT_UNEXPECTED_ERROR"));
					((DiskReplacementWizard) getWizardPanel()).cancel();
				}
			});

			return;
		}

		// Rows and the icon table must exist before the engine starts, because each event looks up
		// its rule's label in _iconTable.
		_addRuleComponents();

		_analyzer.addEventListener(this);

		// Clears error events from an earlier run, since getAnalysisResultsAsText writes every
		// entry in that table.
		_data.clearErrorObjectTable();
		_analyzer.start();
	}

	/**
	 * Runs when leaving the step in either direction; the timer is stopped only when going back,
	 * and the listener is always removed so later engine events no longer reach this page.
	 */
	public void updateDataModel(boolean forward) {
		if (!forward && _timer != null) {
			if (_timer.isRunning())
				_timer.stop();
		}
		if (_analyzer != null)
			_analyzer.removeEventListener(this);
	}

	/**
	 * Synchronized so events are handled one at a time. Error events are first passed through the
	 * progress handler, which fills the bar, and then recorded. Completion is declared for errors
	 * from the array software, array model or disk-faults rules, or for error type 3 from any
	 * rule; if the source cannot be read as a rule adapter, the exception path completes the
	 * analysis for types 8, 5, 6 and 3.
	 */
	public synchronized void eventOccurred(SVCEvent event) {
		// Process the event
		if (event instanceof SVCErrorEvent) {
			_dar = event;
			_progressEventReceived(_dar);
			_errorEventReceived((SVCErrorEvent) _dar);

			// Set for every error event, whatever its type.
			_getWizardData().setErrorOccurred(true);
			
			int errType = ((SVCErrorEvent) _dar).getErrorType();
			try
			{
				// Any exception here, such as a ClassCastException when the source is not an
				// SVCRuleAdapter, falls to the catch block below, which decides by error type
				// alone.
				SVCRuleAdapter ruleAdapter = (SVCRuleAdapter)event.getSource();
				if(ruleAdapter.getDisplayNameKey().equalsIgnoreCase("DRU_RULE_NAME_ARRAY_SOFTWARE") ||
						ruleAdapter.getDisplayNameKey().equalsIgnoreCase("DRU_RULE_NAME_ARRAY_MODEL") ||
						ruleAdapter.getDisplayNameKey().equalsIgnoreCase("DRU_RULE_NAME_DISK_FAULTS") ||
						errType == 3)
				{
					_analysisComplete();
				}
			}catch(Exception ex)
			{
				// The event source is not a rule adapter; for these error
				// types the analysis is finished anyway.
				if(errType == 8 || 
						errType == 5 ||
						errType == 6 ||
						errType == 3)
					_analysisComplete();
			}
		} else if (event instanceof SVCProgressEvent) {
			_progressEventReceived((SVCProgressEvent) event);
		} else if (event instanceof SVCSuccessEvent) {
			// Only success events from the disk-faults rule are scanned for nested error events
			// before the generic success handling.
			if ((event.getSource() instanceof SVCRuleAdapter)	&& 
				((SVCRuleAdapter) event.getSource()).getDisplayNameKey().equalsIgnoreCase("DRU_RULE_NAME_DISK_FAULTS")) {
				_processDiskFaultsEvent(event);
			}
			_successEventReceived((SVCSuccessEvent) event);
		}
	}

	/**
	 * Processes the disk faulted errors carried by the event.
	 * 
	 * @param event
	 *            - SVCEvent object containing a type of disk faulted error.
	 */
	private void _processDiskFaultsEvent(SVCEvent event) {
		// Walks the related objects and skips any that are not error events. Types 11, 20, 21 and
		// 25 each set their flag, store the nested event under that type in the wizard data and
		// add its related objects to the unsupported-disk list; other types are ignored. Types 20
		// and 21 both set _raid0DiskFaulted.
		Iterator<Object> iter = event.getRelatedObjects().iterator();
		while (iter.hasNext()) {
			Object errObj = iter.next();
			if (!(errObj instanceof SVCErrorEvent))
				continue;

			SVCErrorEvent errEvent = (SVCErrorEvent) errObj;
			switch (errEvent.getErrorType()) {
			case 11:
				_multipleDisksFaulted = true;
				_data.setErrorEventObject(
						11,
						errEvent);
				_data.addUnsupportedDisks(errEvent.getRelatedObjects());
				break;

			case 20:
				_raid0DiskFaulted = true;
				_data.setErrorEventObject(20, errEvent);
				_data.addUnsupportedDisks(errEvent.getRelatedObjects());
				break;
				
			case 21:
				_raid0DiskFaulted = true;
				_data.setErrorEventObject(21, errEvent);
				_data.addUnsupportedDisks(errEvent.getRelatedObjects());
				break;
				
			case 25:
				_moreThanOneVaultDiskFaulted = true;
				_data.setErrorEventObject(25, errEvent);
				_data.addUnsupportedDisks(errEvent.getRelatedObjects());
				break;
				
			default:
				break;
			}
		}
	}
	
	/**
	 * Records the result of an error event returned by an SVC rule.
	 * 
	 * @param event
	 */
	private void _errorEventReceived(SVCErrorEvent event) {
		// process the error type;

		int errType = event.getErrorType();
		// The icon is updated first, so the rule's row shows a result even for types that have no
		// case below.
		_updateRuleIconStatus(event.getSource(), event);

		// Each type sets one outcome flag and stores the event under its type number for the
		// report. Type 23 is recorded nowhere, and types without a case, such as 11 or 13, only
		// set _multipleDisksFaulted without storing the event, so getNext handles them through the
		// same branch as a multiple-disk fault.
		switch (errType) {
		case 1:
			_unknownErrorFound = true;
			_data.setErrorEventObject(1, event);
			break;
			
		case 2:
			_systemNotResponding = true;
			_data.setErrorEventObject(2, event);
			break;

		case 3:
			_pollFailed = true;
			_data.setErrorEventObject(3, event);
			break;
			
		case 4:
			_errorLoadingRules = true;
			_data.setErrorEventObject(4, event);
			break;
			
		case 5:
			_arraySupported = false;
			_data.setErrorEventObject(5,
					event);
			break;

		case 6:
			_arraySoftwareSupported = false;
			_data.setErrorEventObject(6,
					event);
			break;
			
		case 7:
			_spUnmanaged = true;
			_data.setErrorEventObject(7,
					event);
			break;

		case 8:
			_noDiskFaultsFound = true;
			_data.setErrorEventObject(8,
					event);
			break;
		case 9:
			_couldNotAccessEvents = true;
			_data.setErrorEventObject(9,
					event);
			break;

		case 10:
			// Reuses the disk-faults scan on this error event's own related objects.
			_processDiskFaultsEvent(event);
			break;

			
		case 12:
			_transitionInProgress = true;
			_data.setErrorEventObject(12,
					event);
			break;

		case 14:
			_subsystemFaultsFound = true;
			_data.setErrorEventObject(14,
					event);
			break;

		case 15:
			_suspiciousLogEntries = true;
			_data.setErrorEventObject(15, event);
			break;

		case 23:
			// There is no handling necessary for this error.
			break;
		
		case 42:
			_a07TimeLimitNotReached = true;
			_data.setErrorEventObject(42, event);
			
			break;
			
		case 43:
			_noValidEventLog = true;
			_data.setErrorEventObject(43, event);
			break;
			
		default:
			// Unknown failure
			_multipleDisksFaulted = true;
			break;
		}
	}

	/**
	 * Handles all success events.
	 * 
	 * @param event
	 *            - the success event used in processing.
	 */
	private void _successEventReceived(SVCSuccessEvent event) {
		// process the success type;
		int successType = event.getSuccessType();
		_updateRuleIconStatus(event.getSource(), event);

		// Only success type 1 is kept, as the results object on the wizard data; other success
		// types only change the rule's icon.
		if (successType == 1) {
			_dar 			  = event;
			_druSuccessEvent  = event;
			if (_data != null)
				_data.setDiskReplacementResultsObject(_druSuccessEvent);
		}
	}

	/**
	 * Updates the UI icon associated with a rule each time a rule is processed
	 * from the analyzer.
	 * 
	 * @param source
	 *            - the rule that produced the event. The status label is
	 *            looked up in the icon table by this rule and its icon is
	 *            changed to reflect success or failure.
	 * @param backendEvent
	 *            - this is the SVCEvent returned from the active SVCRule being
	 *            run in the analyzer.
	 */
	private synchronized void _updateRuleIconStatus(final Object source,
			final SVCEvent backendEvent) {
		// Events whose source is not a rule adapter leave every icon unchanged.
		if (!(source instanceof SVCRuleAdapter))
			return;
		SVCRuleAdapter rule = (SVCRuleAdapter) source;

		// The label was created hidden and disabled in _addRuleComponents; the first event from
		// its rule reveals it.
		final JLabel label = _iconTable.get(rule);
		label.setVisible(true);
		label.setEnabled(true);
		try {
			// Blocks the calling thread until the Swing thread has set the icon, so icons change
			// in the order events arrive.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					// Icon code 2 for success and for error type 23, which therefore looks the
					// same as a pass; code 4 for other errors; code 5, the code every row starts
					// with, for progress events.
					if (backendEvent instanceof SVCSuccessEvent) {
						SVCUtil.setIconLabel(2, label);
					} else if (backendEvent instanceof SVCErrorEvent) {
						// Error type 23 is shown as passed.
						if (((SVCErrorEvent) backendEvent).getErrorType() == 23) {
							SVCUtil.setIconLabel(2, label);
						} else {
							SVCUtil.setIconLabel(4, label);
						}
					} else {
						SVCUtil.setIconLabel(5, label);
					}
				}
			});
		} catch (Exception e) {
			// Interruption or a failure inside the runnable is only logged; the caller goes on
			// handling the event.
			_coreLogger.log(FxCoreLevel.ERROR,
					"Exception caught in _updateRuleIconStatus() ", e);
		}
	}

	/**
	 * Updates the progress bar with the data supplied with the progress event.
	 * The data integer is updated with the progress percentage. A full return
	 * (100%) means all of the rules have been processed.
	 * 
	 * @param event
	 *            - this is the SVCEvent returned from the active SVCRule being
	 *            run in the analyzer.
	 */
	private void _progressEventReceived(SVCEvent event) {
		_updateRuleIconStatus(event.getSource(), event);
		// Error events fill the bar to 100 but do not complete the analysis here; eventOccurred
		// decides that for them. A progress event completes it only at exactly 100.
		if (event instanceof SVCErrorEvent) {
			_updateProgressBar(_ANALYSIS_COMPLETE_VALUE);
		} else if (event instanceof SVCProgressEvent) {
			SVCProgressEvent progressEvent = (SVCProgressEvent) event;
			_updateProgressBar(progressEvent.getPercentComplete());

			if (progressEvent.getPercentComplete() == _ANALYSIS_COMPLETE_VALUE) {
				_analysisComplete();
			}
		}
	}

	/**
	 * Updates the UI progress bar with the integer read from the rules engine
	 * event.
	 * 
	 * @param progressComplete
	 *            - the integer (percentage) returned to update the progress
	 *            bar.
	 */
	private void _updateProgressBar(final int progressComplete) {
		try {
			// Waits for the Swing thread so the bar never shows an older value after a newer one.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					_analysisProgressBar.setValue(progressComplete);
				}
			});
		} catch (Exception e) {
			_coreLogger.log(FxCoreLevel.ERROR,
					"Exception caught in _updateProgressBar() ", e);
		}
	}

	/**
	 * Determines which step the wizard goes to next.
	 */
	public String getNext(boolean going_next) {
		// Maps the outcome flags to at most one result, checking them in a fixed priority order so
		// the first true flag wins; for example a run with both _systemNotResponding and
		// _pollFailed yields only SystemNotResponding. With no flag set the list is empty, and
		// either way the state machine picks the returned step.
		try {
			if (_timer != null && _timer.isRunning())
				_timer.stop();

			// Without wizard data null is returned. Otherwise both the rules bypass and the
			// transition flag are cleared first, so only the matching branch below turns one back
			// on.
			if (_data == null) {
				return null;
			}
			// reset rules bypass mode
			_data.setEnableRulesBypass(false);
			// Reset this flag as well
			_data.setAnalysisTransition(false);

			// All outcomes checked after _systemNotResponding share this one result string; only
			// the earlier flags get their own.
			final String faultedState = "MultipleFaultsStep";
           
			ArrayList<String> results = new ArrayList<String>();
			if (_arraySupported == false) {
				results.add("UnsupportedArray");
			} else if (_arraySoftwareSupported == false) {
				results.add("UnsupportedArraySoftware");
			} else if (_noDiskFaultsFound == true) {
				results.add("NoFaultsFound");
			} else if (_transitionInProgress) {
				results.add("TransitionInProgress");
				_data.setAnalysisTransition(true);
			} else if (_systemNotResponding) {
				results.add("SystemNotResponding");
			} else if (_errorLoadingRules) {
				results.add(faultedState);
			} else if (_multipleDisksFaulted && 
					   _data.getDRUArrayHelper().getSupportedFaultedDisks().isEmpty()) {	
				// Reached only when the helper lists no supported faulted disk; with one or more,
				// this flag is passed over and later flags decide. The RAID 0 and vault checks
				// below follow the same rule.
				results.add(faultedState);
			} else if (_subsystemFaultsFound) {
				results.add(faultedState);
			} else if (_spUnmanaged) {
				results.add(faultedState);
			} else if (_pollFailed) {
				results.add(faultedState);
			} else if (_raid0DiskFaulted && 
					   _data.getDRUArrayHelper().getSupportedFaultedDisks().isEmpty()) {
				results.add(faultedState);
			} else if (_moreThanOneVaultDiskFaulted && 
					   _data.getDRUArrayHelper().getSupportedFaultedDisks().isEmpty()){
				results.add(faultedState);
			} else if (_couldNotAccessEvents) {
				results.add(faultedState);
			} else if (_noValidEventLog) {
				results.add(faultedState);
			} else if (_unknownErrorFound) {
				results.add(faultedState);
			} else if (_suspiciousLogEntries) {
				// Turn on rules bypass
				results.add(faultedState);
				// The only branch that turns rules bypass on.
				_data.setEnableRulesBypass(true);
			} else if (_a07TimeLimitNotReached) {
				results.add(faultedState);
				// Passes the flag itself, which is always true in this branch.
				_data.setA07MoreTimeNeeded(_a07TimeLimitNotReached);
			}

			String nextState = _data.getStateMachine().getNext(going_next,
					results);
			
			return nextState;
		} catch (NullPointerException npe) {
			_coreLogger
					.log(FxCoreLevel.ERROR, "Exception caught in getNext() ",
							npe);
			return null;
		}
	}

	/**
	 * Sets the state of the NEXT button.
	 */
	private void _enableNextButton(boolean enabled) {
		// These button helpers need _data; updateDisplay assigns it before calling any of them.
		_data.getWizardNavigator().setNextEnabled(enabled);
	}

	/**
	 * Sets the state of the CANCEL button.
	 */
	private void _enableCancelButton(boolean enabled) {
		_data.getWizardNavigator().setCancelEnabled(enabled);
	}

	/**
	 * Sets the state of the FINISH button.
	 */
	private void _enableFinishButton(boolean enabled) {
		_data.getWizardNavigator().setFinishEnabled(enabled);
	}

	/**
	 * Sets the state of the BACK button
	 */
	private void _enablePreviousButton(boolean enabled) {
		_data.getWizardNavigator().setBackEnabled(enabled);
	}

	/**
	 * Returns the DiskReplacementWizardData handle.
	 * 
	 * @return DiskReplacementWizardData - the DRU data object.
	 */
	private DiskReplacementWizardData _getWizardData() {
		// Caches the data model on first use, which lets jbInit reach the resources before
		// updateDisplay has run.
		if (_data == null) {
			_data = (DiskReplacementWizardData) getDataModel();
		}
		return _data;
	}

	/**
	 * The analysis engine has completed or a fatal error occurred within the
	 * rules engine.
	 */
	private void _analysisComplete() {
		// Change the header text with completion text
		try {
			// Reached from eventOccurred for completing errors and from a progress event at 100.
			// The caption and the panel icon change on the Swing thread before navigation is
			// unlocked.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					_progressLabel
							.setText(_rscMgr
									.getString("WIZARD_ANALYSIS_STEP_ANALYSIS_COMPLETE"));
					getWizardPanel().updateIcon(
							_rscMgr.getIcon("WIZARD_DISK_ANALYSIS_SUMMARY_ICON"));
				}
			});
		} catch (Exception e) {
			_coreLogger.log(FxCoreLevel.ERROR,
					"Exception caught in AnalyzingStep._analysisComplete() ", e);
		}
		_analysisProgressBar.setEnabled(false);

		// Show the notify message
		_clickNextLabel.setVisible(true);
		// Next and Back open only here, so the user cannot leave the step until the engine reports
		// an end or a completing error.
		_enableNextButton(true);
		_enablePreviousButton(true);

		// Dump text of analysis results to file, add to the repository

		FileWriter fw = null;
		// The report goes to DRUAnalysisResults_<array id>.log in the working location returned
		// for DRU; for array id X the file is DRUAnalysisResults_X.log, so a later run on the same
		// array overwrites it.
		try {
			String dir = SMSRepositoryUtility.getWorkingLocation("DRU");
			String siteID =_data.getDRUArrayHelper().getArrayID();
			File f = new File(dir, "DRUAnalysisResults_" + siteID + ".log");
			fw = new FileWriter(f);
			fw.write(getAnalysisResultsAsText(_data, _rscMgr));
			fw.flush();
			// The written file becomes a single repository item, tagged with DRU and the array id,
			// and is registered with the repository service.
			INaviRepositoryItem[] items = new INaviRepositoryItem[1];
			items[0] =  _createRepositoryItem(f.getAbsolutePath(), siteID);
		    INaviRepository repository = (INaviRepository)FxServiceFactory.getService("Navisphere Repository");
			repository.registerWithRepository(items);
		} catch (IOException ioe) {
			_coreLogger.log(FxCoreLevel.ERROR,
					"Exception caught in AnalyzingStep._analysisComplete() ",
					ioe);
		} finally {
			// Closing in finally releases the file even when writing or registering fails.
			try {
				if (fw != null) {
				    fw.close();
				}				
			} catch (IOException ex) {
				_coreLogger.log(FxCoreLevel.WARNING,
						"Exception caught  while closing the file in AnalyzingStep._analysisComplete() ",
						ex);
			}
		}
	}
	
	/**
	 * Returns null for a null path. For a missing file the item is still created, with a null
	 * reader-writer; an existing file is wrapped in an SMSRepositoryFile, which is cast to
	 * INaviRepositoryReaderWriter for createItem.
	 */
	private INaviRepositoryItem _createRepositoryItem(final String itemPath, final String siteID) throws IOException
	{

		INaviRepositoryItem newItem = null;
		if (itemPath != null)
		{
		    final File file = new File(itemPath);
		    SMSRepositoryFile itemFile = null;
    	    if (file.exists()) 
    	       itemFile = new SMSRepositoryFile(itemPath);
			INaviRepository repository = (INaviRepository)FxServiceFactory.getService("Navisphere Repository");
	   	    newItem = repository.createItem(file.getName(),
				null,
				"DRU",
				siteID, 
				(INaviRepositoryReaderWriter) itemFile);
		}

		return newItem;
	}

	/**
	 * Builds a string with details of the analysis results.
	 * 
	 * @param data
	 *            the wizard data holding the analysis results.
	 * @param rscMgr
	 *            the resource manager for the localized strings.
	 * @return the analysis results as String, formatted for writing to a file.
	 */
	public static String getAnalysisResultsAsText(
			DiskReplacementWizardData data, JNfxResourceManager rscMgr) {
		// Static so any wizard data and resource manager can be passed. The report uses CRLF line
		// ends: one line per executed rule with its status, the system summary and faulted-disk
		// details when present, one localized paragraph per stored error event in the table's
		// iteration order, then the removable RAID group note if needed. An exception ends the
		// report early and what was built so far is returned.
		StringBuffer buf = new StringBuffer();
		try {
			// Save rules execution status info
			buf.append(_buildRuleStatusString(data.getDRUArrayHelper(), rscMgr))
					.append("\r\n").append("\r\n");

			// Save system info summary
			DRUArrayHelper druHelper = data.getDRUArrayHelper();
			String summary = druHelper.getSystemSummary();
			if (summary != null)
				buf.append(summary).append("\r\n\r\n");

			// Save info about any faulted disk found
			List<SVCDiskInfo> supportedFaultedDisks = druHelper.getSupportedFaultedDisks();
			if (supportedFaultedDisks != null && !supportedFaultedDisks.isEmpty()) {
				buf.append(
						rscMgr.getString("WIZARD_SUMMARY_SINGLE_FAULTS_STEP_FAULTED_DISKS"))
						.append("\r\n");
				buf.append(
						druHelper.getDetailsForFaultedDisks(supportedFaultedDisks));
			}

			// Raw types: every value is cast to SVCErrorEvent, so the table must hold only error
			// events.
			final Hashtable table = data.getErrorObjectTable();
			Iterator itr = table.keySet().iterator();
			
			while(itr.hasNext()) {
				SVCErrorEvent errorEvent = (SVCErrorEvent) table.get(itr.next());
				ArrayList relatedObjects = errorEvent.getRelatedObjects();

				switch(errorEvent.getErrorType()){
				// Error to display if the array check fails.
				case 5:
					String unsupportedArrayFoundString = rscMgr.getString("WIZARD_SUMMARY_MULTIPLE_FAULTS_UNSUPPORTED_ARRAY_MODEL");
					buf.append(unsupportedArrayFoundString);
					break;
				case 6:
					String unsupportedArraySW = rscMgr.getString("WIZARD_SUMMARY_MULTIPLE_FAULTS_UNSUPPORTED_ARRAY_SOFTWARE");
					buf.append(unsupportedArraySW);
					break;
				case 8:
					// The service provider name from the custom settings becomes argument 0 of the
					// message.
					Object[] args = {RegCustomdata.getInstance().getServiceProviderName()};
					String finalString = new MessageFormat(rscMgr.getString("WIZARD_ANALYSIS_NO_FAULTS_SUMMARY")).format(args);

					buf.append(finalString);
					break;

				case 9:
					String eventLogFailString = rscMgr.getString("WIZARD_SUMMARY_MULTIPLE_FAULTS_ERROR_READING_EVENT_LOG_ENTRIES");
					buf.append(eventLogFailString);
					break;
				case 2:
					String sysNotResponding = rscMgr.getString("WIZARD_SUMMARY_MULTIPLE_FAULTS_SYSTEM_NOT_RESPONDING");
					buf.append(sysNotResponding);
					break;
				case 3:
					String subsystem_fail = rscMgr.getString("WIZARD_SUMMARY_MULTIPLE_FAULTS_SUBSYSTEM_POLL_FAILED");
					buf.append(subsystem_fail);
					break;
				case 4:
					String error_loading_rules = rscMgr.getString("WIZARD_SUMMARY_MULTIPLE_FAULTS_ERROR_READING_RULES");
					buf.append(error_loading_rules);
					break;
				case 14:
					String cabinet_fail_text = rscMgr.getString("WIZARD_SUMMARY_MULTIPLE_FAULTS_UNACCEPTABLE_FAULTS_FOUND");
					// Only String related objects are listed, each as a tab, the location, CRLF
					// and two spaces; the whole list becomes argument 0, or an empty string when
					// there are none.
					StringBuffer diskList = new StringBuffer();
						
					for (int i = 0; i < relatedObjects.size(); i++) {
						Object obj = relatedObjects.get(i);
						if ( obj.getClass() == String.class) {
							String diskLoc = (String)obj;
							diskList.append("\t").append(diskLoc).append("\r\n  ");
						}
					}
					
					Object[] cabinetFailArgs = { diskList.toString() };
					String cabinet_failed_msg = new MessageFormat(cabinet_fail_text).format(cabinetFailArgs);
					buf.append(cabinet_failed_msg);
					break;
				case 15:
					String logsMsg = rscMgr.getString("WIZARD_SUMMARY_MULTIPLE_FAULTS_SUSPICIOUS_LOGS");
					// Element 0, when an Integer, fills the headline message; elements from index
					// 1 on that are exactly JEM_Event are added one per line. If element 0 is not
					// an Integer the headline is left out but the events are still listed.
					if(relatedObjects.size() >  0){
						Object obj = relatedObjects.get(0);
						if (obj.getClass() == Integer.class)
							buf.append(new MessageFormat(logsMsg).format(new Object[]{obj}));
					}
					if(relatedObjects.size() >  1)
					{
						for(int i = 1; i < relatedObjects.size(); i++){
							Object obj = relatedObjects.get(i);
							if (obj.getClass() == JEM_Event.class)
								buf.append("\r\n").append(eventToString((JEM_Event)obj, rscMgr));
						}
					}

					break;				
				case 7:
								
					String logsErr_Msg = rscMgr.getString("WIZARD_SUMMARY_MULTIPLE_FAULTS_ERROR_READING_PROCESSOR_INFO");
					buf.append(logsErr_Msg);
					break;
				case 11:
					String moreThanTwoDisksFaultedMsg = rscMgr.getString("WIZARD_SUMMARY_MULTIPLE_DISK_FAULTS_FOUND");
					buf.append(moreThanTwoDisksFaultedMsg).append("\r\n");
					buf.append(_getDiskLocStateString(rscMgr, relatedObjects, true));
					break;
				// Type 13 adds only the line end that follows every entry.
				case 13:
					break;
					
				case 20:
				case 21:
					String raid_0_error_msg = null;
					// Types 20 and 21 differ only in their headline; both list the disks with the
					// removable RAID group mark check.
					if(errorEvent.getErrorType() == 20)
						raid_0_error_msg = rscMgr.getString("WIZARD_SUMMARY_MULTIPLE_FAULTS_RAID_0_DISK_FOUND");
					else
						raid_0_error_msg = rscMgr.getString("WIZARD_SUMMARY_MULTIPLE_FAULTS_RAID_TYPE_DISK_DISK_FOUND");
					buf.append(raid_0_error_msg).append("\r\n");
					buf.append(_getDiskLocStateString(rscMgr, relatedObjects, true));
					break;
					
				case 25:
					String moreThanOneVaultDiskFaultedMsg = rscMgr.getString("WIZARD_DISK_ANALYSIS_SUMMARY_STEP_UNSUPPORTED_MORE_THAN_ONE_FAULTED_VAULT");
					buf.append(moreThanOneVaultDiskFaultedMsg).append("\r\n");
					// Vault disks are listed without the RAID group mark check.
					buf.append(_getDiskLocStateString(rscMgr, relatedObjects, false));					
					break;
					
				case 42: {
					String a07_error_msg = rscMgr.getString("WIZARD_SUMMARY_MULTIPLE_FAULTS_STEP_SUMMARY_A07");
					MessageFormat moreTimeMsg = new MessageFormat(a07_error_msg);
					// Append additional newline below for easier readability
					buf.append("\r\n");
					if (relatedObjects.size() > 0) {
						Object obj = relatedObjects.get(0);
						// Only a Calendar in element 0 yields the message, with its time in
						// milliseconds as argument 0 and the provider name as argument 1;
						// otherwise only the blank line is added.
						if (obj instanceof Calendar) {
							Calendar startTime = (Calendar)obj;
							Object[] moreTimeArgs = { objectToLong(startTime.getTimeInMillis()), RegCustomdata.getInstance().getServiceProviderName() };
							buf.append(moreTimeMsg.format(moreTimeArgs));					
						}
					}
					break;
				}
				case 23:
					// There is no handling necessary for this error.
					break;
					
				case 43: {
					// Append following newline for better readability
					buf.append("\r\n");
					String noA07MissingMsg = rscMgr.getString("WIZARD_SUMMARY_MULTIPLE_FAULTS_A07_MISSING");
					MessageFormat a07MissingFormat = new MessageFormat(noA07MissingMsg); 
					// Every related object becomes a message argument, in list order.
					buf.append(a07MissingFormat.format(relatedObjects.toArray()));					
					break;
				}
				 default:
					 // Types with no case here, such as 1 or 12, print as CRLF, then " [12]" for
					 // type 12, then the generic unknown-error text.
					 buf.append("\r\n").append(" [").append(errorEvent.getErrorType()).append("]").append(rscMgr.getString("WIZARD_SUMMARY_MULTIPLE_FAULTS_UNKNOWN_ERROR"));
					 break;
				}

				buf.append("\r\n");
			}
			// Checked once after the loop, whichever error types were stored.
			if (data.hasUnsupportedDiskInRemovableRG()) {
				String removableRGMsg = rscMgr
						.getString("WIZARD_SUMMARY_MULTIPLE_FAULTS_REMOVABLE_RAIDGROUP_MESSAGE");
				buf.append(removableRGMsg).append("\r\n");
			}

		} catch (Exception ex) {
			_coreLogger
					.log(FxCoreLevel.ERROR,
							"Exception caught in AnalyzingStep.getAnalysisResultsAsText() ",
							ex);
		}
		return buf.toString();

	}

	/**
	 * Builds one line per SVCDiskInfo: the optional removable RAID group mark, then the disk
	 * string and its localized state as arguments 0 and 1 of the shared message. Other objects are
	 * logged and skipped, and a failed RAID group check is only logged, so the disk line is still
	 * written without the mark.
	 */
	private static String _getDiskLocStateString(JNfxResourceManager rscMgr, ArrayList<?> relatedObjects, boolean checkForRaidGroup ) throws Exception 
	{
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < relatedObjects.size(); i++) {
			Object object = relatedObjects.get(i);
			if (object instanceof SVCDiskInfo) {
				SVCDiskInfo disk = (SVCDiskInfo)object;
				if (checkForRaidGroup) {
					try {						
						if (disk.isInRGOrPoolWithNoLUN()) {
							String inRaidGroup = rscMgr.getString("WIZARD_SUMMARY_MULTIPLE_FAULTS_REMOVABLE_RAIDGROUP_MARK");
							builder.append(inRaidGroup);
						}
					} catch (Exception ex) {
						_coreLogger.warning("Exception is thrown when trying to check whether the disk in a RG with no LUNs.");
					} 
				}
				// fetch the formatted disk string and its state string
				// by following the appropriate format make the message.
				String diskStr = disk.getFormattedDiskString();
				String diskState = disk.getLocalizedDiskStateString();
				Object[] disk_state = {diskStr, diskState};
				String stateMsg = rscMgr.getString("WIZARD_SUMMARY_MULTIPLE_FAULTS_MESSAGE");
				builder.append(new MessageFormat(stateMsg).format(disk_state)).append("\r\n");
			} else {
				_coreLogger.log(FxCoreLevel.ERROR, "non SVCDiskInfo object passed in.");
			}
		}
		return builder.toString();
	}

	/**
	 * Exact class match: anything else, a subclass included, returns null.
	 */
	public static JEM_Event objectToJEMEvent(Object obj) {
		if (obj.getClass() == JEM_Event.class)
			return (JEM_Event)obj;
		return null;
	}
	
	/**
	 * Exact class match only. In the report it receives an autoboxed long, so there it always
	 * returns the value.
	 */
	public static Long objectToLong(Object obj) {
		if (obj.getClass() == Long.class)
			return (Long)obj;
		return null;
	}	
	
	/**
	 * A null event gives an empty string. The timestamp times 1000, less the JNfxTime converter
	 * offset, the SP name, the event code in hex and the event text fill arguments 0 to 3; for
	 * example event code 26 is shown as 1a.
	 */
	public static String eventToString(JEM_Event event, JNfxResourceManager rscMgr) throws Exception {
		if (event == null) {
			return "";
		}

		Object[] args = { new Long(event.TimeStamp() * 1000L - JNfxTime.getRWJavaTimeConverter()),
            	event.SPName(),
        	    Long.toHexString(event.EventCode()),
        	    event.EventText() };
		return new MessageFormat(rscMgr.getString("WIZARD_JEM_EVENT_FORMAT")).format(args);
	}	
	
	/**
	 * Builds a string containing the name and status of each of the rules run
	 * by the analysis engine. This is used and added to the analysis results
	 * string.
	 * 
	 * @param helper
	 *            - the handle of the DRUArrayHelper class. This has references
	 *            to all of the data objects captured by this tool during the
	 *            rule processing phase.
	 * @return String - a string holding the details of the rules run during
	 *         processing.
	 */
	private static String _buildRuleStatusString(DRUArrayHelper helper,
			JNfxResourceManager rscMgr) {
		// Each executed rule gives one line of the form [status] name with CRLF; status 1, 2 and 0
		// use the pass, fail and not-run texts and any other value prints ????. An empty list
		// gives an empty string; two passed rules A and B give [PASS] A and [PASS] B on separate
		// lines when the pass text is PASS.
		String ruleStatusText = "";
		ArrayList rules = helper.getRulesExecuted();
		if (rules.size() > 0) {
			Iterator itr = rules.iterator();
			while (itr.hasNext()) {
				SVCRuleAdapter rule = (SVCRuleAdapter) itr.next();
				String displayName = rscMgr.getString(rule.getDisplayNameKey());
				ruleStatusText = ruleStatusText + "[";
				if (rule.getStatus() == 1) {
					ruleStatusText = ruleStatusText
							+ rscMgr
									.getString("WIZARD_SUMMARY_MULTIPLE_FAULTS_DETAILS_PASS");
				} else if (rule.getStatus() == 2) {
					ruleStatusText = ruleStatusText
							+ rscMgr
									.getString("WIZARD_SUMMARY_MULTIPLE_FAULTS_DETAILS_FAIL");
				} else if (rule.getStatus() == 0) {
					ruleStatusText = ruleStatusText
							+ rscMgr
									.getString("WIZARD_SUMMARY_MULTIPLE_FAULTS_DETAILS_NOT_RUN");
				} else {
					ruleStatusText = ruleStatusText + "????";
				}
				ruleStatusText = ruleStatusText + "] " + displayName + "\r\n";
			}
		}
		return ruleStatusText;
	}

	/**
	 * Method builds the UI representation of the rules being run by the rules
	 * engine.
	 */
	private synchronized void _addRuleComponents() {
		// Adds one row per rule in the engine's order: the localized name in column 0 with 90
		// percent of the spare width, and in column 1, with 10 percent, a status label that starts
		// hidden and disabled with icon code 5. _iconTable is replaced, so it holds only this
		// run's rules, while rows are appended to _rulesPanel, which only _cleanUpUI empties.
		JLabel label = null;
		// Constraints for the rules label
		GridBagConstraints cont = null;
		GridBagConstraints stateCont = null;

		ArrayList rulesList = _analyzer._getRulesList();
		rulesList.trimToSize();
		JLabel stateLabel = null;
		SVCRuleAdapter rule = null;
		_iconTable = new HashMap<SVCRuleAdapter, JLabel>();
		
		for (int i = 0; i < rulesList.size(); i++) {
			label = new JLabel();
			stateLabel = new JLabel();
			SVCUtil.setIconLabel(5, stateLabel);
			stateLabel.setEnabled(false);
			rule = (SVCRuleAdapter) rulesList.get(i);
			label.setText(_rscMgr.getString(rule.getDisplayNameKey()));
			_iconTable.put(rule, stateLabel);
			cont = new GridBagConstraints();
			cont.gridx = 0;
			cont.gridy = i;
			cont.fill = GridBagConstraints.BOTH;
			cont.anchor = GridBagConstraints.NORTH;
			cont.weightx = .9;
			cont.weighty = 1;
			cont.insets = new Insets(0,10,10,0);
			_rulesPanel.add(label, cont);

			stateLabel.setHorizontalAlignment(JLabel.TRAILING);
			stateLabel.setVisible(false);
			stateCont = new GridBagConstraints();
			stateCont.gridx = 1;
			stateCont.gridy = i;
			stateCont.anchor = GridBagConstraints.NORTHWEST;
			stateCont.weightx = .1;
			stateCont.weighty = 1;
			stateCont.insets = new Insets(0,0,0,10);
            _rulesPanel.add(stateLabel, stateCont);
		}
	}


	/**
	 * This method cleans up the UI state if the back button was pressed. 
	 * This method is called right before the display goes back to the previous wizard step.
	 */
	private void _cleanUpUI() {
		// Empties the rule rows and restores the caption and the bar so the next updateDisplay
		// rebuilds them from scratch.
		_rulesPanel.removeAll();
		_progressLabel.setText(_rscMgr.getString("WIZARD_ANALYSIS_STEP_SUMMARY"));
		_analysisProgressBar.setValue(0);
	}

    /**
	* Override method to reset UI.
	*/
	@Override
	public String getPrevious(boolean forward) {
		// Clears this step's UI before delegating, so going back and returning starts with an
		// empty rules panel.
		_cleanUpUI();
		return super.getPrevious(forward);
	}	
}
