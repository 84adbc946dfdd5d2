// Stand-in for Navisphere's JEV_ERROR: the outcome of a storage-system call.
package com.emc.navisphere.gui.wrappers;

/**
 * Whether a call succeeded, and why not.
 */
public class JEV_ERROR
{
	private final boolean _success;
	private final String _why;

	JEV_ERROR(boolean success, String why)
	{
		_success = success;
		_why = why;
	}

	public boolean Success()
	{
		return _success;
	}

	/**
	 * @return why the call failed, or null when it succeeded
	 */
	public String Why()
	{
		return _why;
	}
}
