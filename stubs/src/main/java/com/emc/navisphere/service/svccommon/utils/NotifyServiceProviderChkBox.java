// Stand-in for the service utilities' check box NotifyServiceProviderChkBox: "notify the service provider" choice.
package com.emc.navisphere.service.svccommon.utils;

import com.emc.navisphere.service.svccommon.settings.RegCustomdata;

import javax.swing.JCheckBox;

/**
 * A check box asking whether to notify the service provider (named by RegCustomdata) of the outcome.
 */
@SuppressWarnings("serial")
public class NotifyServiceProviderChkBox extends JCheckBox
{
	/**
	 * @param selected whether the box starts checked
	 */
	public NotifyServiceProviderChkBox(boolean selected)
	{
		super("Notify " + RegCustomdata.getInstance().getServiceProviderName() + " of this result", selected);
	}
}
