// Stand-in for the service framework's SVCEvent: an event from a backend module or rule, with related objects.
package com.emc.navisphere.commapi.stateManagement.events;

import java.util.ArrayList;
import java.util.EventObject;

/**
 * The base of the error, progress and success events. Its source is the rule or
 * module that fired it; related objects carry the event's data.
 */
@SuppressWarnings("serial")
public class SVCEvent extends EventObject
{
	private final ArrayList<Object> _relatedObjects = new ArrayList<Object>();

	/**
	 * @param source the rule or module that fires the event
	 */
	public SVCEvent(Object source)
	{
		super(source);
	}

	/**
	 * @return the live list of the event's related objects
	 */
	public ArrayList<Object> getRelatedObjects()
	{
		return _relatedObjects;
	}

	/**
	 * Appends an object to the related objects.
	 */
	public void addRelatedObject(Object object)
	{
		_relatedObjects.add(object);
	}
}
