// Stand-in for the service framework's SVCSubsystemStatusRule: checks that the storage system responds and has no non-disk faults.
package com.emc.navisphere.service.svccommon.rules;

import com.emc.navisphere.service.svccommon.events.SVCErrorEvent;
import com.emc.navisphere.service.svccommon.events.SVCSuccessEvent;
import com.emc.navisphere.service.svccommon.utils.SVCHelper;

import java.util.List;

/**
 * Polls the storage system hard and fails with error 2 when it does not respond,
 * 3 when the poll fails, or 14 (one String related object per fault) when a
 * component other than a disk is faulted. Otherwise it passes with a success of type 0.
 */
public class SVCSubsystemStatusRule extends SVCRuleAdapter
{
	public SVCSubsystemStatusRule()
	{
	}

	public void execute() throws Exception
	{
		SVCHelper helper = getHelper();
		boolean polled = helper.doSubsystemPoll(true, null);
		SVCErrorEvent error = null;

		if (!helper.isSubsystemResponding())
		{
			error = new SVCErrorEvent(this, 2);
		}
		else if (!polled)
		{
			error = new SVCErrorEvent(this, 3);
		}
		else
		{
			List<String> faults = helper.getFaultedComponents();
			if (!faults.isEmpty())
			{
				error = new SVCErrorEvent(this, 14);
				for (String fault : faults)
				{
					error.addRelatedObject(fault);
				}
			}
		}

		if (error == null)
		{
			setStatus(1);
			_fireEvent(new SVCSuccessEvent(this, 0));
		}
		else
		{
			setStatus(2);
			_fireEvent(error);
		}
	}
}
