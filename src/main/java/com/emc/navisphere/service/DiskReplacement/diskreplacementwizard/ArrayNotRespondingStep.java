package com.emc.navisphere.service.DiskReplacement.diskreplacementwizard;

import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardStep;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTextArea;

/**
 * This class conforms to the specifications to extend from JNfxWizardStep.
 * This step of the Disk Replacement Wizard tells the user that the array
 * is not responding.  Only the Finish button is enabled.
 */
public class ArrayNotRespondingStep extends JNfxWizardStep
{
    private static final long serialVersionUID = 3720438737724458443L;

    private JTextArea _messageTextArea = null;
	private JLabel _stopIconLabel = null;
	private DiskReplacementWizardData _data = null;
	private JNfxResourceManager _rscMgr = null;
	/**
	 * Create the components for the window.
     * @throws Exception 
	 */
	protected void jbInit() throws Exception
	{
		_rscMgr = _getWizardData().getResources();
        _stopIconLabel = new JLabel();
		_messageTextArea = new JTextArea();
		
        setLayout(new GridBagLayout());
        
        // stop icon
        _stopIconLabel.setIcon(_rscMgr.getIcon("WIZARD_DISK_ANALYSIS_STOP_ICON"));
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 10, 0, 0);
        gridBagConstraints1.anchor = GridBagConstraints.NORTH;
        add(_stopIconLabel, gridBagConstraints1);                
 
        //message text area
		_messageTextArea.setText(_rscMgr.getString("WIZARD_ARRARY_NOT_RESPONDING_STEP"));
		_messageTextArea.setLineWrap(true);
		_messageTextArea.setWrapStyleWord(true);
		_messageTextArea.setOpaque(false);
		
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.weighty = 1.0D;
        add(_messageTextArea, gridBagConstraints);                
	}
	
	/**
	 * Update the GUI element on the screen for the current wizard step.
	 */
	public void updateDisplay()
	{
        _data = _getWizardData();
  
        _enableNextButton(false);
        _enableCancelButton(false);
        _enableFinishButton(true);
        _enablePreviousButton(false);
	}
    
    /**
     * Nothing to update
     */
    public void updateDataModel(boolean nextSelected)
    {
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
}
