/*
 * Presents a wizard page that warns the user the rule validation is being bypassed and, once they
 * tick a confirmation box, lets them enter contact and service-request details. The checkbox
 * listener and updateDisplay both route through _enableDisableCustomerInfo, which unlocks the text
 * fields and the Next button together. When the wizard asks for the data model with validation,
 * the required fields are checked. Success sets _allowOverride, marks the rules as bypassed in the
 * shared wizard data, and writes the details to the array's event log and the application log.
 * getNext passes an "invalid" condition to the state machine whenever the override has not been
 * accepted, and jbInit must run before validation or logging because it loads the resource manager
 * they read strings from.
 */
package com.emc.navisphere.service.DiskReplacement.diskreplacementwizard;

import com.emc.navisphere.commapi.stateManagement.events.SVCEvent;
import com.emc.navisphere.gui.common.utilities.JNfxMessageBox;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardStep;
import com.emc.navisphere.logging.JNfxLog;
import com.emc.navisphere.service.DiskReplacement.DRUArrayHelper;
import com.emc.navisphere.service.svccommon.settings.RegCustomdata;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTextPane;

/**
 * <p>This step collects customer information when the user overrides 
 * the rules validation. When the user overrides the rules, 
 * the company name, service request number, first and last name, 
 * phone, e-mail and remarks are added to the array's event log 
 * and logged as a warning.
 * 
 */

public class OverrideRulesStep extends JNfxWizardStep
{

    private static final long serialVersionUID = -9135119904961450715L;
    private JLabel _lblWarning                 = new JLabel();
    private JTextPane _txtWarning             = new JTextPane();
    private JCheckBox _chkWarningAccepted      = new JCheckBox();
    private JLabel _lblCompany                 = new JLabel();
    private JLabel _lblFirstName               = new JLabel();
    private JLabel _lblLastName                = new JLabel();
    private JLabel _lblPhone                   = new JLabel();
    private JLabel _lblEmail                   = new JLabel();
    private JLabel _lblServiceRequestNumber    = new JLabel();
    private JLabel _lblRemarks                 = new JLabel();
    private JLabel _lblMandatory               = new JLabel();
    private JTextField _txtCompany             = new JTextField();   
    private JTextField _txtFirstName           = new JTextField();
    private JTextField _txtLastName            = new JTextField();
    private JTextField _txtPhone               = new JTextField();
    private JTextField _txtEMail               = new JTextField();
    private JTextField _txtServiceRequestNumber = new JTextField();
    private JTextField _txtRemarks             = new JTextField();
    /**
     * Set only by _validateCustomerData: it stays false until a validation pass succeeds and
     * returns to false on any later failure. getNext reads it to choose the state machine branch.
     */
    private boolean _allowOverride             = false;

    /**
     * Shared wizard model, filled lazily by _getWizardData and refreshed in updateDisplay. The
     * navigator button helpers and _logEvent dereference it, so they rely on one of those having
     * run first.
     */
    private DiskReplacementWizardData _data = null;
    /**
     * Assigned in jbInit; every caption, error text and event template on this page is looked up
     * through it.
     */
    private JNfxResourceManager _rscMgr;
    
   private final String FONT_FAMILY_NAME = "MS Sans Serif"; // default font family name
   
   /**
    * Reassigned from the wizard data on each _logEvent call rather than at construction.
    */
   protected DRUArrayHelper _helper          = null;
   
