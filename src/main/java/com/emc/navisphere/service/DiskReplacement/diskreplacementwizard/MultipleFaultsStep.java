/*
 * Shows the disk replacement wizard step for when analysis has found several faults: a stop icon,
 * a heading, read-only scrolling recommendation text, a details button and a check box for
 * notifying the service provider. jbInit builds and lays out the controls, and updateDisplay
 * rewrites the text each time the step is shown and sets the navigation buttons. If the user
 * proceeds with the check box selected, getNext hands the activity over through SVCUtil and closes
 * the wizard. All methods share the _data model, fetched lazily by _getWizardData, and every
 * button helper reads its navigator through _data.
 */
package com.emc.navisphere.service.DiskReplacement.diskreplacementwizard;

import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardStep;
import com.emc.navisphere.logging.JNfxLog;
import com.emc.navisphere.service.DiskReplacement.DRUArrayHelper;
import com.emc.navisphere.service.svccommon.events.SVCErrorEvent;
import com.emc.navisphere.service.svccommon.gui.dialogs.DetailsSummary;
import com.emc.navisphere.service.svccommon.settings.RegCustomdata;
import com.emc.navisphere.service.svccommon.utils.NotifyServiceProviderChkBox;
import com.emc.navisphere.service.svccommon.utils.SVCUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;

/**
 * Multiple faults found on the system.
 */
public class MultipleFaultsStep extends JNfxWizardStep {

	private static final long serialVersionUID = -853115698355264598L;

	/**
	 * Details button.
	 */
        private JButton _detailsButton = null;

	/**
	 * Icon.
	 */
        private JLabel _iconLabel = null;

	/**
	 * Issues label.
	 */
        private JLabel _issuesLabel = null;

	/**
	 * Scroll pane holding the recommendation text area.
	 */
        private JScrollPane _jScrollPane1 = null;

	/**
	 * Recommendation text area where text is displayed.
	 */
        private JTextArea _jTextArea1 = null;

	/**
	 * Notification check button.
	 */
        private NotifyServiceProviderChkBox _notifyChkBox = null;

	/**
	 * Resource manager
	 */
        private JNfxResourceManager _rscMgr = null;

	/**
	 * The data model object.
	 */
	private DiskReplacementWizardData _data = null;

	/**
	 * Constructor
	 */
	public MultipleFaultsStep() {
		super();
	}

