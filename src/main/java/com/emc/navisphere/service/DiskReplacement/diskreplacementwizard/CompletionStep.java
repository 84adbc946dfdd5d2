/*
 * Final wizard step that writes a text summary of the disk replacement and, when no error
 * occurred, offers to hand the results on to ARU. updateDisplay clears and refills the summary
 * pane from the shared model's lists of replaced, canceled, skipped and unsupported disks, then
 * calls _showARUInfoUI to set the bottom message and buttons. With no error, Next is enabled, and
 * getNext moving forward sends every disk list with activity details to ARU and closes the window.
 * With an error, only Finish is offered. Previous is disabled in both cases.
 */
package com.emc.navisphere.service.DiskReplacement.diskreplacementwizard;

import com.emc.core.logging.IFxCoreLogger;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardStep;
import com.emc.navisphere.logging.LoggerFactory;
import com.emc.navisphere.service.DiskReplacement.DRUArrayHelper;
import com.emc.navisphere.service.DiskReplacement.HelpLinkTextPane;
import com.emc.navisphere.service.svccommon.settings.RegCustomdata;
import com.emc.navisphere.service.svccommon.utils.SVCDiskInfo;
import com.emc.navisphere.service.svccommon.utils.SVCUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * This class conforms to the specifications to extend from JNfxWizardStep.
 * This is the final step of the Disk Replacement Wizard.  This step notifies
 * the user of the status of their disk replacement.
 */
public class CompletionStep extends JNfxWizardStep
{
    private static final long serialVersionUID = 7778332911575756473L;

    /**
     * Cached by _getWizardData during jbInit. updateDisplay and getNext read it directly and
     * depend on that having happened.
     */
    private DiskReplacementWizardData _data = null;
    private JScrollPane _messageScrollPane = null;
    /**
     * Summary pane, cleared at the start of each updateDisplay so a return visit does not repeat
     * earlier text.
     */
    private HelpLinkTextPane _summaryTextPane = null;
    private JNfxResourceManager _rscMgr = null;
    
    /**
     * Bottom message shown only when no error occurred. It is created empty here and filled and
     * placed by _showARUInfoUI.
     */
    private JTextArea _warningMsgTextArea = null;
    private IFxCoreLogger _logger = null;

    /**
     * Create the components for the window.
     * @throws Exception 
     */
    protected void jbInit() throws Exception
    {
        _logger = LoggerFactory.getCoreLogger(this);
        _rscMgr = _getWizardData().getResources();
        _messageScrollPane = new JScrollPane();
        _summaryTextPane = new HelpLinkTextPane();
        
        setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.weighty = 1.0D;
        // Both scroll bars always show, and the 200 by 200 minimum keeps the summary readable when
        // the layout shrinks.
        _messageScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        _messageScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        _messageScrollPane.setMinimumSize(new Dimension(200, 200));
        _summaryTextPane.setEditable(false);
        _summaryTextPane.setOpaque(false);
        _summaryTextPane.setMinimumSize(new Dimension(200, 200));
        _messageScrollPane.setViewportView(_summaryTextPane);
        add(_messageScrollPane, gridBagConstraints);
        
        _warningMsgTextArea = new JTextArea();
    }
    
