// Stand-in for Navisphere's wizard framework interface StateMachine: decides a wizard's next and previous steps.
package com.emc.navisphere.gui.common.utilities.JNfxWizard;

import java.util.ArrayList;

/**
 * Turns the current step and a list of condition strings into a step id.
 */
public interface StateMachine
{
	/**
	 * @param forward true when moving forward
	 * @param conditions the condition strings the current step reports
	 * @return the id of the next step, or null if there is none
	 */
	String getNext(boolean forward, ArrayList<?> conditions);

	/**
	 * @param forward false when moving back
	 * @return the id of the previous step, or null if there is none
	 */
	String getPrevious(boolean forward);
}
