package com.emc.navisphere.service.DiskReplacement.diskreplacementwizard;

import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardStep;
import com.emc.navisphere.service.svccommon.events.SVCErrorEvent;
import com.emc.navisphere.service.svccommon.utils.NotifyServiceProviderChkBox;
import com.emc.navisphere.service.svccommon.utils.SVCUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 *         Create a Unsupported array software screen for the Disk Replacement
 *         Wizard.
 */
public class UnsupportedArraySoftware extends JNfxWizardStep
{

    // Variable declarations
    private static final long serialVersionUID = 1741414799193425152L;
    private JLabel            _iconLabel       = null;
    private JPanel            spacerPanel      = null;

    private JScrollPane       _messagejScrollPane;
    private JTextPane         _messagejTextPane;
    private NotifyServiceProviderChkBox  _notifyChkBox;

    // Data handlers
    private DiskReplacementWizardData _data          = null;
    private JNfxResourceManager _rscMgr        = null;


    /**
     *         This method initializes GUI components.
     * @throw Exception
     *         Throws an exception when an error occurs in the creation
     *         of the sub-components that occur while creating this component.
     */
    protected void jbInit() throws Exception
    {
        _iconLabel = new JLabel();
        _messagejScrollPane = new JScrollPane();
        _messagejScrollPane.setBorder(null);
        _messagejTextPane = new JTextPane();
        _messagejTextPane.setOpaque(false);
        _notifyChkBox = new NotifyServiceProviderChkBox(true);

        // The resource manager needs the wizard data, so it is set before the icon lookup below.
        _rscMgr = _getWizardData().getResources();
        spacerPanel = new JPanel();

        this.setLayout(new GridBagLayout());

        // Add content to the main panel
        _iconLabel.setIcon(_rscMgr.getIcon("WIZARD_DISK_ANALYSIS_STOP_ICON")); //$NON-NLS-1$
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, 10, 0, 0);
        gbc.anchor = GridBagConstraints.NORTH;
        add(_iconLabel, gbc);

        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(5, 10, 0, 0);
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.weightx = 1.0;
        // The message row is the only one given weighty, so it takes all extra height.
        gbc.weighty = 2.0;
        // REMAINDER ends row 0, so the icon and message share the first row. The checkbox is
        // placed in row 2, which leaves row 1 empty.
        gbc.gridwidth = GridBagConstraints.REMAINDER; // end row
        _messagejScrollPane.setViewportView(_messagejTextPane);
        add(_messagejScrollPane, gbc);

        // Spacer constraints below the scroll pane; the spacer panel is not added
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 2;

        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER; // end row
        gbc.insets = new Insets(15, 10, 1, 0);
        add(_notifyChkBox, gbc);

        // Checked enables Next, which notifies and closes the wizard, and unchecked enables
        // Finish. updateDisplay applies the same rule and must match this listener.
        this._notifyChkBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                // If user select the "notify" checkbox--- enable next button
                if (UnsupportedArraySoftware.this._notifyChkBox.isSelected())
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


    /**
     *         This method updates the GUI with appropriate information when the
     *         user gets to or navigates to this step.
     */
    public void updateDisplay()
    {
        _data = _getWizardData();
        
        // If user select the "notify" checkbox--- enable next button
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
        // Cancel and Back stay off, so Next or Finish are the only ways out of this step.
        _enableCancelButton(false);
        _enablePreviousButton(false);

        // The unformatted text is shown first and is replaced below.
        String messageStr = _rscMgr.getString("WIZARD_UNSUPPORTED_FLARE_MODEL");
        _messagejTextPane.setText(messageStr);

        // Update the wizard text.
        MessageFormat messageFormat = new MessageFormat(messageStr);
        // The raw resource text is the fallback when the model or revision is not exactly a
        // String, so its placeholders stay visible.
        String message = messageStr;
        // The event stored under key 6 must be present. Its related objects must hold at least two
        // entries, with the model first and the revision second.
        SVCErrorEvent unsupportedEvent = _data.getDiskRebuildingObject(6);

        ArrayList relatedObjects = unsupportedEvent.getRelatedObjects();
        Object currentModel = relatedObjects.get(0);
        Object currentRev = relatedObjects.get(1);

        // Sanity check the expected strings before we use them in the
        // formatted object
        if (currentModel != null && currentModel.getClass() == String.class && currentRev != null
                && currentRev.getClass() == String.class)
        {
            // The model fills placeholder {0} and the revision fills {1}. Because the resource
            // text is a MessageFormat pattern, any apostrophe in it must be doubled to be shown.
            Object[] modelAndRevision = { currentModel, currentRev };

            // Generate the formatted string using the raw string from the
            // resource file and the replacement strings that come from the
            // SVCErrorEvent
            message = messageFormat.format(modelAndRevision);
        }

        _messagejTextPane.setText(message);
    }


    /**
     *         This method updates the data model based on the user selection
     *         for this step.
     */
    public void updateDataModel(boolean forward)
    {

    }


    /**
     *         This methods indicates the next step in the wizard.
     */
    public String getNext(boolean forward)
    {        
        // Notification happens only when moving forward with the checkbox selected. The parallel
        // key and value arrays are passed to chainToARU, and then the wizard closes. null is
        // always returned, so no step follows this one.
        if (forward && _notifyChkBox.isSelected())
        {
            // Chain to ARU to notify the service provider
            SVCUtil.chainToARU(new String[] { "activityType", "activityStatus", "SCOPE" }, new String[] {
                    "DISK_REPLACEMENT", "Failure", _data.getScope().getScopeUniqueID() });
            // Close the wizard
            _wizard.closeWindow();
        }
        return null;
    }


    /**
     *         This method enables or disables the Next button on the wizard.
     * @param enable
     *            boolean value specifying whether or not the next button is to
     *            be enabled
     */
    private void _enableNextButton(boolean enable)
    {
        _data.getWizardNavigator().setNextEnabled(enable);
    }


    /**
     *         This method enables or disables the Cancel button on the wizard.
     * @param enable
     *            boolean value specifying whether or not the cancel button is to
     *            be enabled
     */
    private void _enableCancelButton(boolean enable)
    {
        _data.getWizardNavigator().setCancelEnabled(enable);
    }


    /**
     *         This method enables or disables the Finish button on the wizard.
     * @param enable
     *            boolean value specifying whether or not the finish button is
     *            to be enabled
     */
    private void _enableFinishButton(boolean enable)
    {
        _data.getWizardNavigator().setFinishEnabled(enable);
    }


    /**
     *         This method enables or disables the Previous button on the
     *         wizard.
     * @param enable
     *            boolean value specifying whether or not the previous button is to
     *            be enabled
     */
    private void _enablePreviousButton(boolean enable)
    {
        _data.getWizardNavigator().setBackEnabled(enable);
    }


    /**
     *         This method retrieves the data model.
     * @return DiskReplacementWizardData model
     */
    private DiskReplacementWizardData _getWizardData()
    {
        if (_data == null)
            _data = (DiskReplacementWizardData) getDataModel();
        return _data;
    }

}
