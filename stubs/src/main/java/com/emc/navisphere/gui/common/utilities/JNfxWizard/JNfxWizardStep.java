// Stand-in for Navisphere's wizard framework class JNfxWizardStep: one page of a JNfxWizard.
package com.emc.navisphere.gui.common.utilities.JNfxWizard;

import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * A wizard page. The wizard builds it once with its no-arg constructor, sets {@link #_wizard} and the
 * data model, calls {@link #jbInit()} once and {@link #updateDisplay()} each time the page is entered.
 */
@SuppressWarnings("serial")
public abstract class JNfxWizardStep extends JPanel
{
	/** The wizard showing this step (the same as {@link #getWizardPanel()}). */
	protected JNfxWizard _wizard = null;

	/** True once the wizard has given the step a data model. */
	protected boolean _validData = false;

	private JNfxWizardData _dataModel = null;

	public JNfxWizardStep()
	{
		super();
	}

	/**
	 * Builds the step's components; called once, before the first {@link #updateDisplay()}.
	 */
	protected abstract void jbInit() throws Exception;

	/**
	 * Called each time the step is entered.
	 */
	public abstract void updateDisplay();

	/**
	 * Called when the step is left: with true before Next, with false before Back.
	 */
	public abstract void updateDataModel(boolean forward);

	/**
	 * @return the id of the step Next leads to, or null to stay
	 */
	public String getNext(boolean forward)
	{
		return getDataModel().getStateMachine().getNext(forward, new ArrayList<String>());
	}

	/**
	 * @return the id of the step Back leads to: by default the step before this one in the wizard's history
	 */
	public String getPrevious(boolean forward)
	{
		return _wizard == null ? null : _wizard.getPreviousStepId();
	}

	/**
	 * Called once when the wizard window closes.
	 */
	public void onDestroy()
	{
	}

	public JNfxWizardData getDataModel()
	{
		return _dataModel;
	}

	public JNfxWizard getWizardPanel()
	{
		return _wizard;
	}

	/**
	 * Called by the wizard when it builds the step.
	 */
	void setDataModel(JNfxWizardData data)
	{
		_dataModel = data;
		_validData = data != null;
	}
}
