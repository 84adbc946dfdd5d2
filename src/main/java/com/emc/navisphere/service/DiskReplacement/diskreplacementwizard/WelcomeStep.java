package com.emc.navisphere.service.DiskReplacement.diskreplacementwizard;

import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardStep;
import com.emc.navisphere.logging.JNfxLog;
import com.emc.navisphere.service.svccommon.settings.RegCustomdata;

import java.awt.BorderLayout;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;

//----------------------------------------------------------------------------
/**
 * This class creates the Disk Replacement welcome step
 * used for providing a welcome message to the user
 *
 */

public class WelcomeStep extends JNfxWizardStep
{
    // ---- True Serial Version UID ----
    static final private long serialVersionUID = -3668891295389094263L;

    // ---- Variable declaration ----
    // ------------------------------
    //
    private JScrollPane welcomejScrollPane = null;
    private JTextPane welcomejTextPane = null;

    private DiskReplacementWizardData _data = null;

    private JNfxResourceManager _rscMgr = null;

    //------------------------------------------------------------------------
    /**
     *Description: This method initializes the components of the step
     * NOTE:This method should be called as the first method
     *
     * @exception Exception
     *   If any error has occurred while initializing this object
     */

    protected void jbInit() throws Exception
    {
        //-- Initializing the components
        welcomejScrollPane = new JScrollPane();
        // The scroll pane has no border, so the welcome text blends into the step.
        welcomejScrollPane.setBorder(null);
        welcomejTextPane = new JTextPane();

        // Resources must be loaded before the welcome text is formatted below.
        _rscMgr = _getWizardData().getResources();

        setLayout(new BorderLayout());
                
        welcomejTextPane.setEditable(false);        
        // The service provider name fills {0} in the welcome text. It is read once at init, so a
        // later change to the name is not shown.
        Object[] args = { RegCustomdata.getInstance().getServiceProviderName() };
        MessageFormat mf = new MessageFormat(_rscMgr.getString("WIZARD_WELCOME_DIALOG_TEXT"));
        welcomejTextPane.setText(mf.format(args));        

        welcomejTextPane.setOpaque(false);

        // Placed at CENTER, the scroll pane fills the whole step, and it scrolls if the text is
        // too long.
        welcomejScrollPane.setViewportView(welcomejTextPane);
        add(welcomejScrollPane, BorderLayout.CENTER);

    } //end of jbInit

    //------------------------------------------------------------------------
    /**
     *Description: This method is used to update the display of the
     * welcome step wizard panel
     */

    public void updateDisplay()
    {
        _data = _getWizardData();

        // As the first step, it allows no Back and no Finish, but Cancel stays enabled. The Next
        // button is left as it is.
        _enableFinishButton(false);
        _enablePreviousButton(false);
        _enableCancelButton(true);
    } // end of updateDisplay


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
        //No data model to be updated
    }//end of updateDataModel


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
        // Reads the model directly instead of through the cached _data.
        DiskReplacementWizardData data = (DiskReplacementWizardData)getDataModel();
        ArrayList dependents = new ArrayList();     
		try
		{
    		// The connection step is passed to the state machine as a dependent only when
    		// _validData is set.
    		if (_validData)
    			dependents.add("connectionStep");
    		return data.getStateMachine().getNext(forward, dependents);
		} catch (NullPointerException e){
			// A NullPointerException during the lookup is logged, and the method returns null,
			// meaning there is no next step.
			JNfxLog.ERROR("Exception occurred: " + e.getMessage(), "WelcomeStep.getNext()");
			return null;
		}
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
        // These helpers need _data, which jbInit sets through _getWizardData.
        _data.getWizardNavigator().setNextEnabled(enable);
    }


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
    }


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
    }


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
    }


    //------------------------------------------------------------------------
    /**
     *Description: This method returns the instance of Data Model
     *
     * @return DiskReplacementWizardData - The instance of Data Model
     */

    private DiskReplacementWizardData _getWizardData()
    {
        // Cast once and cached. Every later call returns the same instance.
        if (_data == null) {
            _data = (DiskReplacementWizardData) getDataModel();
        }
        return _data;
    }

}
