// Stand-in for EMC core's XML helper FxXMLLoader.
package com.emc.core.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Static helpers to read XML DOM nodes.
 */
public class FxXMLLoader
{
	private FxXMLLoader()
	{
	}

	/**
	 * @param node an element
	 * @param name the attribute's name
	 * @return the attribute's value
	 * @throws Exception when the node is not an element or has no such attribute
	 */
	public static String getAttributeValue(Node node, String name) throws Exception
	{
		if (!(node instanceof Element) || !((Element) node).hasAttribute(name))
		{
			throw new Exception("No attribute '" + name + "' on <" + node.getNodeName() + ">");
		}
		return ((Element) node).getAttribute(name);
	}
}
