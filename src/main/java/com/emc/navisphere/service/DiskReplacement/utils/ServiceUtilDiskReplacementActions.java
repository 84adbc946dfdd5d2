/*
 * Handles a GUI action that, for a privileged user in the current scope, builds disk replacement
 * wizard data for the current block scope and opens the wizard as a modeless window. Start,
 * completion and cancellation are logged through SVCLogger with codes 0, 1 and 2. Exceptions from
 * the release check or from showing the window are printed and reported as an internal error
 * message.
 */
package com.emc.navisphere.service.DiskReplacement.utils;

import com.emc.guitoolkit.action.FxDefaultActionHandler;
import com.emc.guitoolkit.action.IFxActionSource;
import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.gui.common.utilities.JNfxMessageBox;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.WizardListener;
import com.emc.navisphere.gui.common.utilities.ScopeUtility;
import com.emc.navisphere.service.DiskReplacement.diskreplacementwizard.DiskReplacementWizard;
import com.emc.navisphere.service.DiskReplacement.diskreplacementwizard.DiskReplacementWizardData;
import com.emc.navisphere.service.svccommon.utils.SVCLogger;
import com.emc.navisphere.service.svccommon.utils.SVCUtil;

import org.w3c.dom.Node;

public class ServiceUtilDiskReplacementActions extends FxDefaultActionHandler 
{
    public ServiceUtilDiskReplacementActions(Node descriptor) throws Exception 
    {
        super(descriptor);
    }

    public void performAction(IFxActionSource[] sources) 
    {
    	// Unprivileged users get no wizard and no message, so the action does nothing for them.
    	if (SVCUtil.isUserPrivileged(ScopeUtility.getCurrentScope())) 
    	{
            _launchWizard();
        }
    }

    /**
     * Synchronized on this handler, so concurrent actions on the same handler build their wizards
     * one after another; each call still opens its own wizard.
     */
    private synchronized void _launchWizard() 
    {
        SVCLogger.addLogEntry(0, 0, "DRU", "Successfully started");
    	
        final JNfxResourceManager rsc = new JNfxResourceManager(
                "DiskReplacementUtilityRsc");
        
        final DiskReplacementWizardData data = 
            new DiskReplacementWizardData(ScopeUtility.getCurrentBlockScope());
        // One-element array holding the subsystem object; showModelessWindow receives it both as
        // the single object and as this array.
        INaviObject[] navObjs = new INaviObject[1];
        
        navObjs[0] = data.
            getSVCHelper().getSubsystem().getNaviObject();
        INaviObject naviObject = navObjs[0];

        // Query the FLARE revision; a failure to retrieve it is reported
        // as an internal error.
        try
        {
	        // The boolean result is discarded, so only a thrown exception matters here, and even
	        // then the wizard is still built and shown below.
	        data.getSVCHelper().isFlareMajorReleaseAtLeast(31);
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	JNfxMessageBox.showInternalErrorMessage(rsc.getString("WIZARD_DISK_REPLACEMENT_DIALOG"));
        }
        
        final DiskReplacementWizard wizardDlg =
            new DiskReplacementWizard(data, naviObject);
        
        // Both callbacks release the wizard through cleanup and differ only in the log code and
        // message.
        wizardDlg.addWizardListener(new WizardListener() 
        {
            public void finished(Object result) 
            {
                SVCLogger.addLogEntry(0, 1, "DRU", "Successfully completed");
                if (wizardDlg != null) 
                {
                	wizardDlg.cleanup();
                }
            }
            public void canceled() 
            {
                SVCLogger.addLogEntry(0, 2, "DRU", "Terminated by the user");
                if (wizardDlg != null) 
                {
                    wizardDlg.cleanup();
                }
            }
        });
        wizardDlg.setTitle(data.getSVCHelper()
                .getTitleWithArrayName(rsc.getString("WIZARD_TITLE")));
        try 
        {
            wizardDlg.showModelessWindow(naviObject, navObjs, false);
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
            JNfxMessageBox.showInternalErrorMessage(rsc.getString("WIZARD_DISK_REPLACEMENT_DIALOG"));
        }
    }
}
