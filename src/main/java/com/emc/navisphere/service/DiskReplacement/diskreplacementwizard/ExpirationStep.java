/*
 * A disk replacement wizard step whose setup, display refresh and data model update methods all
 * have empty bodies.
 */
package com.emc.navisphere.service.DiskReplacement.diskreplacementwizard;

import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardStep;

public class ExpirationStep extends JNfxWizardStep
{
    private static final long serialVersionUID = 6906515013346594502L;

    protected void jbInit() throws Exception
    {

    }

    public void updateDisplay()
    {

    }

    /**
     * The back flag is ignored, so moving in either direction leaves the data model unchanged.
     */
    public void updateDataModel(boolean back)
    {

    }
}
