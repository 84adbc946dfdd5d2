// Stand-in for Navisphere's wizard framework interface WizardListener: told when a wizard is finished or canceled.
package com.emc.navisphere.gui.common.utilities.JNfxWizard;

/**
 * Listener of a JNfxWizard's Finish and Cancel buttons.
 */
public interface WizardListener
{
	/**
	 * Called when the user presses Finish.
	 * @param result the wizard's result (null)
	 */
	void finished(Object result);

	/**
	 * Called when the user presses Cancel.
	 */
	void canceled();
}