    /**
     * Creates a new instance of OverrideRulesStep.
     */
    public OverrideRulesStep()
    {
        // Each toggle of the confirmation box re-applies the editable state of the customer fields
        // and the Next button.
        _chkWarningAccepted.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent ae){
        		_enableDisableCustomerInfo();
        	}
        });
        // Fields start read-only so nothing can be typed before the box is ticked; updateDisplay
        // re-derives this from the checkbox state when the page is shown.
        _chkWarningAccepted.setSelected(false);
        _txtCompany.setEditable(false);
        _txtFirstName.setEditable(false);
        _txtLastName.setEditable(false);
        _txtPhone.setEditable(false);
        _txtEMail.setEditable(false);
        _txtServiceRequestNumber.setEditable(false);
        _txtRemarks.setEditable(false);
    }

    /**
     * Any incoming event re-enables Next regardless of the checkbox state, and _data must already
     * be set for this to work.
     */
    public synchronized void eventOccurred(SVCEvent evt)
    {
        _data.getWizardNavigator().setNextEnabled(true);
    }

    private String _mandatoryField(String caption)
    {
    	return _mandatoryField(caption, true);
    }
    
    /**
     * Builds an HTML label with a red asterisk placed after the looked-up caption, or before it
     * when mandatoryAfterCaption is false, as for the footnote that explains the asterisk. The
     * caption argument is a resource key, not display text.
     */
    private String _mandatoryField(String caption, boolean mandatoryAfterCaption)
    {
    	String fieldCaption;
    	if (mandatoryAfterCaption)
    		fieldCaption = "<HTML>" + _rscMgr.getString(caption) + "<FONT COLOR=\"RED\" SIZE=\"5\">*</FONT></HTML>";
    	else
    		fieldCaption = "<HTML><FONT COLOR=\"RED\" SIZE=\"5\">*</FONT>" + _rscMgr.getString(caption) + "</HTML>";
    	return fieldCaption;
    }
    
    protected void jbInit() throws Exception
    {
        // Must come first, since every following setText reads its text through the resource
        // manager.
        _rscMgr = _getWizardData().getResources();

        _lblWarning.setFont(new Font(FONT_FAMILY_NAME , 0, 18));
        _lblWarning.setText(_rscMgr.getString("WIZARD_DISK_REPLACEMENT_BYPASS_WARNING"));
        _lblWarning.setIcon(_rscMgr.getIcon("WIZARD_WARNING_ICON"));

        // The provider name is passed as the first format argument to the bypass message template.
        Object[] obj = { RegCustomdata.getInstance().getServiceProviderName() };
        MessageFormat bypassMsgFormat = new MessageFormat(_rscMgr.getString("WIZARD_DISK_REPLACEMENT_BYPASS_MESSAGE"));
        _txtWarning.setText(bypassMsgFormat.format(obj));    
        _txtWarning.setEditable(false);
        _txtWarning.setOpaque(false);

        // The same provider name is read again and substituted into the checkbox caption through
        // the static MessageFormat.format.
        final String provider = RegCustomdata.getInstance().getServiceProviderName();
        String msg = MessageFormat.format(_rscMgr.getString("WIZARD_DISK_REPLACEMENT_BYPASS_CONTACTED_SERV_PROV_CHKBOX"),
                                            provider);
        _chkWarningAccepted.setText(msg);

        _lblCompany.setText(_mandatoryField("WIZARD_DISK_REPLACEMENT_BYPASS_COMPANY_NAME"));
        _txtCompany.setText("");
        _lblFirstName.setText(_mandatoryField("WIZARD_DISK_REPLACEMENT_BYPASS_FIRST_NAME"));
        _txtFirstName.setText("");
        _lblLastName.setText(_mandatoryField("WIZARD_DISK_REPLACEMENT_BYPASS_LAST_NAME"));
        _txtLastName.setText("");
        _lblEmail.setText(_mandatoryField("WIZARD_DISK_REPLACEMENT_BYPASS_EMAIL"));
        _txtEMail.setText("");
        _lblPhone.setText(_mandatoryField("WIZARD_DISK_REPLACEMENT_BYPASS_PHONE"));
        _txtPhone.setText("");
        _lblServiceRequestNumber.setText(_mandatoryField("WIZARD_DISK_REPLACEMENT_BYPASS_SERV_REQ_NUM"));
        _txtServiceRequestNumber.setText("");
        // Remarks gets a plain caption without an asterisk because it is the only entry field
        // _validateCustomerData does not require.
        _lblRemarks.setText(_rscMgr.getString("WIZARD_DISK_REPLACEMENT_BYPASS_REMARKS"));
        _txtRemarks.setText("");
        _lblMandatory.setText(_mandatoryField("WIZARD_DISK_REPLACEMENT_BYPASS_MANDATORY", false));

        // Grid rows: warning heading at 0, warning text at 1 spanning three columns and taking all
        // spare space (weights 1.0), checkbox at 3, then label and field pairs on rows 4 to 10
        // with labels in column 0 and fields spanning columns 1 and 2, and the asterisk footnote
        // on row 11. Row 2 holds nothing.
        this.setLayout(new GridBagLayout());
        this.setPreferredSize(new Dimension(400, 400));
        add(_lblWarning, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 48), 0, 0));
        add(_txtWarning, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0
                ,GridBagConstraints.LINE_START, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 5, 0));
        add(_chkWarningAccepted, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
                ,GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 0, 21), 9, 0));

        add(_lblCompany, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 20, 5));
        add(_txtCompany, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0
                ,GridBagConstraints.LINE_END, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 20, 0));
        add(_lblFirstName, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                ,GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 20, 0)); 
        add(_txtFirstName, new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0
                ,GridBagConstraints.LINE_END, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 20, 0));
        add(_lblLastName, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
                ,GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 20, 0));
        add(_txtLastName, new GridBagConstraints(1, 6, 2, 1, 1.0, 0.0
                ,GridBagConstraints.LINE_END, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 20, 0));
        add(_lblEmail, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
                ,GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 20, 0));
        add(_txtEMail, new GridBagConstraints(1, 7, 2, 1, 1.0, 0.0
                ,GridBagConstraints.LINE_END, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 20, 0));
        add(_lblPhone, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0
                ,GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 20, 0));
        add(_txtPhone, new GridBagConstraints(1, 8, 2, 1, 1.0, 0.0
                ,GridBagConstraints.LINE_END, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 20, 0));
        add(_lblServiceRequestNumber, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0
                ,GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 20, 0));
        add(_txtServiceRequestNumber, new GridBagConstraints(1, 9, 2, 1, 1.0, 0.0
                ,GridBagConstraints.LINE_END, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 20, 0));
        add(_lblRemarks, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0
                ,GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 20, 0));
        add(_txtRemarks, new GridBagConstraints(1, 10, 2, 1, 1.0, 0.0
                ,GridBagConstraints.LINE_END, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 20, 0)); 
        add(_lblMandatory, new GridBagConstraints(0, 11, 3, 1, 0.0, 0.0
                ,GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 20, 0));
        
    }

    /**
     * <p>This method triggers the UI modifications when this wizard step 
     * is displayed.</p>
     */
    public void updateDisplay()
    {
        // Refreshes the cached model from the wizard each time the page is shown.
        _data = _getWizardData();
        // Finish and Back are turned off, so the only ways out of this page are Next, once the box
        // is ticked, or Cancel.
        _enableFinishButton(false);
        _enablePreviousButton(false);
        _enableCancelButton(true);
        // Syncs the fields and Next with the current checkbox state, for example when the page is
        // shown again with the box still ticked.
        _enableDisableCustomerInfo();
    }
    
    /**
     * Applies one flag to all seven text fields and to the Next button, so Next is enabled exactly
     * when the fields are editable.
     */
    private void _enableDisableCustomerInfo()
    {
    	if(_chkWarningAccepted.isSelected()){
    		_txtCompany.setEditable(true);
    		_txtFirstName.setEditable(true);
    		_txtLastName.setEditable(true);
    		_txtPhone.setEditable(true);
    		_txtEMail.setEditable(true);
    		_txtServiceRequestNumber.setEditable(true);
    		_txtRemarks.setEditable(true);
    		_enableNextButton(true);    		
    	}else{
    		_txtCompany.setEditable(false);
    		_txtFirstName.setEditable(false);
    		_txtLastName.setEditable(false);
    		_txtPhone.setEditable(false);
    		_txtEMail.setEditable(false);
    		_txtServiceRequestNumber.setEditable(false);
    		_txtRemarks.setEditable(false);
    		_enableNextButton(false);
    	}
    }

    //validate customer information entered by user
    private boolean _validateCustomerData()
    {
        // Collects one message per failing field, in screen order, and shows them all together
        // rather than stopping at the first.
        boolean validationPassed = false;
        ArrayList errMsgs = new ArrayList();

        // Trimming means a field holding only spaces counts as empty.
        if(_txtCompany.getText().trim().equals("")){
        	errMsgs.add(_rscMgr.getString("WIZARD_DISK_REPLACEMENT_BYPASS_ERR_COMPANY_NAME"));
        }
        if(_txtFirstName.getText().trim().equals("")){
        	errMsgs.add(_rscMgr.getString("WIZARD_DISK_REPLACEMENT_BYPASS_ERR_FIRST_NAME"));
        }
        if(_txtLastName.getText().trim().equals("")){
        	errMsgs.add(_rscMgr.getString("WIZARD_DISK_REPLACEMENT_BYPASS_ERR_LAST_NAME"));
        }
        if(_txtPhone.getText().trim().equals("")){
        	errMsgs.add(_rscMgr.getString("WIZARD_DISK_REPLACEMENT_BYPASS_ERR_PHONE"));
        }
        if(_txtEMail.getText().trim().equals("")){
        	errMsgs.add(_rscMgr.getString("WIZARD_DISK_REPLACEMENT_BYPASS_ERR_EMAIL"));
        }else if(_txtEMail.getText().indexOf('@') == -1 || _txtEMail.getText().indexOf('.') == -1){
        	errMsgs.add(_rscMgr.getString("WIZARD_DISK_REPLACEMENT_BYPASS_ERR_INVALID_EMAIL"));
        }
        if(_txtServiceRequestNumber.getText().trim().equals("")){
        	errMsgs.add(_rscMgr.getString("WIZARD_DISK_REPLACEMENT_BYPASS_ERR_SERV_REQ"));
        }

        //if there are any error message, display them
        if(errMsgs.size() != 0){

            // Messages are numbered from 1 beneath the heading line; e.g. empty company and phone
            // fields give the heading, then "1. " with the company error, then "2. " with the
            // phone error.
            String errMsg = _rscMgr.getString("WIZARD_DISK_REPLACEMENT_BYPASS_PLS_FIX_ERRORS");
            for(int iIndex = 0; iIndex<errMsgs.toArray().length; iIndex++){
            	errMsg = errMsg + '\n' + String.valueOf(iIndex+1) + ". " + errMsgs.toArray()[iIndex]; 
            }
            JNfxMessageBox.showErrorMessage(errMsg,
            		_rscMgr.getString("WIZARD_DISK_REPLACEMENT_BYPASS_VAL_FAILED"));
            validationPassed = false;
            // A failure clears any earlier acceptance, so getNext sends the "invalid" condition
            // again.
            _allowOverride = false;
            return validationPassed;
        }else{
            validationPassed = true;
            _allowOverride = true;    
            // Records the bypass in the shared model only when the model is present;
            // _allowOverride is set either way.
            if(null != _data)
                _data.setRulesBypassed(true);
        }
        return validationPassed;
    }

    /**
     * With validate false nothing is checked or logged, and _allowOverride keeps its previous
     * value.
     */
    public void updateDataModel(boolean validate)
    {
        if(validate)
        {
            boolean ret = _validateCustomerData();
            // The event is logged only after validation passes; each successful call logs it
            // again.
            if(ret)
                _logEvent();
        }
    }
    
    /* add the override event to the array's event log */
    private void _logEvent()
    {	
    	// Uses _data directly, so it relies on jbInit or updateDisplay having loaded the model.
    	_helper = _data.getDRUArrayHelper();
    	StringBuffer eventMessage = new StringBuffer();
    	// The order of this array fixes the template argument indexes: 0 company, 1 service
    	// request number, 2 first name, 3 last name, 4 phone, 5 e-mail, 6 remarks. Values are
    	// taken untrimmed.
    	Object[] objs = {	_txtCompany.getText(), _txtServiceRequestNumber.getText(),
				_txtFirstName.getText(), _txtLastName.getText(),
				_txtPhone.getText(), _txtEMail.getText(), _txtRemarks.getText() };
    	MessageFormat msgFormat = new MessageFormat(_rscMgr.getString("WIZARD_DISK_REPLACEMENT_BYPASS_EVENT_DESC"));
    	eventMessage.append(msgFormat.format(objs));
    	// The same formatted text goes both to the array event log and to the local warning log
    	// under the "Disk Replacement" category.
    	_helper.addToEventLog(24132L, 1L, eventMessage.toString(), 2L);
    	JNfxLog.WARNING(eventMessage.toString(), "Disk Replacement");                                
    }

    /** 
     * <p>This method determines the next page to be populated, based on the 
     * state machine.</p> 
     * @param goingForward - boolean value specifying the direction of 
     * navigation. 
     */
    public String getNext(boolean goingForward)
    {
        // Reads the model through getDataModel directly rather than through the cached _data.
        DiskReplacementWizardData dataModel = (DiskReplacementWizardData)this.getDataModel();
        ArrayList conditions = new ArrayList();

        try
        {
            // Without a successful validation the "invalid" condition is passed; with one the list
            // is empty, and the state machine picks the next step from these conditions and the
            // direction.
            if (_allowOverride == false)
                conditions.add("invalid");

            return dataModel.getStateMachine().getNext(goingForward,conditions);
        }
        catch (NullPointerException e)
        {
            // A null model or state machine ends up here, and null is returned in place of a step
            // name.
            JNfxLog.ERROR("Exception occurred: " + e.getMessage(), "WelcomeStep.getNext()");
            return null;
        }
    }

    /* private methods */
    private void _enableNextButton(boolean flag)
    {
        // These navigator helpers all assume _data is non-null.
        _data.getWizardNavigator().setNextEnabled(flag);
    }

    private void _enableCancelButton(boolean flag)
    {
        _data.getWizardNavigator().setCancelEnabled(flag);
    }

    private void _enableFinishButton(boolean flag)
    {
        _data.getWizardNavigator().setFinishEnabled(flag);
    }

    private void _enablePreviousButton(boolean flag)
    {
        _data.getWizardNavigator().setBackEnabled(flag);
    }


    private DiskReplacementWizardData _getWizardData()
    {
        // Caches the model on the first call; later calls return that same object without asking
        // getDataModel again.
        if(_data == null)
        {
            _data = (DiskReplacementWizardData)this.getDataModel();
        }
        return _data;
    }

}
