// Stand-in for the service framework's SVCErrorEvent: an error with its type (1 = unknown error).
package com.emc.navisphere.service.svccommon.events;

import com.emc.navisphere.commapi.stateManagement.events.SVCEvent;

/**
 * An error found by a rule or module.
 */
@SuppressWarnings("serial")
public class SVCErrorEvent extends SVCEvent
{
	private final int _errorType;

	/**
	 * An error of type 1 (unknown error).
	 */
	public SVCErrorEvent(Object source)
	{
		this(source, 1);
	}

	/**
	 * @param source the rule or module that fires the event
	 * @param errorType the error's type
	 */
	public SVCErrorEvent(Object source, int errorType)
	{
		super(source);
		_errorType = errorType;
	}

	public int getErrorType()
	{
		return _errorType;
	}
}