    /**
     * Update the GUI element on the screen for the current wizard step.
     */
    public void updateDisplay()
    {
        _summaryTextPane.setText("");
        
        List<SVCDiskInfo> canceledDisks = _data.getCanceledDisks();   
        List<SVCDiskInfo> replacedDisks = _data.getReplacedDisks(); 
        
        // Sections are written in this order: header with system summary, replaced disks, canceled
        // disks, skipped complex DAE disks, unsupported disks, the return-disk note, then the
        // hot-spare warning. Each list section appears only when its list is non-empty and begins
        // with a blank line.
        _summaryTextPane.append(_rscMgr.getString("WIZARD_COMPLETION_COMPLETE"));
        _summaryTextPane.append("\r\n");
        _summaryTextPane.append(_data.getDRUArrayHelper().getSystemSummary());
        
        
        if(!replacedDisks.isEmpty()){
        	_summaryTextPane.append("\r\n\r\n");
        	String infoMessage = _rscMgr.getString("WIZARD_COMPLETION_DISK_REPLACED");
        	_summaryTextPane.append(infoMessage);
  
        	for (SVCDiskInfo diskInfo : replacedDisks) {
        		// The generic state text is the fallback. If getLocalizedDiskStateString throws,
        		// the failure is logged and the line still prints with that generic text.
        		String diskStateString = _rscMgr.getString("WIZARD_COMPLETION_DISK_STATE");
        		try{
        			diskStateString = diskInfo.getLocalizedDiskStateString();
        		}catch(Exception ex){
        			_logger.error("Exception occurs when trying to get the disk state for disk " + diskInfo.getFormattedDiskString() + " in completion step");
        		}
        		// One line per replaced disk, built from the disk's formatted string and its state
        		// text.
        		infoMessage = MessageFormat.format(_rscMgr.getString("WIZARD_COMPLETION_REPLACED_DISK_INFO"),
        				diskInfo.getFormattedDiskString(), diskStateString);
        		_summaryTextPane.append(infoMessage);        		
        	}
        }
        
        if(!canceledDisks.isEmpty())
        {
            _summaryTextPane.append("\r\n\r\n");
            String infoMessage = _rscMgr.getString("WIZARD_COMPLETION_DISK_REPLACEMENT_CANCELED");
            _summaryTextPane.append(infoMessage);
            // appendDiskInfo writes the details of the canceled disks into this buffer, which is
            // then appended as one block.
            StringBuffer diskErrorString = new StringBuffer();
            _data.appendDiskInfo(canceledDisks, diskErrorString, true);
            infoMessage = diskErrorString.toString();           
            _summaryTextPane.append(infoMessage);            
        }
                
        if( ! _data.getSkippedComplexDaeDisks().isEmpty() )
        {
            _summaryTextPane.append("\r\n\r\n");
            // Any {0} in this resource text receives the service provider name, as in the
            // unsupported-disk and return-disk messages below.
            String infoMessage = 
                MessageFormat.format(_rscMgr.getString("WIZARD_COMPLETION_VOYAGER_DISK_HIGHER_THAN_31U"),
                                     RegCustomdata.getInstance().getServiceProviderName());
            _summaryTextPane.append(infoMessage);
            
            StringBuffer diskErrorString = new StringBuffer();
            _data.appendDiskInfo(_data.getSkippedComplexDaeDisks(), diskErrorString, true);
            infoMessage = diskErrorString.toString();           
            _summaryTextPane.append(infoMessage);            
        }
        
        if( ! _data.getUnsupportedDisks().isEmpty() )
        {
            _summaryTextPane.append("\r\n\r\n");
            String infoMessage = 
                MessageFormat.format(_rscMgr.getString("WIZARD_COMPLETION_FAULTED_DISK_NOT_SUPPORTED"),
                                     RegCustomdata.getInstance().getServiceProviderName());
            _summaryTextPane.append(infoMessage);
            
            StringBuffer diskErrorString = new StringBuffer();
            // Unlike the sections above, this one does not pass a list; insertUnsupportedDiskInfo
            // fills the buffer from the model's own unsupported disks.
            _data.insertUnsupportedDiskInfo(diskErrorString);
            infoMessage = diskErrorString.toString();           
            _summaryTextPane.append(infoMessage);            
        }        
        
        String supportText = MessageFormat.format(_rscMgr.getString("WIZARD_COMPLETTION_RETURN_DISK"),
                RegCustomdata.getInstance().getServiceProviderName());

        _summaryTextPane.append(supportText);
        
        // The hot-spare policy warning and its help link appear only when the array helper reports
        // MCR support.
        if(_data.getDRUArrayHelper().isMCRSupported()){
        	supportText = _rscMgr.getString("WIZARD_COMPLETION_HOT_SPARE_POLICY_VIOLATION_WARNING");
        	_summaryTextPane.append(supportText);
        	supportText = _rscMgr.getString("WIZARD_COMPLETION_HOT_SPARE_POLICY_VIOLATION_LEARN_MORE");
        	_summaryTextPane.insertOnlineHelp("USM_VNX_DRU_REPLACE_HOT_SPARE_POLICY_HELP", supportText);        	
        }        
        
        // Resetting the caret to 0 shows the summary from the top rather than at the last appended
        // text.
        _summaryTextPane.setCaretPosition(0);
        
        _data = _getWizardData();     
        // Runs after the summary is written, so the bottom message and buttons follow the model's
        // error flag.
        _showARUInfoUI();
    }
    
    /**
     * Nothing to update
     */
    public void updateDataModel(boolean nextSelected)
    {
    }
    
