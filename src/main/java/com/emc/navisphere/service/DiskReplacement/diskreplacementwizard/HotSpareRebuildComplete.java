package com.emc.navisphere.service.DiskReplacement.diskreplacementwizard;

import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardStep;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;

/**
 * Closing step after a hot-spare rebuild. It shows the hot-spare location message, lets the user
 * save that text to a file, and offers only Finish.
 */
public class HotSpareRebuildComplete extends JNfxWizardStep {
	
	
	private static final long serialVersionUID = -7195210214509004297L;

	//######################## PRIVATE VARIABLES ############################
	
	private JTextArea _messageTextArea = null;
	private JScrollPane _messageTextAreaScrollPane = null;
	private JScrollPane _rebuildMessageScrollPane = null;
	private JTextPane _rebuildMessageTextPane = null;
	private JButton _saveAsButton = null;
	private JPanel _rebuildMessagePanel = null;
	private JNfxResourceManager _rscMgr = null;
	private DiskReplacementWizardData _data = null;
	
	/**
	 * The resource manager is fetched first because every later setText uses it; this also fills
	 * _data.
	 */
	protected void jbInit() throws Exception {
		_rscMgr			      = _getWizardData().getResources();
		_messageTextAreaScrollPane = new JScrollPane();
		_messageTextArea = new JTextArea();
		_saveAsButton = new JButton();
		_rebuildMessagePanel = new JPanel();
		_rebuildMessageScrollPane = new JScrollPane();
		_rebuildMessageTextPane = new JTextPane();
		
		this.setLayout(new GridBagLayout());

		//Text area constraints
		_messageTextArea.setEditable(false);
		_messageTextArea.setLineWrap(true);
		_messageTextArea.setWrapStyleWord(true);
		
		_messageTextAreaScrollPane.setViewportView(_messageTextArea);
		GridBagConstraints messageTextAreaScrollPaneContraints = new GridBagConstraints();
		messageTextAreaScrollPaneContraints.gridx = 0;
		messageTextAreaScrollPaneContraints.gridy = 1;
		messageTextAreaScrollPaneContraints.gridwidth = 2;
		messageTextAreaScrollPaneContraints.fill = GridBagConstraints.BOTH;
		messageTextAreaScrollPaneContraints.insets = new Insets(0,0,0,10);
		messageTextAreaScrollPaneContraints.weightx = 1.0;
		messageTextAreaScrollPaneContraints.weighty = 2.0;
		
		add(_messageTextAreaScrollPane, messageTextAreaScrollPaneContraints);
		
		//Save as button constraints
		_saveAsButton.setText(_rscMgr.getString("WIZARD_DETAILS_SUMMARY_SAVE_AS"));
		_saveAsButton.setToolTipText(_rscMgr.getString("WIZARD_DETAILS_SUMMARY_SAVE_DETAILS_TEXT"));

		_saveAsButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_saveAsButtonActionPerformed();
			}
		});
		GridBagConstraints saveAsButtonConstraints = new GridBagConstraints();
		saveAsButtonConstraints.gridx = 0;
		saveAsButtonConstraints.gridy = 3; 
		saveAsButtonConstraints.insets = new Insets(10,0,20,0);
		saveAsButtonConstraints.anchor = GridBagConstraints.WEST;
		add(_saveAsButton,saveAsButtonConstraints);

	    //rebuild message panel constraints
	    _rebuildMessagePanel.setLayout(new GridBagLayout());
	    _rebuildMessageScrollPane.setBorder(null);
	    _rebuildMessageTextPane.setText(_rscMgr.getString("WIZARD_DISK_HOT_SPARE_DRIVE_REBUILT_MESSAGE"));
	    // Make _rebuildMessageTextPane non-editable and transparent 
		_rebuildMessageTextPane.setEditable(false);
		_rebuildMessageTextPane.setOpaque(false);
		_rebuildMessageScrollPane.setViewportView(_rebuildMessageTextPane);
	    
	    GridBagConstraints rebuildMessageScrollPaneConstraints = new GridBagConstraints();
	    rebuildMessageScrollPaneConstraints.gridx = 0;
	    rebuildMessageScrollPaneConstraints.gridy = 0; 
	    rebuildMessageScrollPaneConstraints.gridwidth = 2;
	    rebuildMessageScrollPaneConstraints.fill = GridBagConstraints.BOTH;
		rebuildMessageScrollPaneConstraints.insets = new Insets(0,0,0,10);
		rebuildMessageScrollPaneConstraints.weightx = 1.0;
		rebuildMessageScrollPaneConstraints.weighty = 0.1;
	    _rebuildMessagePanel.add(_rebuildMessageScrollPane, rebuildMessageScrollPaneConstraints);
	    
		GridBagConstraints rebuildMessagePanelConstraints = new GridBagConstraints();
		rebuildMessagePanelConstraints.gridx = 0;
		rebuildMessagePanelConstraints.gridy = 2;
		rebuildMessagePanelConstraints.gridwidth = 2;
		rebuildMessagePanelConstraints.fill = GridBagConstraints.BOTH;
		rebuildMessagePanelConstraints.insets = new Insets(25,0,25,2);
		rebuildMessagePanelConstraints.weightx = 1.0;
		rebuildMessagePanelConstraints.weighty = 1.0;
		add(_rebuildMessagePanel, rebuildMessagePanelConstraints);
	}
	
	
	private void _saveAsButtonActionPerformed(){
		// create a filebrowser for save as option.	
		JFileChooser fc = new JFileChooser();
		File selectedFile = null;
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setApproveButtonText(_rscMgr.getString("WIZARD_DETAILS_SUMMARY_SAVE_FILE_TEXT"));

		int returnVal = fc.showSaveDialog(this);

		if(returnVal == JFileChooser.APPROVE_OPTION) {
			selectedFile = fc.getSelectedFile();
			if(selectedFile == null)
				return;
			// Custom option labels make showOptionDialog return the chosen index. Index 0 equals
			// OK_OPTION (0), so only the first button continues. The second button or closing the
			// dialog (-1) returns without writing.
			if(selectedFile != null && selectedFile.exists()){
				Object[] options = 
					{ _rscMgr.getString("WIZARD_OK_OPTION"),
					_rscMgr.getString("WIZARD_CANCEL_OPTION") };
				int n = JOptionPane.showOptionDialog(null,_rscMgr.getString("WIZARD_SUMMARY_SINGLE_FAULTS_SAVE_FILE_DIALOG_OVERWRITE"),
						_rscMgr.getString("WIZARD_SUMMARY_SINGLE_FAULTS_SAVE_FILE_DIALOG_OVERWRITE_CONFIRM"),
						JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE,
						null,
						options,
						options[0]);

				//if user clicked on Cancel button, return immediately 
				if(n != JOptionPane.OK_OPTION)
				{
					//popup a message informing the user on invalid filename. 
					JOptionPane.showMessageDialog(
							this,
							_rscMgr.getString("WIZARD_SUMMARY_SINGLE_FAULTS_SAVE_FILE_DIALOG_INVALID_FILENAME"),
							_rscMgr.getString("WIZARD_SUMMARY_SINGLE_FAULTS_SAVE_FILE_DIALOG_INVALID_FILENAME"),
							JOptionPane.ERROR_MESSAGE
					);
					return;
				}
			}
			java.io.BufferedWriter byteOut = null;
			java.io.FileWriter fw = null;
			// Writes exactly the text updateDisplay placed in the message area.
			String messageText = _messageTextArea.getText();

			try{
				// FileWriter truncates an existing file, which is why overwriting was confirmed
				// above. Text is written in the platform default encoding.
				fw = new java.io.FileWriter(selectedFile);
				byteOut = new java.io.BufferedWriter(fw);
				byteOut.write(messageText);
			}catch(java.io.IOException ioe){
				JOptionPane.showMessageDialog(this,_rscMgr.getString("WIZARD_DETAILS_SUMMARY_ERROR_OPENING_WRITING_FILE"),
						_rscMgr.getString("WIZARD_DETAILS_SUMMARY_ERROR"),
						JOptionPane.ERROR_MESSAGE);
			} finally {
				// the buffered writer is closed first so its content is flushed
				if(byteOut != null)
					try {
						byteOut.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				// Closing the BufferedWriter already closed this writer, so this second close has
				// no further effect.
				if(fw != null)
					try {
						fw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}//end of if
	}
	
	public void updateDisplay() 
	{
		String messageText = "";
		// Assigned before the button helpers run, since each of them dereferences _data.
		_data = _getWizardData();
		
		/*
		 * Only the Finish button is available on this step. 
		 */ 
		_enableNextButton(false);
		_enableCancelButton(false);
		_enableFinishButton(true);
		_enablePreviousButton(false);
		
		// Fills placeholder {0} of the summary text with the hot-spare location.
		Object[] value = {_data.getHotSpareLocationString()};
		
		messageText = new MessageFormat(_rscMgr.getString("WIZARD_DETAILS_SUMMARY_HOTSPARE_TEXT")).format(value);
		_messageTextArea.setText(messageText);
		
	}
	
	/**
	 * This step collects no input, so there is nothing to store.
	 */
	public void updateDataModel(boolean bContinue) 
	{
		return;
	}
	
	public String getNext(boolean forward) 
	{
			// Always leads to "analysisStep", whatever the direction.
			return "analysisStep";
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

}
