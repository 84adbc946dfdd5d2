package com.emc.navisphere.service.DiskReplacement.diskreplacementwizard;

import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardStep;
import com.emc.navisphere.service.svccommon.settings.RegCustomdata;
import com.emc.navisphere.service.svccommon.utils.NotifyServiceProviderChkBox;
import com.emc.navisphere.service.svccommon.utils.SVCUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * No faults found on the system.
 */
public class NoFaultsStep extends JNfxWizardStep {

	private static final long serialVersionUID = 4029247186052329355L;
	
    /**
     * Message scroll pane.
     */
    private JScrollPane _messageScrollPane = null;

    /**
     * Message text area.
     */
    private JTextArea _messageTextArea = null;

	/**
	 * Notification check button.
	 */
    private NotifyServiceProviderChkBox _notifyChkBox = null;

    /**
     * Resource manager
     */
    private JNfxResourceManager _rscMgr      = null;
    
	/**
	 * The data model object.
	 */
	private DiskReplacementWizardData _data = null;


	/**
	 * Constructor
	 */
	public NoFaultsStep() {
		super();
	}


    /**
     * Initialization.
     */
    protected void jbInit() throws Exception
    {
        _rscMgr = _getWizardData().getResources();
        _messageScrollPane = new JScrollPane();
        _messageTextArea = new JTextArea();
		_notifyChkBox = new NotifyServiceProviderChkBox(
				true);

		_notifyChkBox.setBorder(new EmptyBorder(20,0,20,0));
		this.setLayout(new BorderLayout());
        _messageScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        _messageScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        _messageScrollPane.setBorder(new EtchedBorder());
        Object[] msgParams = { RegCustomdata.getInstance().getServiceProviderName() };
        MessageFormat msgFormat = new MessageFormat(_rscMgr.getString("WIZARD_ANALYSIS_NO_FAULTS_SUMMARY"));
        _messageTextArea.setText(msgFormat.format(msgParams));
        _messageTextArea.setLineWrap(true);
        _messageTextArea.setWrapStyleWord(true);
        _messageTextArea.setOpaque(false);
        _messageScrollPane.setViewportView(_messageTextArea);
        this.add(_messageScrollPane, BorderLayout.CENTER);
        this.add(_notifyChkBox, BorderLayout.SOUTH);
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
     * updateDisplay() 
     * 
     * Update the gui with the recommendations and enable/disable buttons if necessary.
     */
    public void updateDisplay() {
        _data = _getWizardData();
        // Activate Finish button if notifyChkBox is not selected
        if (_notifyChkBox.isSelected()) {
            _enableNextButton(true);
            _enableFinishButton(false);
        } else {
            _enableNextButton(false);
            _enableFinishButton(true);
        }
        _enableCancelButton(false);
        _enablePreviousButton(false);            

        // Separate the system summary from the message
        _messageTextArea.append("\r\n");
        _messageTextArea.append("\r\n");
		String summary = _data.getDRUArrayHelper().getSystemSummary();
		if (summary != null) {
			_messageTextArea.append(summary);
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
			String[] activityAttrib = new String[] { "activityType",
											 "activityStatus",
											 "SCOPE"};
			String[] activityAttribValues = new String[] { "DISK_REPLACEMENT",
											 "Failure",
											 _data.getScope().getScopeUniqueID() };

			SVCUtil.chainToARU(activityAttrib, activityAttribValues);

			_wizard.closeWindow();
		}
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
	 * _enableFinishButton()
	 * 
	 * Enable/disable finish button.
	 * 
	 * @param boolean
	 */
	private void _enableFinishButton( boolean enable )
	{
		_data.getWizardNavigator().setFinishEnabled( enable );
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
		if (_data == null) {
			_data = (DiskReplacementWizardData)getDataModel();
		}
		
		return _data;
	}
}
