package com.emc.navisphere.service.DiskReplacement.rules;

import com.emc.navisphere.service.svccommon.events.SVCErrorEvent;
import com.emc.navisphere.service.svccommon.events.SVCSuccessEvent;
import com.emc.navisphere.service.svccommon.rules.SVCRuleAdapter;
import com.emc.navisphere.service.svccommon.utils.SVCDiskInfo;
import com.emc.navisphere.service.svccommon.utils.SVCHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This rule looks for the faulted disks of the storage system and decides which
 * one to replace first. It fires exactly one event:
 * 
 * 1. a disk is already transitioning (rebuilding, equalizing, binding, powering up):
 *    fails with an SVCErrorEvent of type 12 whose related object is that SVCDiskInfo;
 * 2. no disk is faulted: fails with an SVCErrorEvent of type 8;
 * 3. some faulted disk can be replaced: passes with an SVCSuccessEvent of type 1
 *    whose first related object is the SVCDiskInfo to replace first, followed by
 *    one nested SVCErrorEvent per reason the other faulted disks cannot be replaced
 *    (11, 20, 21 or 25), each carrying its SVCDiskInfo objects;
 * 4. no faulted disk can be replaced: fails with an SVCErrorEvent of type 10
 *    carrying those nested SVCErrorEvents.
 */
public class DiskFaultsRule extends SVCRuleAdapter
{
	public DiskFaultsRule()
	{
	}

	/**
	 * Looks at the faulted and transitioning disks and fires the result.
	 */
	public void execute() throws Exception
	{
		SVCHelper helper = getHelper();

		SVCDiskInfo transitioningDisk = helper.getTargetTransitionDisk();
		if (transitioningDisk != null)
		{
			SVCErrorEvent error = new SVCErrorEvent(this, 12);
			error.addRelatedObject(transitioningDisk);
			_fail(error);
			return;
		}

		List<SVCDiskInfo> supportedDisks = helper.getSupportedFaultedDisks();
		List<?> unsupportedDisks = helper.getUnsupportedFaultedDisks();
		if (supportedDisks.isEmpty() && unsupportedDisks.isEmpty())
		{
			_fail(new SVCErrorEvent(this, 8));
			return;
		}

		List<SVCErrorEvent> unsupportedErrors = _groupByReason(helper, unsupportedDisks);
		if (supportedDisks.isEmpty())
		{
			SVCErrorEvent error = new SVCErrorEvent(this, 10);
			error.getRelatedObjects().addAll(unsupportedErrors);
			_fail(error);
		}
		else
		{
			SVCSuccessEvent success = new SVCSuccessEvent(this, 1);
			success.addRelatedObject(supportedDisks.get(0));
			success.getRelatedObjects().addAll(unsupportedErrors);
			setStatus(1);
			_fireEvent(success);
		}
	}

	private void _fail(SVCErrorEvent error)
	{
		setStatus(2);
		_fireEvent(error);
	}

	/**
	 * @return one SVCErrorEvent per reason the helper gives, in the order the reasons
	 *         first appear, each carrying the disks that have that reason
	 */
	private List<SVCErrorEvent> _groupByReason(SVCHelper helper, List<?> unsupportedDisks)
	{
		Map<Integer, SVCErrorEvent> errors = new LinkedHashMap<Integer, SVCErrorEvent>();
		for (Object obj : unsupportedDisks)
		{
			SVCDiskInfo disk = (SVCDiskInfo) obj;
			int reason = helper.getUnsupportedReason(disk);
			SVCErrorEvent error = errors.get(reason);
			if (error == null)
			{
				error = new SVCErrorEvent(this, reason);
				errors.put(reason, error);
			}
			error.addRelatedObject(disk);
		}
		return new ArrayList<SVCErrorEvent>(errors.values());
	}
}
