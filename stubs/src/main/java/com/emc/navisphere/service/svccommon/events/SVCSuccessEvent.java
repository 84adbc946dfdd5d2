// Stand-in for the service framework's SVCSuccessEvent: a success with its type.
package com.emc.navisphere.service.svccommon.events;

import com.emc.navisphere.commapi.stateManagement.events.SVCEvent;

/**
 * A success of a rule or module.
 */
@SuppressWarnings("serial")
public class SVCSuccessEvent extends SVCEvent
{
	private final int _successType;

	/**
	 * @param source the rule or module that fires the event
	 * @param successType the success's type
	 */
	public SVCSuccessEvent(Object source, int successType)
	{
		super(source);
		_successType = successType;
	}

	public int getSuccessType()
	{
		return _successType;
	}
}
