package com.emc.navisphere.service.DiskReplacement.diskreplacementwizard;

import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.common.utilities.JNfxTable.JNfxTable;
import com.emc.navisphere.gui.common.utilities.JNfxTable.JNfxTableModel;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardStep;
import com.emc.navisphere.logging.JNfxLog;
import com.emc.navisphere.service.DiskReplacement.DAEInfo;
import com.emc.navisphere.service.DiskReplacement.WrapLabelTableCellRenderer;
import com.emc.navisphere.service.svccommon.settings.RegCustomdata;
import com.emc.navisphere.service.svccommon.utils.SVCDiskInfo;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextPane;

/**
 * Wizard step that lists each complex enclosure with its faulted disks. The third column holds a
 * per-row Boolean the user can edit; rows left FALSE are treated as skipped when the wizard moves
 * on.
 */
public class HeightWarning extends JNfxWizardStep 
{

	private static final long serialVersionUID = 2440464497544080764L;

	private JScrollPane _overallScrollPane = null;

	private JScrollPane _daeListScrollPane = null;
	private JTextArea _messageTextArea = null;
	private JTextPane _validReplacementTextPane = null;
	private JLabel _titleLabel = null;
	private JNfxTable _complexDAETable = new JNfxTable(true);
    private JNfxTableModel _complexDAETableModel = new JNfxTableModel();

	/**
	 * Set lazily by _getWizardData(). jbInit calls that first, so the renderer and the button
	 * helpers can dereference it.
	 */
	private DiskReplacementWizardData _data = null;
	private JNfxResourceManager _rscMgr;
	
	private boolean _populated = false;

	private static final int ENCLOSURE_LOCATION_COLUMN = 0;
	
	private static final int RELATED_DISK_COLUMN = 1;
	
	private static final int ENCLOSURE_BELOW_31U_OPTION_COLUMN = 2;

	protected void jbInit() throws Exception 
	{
		_titleLabel = new JLabel();
		_messageTextArea = new JTextArea();
		_overallScrollPane = new JScrollPane();
		_validReplacementTextPane = new JTextPane();
		
		//get resource manager instance as it has all localized strings
		_rscMgr			      		= _getWizardData().getResources();
        
		String header[] 		= { _rscMgr.getString("WIZARD_SUMMARY_HEIGHT_WARNING_STEP_TABLE_ENCLOSURE"),
		    						_rscMgr.getString("WIZARD_SUMMARY_HEIGHT_WARNING_STEP_TABLE_FAULTED_DISKS"), 		
		    						_rscMgr.getString("WIZARD_SUMMARY_HEIGHT_WARNING_STEP_TABLE_LOWER_THAN_31U"),};
		
		_complexDAETableModel.setHeader(header);
		_complexDAETable.setModel(_complexDAETableModel);

        _daeListScrollPane = new JScrollPane (_complexDAETable);
		_complexDAETable.setShowGrid(true);
		_complexDAETable.setAutoResizeMode(JNfxTable.AUTO_RESIZE_ALL_COLUMNS);
		_complexDAETable.setRowMargin(3);
		_complexDAETable.getColumnModel().getColumn(RELATED_DISK_COLUMN).setCellRenderer(new WrapLabelTableCellRenderer());
		// The location column stores the DAEInfo object itself so updateDataModel can cast it
		// back. This renderer shows only its localized location, and any value that is not a
		// DAEInfo renders as an empty string.
		_complexDAETable.getColumnModel().getColumn(ENCLOSURE_LOCATION_COLUMN).setCellRenderer(new WrapLabelTableCellRenderer(){
		    private static final long serialVersionUID = 1L;
	        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		            boolean hasFocus, int row, int column) {
		        String rendererLabel = "";
		        if(value instanceof DAEInfo){
		            DAEInfo boundDAE =  (DAEInfo) value;
		            rendererLabel = _data.getDRUArrayHelper().getLocalizedEnclosureLocation(boundDAE.getBusId(), boundDAE.getEnclosureId());
		        }
		            
		            
		            return super.getTableCellRendererComponent(table, rendererLabel, isSelected, hasFocus, row, column);
		    }});

