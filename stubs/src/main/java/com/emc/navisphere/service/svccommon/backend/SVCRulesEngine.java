// Stand-in for the service framework's SVCRulesEngine: runs the settings' analysis rules in order on its own thread.
package com.emc.navisphere.service.svccommon.backend;

import com.emc.core.logging.FxCoreLogManager;
import com.emc.navisphere.commapi.stateManagement.events.ISVCEventListener;
import com.emc.navisphere.commapi.stateManagement.events.SVCEvent;
import com.emc.navisphere.service.svccommon.SVCWizardData;
import com.emc.navisphere.service.svccommon.events.SVCErrorEvent;
import com.emc.navisphere.service.svccommon.events.SVCProgressEvent;
import com.emc.navisphere.service.svccommon.rules.SVCRuleAdapter;
import com.emc.navisphere.service.svccommon.utils.SVCHelper;
import com.emc.navisphere.service.svccommon.utils.SVCSettings;

import java.util.ArrayList;

/**
 * Runs the rules of the settings in order. Each rule gets the wizard data (or the
 * helper), runs and fires its events with itself as source; the engine passes them
 * on to its listeners. After each rule that passes the engine fires its progress;
 * a rule that fails ends the run. The engine fires progress 100 at the end, and an
 * error of type 1 when a rule throws. The helper's getRulesExecuted() lists the rules run.
 */
public class SVCRulesEngine extends SVCBackendModule
{
	private final ISVCEventListener _relay = new ISVCEventListener()
	{
		public void eventOccurred(SVCEvent event)
		{
			_fireEvent(event);
		}
	};

	/**
	 * @param name the engine's name, given to its thread
	 * @param helper the helper the rules use
	 * @param settings the settings holding the rules
	 */
	public SVCRulesEngine(String name, SVCHelper helper, SVCSettings settings)
	{
		super(name);
		_setHelper(helper);
		_setSettings(settings);
	}

	/**
	 * @param name the engine's name, given to its thread
	 * @param data the wizard data the rules use, with its helper
	 * @param settings the settings holding the rules
	 */
	public SVCRulesEngine(String name, SVCWizardData data, SVCSettings settings)
	{
		super(name);
		_setWizardData(data);
		_setHelper(data.getSVCHelper());
		_setSettings(settings);
	}

	/**
	 * @return the settings' rules (the same objects), in the order they run; empty without settings
	 */
	public ArrayList<SVCRuleAdapter> _getRulesList()
	{
		if (_settings == null)
		{
			return new ArrayList<SVCRuleAdapter>();
		}
		return new ArrayList<SVCRuleAdapter>(_settings.getRulesList());
	}

	protected void _runModule()
	{
		ArrayList<SVCRuleAdapter> rules = _getRulesList();
		try
		{
			ArrayList executed = _helper.getRulesExecuted();
			executed.clear();
			for (int i = 0; i < rules.size() && !_stopRequested; i++)
			{
				SVCRuleAdapter rule = rules.get(i);
				if (_data != null)
				{
					rule.setWizardData(_data);
				}
				else
				{
					rule.setHelper(_helper);
				}
				executed.add(rule);

				rule.addEventListener(_relay);
				try
				{
					rule.execute();
				}
				finally
				{
					rule.removeEventListener(_relay);
				}

				if (rule.getStatus() == 2)
				{
					break;
				}
				int percent = (i + 1) * 100 / rules.size();
				if (percent < 100)
				{
					_fireEvent(_getProgressEvent(percent));
				}
			}
		}
		catch (Exception e)
		{
			FxCoreLogManager.getCoreLogger(this).exception("Analysis stopped by an exception", e);
			_fireEvent(new SVCErrorEvent(this, 1));
		}
	}

	protected SVCEvent _getStartEvent()
	{
		return null;
	}

	protected SVCEvent _getProgressEvent(int progress)
	{
		return new SVCProgressEvent(this, progress);
	}

	/**
	 * @return progress 100: the analysis is over
	 */
	protected SVCEvent _getCompletionEvent()
	{
		return new SVCProgressEvent(this, 100);
	}
}
