/*
 * Shows a wizard step that stops the disk replacement and offers to notify the service provider
 * instead. jbInit builds the step: a stop icon, a message naming the service provider, a read-only
 * scrolling pane for the faulted-disk details, a save button and a notify check box. updateDisplay
 * runs each time the step is shown. It fills the pane from the wizard data and sets the navigation
 * buttons from the check box. When moving forward with the box selected, getNext hands the disk
 * details to the service notification and closes the wizard.
 */
package com.emc.navisphere.service.DiskReplacement.diskreplacementwizard;

import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardStep;
import com.emc.navisphere.service.DiskReplacement.DRUArrayHelper;
import com.emc.navisphere.service.svccommon.gui.dialogs.SaveAsFileChooserHelper;
import com.emc.navisphere.service.svccommon.settings.RegCustomdata;
import com.emc.navisphere.service.svccommon.utils.NotifyServiceProviderChkBox;
import com.emc.navisphere.service.svccommon.utils.SVCUtil;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.EtchedBorder;

/**
 * Wizard step telling the user that the faulted disk(s) can not be replaced
 * and that the service provider should be contacted. The details of the
 * faulted disks are shown and can be saved to a file.
 */
public class DiskReplacementHeightAbort extends JNfxWizardStep
{
	private static final long serialVersionUID = -2608611637976479575L;
    
    /**
     * Font name used only for the 18-point message label.
     */
    private final String FONT = "MS Sans Serif";
    
	// This has the "Stop" icon in it for now. 
	private JLabel _iconLabel = null;

	// This is the label for saying "Disk not available, contact service provider."
	private JLabel _contactServiceProviderLabel = null;

	// This is the button used to save the information over to a file.
	private JButton _saveButton = null;

	// Supports scrolling.
	private JScrollPane jScrollPane1 = null;

	// This textpane is the one displaying the details of the faulted disks.
	private JTextPane jTextPane1 = null;

	// Notify service provider check box.
	private NotifyServiceProviderChkBox _notifyChkBox = null;

	private JNfxResourceManager _rscMgr = null;

	/**
	 * Cached wizard data model. _getWizardData fills it lazily, first during jbInit, and the
	 * button helpers and listeners read it from then on.
	 */
	private DiskReplacementWizardData _data = null;
	