        setLayout(new GridBagLayout());
		
		// Label for title of step
		_titleLabel.setText(_rscMgr.getString("WIZARD_SUMMARY_SINGLE_FAULTS_STEP_TITLE"));
		GridBagConstraints titleLabelConstraints = new GridBagConstraints();
		titleLabelConstraints.gridwidth = 2;
		titleLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
		titleLabelConstraints.anchor = GridBagConstraints.WEST;
		titleLabelConstraints.insets = new Insets(0,0,5,0);
		add(_titleLabel, titleLabelConstraints);
		
		_overallScrollPane.setBorder(null);
		String serviceProviderName =  RegCustomdata.getInstance().getServiceProviderName();
		String heightWarningMsg[] = { serviceProviderName };
		String validReplacementText = 
		new MessageFormat(_rscMgr.
			getString("WIZARD_SUMMARY_SINGLE_FAULTS_STEP_HEIGHT_TEXT")).format(heightWarningMsg);
		_validReplacementTextPane.setText(validReplacementText);
		// Make _validReplacementTextPane transparent and non-editable by user 
		_validReplacementTextPane.setOpaque(false);
		_validReplacementTextPane.setEditable(false);
		_overallScrollPane.setViewportView(_validReplacementTextPane);
		
		// ScrollPane constraints
		GridBagConstraints scrollPaneConstraints = new GridBagConstraints();
		scrollPaneConstraints.gridx = 0;
		scrollPaneConstraints.gridy = 4;
		scrollPaneConstraints.gridwidth = 2;
		scrollPaneConstraints.fill = GridBagConstraints.BOTH;
		scrollPaneConstraints.weightx = 1.0;
		scrollPaneConstraints.weighty = 0.8;
		
		add(_overallScrollPane,scrollPaneConstraints);
		