    /**
     * Returns the next step from this step, which is always null.  When moving
     * forward, passes the disk details on to ARU and closes this window.
     * @return null for the next step
     */
  public String getNext(boolean forward) 
  {
	  // Only a forward move hands off to ARU. Going back does nothing here, and no next step name
	  // is returned in either case.
	  if (forward)
	  {
		  DRUArrayHelper druArrayHelper = _data.getDRUArrayHelper();
		  // Each disk list becomes parameter entries tagged with its category; for example,
		  // replaced disks carry "Replaced Faulted Disk". Unsupported disks come straight from the
		  // helper.
		  ArrayList diskList = new ArrayList();
		  diskList.addAll(druArrayHelper.diskInfoList2ParamList(_data.getReplacedDisks(), 
				  "Replaced Faulted Disk"));
		  diskList.addAll(druArrayHelper.diskInfoList2ParamList(_data.getCanceledDisks(), 
				  "Canceled Faulted Disk"));
		  diskList.addAll(druArrayHelper.diskInfoList2ParamList(_data.getSkippedComplexDaeDisks(), 
				  "Skipped Complex DAE Faulted Disk"));
		  diskList.addAll(druArrayHelper.getUnsupportedDisksAsParamList());
		  // Keys and values pair by index: activityType is DISK_REPLACEMENT, activityStatus is
		  // Success, and SCOPE is the scope's unique ID.
		  String[] scopeKeys = new String[]{"activityType", "activityStatus", "SCOPE"};
		  String[] scopeVals = new String[]{"DISK_REPLACEMENT", "Success", _data.getScope().getScopeUniqueID()};
		  SVCUtil.chainToARUWithActivityDetails(scopeKeys, scopeVals, diskList);
		  // The wizard window closes right after the hand-off.
		  _wizard.closeWindow();
	  }
	  
	  return null;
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
     * Returns the object created for the shared data model for this wizard.
     * @return  The WizardData object for this wizard.
     */
    private DiskReplacementWizardData _getWizardData()
    {
        if( _data == null )
        {
            _data = (DiskReplacementWizardData) getDataModel();
        }
        return _data;
    }
    /**
     * Shows the ARU information text when no error occurred and sets
     * the navigation buttons accordingly.
     */
    private void _showARUInfoUI()
    {    	
    	// The error flag picks between two endings. With no error, Next and Cancel are enabled for
    	// the ARU hand-off in getNext; otherwise Finish alone is enabled.
    	if (!_data.getErrorOccurred()) {
	    	String infoMessage = _data.getDRUArrayHelper().getSystemSummary();
	    	if (infoMessage != null){
	    	    _warningMsgTextArea.append("\r\n\r\n");	
	    	    _warningMsgTextArea.append(infoMessage);
	    	}
	    	_warningMsgTextArea.setEditable(false);
	    	_warningMsgTextArea.setLineWrap(true);
	    	_warningMsgTextArea.setWrapStyleWord(true);
	    	_warningMsgTextArea.setOpaque(false);
	    	_warningMsgTextArea.setBorder(null);
	    	_warningMsgTextArea.setBackground(getBackground());
	        Object[] messageParams = new Object[]{
	        		RegCustomdata.getInstance().getServiceProviderName()
	        };
	        // Any {0} placeholder in the ARU text is filled with the service provider name.
	        MessageFormat detailsText = new MessageFormat(_rscMgr.getString("WIZARD_RUN_ARU_TEXT"));
	        _warningMsgTextArea.setText(detailsText.format(messageParams));
	        
    		// gridy keeps its relative default, so the message goes below the summary pane in
    		// column 0, anchored to the bottom and stretched only horizontally.
    		GridBagConstraints gridBagConstraints = new GridBagConstraints();
    		gridBagConstraints.gridx = 0;
    		gridBagConstraints.anchor = GridBagConstraints.SOUTH;
    		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    		gridBagConstraints.insets = new Insets(5,5,5,5);
    		add(_warningMsgTextArea, gridBagConstraints);    		
    		
	    	_enableNextButton(true);
	        _enableCancelButton(true);
	    	_enableFinishButton(false);
    	} else {
    		_enableNextButton(false);
            _enableCancelButton(false);
            _enableFinishButton(true);
    	}
    	
        // Previous is disabled on both paths, so earlier steps cannot be reached from here.
        _enablePreviousButton(false);
        _data.getWizardNavigator().requestNextFocus();
    }     
}
