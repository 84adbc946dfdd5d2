// Stand-in for the GUI toolkit's FxDefaultActionHandler: the base of an action the host creates from its descriptor.
package com.emc.guitoolkit.action;

import org.w3c.dom.Node;

/**
 * An action handler. The host creates it with its action descriptor and calls
 * {@link #performAction(IFxActionSource[])} when the user starts the action.
 */
public abstract class FxDefaultActionHandler
{
	/**
	 * @param descriptor the action's descriptor node (not used by this stand-in)
	 */
	public FxDefaultActionHandler(Node descriptor)
	{
	}

	/**
	 * Performs the action.
	 * 
	 * @param sources what the action was started from
	 */
	public abstract void performAction(IFxActionSource[] sources);
}
