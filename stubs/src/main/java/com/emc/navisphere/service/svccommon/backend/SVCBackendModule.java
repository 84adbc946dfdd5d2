// Stand-in for the service framework's SVCBackendModule: a background job that runs on its own thread and fires SVCEvents.
package com.emc.navisphere.service.svccommon.backend;

import com.emc.navisphere.commapi.stateManagement.events.ISVCEventListener;
import com.emc.navisphere.commapi.stateManagement.events.SVCEvent;
import com.emc.navisphere.service.svccommon.SVCWizardData;
import com.emc.navisphere.service.svccommon.utils.SVCHelper;
import com.emc.navisphere.service.svccommon.utils.SVCSettings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A backend module. {@link #start()} runs it on a thread named after the module:
 * the start event, {@link #_runModule()}, then the completion event (each event
 * only if the subclass gives one). Listeners get the events on that thread.
 */
public abstract class SVCBackendModule implements Runnable
{
	/** Set by {@link #stop()}; the module's loop ends when it sees it. */
	protected volatile boolean _stopRequested = false;
	protected SVCWizardData _data = null;
	protected SVCSettings _settings = null;
	protected SVCHelper _helper = null;

	private final String _threadName;
	private Thread _thread = null;
	private final List<ISVCEventListener> _listeners = new CopyOnWriteArrayList<ISVCEventListener>();

	/**
	 * @param name the module's name, given to its thread
	 */
	public SVCBackendModule(String name)
	{
		_threadName = name;
	}

	/**
	 * @return the event fired when the module has run, or null for none
	 */
	protected abstract SVCEvent _getCompletionEvent();

	/**
	 * @param progress percent done
	 * @return a progress event for the given percent, or null for none
	 */
	protected abstract SVCEvent _getProgressEvent(int progress);

	/**
	 * @return the event fired before the module runs, or null for none
	 */
	protected abstract SVCEvent _getStartEvent();

	/**
	 * Does the module's work, on the module's thread.
	 */
	protected abstract void _runModule();

	/**
	 * Fires the start event, runs the module, then fires the completion event.
	 */
	public void run()
	{
		SVCEvent startEvent = _getStartEvent();
		if (startEvent != null)
		{
			_fireEvent(startEvent);
		}
		_runModule();
		SVCEvent completionEvent = _getCompletionEvent();
		if (completionEvent != null)
		{
			_fireEvent(completionEvent);
		}
	}

	/**
	 * Starts the module on its own thread, unless it is running already.
	 */
	public synchronized void start()
	{
		_stopRequested = false;
		if (_thread == null || !_thread.isAlive())
		{
			_thread = new Thread(this, _threadName);
			_thread.start();
		}
	}

	/**
	 * Asks the module to stop.
	 */
	public void stop()
	{
		_stopRequested = true;
	}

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

	protected void _setWizardData(SVCWizardData data)
	{
		_data = data;
	}

	protected void _setSettings(SVCSettings settings)
	{
		_settings = settings;
	}

	protected void _setHelper(SVCHelper helper)
	{
		_helper = helper;
	}
}
