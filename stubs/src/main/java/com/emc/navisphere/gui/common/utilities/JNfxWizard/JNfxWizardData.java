// Stand-in for Navisphere's wizard framework class JNfxWizardData: the data model a wizard and its steps share.
package com.emc.navisphere.gui.common.utilities.JNfxWizard;

import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;

import org.w3c.dom.Document;

/**
 * Holds the wizard document (steps and transitions), the state machine,
 * the resources and the wizard's button navigator.
 */
public class JNfxWizardData
{
	protected JNfxResourceManager _rscMgr = null;
	protected Document _doc = null;
	protected StateMachine _stateMachine = null;
	private ButtonNavigator _navigator = null;

	public JNfxResourceManager getResources()
	{
		return _rscMgr;
	}

	protected void setResources(JNfxResourceManager rscMgr)
	{
		_rscMgr = rscMgr;
	}

	public StateMachine getStateMachine()
	{
		return _stateMachine;
	}

	/**
	 * @return the Back/Next/Finish/Cancel buttons of the wizard showing this data
	 */
	public ButtonNavigator getWizardNavigator()
	{
		return _navigator;
	}

	public void setWizardNavigator(ButtonNavigator navigator)
	{
		_navigator = navigator;
	}
}