	protected void jbInit() throws Exception
	{
		// Calling _getWizardData here caches the model in _data, which the check box listener's
		// button calls rely on later.
		_rscMgr = _getWizardData().getResources();

		_iconLabel = new JLabel();
		_contactServiceProviderLabel = new JLabel();
		_saveButton = new JButton();
		jScrollPane1 = new JScrollPane();
		jTextPane1 = new JTextPane();
		// Read-only, so the pane and the saved file show only what updateDisplay wrote.
		jTextPane1.setEditable(false);
		_notifyChkBox = new NotifyServiceProviderChkBox(true);
        
        this.setLayout(new java.awt.GridBagLayout());

	    _iconLabel.setIcon(_rscMgr.getIcon("WIZARD_DISK_ANALYSIS_STOP_ICON"));

		GridBagConstraints iconLabelConstraints1 = new GridBagConstraints();
		iconLabelConstraints1.gridx = 0;
		iconLabelConstraints1.gridy = 1;
		iconLabelConstraints1.fill = GridBagConstraints.HORIZONTAL;
		iconLabelConstraints1.insets = new java.awt.Insets(5,10,0,0);
		iconLabelConstraints1.anchor =  GridBagConstraints.NORTH;

        this.add(_iconLabel, iconLabelConstraints1);

		_contactServiceProviderLabel.setFont(new java.awt.Font(FONT, 0, 18));

		// The provider name is the first format argument, so a {0} placeholder in the resource
		// pattern is replaced by the name from the custom data settings.
		String args[] =
			{ RegCustomdata.getInstance().getServiceProviderName()};
		MessageFormat formatter = new MessageFormat(_rscMgr.getString("WIZARD_DISK_REPLACEMENT_DISK_NOT_AVAILABLE_CONTACT_SERVICEPROVIDER"));
		String message = formatter.format(args);

		_contactServiceProviderLabel.setText(message);

		GridBagConstraints contactServiceProviderLabelConstraints = new GridBagConstraints();
		contactServiceProviderLabelConstraints.gridwidth = 3;
		contactServiceProviderLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
		contactServiceProviderLabelConstraints.insets = new java.awt.Insets(0,10,10,0);
		this.add(_contactServiceProviderLabel, contactServiceProviderLabelConstraints);
		
		_saveButton.setText(_rscMgr.getString("WIZARD_DISK_REPLACEMENT_DISK_NOT_AVAILABLE_SAVE_AS"));
		_saveButton.setToolTipText(_rscMgr.getString("WIZARD_DISK_REPLACEMENT_DISK_NOT_AVAILABLE_SAVE_DETAILS"));
		_saveButton.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					_saveAsButtonActionPerformed();
				}
			});
		
		GridBagConstraints saveAsButtonConstraints = new GridBagConstraints();
		saveAsButtonConstraints.gridx = 1;
		saveAsButtonConstraints.gridy = 2;
		saveAsButtonConstraints.gridwidth = 2;
		saveAsButtonConstraints.insets = new java.awt.Insets(0,10,10,10);
		saveAsButtonConstraints.anchor = GridBagConstraints.WEST;
		this.add(_saveButton, saveAsButtonConstraints);

		// Both scroll bars are always present, so long detail lines and long lists can be scrolled
		// without the layout shifting.
		jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		jScrollPane1.setBorder(new EtchedBorder());
		jScrollPane1.setOpaque(false);
        jTextPane1.setOpaque(false);
		jScrollPane1.setViewportView(jTextPane1);

		GridBagConstraints errorScrollPaneConstraints = new GridBagConstraints();
		errorScrollPaneConstraints.gridx = 1;
		errorScrollPaneConstraints.gridy = 1;
		errorScrollPaneConstraints.gridwidth = 2;
		errorScrollPaneConstraints.fill = GridBagConstraints.BOTH;
		errorScrollPaneConstraints.insets = new java.awt.Insets(0,10,10,10);
		// These weights give the details pane the dialog's extra space, so it grows with the
		// window.
		errorScrollPaneConstraints.weightx = 1.0;
		errorScrollPaneConstraints.weighty = 1.0;

		this.add(jScrollPane1, errorScrollPaneConstraints);
		
		GridBagConstraints notifyChkConstraints = new GridBagConstraints();
		notifyChkConstraints.gridx = 0;
		notifyChkConstraints.gridy = 3;
		notifyChkConstraints.fill = GridBagConstraints.BOTH;
		notifyChkConstraints.weightx = 1D;
		notifyChkConstraints.gridwidth = GridBagConstraints.REMAINDER;
		notifyChkConstraints.insets = new java.awt.Insets(5,10,1,0);
		this.add(_notifyChkBox, notifyChkConstraints);
		
		_notifyChkBox.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					// With notify selected the user must go through Next, where getNext chains to
					// the notification. With it cleared, Finish is the way out. updateDisplay
					// applies the same rule.
					if (_notifyChkBox.isSelected())
					{
						_enableNextButton(true);
						_enableFinishButton(false);
					}
					else
					{
						_enableNextButton(false);
						_enableFinishButton(true);
					}
				}
			});
	}

	private void _saveAsButtonActionPerformed()
	{
		SaveAsFileChooserHelper saveAsFileHelper = new SaveAsFileChooserHelper(this, _rscMgr);
		File f = saveAsFileHelper.showSaveAsFileChoose();
		// A null file means no file was chosen in the dialog, and nothing is written.
		if (f == null)
		{
			return;
		}
		
		// Saves the pane's current text, which is what updateDisplay last set.
		saveAsFileHelper.writeContentToFile(jTextPane1.getText(), f);
	}

	/**
	 * This method gets to be called before showing this step.
	 * 
	 */
	public void updateDisplay()
	{
		// Refreshes the cached model; the button helpers below read _data.
		_data = _getWizardData();
		
		// The buttons follow the current box state, because the box keeps its state when the step
		// is shown again.
		if (_notifyChkBox.isSelected())
		{
			_enableNextButton(true);
			_enableFinishButton(false);
		}
		else
		{
			_enableNextButton(false);
			_enableFinishButton(true);
		}
		_enableCancelButton(true);
		_enablePreviousButton(true);
		
		// Retrieve all faulted disks
		List faultedDisks = _data.getDRUArrayHelper().getAllFaultedDisks();

		// Get the formatted disk information.
		String diskInfo = _data.getDiskFaultInformation(_rscMgr, faultedDisks);

		String text = _rscMgr.getString("WIZARD_DISK_REPLACEMENT_HEIGHT_ABORT_SERVICE_MESSAGE");
		MessageFormat formatter = new MessageFormat(text);
		
		String args[] = new String[0];
		String message = "";
		// When getDiskFaultInformation returns null, the pane is left empty instead of showing the
		// pattern with an unfilled placeholder.
		if (diskInfo != null)
		{
			args = new String[]
				{ diskInfo};
			message = formatter.format(args);
		}
		jTextPane1.setText(message);
		// Moving the caret to 0 scrolls the pane back to the top after its text is replaced.
		jTextPane1.setCaretPosition(0);
	}

	/**
	 * Nothing to store; the abort is controlled by the check box.
	 */
	public void updateDataModel(boolean forward)
	{
	}

	/**
	 * Chains to the service provider notification when the check box is
	 * selected and closes the wizard. There is no next step.
	 * @return always null
	 */
	public String getNext(boolean forward)
	{
		// Only acts when moving forward with notify selected. Going back, or forward with the box
		// cleared, just returns null.
		if (forward && _notifyChkBox.isSelected())
		{
            DRUArrayHelper druArrayHelper = _data.getDRUArrayHelper();
            // Parameters are gathered in order: skipped complex DAE faulted disks, under that
            // label, then the unsupported disks.
            ArrayList druAboutParamList = new ArrayList();
            
            // skipped complex dae disks
            druAboutParamList.addAll(druArrayHelper.diskInfoList2ParamList(_data.getSkippedComplexDaeDisks(), "Skipped Complex DAE Faulted Disk"));
            // unsupported disks
            druAboutParamList.addAll(druArrayHelper.getUnsupportedDisksAsParamList());
            
            // Names and values are parallel arrays: activityType gets DISK_REPLACEMENT,
            // activityStatus gets Failure, and SCOPE gets the scope's unique id.
            SVCUtil.chainToARUWithActivityDetails(new String[]{"activityType", "activityStatus", "SCOPE"},
                    new String[]{"DISK_REPLACEMENT", "Failure", _data.getScope().getScopeUniqueID()},
                    druAboutParamList);
            // The wizard is closed once the details have been handed off.
            _wizard.closeWindow();
		}
		return null;
	}

	/**
	 * These helpers forward to the navigator held by the cached data, so _data must already be
	 * set.
	 */
	private void _enableNextButton(boolean enable)
	{
		_data.getWizardNavigator().setNextEnabled(enable);
	}

	private void _enableCancelButton(boolean enable)
	{
		_data.getWizardNavigator().setCancelEnabled(enable);
	}
	
	private void _enableFinishButton(boolean enable)
	{
		_data.getWizardNavigator().setFinishEnabled(enable);
	}

	private void _enablePreviousButton(boolean enable)
	{
        _data.getWizardNavigator().setBackEnabled(enable);
	}
	
	/**
	 * On first use, casts the step's data model. A model of another type throws ClassCastException
	 * here.
	 */
	private DiskReplacementWizardData _getWizardData()
	{
		if (_data == null)
		{
			_data = (DiskReplacementWizardData) getDataModel();
		}
		return _data;
	}

}
