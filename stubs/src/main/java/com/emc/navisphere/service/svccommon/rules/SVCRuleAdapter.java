// Stand-in for the service framework's SVCRuleAdapter: the base of an analysis rule run by the rules engine.
package com.emc.navisphere.service.svccommon.rules;

import com.emc.navisphere.commapi.stateManagement.events.ISVCEventListener;
import com.emc.navisphere.commapi.stateManagement.events.SVCEvent;
import com.emc.navisphere.service.svccommon.SVCWizardData;
import com.emc.navisphere.service.svccommon.utils.SVCHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Node;

/**
 * An analysis rule. It is configured from its {@code <rule>} node of the settings
 * file, checks the storage system through the helper when executed, sets its
 * status (0 not run, 1 passed, 2 failed) and fires its events with itself as source.
 */
public abstract class SVCRuleAdapter
{
	private Node _domNode = null;
	private String _displayNameKey = null;
	private volatile int _status = 0;
	private SVCWizardData _data = null;
	private SVCHelper _helper = null;
	private final List<ISVCEventListener> _listeners = new CopyOnWriteArrayList<ISVCEventListener>();

	public SVCRuleAdapter()
	{
	}

	/**
	 * @param node the rule's {@code <rule>} node of the settings file
	 */
	public void setDOMNode(Node node)
	{
		_domNode = node;
	}

	/**
	 * @return the rule's {@code <rule>} node, or null
	 */
	public Node getDOMNode()
	{
		return _domNode;
	}

	/**
	 * @param key the resource key of the rule's name
	 */
	public void setDisplayNameKey(String key)
	{
		_displayNameKey = key;
	}

	/**
	 * @return the resource key of the rule's name
	 */
	public String getDisplayNameKey()
	{
		return _displayNameKey;
	}

	/**
	 * @return 0 not run, 1 passed, 2 failed
	 */
	public int getStatus()
	{
		return _status;
	}

	/**
	 * @param status 0 not run, 1 passed, 2 failed
	 */
	protected void setStatus(int status)
	{
		_status = status;
	}

	/**
	 * @param data the wizard data whose helper the rule uses
	 */
	public void setWizardData(SVCWizardData data)
	{
		_data = data;
	}

	/**
	 * @param helper the helper the rule uses
	 */
	public void setHelper(SVCHelper helper)
	{
		_helper = helper;
	}

	/**
	 * @return the helper given, else the wizard data's helper, else null
	 */
	protected SVCHelper getHelper()
	{
		if (_helper == null && _data != null)
		{
			return _data.getSVCHelper();
		}
		return _helper;
	}

	/**
	 * Runs the rule: sets its status and fires its events.
	 * 
	 * @throws Exception when the rule cannot run
	 */
	public abstract void execute() throws Exception;

	public void addEventListener(ISVCEventListener listener)
	{
		_listeners.add(listener);
	}

	public void removeEventListener(ISVCEventListener listener)
	{
		_listeners.remove(listener);
	}

	/**
	 * Tells every listener, on the calling thread.
	 */
	protected void _fireEvent(SVCEvent event)
	{
		for (ISVCEventListener listener : _listeners)
		{
			listener.eventOccurred(event);
		}
	}
}
