/*
 * Wizard step that lists the faulted drives, explains firmware support using the service provider
 * name, and offers a checkbox to skip the firmware update. jbInit builds the fixed rows once.
 * updateDisplay rebuilds the drive table on every visit and sets the navigation buttons from the
 * checkbox. The checkbox listener and updateDisplay apply the same button rule: when ticked, Next
 * and Cancel are on and Finish is off; when unticked, Finish is on and Next and Cancel are off.
 * getNext turns the checkbox into a condition name, and the shared state machine uses it to pick
 * the following step.
 */
package com.emc.navisphere.service.DiskReplacement.diskreplacementwizard;

import com.emc.core.logging.FxCoreLogManager;
import com.emc.core.logging.IFxCoreLogger;
import com.emc.navisphere.gui.common.utilities.JNfxLink;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.common.utilities.JNfxTable.JNfxTable;
import com.emc.navisphere.gui.common.utilities.JNfxTable.JNfxTableModel;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardStep;
import com.emc.navisphere.service.svccommon.settings.RegCustomdata;
import com.emc.navisphere.service.svccommon.utils.ContextSensitiveHelp;
import com.emc.navisphere.service.svccommon.utils.DriveInfo;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This class conforms to the specifications to extend from JNfxWizardStep.
 * This step asks about the firmware update. User can skip the firmware 
 * update by selecting the skip firmware checkbox.
 */
public class AskFirmwareUpdateStep extends JNfxWizardStep	{
	
	private static final long serialVersionUID = 1098746683944428879L;

	/**
	 * Shared wizard model, cached on first use by _getWizardData. jbInit fills it, so later
	 * methods and the checkbox listener read it directly and depend on jbInit having run.
	 */
	private DiskReplacementWizardData _data = null;
    private JNfxResourceManager _rscMgr = null;
	
	private JCheckBox _skipUpdate= null;
	
    /**
     * One field reused for every component added, but each add gets a fresh instance, so a setting
     * such as weighty from one row never carries into the next.
     */
    GridBagConstraints gridBagConstraints = null;
    
    /**
     * Scroll pane holding the drive table that currently sits in row 2. It is kept so the next
     * rebuild can remove it before adding its replacement.
     */
    private JScrollPane _driveTableScrollPane = null;
    
    /**
     * Static, so it holds the logger from whichever instance ran jbInit last. getNext logs through
     * it and relies on jbInit having assigned it.
     */
    private static IFxCoreLogger _coreLogger = null; 
    
