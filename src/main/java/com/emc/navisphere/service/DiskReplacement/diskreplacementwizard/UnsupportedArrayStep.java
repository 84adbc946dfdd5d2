package com.emc.navisphere.service.DiskReplacement.diskreplacementwizard;

import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardStep;
import com.emc.navisphere.service.svccommon.utils.NotifyServiceProviderChkBox;
import com.emc.navisphere.service.svccommon.utils.SVCUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

//----------------------------------------------------------------------------
/**
 * This class creates the Disk Replacement UnsupportedArrayStep
 * 
 */

public class UnsupportedArrayStep extends JNfxWizardStep
{
    // ---- True Serial Version UID ----
    static final private long serialVersionUID = -925985913235377011L;

    // ---- Variable declaration ----
    // ------------------------------
    //
    private JLabel _iconLabel = null;
    private JPanel _spacerPanel = null;
    private JScrollPane _messagejScrollPane = null;
    private JTextPane _messagejTextPane = null;
    private NotifyServiceProviderChkBox _notifyChkBox = null;

    private DiskReplacementWizardData _data = null;

    private JNfxResourceManager _rscMgr = null;

    //------------------------------------------------------------------------
    /**
     *Description: This method is the jbInit method
     * NOTE:This method should be called as the first method
     * 
     * @exception Exception
     *   If any error has occurred while initializing this object      
     */

    protected void jbInit() throws Exception
    {
        // Loads the data model through the caching getter and keeps its resources for both the
        // icon below and the message in updateDisplay.
        _rscMgr = _getWizardData().getResources();

        //-- Initializing the components
        _messagejScrollPane = new JScrollPane();
        _messagejScrollPane.setBorder(null);

        _messagejTextPane = new JTextPane();
        // Non-opaque, so the step's background shows through behind the message text.
        _messagejTextPane.setOpaque(false);
        _notifyChkBox = new NotifyServiceProviderChkBox(true);
        _iconLabel = new JLabel();
        _spacerPanel = new JPanel();

        setLayout(new GridBagLayout());

        //_iconLabel : stop icon
        _iconLabel.setIcon(_rscMgr.getIcon("WIZARD_DISK_ANALYSIS_STOP_ICON"));
        {
            // Update GridBagConstraints for iconLabelGBC
            GridBagConstraints iconLabelGBC = new GridBagConstraints();
            // Without gridx or gridy set, the icon takes the first cell of row 0, and NORTH keeps
            // it at the top of that cell.
            iconLabelGBC.fill = GridBagConstraints.HORIZONTAL;
            iconLabelGBC.insets = new java.awt.Insets(5, 10, 0, 0);
            iconLabelGBC.anchor = GridBagConstraints.NORTH;
            add(_iconLabel, iconLabelGBC);
            //end of constraints for iconLabelGBC
        }

        //_messagejTextPane : message text
        {
            // The message takes the next cell on row 0. Its weightx of 1.0 gives it all the spare
            // width, so the icon column stays narrow.
            GridBagConstraints messagejTextPaneGBC = new GridBagConstraints();
            messagejTextPaneGBC.fill = GridBagConstraints.BOTH;
            messagejTextPaneGBC.insets = new java.awt.Insets(5, 10, 0, 0);
            messagejTextPaneGBC.anchor = GridBagConstraints.NORTH;
            messagejTextPaneGBC.weightx = 1.0;
            add(_messagejTextPane, messagejTextPaneGBC);
        }

        {
            // Update GridBagConstraints for spacerPanelGBC
            GridBagConstraints spacerPanelGBC = new GridBagConstraints();
            // The spacer spans both columns on row 1. Its weighty of 1.0 takes all the spare
            // height, which pushes the checkbox to the bottom.
            spacerPanelGBC.gridx = 0;
            spacerPanelGBC.gridy = 1;
            spacerPanelGBC.gridwidth = 2;
            spacerPanelGBC.fill = GridBagConstraints.BOTH;
            spacerPanelGBC.weightx = 1.0;
            spacerPanelGBC.weighty = 1.0;
            add(_spacerPanel, spacerPanelGBC);
            //end of constraints for spacerPanelGBC
        }
        // _notifyChkBox
        {
            // Update GridBagConstraints for notifyCheckBoxGBC
            GridBagConstraints notifyCheckBoxGBC = new GridBagConstraints();
            notifyCheckBoxGBC.gridx = 0;
            notifyCheckBoxGBC.gridy = 2;
            notifyCheckBoxGBC.fill = GridBagConstraints.BOTH;
            notifyCheckBoxGBC.weightx = 1.0;
            notifyCheckBoxGBC.gridwidth = GridBagConstraints.REMAINDER;
            // The 15-pixel top inset separates the checkbox from the area above it.
            notifyCheckBoxGBC.insets = new java.awt.Insets(15, 10, 1, 0);
            add(_notifyChkBox, notifyCheckBoxGBC);
            //end of constraints for notifyCheckBoxGBC
        }

        _notifyChkBox.addActionListener(new ActionListener() {
            //-------------------------------------------------------------------
            /**
             *Description: This method is called when the "notifyChkBox"
             * is clicked
             * 
             * @param event
             *                 - The click event instance
             */

            public void actionPerformed(ActionEvent event)
            {
                // Exactly one way forward is enabled at a time. When checked, Next runs the
                // notification in getNext. When unchecked, Finish ends the wizard.
                if (_notifyChkBox.isSelected()) {
                    // enable the NEXT button
                    _enableNextButton(true);
                    // disable the FINISH button
                    _enableFinishButton(false);
                } else {
                    // disable the NEXT button
                    _enableNextButton(false);
                    // enable the FINISH button
                    _enableFinishButton(true);
                }
            }

        });
    } //end of jbInit

