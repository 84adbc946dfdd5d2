package com.emc.navisphere.service.DiskReplacement.rules;

import com.emc.navisphere.service.svccommon.events.SVCErrorEvent;
import com.emc.navisphere.service.svccommon.events.SVCSuccessEvent;
import com.emc.navisphere.service.svccommon.rules.SVCRuleAdapter;
import com.emc.navisphere.service.svccommon.utils.SVCHelper;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This rule checks that the storage system runs a FLARE release the Disk
 * Replacement Utility supports: its major revision must be at least the one given
 * by the {@code <minimumFlareMajorRevision>} child of the rule's {@code <rule>}
 * node in the settings file, e.g. {@code <minimumFlareMajorRevision>26</minimumFlareMajorRevision>}.
 * 
 * Passes (status 1) with an SVCSuccessEvent of type 0, or fails (status 2) with
 * an SVCErrorEvent of type 6 whose related objects are the model String and the
 * FLARE revision String.
 */
public class ArraySoftwareRule extends SVCRuleAdapter
{
	public ArraySoftwareRule()
	{
	}

	/**
	 * Compares the system's FLARE major revision with the minimum and fires the result.
	 */
	public void execute() throws Exception
	{
		SVCHelper helper = getHelper();

		if (helper.getFlareMajorRevision() >= _getMinimumMajorRevision())
		{
			setStatus(1);
			_fireEvent(new SVCSuccessEvent(this, 0));
			return;
		}

		SVCErrorEvent error = new SVCErrorEvent(this, 6);
		error.addRelatedObject(helper.getArrayModel());
		error.addRelatedObject(helper.getFlareRevision());
		setStatus(2);
		_fireEvent(error);
	}

	/**
	 * @return the number in the rule node's {@code <minimumFlareMajorRevision>} child
	 * @throws Exception when the rule node has no such child
	 */
	private int _getMinimumMajorRevision() throws Exception
	{
		NodeList nodes = getDOMNode().getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			if (node.getNodeName().equalsIgnoreCase("minimumFlareMajorRevision"))
			{
				return Integer.parseInt(node.getTextContent().trim());
			}
		}
		throw new Exception("No <minimumFlareMajorRevision> in the rule's settings");
	}
}
