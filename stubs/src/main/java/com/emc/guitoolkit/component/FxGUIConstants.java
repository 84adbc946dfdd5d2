// Stand-in for the GUI toolkit's FxGUIConstants: tests of state bits.
package com.emc.guitoolkit.component;

/**
 * State-bit helpers.
 */
public class FxGUIConstants
{
	private FxGUIConstants()
	{
	}

	/**
	 * @return whether every bit of effect is set in state
	 */
	public static boolean containsEffect(long effect, long state)
	{
		return (state & effect) == effect;
	}
}