    //------------------------------------------------------------------------
    /**
     *Description: This method is used to update the display of UnsupportedArrayStep
     * Wizard Panel
     */

    public void updateDisplay()
    {
        // Once _data is set, the getter returns the cached instance and does not read the model
        // again.
        _data = _getWizardData();

        // Applies the same rule as the checkbox listener, so the buttons match the checkbox
        // whenever the step is shown again.
        if (_notifyChkBox.isSelected()) {
            _enableNextButton(true);
            _enableFinishButton(false);
        } else {
            _enableNextButton(false);
            _enableFinishButton(true);
        }

        // With Cancel and Back disabled, Next or Finish is the only way to leave this step.
        _enableCancelButton(false);
        _enablePreviousButton(false);
        
        String message = _rscMgr.getString("WIZARD_UNSUPPORTED_ARRAY_MODEL");
        // The MessageFormat constructor throws IllegalArgumentException if the pattern is
        // malformed, even when the object below is not a String.
        MessageFormat mf = new MessageFormat(message);
        // If the related object is null or not exactly a String, the raw pattern is shown
        // unformatted, with any placeholders left as written.
        String text = message;
        // the first related object holds the array model to show in the message
        Object obj = _data.getDiskRebuildingObject(5).getRelatedObjects().get(0);
        
        if ((obj != null) && (obj.getClass() == String.class))
        {
            // The string replaces the {0} placeholder in the pattern.
            text = mf.format(new Object[] { obj });
        }
        _messagejTextPane.setText(text);
        
    } //end of updateDisplay

    //------------------------------------------------------------------------
    /**
     *Description: This method is used to update the container wizard's data model
     * by the information of the current step
     * 
     * @param entering
     *                 a flag to indicate whether the current step is entered
     *                 in forward
     *                 or backward direction
     */

    public void updateDataModel(boolean entering)
    {
        // nothing to be done
    } //end of updateDataModel

    //------------------------------------------------------------------------
    /**
     *Description: This method returns the step's name of the next wizard step
     * 
     * @param forward
     *                 a flag to indicate the user's navigation direction (back or
     *                 forward)
     * @return String - The unique step name of the next step
     * 
     */

    public String getNext(boolean forward)
    {
        // Going backward, or going forward with the box unchecked, does nothing here.
        if (forward && _notifyChkBox.isSelected()) {
            //notify ARU, then finish
            String[] keys = {"activityType", "activityStatus", "SCOPE"};
            // Keys and values are matched by position, so both arrays must stay in the same order
            // and be the same length.
            String[] values = {"DISK_REPLACEMENT", "Failure", _data.getScope().getScopeUniqueID()};
            
            SVCUtil.chainToARU(keys, values);
            // The window closes right after the notification, so this step never moves on to
            // another step.
            _wizard.closeWindow();
		}
		// Returns null on every path, meaning there is no next step name.
		return null;
	}
    //------------------------------------------------------------------------
    /**
     *Description: the method is used to enable or disable the "next" button
     * 
     * @param enable
     *                 flag to indicate whether the "next" button should be
     *                 enable or not
     */
    private void _enableNextButton(boolean enable)
    {
        // All the button helpers use _data, which jbInit sets through _getWizardData, so they must
        // not run before jbInit.
        _data.getWizardNavigator().setNextEnabled(enable);
    } //end of enable

    //------------------------------------------------------------------------
    /**
     *Description: the method is used to enable or disable the "cancel" button
     * 
     * @param enable
     *                 flag to indicate whether the "cancel" button should be
     *                 enable or not
     */
    private void _enableCancelButton(boolean enable)
    {
        _data.getWizardNavigator().setCancelEnabled(enable);
    } //end of _enableCancelButton

    //------------------------------------------------------------------------
    /**
     *Description: the method is used to enable or disable the "finish" button
     * 
     * @param enable
     *                 flag to indicate whether the "finish" button should be
     *                 enable or not
     */
    private void _enableFinishButton(boolean enable)
    {
        _data.getWizardNavigator().setFinishEnabled(enable);
    } //end of _enableFinishButton

    //------------------------------------------------------------------------
    /**
     *Description: the method is used to enable or disable the "back" button
     * 
     * @param enable
     *                 flag to indicate whether the "back" button should be
     *                 enable or not
     */
    private void _enablePreviousButton(boolean enable)
    {
        _data.getWizardNavigator().setBackEnabled(enable);
    } //end of _enablePreviousButton

    //------------------------------------------------------------------------
    /**
     *Description: This method returns the instance of Data Model
     * 
     * @return DiskReplacementWizardData - The instance of Data Model
     */

    private DiskReplacementWizardData _getWizardData()
    {
        if (_data == null) {
            // Cast once and cached. A data model of any other type throws ClassCastException here.
            _data = (DiskReplacementWizardData) getDataModel();
        }
        return _data;
    } //end of _getWizardData
}