	/**
	 * Initialization.
	 */
        protected void jbInit() throws Exception {
            // The resource manager must be set before anything else here, because every later icon
            // and string lookup in this method goes through it; _getWizardData also caches _data
            // as a side effect.
            _rscMgr = _getWizardData().getResources();
            _iconLabel = new JLabel();
            _issuesLabel = new JLabel();
            _detailsButton = new JButton();
            _jScrollPane1 = new JScrollPane();
            _jTextArea1 = new JTextArea();
			_notifyChkBox = new NotifyServiceProviderChkBox(
					true);

            GridBagConstraints gridBagConstraints;

            setLayout(new GridBagLayout());
            
            // The icon sits in column 0, row 1, anchored to the top so it stays level with the
            // first line of text beside it.
            _iconLabel.setIcon(_rscMgr.getIcon("WIZARD_DISK_ANALYSIS_STOP_ICON"));
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.insets = new Insets(5, 10, 0, 0);
            gridBagConstraints.anchor = GridBagConstraints.NORTH;
            add(_iconLabel, gridBagConstraints);
            
            _issuesLabel.setText(_rscMgr.getString("WIZARD_SUMMARY_MULTIPLE_FAULTS_STEP_HEADING"));
            // No gridx or gridy is set, so the heading keeps the default RELATIVE position and
            // lands relative to the icon added just before it; reordering the add calls would move
            // it.
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridwidth = 2;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.insets = new Insets(0, 10, 10, 0);
            add(_issuesLabel, gridBagConstraints);
            
            _detailsButton.setText(_rscMgr.getString("WIZARD_SUMMARY_MULTIPLE_FAULTS_DETAILS_BUTTON_TEXT"));
            // The listener only delegates, so the details logic lives in one private method.
            _detailsButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
					_detailsButtonActionPerformed();
                }
            });
            // Putting the button in the NORTH slot of a BorderLayout panel keeps it at its natural
            // height instead of stretching to the grid cell.
            JPanel detailButtonPanel = new JPanel();
            detailButtonPanel.setLayout(new BorderLayout());
            detailButtonPanel.add(_detailsButton, BorderLayout.NORTH);
            
            // The details button goes in column 2, row 2, right-aligned under the text area, which
            // spans columns 1 and 2.
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 2;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.insets = new Insets(0, 0, 10, 10);
            gridBagConstraints.anchor = GridBagConstraints.EAST;
            add(detailButtonPanel, gridBagConstraints);
            
            // Both scroll bars are always shown, so the layout does not shift when the
            // recommendation text changes length.
            _jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            _jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
            _jScrollPane1.setBorder(new EtchedBorder());
            _jScrollPane1.setOpaque(false);
            _jTextArea1.setEditable(false);
            // The service provider name is the only format argument; the pattern in the resource
            // string decides where it appears. updateDisplay replaces this initial text whenever
            // the step is shown.
            Object[] msgParams = { RegCustomdata.getInstance().getServiceProviderName() };
            MessageFormat msgFormat = new MessageFormat(_rscMgr.getString("WIZARD_SUMMARY_MULTIPLE_FAULTS_STEP_SUMMARY"));
            _jTextArea1.setText(msgFormat.format(msgParams));
            _jTextArea1.setLineWrap(true);
            _jTextArea1.setWrapStyleWord(true);
            _jTextArea1.setOpaque(false);
            _jScrollPane1.setViewportView(_jTextArea1);
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.gridwidth = 2;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.insets = new Insets(0, 10, 10, 10);
            // Only this text area has non-zero weights in both directions, so it takes all extra
            // space when the wizard is resized.
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.weighty = 1.0;
            add(_jScrollPane1, gridBagConstraints);

			// The check box takes row 3 and spans every remaining column, below the details
			// button.
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 3;
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
			gridBagConstraints.insets = new Insets(5, 10, 1, 0);
			add(_notifyChkBox, gridBagConstraints);
			// Next and Finish are kept mutually exclusive: a selected box enables only Next, which
			// leads to the notification in getNext, and a cleared box enables only Finish.
			_notifyChkBox.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					if (_notifyChkBox.isSelected()) {
						_enableNextButton(true);
						_enableFinishButton(false);
					} else {
						_enableNextButton(false);
						_enableFinishButton(true);
					}
				}
			});
        }

	/**
	 * _detailsButtonActionPerformed()
	 * 
	 *  Details button pressed.
	 */
	private void _detailsButtonActionPerformed() {
		// _data may still be null if the button is pressed before updateDisplay has run, so the
		// model is fetched here.
		if (_data == null)
			_data = _getWizardData();
		
		try {
			// Any exception while building the summary or showing the dialog is logged and
			// swallowed, so a failure just means no details window appears.
			String summaryText = AnalyzingStep.getAnalysisResultsAsText(_data, _rscMgr);
			DetailsSummary detailsSummary = new DetailsSummary(_rscMgr,
					_rscMgr.getString("WIZARD_SUMMARY_MULTIPLE_FAULTS_DETAILS_TITLE"),
					summaryText);
			// The dialog gets a null parent, so it is not tied to the wizard window's frame.
			detailsSummary.showModalWindow(
					null);			
		}
		catch (Exception ex) {
			JNfxLog.ERROR("Exception occurred: " + ex.getMessage(), 
					"MultipleFaultsStep._detailsButtonActionPerformed()");

		}

	}
	
	/**
	 * updateDisplay() 
	 * 
	 * Update the gui with the recommendations and enable/disable buttons if necessary.
	 */
	public void updateDisplay() {
			// The button states repeat the check box listener's logic, so Next and Finish match
			// the box's current state each time the step is entered.
			_data = _getWizardData();
			if (_notifyChkBox.isSelected()) {
				_enableNextButton(true);
				_enableFinishButton(false);
			} else {
				_enableNextButton(false);
				_enableFinishButton(true);
			}
			// Cancel and Back are disabled, so the user can leave this step only through Next or
			// Finish.
			_enableCancelButton(false);
			_enablePreviousButton(false);
			/**
			 * If an A07 fault occurred, a suggested re-analysis period was sent 
			 * via an event.  Read it here and update the text.
			 */
			if (_data.isA07MoreTimeNeeded()) {
				// This branch expects the error table to hold an event carrying a Calendar;
				// _getCalendarFromEvent returns null when none is found.
				Calendar calendar = _getCalendarFromEvent();
				/**
				 * Set default time zone
				 */
				calendar.setTimeZone(Calendar.getInstance().getTimeZone());				
				// The time is passed as a Long because MessageFormat date and time elements accept
				// a Number as epoch milliseconds.
				Long dateMillis = new Long(calendar.getTimeInMillis());
				// The order matters: index 0 is the re-analysis time and index 1 the provider
				// name, matching the A07 resource pattern.
				Object param[] = {dateMillis, RegCustomdata.getInstance()
						.getServiceProviderName()};

				String message = _rscMgr
						.getString("WIZARD_SUMMARY_MULTIPLE_FAULTS_STEP_SUMMARY_A07");
				
				MessageFormat msgFormat = new MessageFormat(message);
				_jTextArea1.setText(msgFormat.format(param));
				
			} else {
				// Without the A07 condition, the same text as in jbInit is shown, with the
				// provider name as the only argument.
				Object param[] = { RegCustomdata.getInstance()
						.getServiceProviderName() };
				
				MessageFormat msgFormat = new MessageFormat(_rscMgr
						.getString("WIZARD_SUMMARY_MULTIPLE_FAULTS_STEP_SUMMARY"));
				_jTextArea1.setText(msgFormat.format(param));
			}
	  }

  /** 
   * updateDataModel()
   * 
   * Update the data model.
   */
  public void updateDataModel( boolean proceed )
  {
  }


	/**
	 * _enableFinishButton()
	 * 
	 * Enable/disable finish button.
	 * 
	 * @param boolean true (enable), false (disable)
	 */
    private void _enableFinishButton( boolean enable )
    {
    	// Like the other button helpers, this dereferences _data, so it must run only after _data
    	// is set, as updateDisplay does first.
    	_data.getWizardNavigator().setFinishEnabled( enable );
    }

   
  /** 
   * getNext()
   * 
   * Get the next step (none since the wizard is done).
   */
  public String getNext( boolean proceed )
  {
		/**
		 * Chain to the service provider notification only when the
		 * notify check box is selected.
		 */
	    if (proceed && _notifyChkBox.isSelected()) {
			// The chain happens only when the user moves forward with the box selected; going back
			// or finishing without the box does nothing here.
			DRUArrayHelper druArrayHelper = _data.getDRUArrayHelper();
			List unsupportedFaultedDisks = druArrayHelper
					.getUnsupportedFaultedDisks();
			String[] activityAttrib = null;
			String[] activityAttribValues = null;

			// The activity attributes are the same in both branches: type DISK_REPLACEMENT, status
			// Failure and the scope's unique ID. Only the first branch also passes the unsupported
			// disks.
			if (unsupportedFaultedDisks != null 
					&& unsupportedFaultedDisks.size() >= 1) {
				// The disk parameters are copied into a fresh list before being handed to SVCUtil.
				List chainParams = new ArrayList();
                chainParams.addAll(druArrayHelper
                                   .getUnsupportedDisksAsParamList());
				activityAttrib = new String[] { "activityType",
						 "activityStatus",
						 "SCOPE"};
				activityAttribValues = new String[] { "DISK_REPLACEMENT",
						 "Failure",
						 _data.getScope().getScopeUniqueID() };
	
				/**
				 * Pass the unsupported faulted disks along with the activity details.
				 */
				SVCUtil.chainToARUWithActivityDetails(activityAttrib, activityAttribValues, chainParams);
	
			} else {
				activityAttrib = new String[] { "activityType",
						 "activityStatus",
						 "SCOPE"};
				activityAttribValues = new String[] { "DISK_REPLACEMENT",
						 "Failure",
						 _data.getScope().getScopeUniqueID() };
	
				SVCUtil.chainToARU(activityAttrib, activityAttribValues);
			}
			// The wizard closes itself after handing off, which is why no next step name is
			// needed.
			_wizard.closeWindow();
		}
		// Null is returned on every path, so this step never chains to another wizard step.
		return null;
  }
    
    /**
     * _enableNextButton()
     * 
     * Enable/disable next button.
     * 
     * @param boolean
     */
    private void _enableNextButton( boolean enable )
    {
        // The button helpers differ only in which navigator setter they call; Back maps to
        // setBackEnabled.
        _data.getWizardNavigator().setNextEnabled( enable );
    }

    /**
     * _enableCancelButton()
     * 
     * Enable/disable cancel button.
     * 
     * @param boolean
     */
    private void _enableCancelButton( boolean enable )
    {
        _data.getWizardNavigator().setCancelEnabled( enable );
    }
		
    /**
     * _enablePreviousButton()
     * 
     * Enable/disable previous button.
     * 
     * @param boolean
     */
    private void _enablePreviousButton( boolean enable )
    {
        _data.getWizardNavigator().setBackEnabled( enable );
    }
    
	/**
	 * _getWizardData()
	 * 
	 * Get the data model object.
	 */
	private DiskReplacementWizardData _getWizardData() {
		// The first call casts the generic data model to DiskReplacementWizardData. A model of any
		// other type fails here with a ClassCastException, and later calls return the cached
		// object.
		if (_data == null) {
			_data = (DiskReplacementWizardData)getDataModel();
		}
		
		return _data;
	}

	/**
	 * _getCalendarFromEvent()
	 * 
	 * Retrieve the re-analysis calendar object from the event.
	 * @return Calendar re-analysis calendar
	 */
	private Calendar _getCalendarFromEvent() {		
		
		// The table is scanned in its enumeration order, and the first SVCErrorEvent of type 42
		// that carries a Calendar wins. An event of that type without a Calendar does not stop the
		// scan, and null is returned if nothing matches.
		Enumeration errorObjects = _data.getErrorObjectTable().elements();
		while (errorObjects.hasMoreElements()) {
			Object errorObject = errorObjects.nextElement();
			if (errorObject instanceof SVCErrorEvent) {
				SVCErrorEvent errorEvent = (SVCErrorEvent)errorObject;
				// error type of the event carrying the re-analysis calendar
				if (errorEvent.getErrorType() == 42) {
					// Related objects are checked in list order, so if one event holds several
					// Calendars, the earliest one is returned.
					ArrayList relatedObjects = errorEvent.getRelatedObjects();
					for (int i = 0; i < relatedObjects.size(); i++) {
						Object relatedObject = relatedObjects.get(i);
						if (relatedObject instanceof Calendar) {
							/**
							 * Found the re-analysis Calendar object
							 */
							return (Calendar)relatedObject;							
						}						
					}
				}
			}			
		}
		
		/**
		 * Event or calendar object not found.
		 */
		return null;
	}	
}