		GridBagConstraints daeListScrollPaneConstraints = new GridBagConstraints();
		daeListScrollPaneConstraints.gridx 		= 0;
		daeListScrollPaneConstraints.gridy 		= 5;
		daeListScrollPaneConstraints.gridwidth 	= 2;
		daeListScrollPaneConstraints.fill 		= GridBagConstraints.BOTH;
		daeListScrollPaneConstraints.weightx 	= 1.0;
		daeListScrollPaneConstraints.weighty 	= 0.8;
		add(_daeListScrollPane, daeListScrollPaneConstraints);
		
	}
	
	/**
	 * Concrete implementation of abstract <code>updateDisplay</code> method.
	 * Fills the table with the complex enclosures and their faulted disks;
	 * the table is only populated on the first call.
	 * @see JNfxWizard.JNfxWizardStep
	 */
	public void updateDisplay()
	{
		_data =  _getWizardData();
        _enableCancelButton(true);
        _enableFinishButton(false);
        _enablePreviousButton(true);
		_data.getWizardNavigator().requestNextFocus();

		// Rows are built only on the first display. Going back and returning to this step keeps
		// the user's choices in the option column, but the navigation buttons above are reset on
		// every call.
		if (_populated) {
			return;
		}
		_populated = true;
		
		// Column widths split the scroll pane's current width 35/55/10 percent; for example, 600
		// pixels gives 210, 330 and 60. They are computed once, so a later resize does not
		// recompute them.
		int scrollPaneWidth     = _daeListScrollPane.getWidth();
		int defaultWidth        = (int) (scrollPaneWidth * 0.35);
		int relatedDiskWidth    = (int) (scrollPaneWidth * 0.55);
		int optionColumnWidth   = (int) (scrollPaneWidth * 0.10);

        _complexDAETable.setColWidth(ENCLOSURE_LOCATION_COLUMN , 
		        defaultWidth);
		_complexDAETable.setColWidth(RELATED_DISK_COLUMN , 
		        relatedDiskWidth);
		_complexDAETable.setColWidth(ENCLOSURE_BELOW_31U_OPTION_COLUMN , 
		        optionColumnWidth);

		_complexDAETableModel.removeAllRows();

        HashMap<DAEInfo, List<SVCDiskInfo>> complexEnclosureFaultedDisksMap = _data.getComplexEncFaultedDiskMap();

		for(DAEInfo daeInfo : complexEnclosureFaultedDisksMap.keySet()){
		    
		    List<SVCDiskInfo> faultedDiskList = complexEnclosureFaultedDisksMap.get(daeInfo);
		    
		    // Disks are joined with "; " and the trailing separator is cut off, so disks A and B
		    // give "A; B".
		    String orderedFaultedDiskString = "";
		    for(SVCDiskInfo faultedDisk : faultedDiskList)
		        orderedFaultedDiskString += faultedDisk.getFormattedDiskString() + "; ";
		    orderedFaultedDiskString = orderedFaultedDiskString.substring(0, orderedFaultedDiskString.length() - ("; ".length()));
		    // Every enclosure starts with FALSE in the option column, which means skipped until
		    // the user sets it.
		    _complexDAETableModel.addRow(new Object[]{daeInfo, orderedFaultedDiskString, Boolean.FALSE});
		    
		}

        // Only the option column is editable; location and disk text are display only.
        _complexDAETableModel.setColumnEditable(ENCLOSURE_BELOW_31U_OPTION_COLUMN);
	}
	
    /**
     * Updates the data model so that the stateMachine can decide which 
     * branch to follow  based upon which complex Dae enclosures have been skipped
     * @param bContinue <code>true</code> if the User wants to Continue, 
     * <code>false</code> otherwise.
     */
    public void updateDataModel(boolean bContinue)
    {
        if(!bContinue)
            return;
        // Every row still FALSE contributes all of its enclosure's faulted disks, looked up again
        // from the same map that built the rows. When bContinue is false, the skipped list stored
        // earlier stays untouched.
        Integer[] selectEnclosureRows = _complexDAETable.getRowsWithValue(ENCLOSURE_BELOW_31U_OPTION_COLUMN, Boolean.FALSE);
        List<SVCDiskInfo> skippedDisks = new ArrayList<SVCDiskInfo>();
        for(int row : selectEnclosureRows){
            DAEInfo daeSelected = (DAEInfo)_complexDAETable.getValueAt(row, ENCLOSURE_LOCATION_COLUMN);
            skippedDisks.addAll(_data.getComplexEncFaultedDiskMap().get(daeSelected));
                
          
        }
        // Replaces the skipped list as a whole. If every row is TRUE, it becomes an empty list.
        _data.setSkippedComplexDaeDisks(skippedDisks);
    }
    
    /**
     * Sets the message shown in the message text area.
     * @param message The message to display.
     */
    public void setMessage(String message)
	{
		_messageTextArea.setText(message);
	}
	
	/**
	 * Returns the data model that contains the data collected, and  
	 * needed for running the wizard.
	 * <p>All the data is kept inside an instance of <code>DiskReplacementWizardData</code>.
	 * 
	 * @return data model that contains the data collected for this wizard
	 */
	private DiskReplacementWizardData _getWizardData()
	{
		if(_data == null) {
			_data = (DiskReplacementWizardData)getDataModel();
		}
		return _data;
	}
	
    /**
     * Sets the enabled state of Next button on the Wizard navigator.
     * 
     * @param enabled A boolean value indicating whether to enable the button.
     */
    private void _enableNextButton(boolean enabled)
    {
        _data.getWizardNavigator().setNextEnabled(enabled);
    }

    /**
     * Sets the enabled state of Cancel button on the Wizard navigator.
     * 
     * @param enabled A boolean value indicating whether to enable the button.
     */
    private void _enableCancelButton(boolean enabled)
    {
        _data.getWizardNavigator().setCancelEnabled(enabled);
    }
    
    /**
     * Sets the enabled state of Finish button on the Wizard navigator.
     * 
     * @param enabled A boolean value indicating whether to enable the button.
     */
    private void _enableFinishButton(boolean enabled)
    {
        _data.getWizardNavigator().setFinishEnabled(enabled);
    }

    /**
     * Sets the enabled state of Previous button on the Wizard navigator.
     * 
     * @param enabled A boolean value indicating whether to enable the button.
     */
    private void _enablePreviousButton(boolean enabled)
    {
        _data.getWizardNavigator().setBackEnabled(enabled);
    }

    /**
     * This function should be overriden by concrete JNfxWizardStep in order to implement
     * the next step transitions that will depend on data member of the step itself.
     * <p> Should return a string containing the next active step, or null if 
     * the user wants to exit the wizard.</p>
     * @param forward A boolean value indicating whether this method is called while 
     *               navigating forward <code>true</code> or backwards <code>false</code>.
     * @return String The name of the next active step.
     */
    public String getNext(boolean forward){
        // Builds the property names handed to the state machine: a vault flag, a non-vault flag,
        // both, or "abortReplacement" when neither kind of faulted disk remains. Any
        // NullPointerException in here is logged and yields null, which per the Javadoc means
        // leaving the wizard.
        try{
            ArrayList<String> userInputPropertyNames = new ArrayList<String>();
            boolean noFaultedDisksAffected = true;
            if(_hasLeftFaultedVaultDisk()) 
            {
                noFaultedDisksAffected = false;
                _data.setReplacingVaultDiskDrive(true);
                userInputPropertyNames.add("replaceVaultDiskDrive");
            } else {
                // Reset explicitly so a true value from an earlier pass does not linger once all
                // vault disks are skipped.
                _data.setReplacingVaultDiskDrive(false);
            }
            
            if(_hasLeftFaultedOtherDisk()) 
            {
                noFaultedDisksAffected = false;
                userInputPropertyNames.add("replaceNonVaultDiskDrive");
            }
            
            if(noFaultedDisksAffected){
                userInputPropertyNames.add("abortReplacement");
            }
    
            if(_data == null)
            {
                return null;
            }
        
            return _data.getStateMachine().getNext(forward, userInputPropertyNames);
        } catch(NullPointerException npe) {
            JNfxLog.ERROR(
                    "Exception occurred: " + npe.getMessage(),
                    "SingleFaultStep.getNext()()");
            return null;
        }
    }

    /**
     * True when at least one faulted vault disk is not among the skipped complex-enclosure disks.
     * The copy keeps removeAll from touching the helper's own list, and matching goes by equals.
     */
    private boolean _hasLeftFaultedVaultDisk(){

        List<SVCDiskInfo> remainingVaultDisks = new ArrayList<SVCDiskInfo>();
        remainingVaultDisks.addAll(_data.getDRUArrayHelper().getFaultedVaultDisks());
        remainingVaultDisks.removeAll(_data.getSkippedComplexDaeDisks());
        return !remainingVaultDisks.isEmpty();

    }

    /**
     * Same test for bound and unbound faulted disks together; a disk is left only if it is absent
     * from the skipped list.
     */
    private boolean _hasLeftFaultedOtherDisk(){
        List<SVCDiskInfo> remainingOtherDisks = new ArrayList<SVCDiskInfo>();
        remainingOtherDisks.addAll(_data.getDRUArrayHelper().getFaultedBoundDisks());
        remainingOtherDisks.addAll(_data.getDRUArrayHelper().getFaultedUnboundDisks());
        remainingOtherDisks.removeAll(_data.getSkippedComplexDaeDisks());
        return !remainingOtherDisks.isEmpty();

    }
	
}