    /**
     * This method initializes the GUI components on the screen one time for this wizard step.
     * 
     * @throws Exception   If any Exception occurs.
     */
    protected void jbInit() throws Exception 
    {
        _coreLogger = FxCoreLogManager.getCoreLogger(this);
        // Calling _getWizardData here also caches _data, which the listener, updateDisplay and
        // _initializeFirmwareNameTable later use without another lookup.
        _rscMgr = _getWizardData().getResources();

        _skipUpdate = new JCheckBox(_rscMgr.getString("WIZARD_DISK_REPLACEMENT_SKIP_FIRMWARE_UPDATE"));
        _skipUpdate.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
								// Ticking skip lets the user go on with Next or Cancel. Unticking
								// leaves Finish as the only way forward, with Previous still
								// available.
								if(_skipUpdate.isSelected()){
									_enableNextButton(true);
				                    _enableFinishButton(false);
				                    _enableCancelButton(true);
								}else{
									_enableNextButton(false);
				                    _enableFinishButton(true);
				                    _enableCancelButton(false);
								}
					}
           });
	   /**
	    * Text pane for displaying the firmware update text
	    */
       String replaceText = RegCustomdata.getInstance().getServiceProviderName();
       Object[] messageParams = new Object[]{replaceText};
       // Any {0} placeholder in the resource pattern is filled with the service provider name from
       // the registry settings.
       MessageFormat detailsTextPaneTextMsgFormater = new MessageFormat(_rscMgr.getString("WIZARD_DISK_REPLACEMENT_SKIP_FIRMWARE_TEXT"));
       
       JEditorPane firmwareUpdateTextPane = new JEditorPane();
       firmwareUpdateTextPane.setEditable(false);
       // The HTML content type makes the formatted resource text render as markup rather than as
       // plain characters.
       firmwareUpdateTextPane.setContentType("text/html");
       firmwareUpdateTextPane.setText(detailsTextPaneTextMsgFormater.format(messageParams));
       
       @SuppressWarnings("unused")
	   JNfxLink atalink = new JNfxLink(_rscMgr.getString("WIZARD_DISK_REPLACEMENT_ATA_HOWTO")){
			private static final long serialVersionUID = 8106101765756048960L;
			public void handleClick(){
				ContextSensitiveHelp.getInstance().launchContextSensitiveHelp("DRU_ATA_HOWTO_HELP_LINK");
			}
			   
		   };
       JScrollPane scrollPane = new JScrollPane(firmwareUpdateTextPane);
       scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
       scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
       scrollPane.setBorder(new EtchedBorder());
       // The 250-pixel minimum height keeps the firmware text visible when GridBagLayout has too
       // little room to give every row its preferred size.
       scrollPane.setMinimumSize(new Dimension(0,250));
		
       // Rows are: 1, the warning label; 2, the drive table, added later by updateDisplay; 3, the
       // firmware text; 4, the skip checkbox.
       setLayout(new GridBagLayout());

       // warning label
       JLabel doesNotSupport = new JLabel(_rscMgr.getString("WIZARD_DISK_REPLACEMENT_DOES_NOT_SUPPORT_FIRMWARE_TEXT"));
       gridBagConstraints = new GridBagConstraints();
       gridBagConstraints.gridx = 0;
       gridBagConstraints.gridy = 1;
       gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
       gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
       gridBagConstraints.weightx = 1.0D;
       gridBagConstraints.insets = new Insets(0, 10, 5, 10);
       add(doesNotSupport, gridBagConstraints);
       
       // Text area is added
	   gridBagConstraints = new GridBagConstraints();
	   gridBagConstraints.gridx = 0;
	   gridBagConstraints.gridy = 3;
	   gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
	   gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
	   gridBagConstraints.weightx = 1.0D;
	   gridBagConstraints.insets = new Insets(0, 10, 5, 10);
       add(scrollPane, gridBagConstraints);
       
	   // Firmware check box
	   gridBagConstraints = new GridBagConstraints();
	   gridBagConstraints.gridx = 0;
	   gridBagConstraints.gridy = 4;
	   gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
	   gridBagConstraints.weightx = 1.0D;
	   gridBagConstraints.insets = new Insets(0, 10, 5, 10);
       add(_skipUpdate,gridBagConstraints);
    }
	
	 /**
     * Update the GUI elements on the screen for the current wizard step. 
     * Called each time the screen is changed to this wizard step. 
     */
    public void updateDisplay() 
    {  
      // The table is rebuilt before the buttons are set. It reads _data, which jbInit has already
      // cached.
      _initializeFirmwareNameTable();
  	  _data = _getWizardData();
      _enablePreviousButton(true);
      // Same rule as the checkbox listener, applied again because the checkbox keeps its state
      // when the user returns to this step.
      if(_skipUpdate.isSelected()){
      _enableNextButton(true);
      _enableFinishButton(false);
      _enableCancelButton(true);
      }else{
      _enableNextButton(false);
      _enableFinishButton(true);
      _enableCancelButton(false);	
      }
      // Focus goes to the checkbox so the skip choice can be toggled straight from the keyboard.
      _skipUpdate.requestFocus();
    }    
    
    /**
     * Nothing to update
     */
    public void updateDataModel(boolean nextSelected) 
    {
    }
    
    /**
     * Returns the next step, depending on whether the firmware update
     * is skipped or done.
     */
    public String getNext( boolean forward )
    {
        DiskReplacementWizardData dModel = (DiskReplacementWizardData)getDataModel();
        // Exactly one condition is passed: "skipFirmwareUpdate" when the box is ticked, otherwise
        // "doFirmwareUpdate". The state machine combines it with the direction to name the next
        // step.
        ArrayList<String> conditions = new ArrayList<String>();
        try
        {
            // skip the firmware update if selected
            if (_skipUpdate.isSelected()) 
            	conditions.add("skipFirmwareUpdate");
            else 
            	conditions.add("doFirmwareUpdate");
            
            return dModel.getStateMachine().getNext(forward, conditions);
        }
        catch ( NullPointerException e )
        {      
            // A NullPointerException, for example from a missing model or state machine, is logged
            // and yields null instead of a step name.
            _coreLogger.error("Exception occurred: " + e.getMessage());
            return null;
        }        
    }     

    /**
     * Sets the Next button to enable status of the parameter.
     * @param   enable flag 
     */
    private void _enableNextButton(boolean enable)
    {
        _data.getWizardNavigator().setNextEnabled(enable);
    }
    
    /**
     * Sets the Cancel button to enable status of the parameter.
     * @param   enable flag
     */
    private void _enableCancelButton(boolean enable)
    {
        _data.getWizardNavigator().setCancelEnabled(enable);
    }
    
    /**
     * Sets the Finish button to enable status of the parameter.
     * @param   enable flag
     */
    private void _enableFinishButton(boolean enable)
    {
        _data.getWizardNavigator().setFinishEnabled(enable);
    }
    
    /**
     * Sets the Previous button to enable status of the parameter.
     * @param   enable flag
     */
    private void _enablePreviousButton(boolean enable)
    {
        _data.getWizardNavigator().setBackEnabled(enable);
    }
    
    /**
     * Returns a reference to the DiskReplacementWizardData object for this wizard.
     * @return  A reference to the DiskReplacementWizardData object for this wizard
     */
    private DiskReplacementWizardData _getWizardData()
    {
        // Casts the generic data model only once; later calls return the cached reference.
        if( _data == null )
        {
            _data = ( DiskReplacementWizardData ) getDataModel();            
        }
        return _data;
    }    

    /**
     * Builds the UI displaying faulted drive part numbers.
     */
    private void _initializeFirmwareNameTable()
    {
    	// The table goes in row 2 and, unlike the other rows, takes extra space both horizontally
    	// and vertically.
    	gridBagConstraints = new GridBagConstraints();
 		gridBagConstraints.gridx = 0;
 		gridBagConstraints.gridy = 2;
 		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
 		gridBagConstraints.fill = GridBagConstraints.BOTH;
 		gridBagConstraints.weightx = 1.0D;
 		gridBagConstraints.weighty = 1.0D;
 		gridBagConstraints.insets = new Insets(0, 10, 5, 10);
 		
    	JNfxTableModel driveFirmwareNameTableModel = new JNfxTableModel();
 		JNfxTable driveFirmwareNameTable = new JNfxTable();
    	
    	// A null background makes the table show its parent's background.
    	driveFirmwareNameTable.setBackground(null);
    	driveFirmwareNameTable.setShowVerticalLines(true);
    	// The default String renderer is shared by all String cells of this table, so centering it
    	// centers every text column.
    	DefaultTableCellRenderer centerRenderer = (DefaultTableCellRenderer)driveFirmwareNameTable.getDefaultRenderer(String.class);
    	centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
    	JScrollPane diskTabScrollPane = new JScrollPane();
    	
    	String[] header = {
                _rscMgr.getString("WIZARD_DISK_CAPACITY"),
                _rscMgr.getString("WIZARD_DISK_TYPE"),
                _rscMgr.getString("WIZARD_DISK_PART_NUMBER")
    	};
    	driveFirmwareNameTableModel.setHeader(header); 
    	driveFirmwareNameTable.setModel(driveFirmwareNameTableModel);
    	driveFirmwareNameTable.setTableSortable();
    	driveFirmwareNameTable.setAutosizeColumns(true);
    	
    	 diskTabScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    	 diskTabScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    	 diskTabScrollPane.setBorder(new EtchedBorder());
         diskTabScrollPane.setViewportView(driveFirmwareNameTable);
         // Flags from the array helper choose which drives are listed. The Moose-only flag is
         // tested first, so it wins when both flags are true.
         ArrayList<DriveInfo> driveList = _data.getDRUArrayHelper().getDriveList();
         boolean onlyMooseDriveRequired = _data.getDRUArrayHelper().getOnlyMooseDriveRequired();
         boolean onlyGemKandMooseDriveRequired = _data.getDRUArrayHelper().getOnlyGemKandMooseDriveRequired();
         // Example: with drives named Moose Drive, Gem-K Drive and one other, the Moose-only flag
         // gives 1 row, the Gem-K-and-Moose flag gives 2, and neither flag gives 3. Null entries
         // are skipped, and name matching ignores case.
         for (int index=0;index<driveList.size() ;index++){
        	 DriveInfo driveInfo = driveList.get(index);        	 
        	 if (driveInfo != null){
        		if (onlyMooseDriveRequired){
        			if (driveInfo.getDriveName().equalsIgnoreCase("Moose Drive")){
                    	driveFirmwareNameTableModel.addRow(new Object[] {
                            Integer.toString(driveInfo.getDriveCapacity()),
                            driveInfo.getDriveType(),
                            driveInfo.getDrivePartNumber()
                    	});                     	
                     }            		 
        		} else if (onlyGemKandMooseDriveRequired){
        			if (driveInfo.getDriveName().equalsIgnoreCase("Gem-K Drive") ||
        				driveInfo.getDriveName().equalsIgnoreCase("Moose Drive")){
                    	driveFirmwareNameTableModel.addRow(new Object[] {
                                Integer.toString(driveInfo.getDriveCapacity()),
                                driveInfo.getDriveType(),
                                driveInfo.getDrivePartNumber()
                    		});
                        }                   		 
        		} else{
		        	driveFirmwareNameTableModel.addRow(new Object[] {
	                        Integer.toString(driveInfo.getDriveCapacity()),
	                        driveInfo.getDriveType(),
	                        driveInfo.getDrivePartNumber()
		        	});                    
        		}	
        	 }
         }                
         // Column 0, the capacity, is marked sortable once all rows are in.
         driveFirmwareNameTableModel.setSortableColumn(0, true);
         // Removing the previous pane stops each visit from stacking another table into row 2.
         if (_driveTableScrollPane != null)
        	 remove(_driveTableScrollPane);
         _driveTableScrollPane = diskTabScrollPane;
		 add(diskTabScrollPane, gridBagConstraints);
    }
}
