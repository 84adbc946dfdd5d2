// Stand-in for the service-utility framework's SVCWizardData: wizard data with the scope, helper and settings.
package com.emc.navisphere.service.svccommon;

import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardData;
import com.emc.navisphere.service.svccommon.utils.SVCHelper;
import com.emc.navisphere.service.svccommon.utils.SVCSettings;
import com.emc.services.scopeservice.IFxScope;

/**
 * Wizard data of a service utility: the storage system's scope, its helper and the utility's settings.
 */
public class SVCWizardData extends JNfxWizardData
{
	protected IFxScope _scope = null;
	private SVCHelper _helper = null;
	private SVCSettings _settings = null;

	public SVCWizardData()
	{
		super();
	}

	public IFxScope getScope()
	{
		return _scope;
	}

	public SVCHelper getSVCHelper()
	{
		return _helper;
	}

	public void setSVCHelper(SVCHelper helper)
	{
		_helper = helper;
	}

	public SVCSettings getSVCSettings()
	{
		return _settings;
	}

	public void setSVCSettings(SVCSettings settings)
	{
		_settings = settings;
	}
}
