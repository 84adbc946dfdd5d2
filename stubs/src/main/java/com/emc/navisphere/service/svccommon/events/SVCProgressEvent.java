// Stand-in for the service framework's SVCProgressEvent: percent complete and seconds remaining.
package com.emc.navisphere.service.svccommon.events;

import com.emc.navisphere.commapi.stateManagement.events.SVCEvent;

/**
 * Progress of a rule or module. Percent -1 means unknown; seconds remaining -1 means unknown.
 */
@SuppressWarnings("serial")
public class SVCProgressEvent extends SVCEvent
{
	private final int _percentComplete;
	private final long _secondsRemaining;

	/**
	 * Progress with unknown seconds remaining.
	 */
	public SVCProgressEvent(Object source, int percentComplete)
	{
		this(source, percentComplete, -1L);
	}

	/**
	 * @param source the rule or module that fires the event
	 * @param percentComplete percent done, -1 if unknown
	 * @param secondsRemaining seconds remaining, -1 if unknown
	 */
	public SVCProgressEvent(Object source, int percentComplete, long secondsRemaining)
	{
		super(source);
		_percentComplete = percentComplete;
		_secondsRemaining = secondsRemaining;
	}

	public int getPercentComplete()
	{
		return _percentComplete;
	}

	public long getSecondsRemaining()
	{
		return _secondsRemaining;
	}
}
