package com.emc.navisphere.service.DiskReplacement.rules;

import com.emc.navisphere.service.svccommon.events.SVCErrorEvent;
import com.emc.navisphere.service.svccommon.events.SVCSuccessEvent;
import com.emc.navisphere.service.svccommon.rules.SVCRuleAdapter;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This rule checks that the storage system's model is one the Disk Replacement
 * Utility supports. The supported models are the {@code <model>} children of the
 * rule's {@code <rule>} node in the settings file, e.g. {@code <model>CX4-480</model>};
 * they are compared with the system's model ignoring case.
 * 
 * Passes (status 1) with an SVCSuccessEvent of type 0, or fails (status 2) with
 * an SVCErrorEvent of type 5 whose related object is the model String.
 */
public class ArrayModelRule extends SVCRuleAdapter
{
	public ArrayModelRule()
	{
	}

	/**
	 * Compares the system's model with the supported models and fires the result.
	 */
	public void execute() throws Exception
	{
		String model = getHelper().getArrayModel();

		for (String supported : _getSupportedModels())
		{
			if (supported.equalsIgnoreCase(model))
			{
				setStatus(1);
				_fireEvent(new SVCSuccessEvent(this, 0));
				return;
			}
		}

		SVCErrorEvent error = new SVCErrorEvent(this, 5);
		error.addRelatedObject(model);
		setStatus(2);
		_fireEvent(error);
	}

	/**
	 * @return the text of each {@code <model>} child of the rule's node
	 */
	private List<String> _getSupportedModels()
	{
		List<String> models = new ArrayList<String>();
		NodeList nodes = getDOMNode().getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			if (node.getNodeName().equalsIgnoreCase("model"))
			{
				models.add(node.getTextContent().trim());
			}
		}
		return models;
	}
}
