package com.emc.navisphere.service.DiskReplacement;

import com.emc.core.logging.FxCoreLogManager;
import com.emc.core.logging.IFxCoreLogger;
import com.emc.navisphere.commapi.stateManagement.events.SVCEvent;
import com.emc.navisphere.gui.wrappers.JEV_DiskDevice;
import com.emc.navisphere.service.DiskReplacement.diskreplacementwizard.DiskReplacementWizardData;
import com.emc.navisphere.service.svccommon.backend.SVCBackendModule;
import com.emc.navisphere.service.svccommon.events.SVCErrorEvent;
import com.emc.navisphere.service.svccommon.events.SVCProgressEvent;
import com.emc.navisphere.service.svccommon.events.SVCSuccessEvent;
import com.emc.navisphere.service.svccommon.rules.SVCSubsystemStatusRule;
import com.emc.navisphere.service.svccommon.utils.SVCDiskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * This class runs as a Backend module and
 * Monitors the replacement of the disks and
 * notifies the GUI thread through important events.
 * 
 * It starts monitoring the disks that are currently being replaced
 * and stops when they are finished replacing or the replacement
 * is aborted for any other reason like disks failing.
 */
public class DRUReplacementMonitor extends SVCBackendModule
{
	/**
	 * Holds the thread of the current run; start() launches a new one only when this is null or
	 * finished.
	 */
	private	Thread				_thread = null;
	
	// 1 consecutive failures allowed  
	private static final int	CONSECUTIVE_FAILURES_ALLOWED = 1;


    // Seconds between performing a hard poll
    private final int           SECONDS_BETWEEN_POLLS;
	/**
	 * Also used as the name of the monitoring thread.
	 */
	private String				_threadName = "Replacement Monitor";

	private List<SVCDiskInfo>			_unreplacedDisks = new ArrayList<SVCDiskInfo>();
	private List<SVCDiskInfo>			_replacedDisks = new ArrayList<SVCDiskInfo>();
	private List<SVCDiskInfo>			_canceledDisks = new ArrayList<SVCDiskInfo>();
	private IFxCoreLogger		 		_logger	= null;

	/**
	 * This method is part of SVCEventModule implementation.
	 * This method should not be used in this class
	 * Do not return anything.
	 */
	protected SVCEvent _getCompletionEvent()
	{
		return null;
	}

	/**
	 * This method is part of SVCEventModule implementation.
	 * This method should not be used in this class
	 * Do not return anything.
	 */
	protected SVCEvent _getProgressEvent(int progress)
	{
		return null;
	}

	/**
	 * This method is part of SVCEventModule implementation.
	 * This method should not be used in this class
	 * Do not return anything.
	 */
	protected SVCEvent _getStartEvent()
	{
		return null;
	}


	/**
	 * Create a new instance of the Replacement Monitor Module.
	 * 
	 * @param wizardData Data associated with the current context
	 */
	public DRUReplacementMonitor(DiskReplacementWizardData wizardData)
	{
		// With null wizard data, no data, settings or helper are set, and polling falls back to
		// every 10 seconds.
		super("Replacement Monitor");
		_logger = FxCoreLogManager.getCoreLogger(this);

		if (wizardData != null)
		{
			_setWizardData(wizardData);
			_setSettings(wizardData.getDRUSettings());
			_setHelper(wizardData.getDRUArrayHelper());

			SECONDS_BETWEEN_POLLS = wizardData.getDRUSettings().getReplacementSecondsBetweenHardPolls();
		}
		else
		{
			_setWizardData(null);
			_setSettings(null);
			_setHelper(null);

			SECONDS_BETWEEN_POLLS = 10;
		}

	}

	/**
	 * Starts the module by launching it in a thread.
	 */
	public synchronized void start()
	{
		// Clears a pending stop even when the thread is still running, so that run keeps going.
		_stopRequested = false;
		if (_thread == null || !_thread.isAlive())
		{
			// Reset only when a new run starts. A cancellation recorded before this point is
			// discarded.
			_canceledDisks = new ArrayList<SVCDiskInfo>();
			_thread = new Thread(this, _threadName);
			_thread.start();
		}
	}

	/**
	 * The base class, SVCBackendModule runs this method in its thread.
	 * Monitors the disks currently being replaced; fires an error event
	 * if there are none to monitor.
	 */
	public void _runModule() {
		_unreplacedDisks = new ArrayList<SVCDiskInfo>();
		// A copy, so later changes to the data model's list do not affect this run.
		_unreplacedDisks.addAll( getDataModel().getCurrentReplacingDisks() );
		_replacedDisks = new ArrayList<SVCDiskInfo>();

		// With nothing to monitor, a plain error event is fired and nothing is polled.
		if( _unreplacedDisks.size() > 0)
			_monitorReplacement();
		else
			_fireEvent(new SVCErrorEvent(this));

	}
	
	/*
	 * The exit criteria is all disks are replaced or wizard module is stopped
	 * or the consecutive failed subsystem poll this was set by design since the subsystem could 
	 * be busy and could not poll in which case the error 16 is shown to the GUI
	 * 
	 * */
	private void _monitorReplacement() {
		try
		{
			// Kept parallel to _unreplacedDisks by index. Every removal from one must remove the
			// same index from the other.
			List<String> initialStates = new ArrayList<String>();

			// The string representations of "now" so we can compare it again
			for( SVCDiskInfo disk : _unreplacedDisks ) {
				JEV_DiskDevice dev = disk.getJEV_DiskDevice();
				initialStates.add(dev.StateString());
			
				_logger.info("Initial state for disk " + 
						dev.Name() + ": " + dev.StateString());
			}

			// keep track of consecutive failures
	        int nFailures = 0;
	        boolean bStateChanged = false;
			int iRet = 0;

	       	while( (!_stopRequested) && (iRet == 0) )
	       	{
	       		// remove any disks that were canceled (not replaced)
				synchronized(_canceledDisks)
				{
					int i = 0;
		       		while( i < _unreplacedDisks.size() )
	       			{
		       			// Matching uses SVCDiskInfo.equals. Holds the same lock as
		       			// cancelDiskReplacement, so a cancel takes effect at the start of the next
		       			// cycle.
		       			if( _canceledDisks.indexOf(_unreplacedDisks.get(i)) >= 0 )
		       			{
		       				_unreplacedDisks.remove(i);
		       				initialStates.remove(i);
		       			}
		       			else
		       			{
		       				i++;
		       			}
	       			}
				}

				boolean thisPollSuccessful = _helper.doSubsystemPoll(true, null);
				SVCSubsystemStatusRule statusRule = new SVCSubsystemStatusRule();
				statusRule.setWizardData(_data);
				statusRule.execute();

				// A cycle fails when the poll fails or the subsystem status is anything but 1. Two
				// failures in a row end monitoring with error 16.
				if( (!thisPollSuccessful) || ( statusRule.getStatus() != 1) )
				{
					nFailures++;
					if (nFailures > CONSECUTIVE_FAILURES_ALLOWED)
					{
						// we have retried, get out and give the user an error message with error string 16
						_fireEvent(new SVCErrorEvent(this, 16));
						return;
					}
					else
	        		{
	           			_logger.warning("Additional fault detected, but under threshold");
	            	}
				}
				else
				{
					// Any good poll resets the count, so only back-to-back failures add up.
					nFailures = 0;
					int i = 0;

	       			while( i < _unreplacedDisks.size() )
	            	{
	            		bStateChanged = false;
	            		SVCDiskInfo disk = _unreplacedDisks.get(i);
	            		JEV_DiskDevice dev = disk.getJEV_DiskDevice();
	            		dev.refreshProperties(null);
	            		String curState = dev.StateString();
	            		_logger.logalways(
							"Initial state for disk " + 
							dev.Name() + ": " + curState);
	            		// A disk has changed when its state differs from its initial one and is
	            		// not "Powering Up", or when it reads "Enabled" or "Unbound" in any case.
	            		if ((!curState.equals(initialStates.get(i))) && (!curState.equalsIgnoreCase(DRUArrayHelper.POWERING_UP)))
	            			bStateChanged = true;
	            		else if (curState.equalsIgnoreCase(DRUArrayHelper.ENABLED) ||(curState.equalsIgnoreCase(DRUArrayHelper.UNBOUND)))
	            			bStateChanged = true;
	
	            		if (bStateChanged)
	            		{
							_logger.info("DISK STATE CHANGED TO: "+curState);

		            		// A changed but faulted disk stays in the list and is checked again
		            		// next cycle.
		            		if (!dev.IsFaulted())
		            		{
		            			_replacedDisks.add(disk);
		                		_unreplacedDisks.remove(i);
		                		initialStates.remove(i);
		                		// Offsets the i++ below, so the element that shifted into slot i
		                		// is not skipped.
		                		i--;
		                		
		                		// One progress event with value -1 is fired per replaced disk,
		                		// carrying that disk.
		                		SVCProgressEvent event = new SVCProgressEvent(this, -1);
		        				event.addRelatedObject(disk);
		        				_fireEvent(event);
		            		}
	            		}
	            		i++;
	            	}
				}

				// This also fires when every remaining disk was canceled rather than replaced.
				if (_unreplacedDisks.isEmpty())
	       		{
	       			// Fire to say DRIVES ARE REPLACED
	       			_fireEvent(new SVCSuccessEvent(this, 2));
	       			return;
	       		}

	       		// A stop request is seen only between cycles, so stopping can take up to one poll
	       		// plus this delay. An interrupt here ends in the generic error event.
	       		Thread.sleep(SECONDS_BETWEEN_POLLS * 1000);
	       	}
		}
        catch( Exception e)
        {
			// Any exception, including a null device or interrupted sleep, ends monitoring with an
			// error event that has no code.
			e.printStackTrace();
        	_fireEvent(new SVCErrorEvent(this));
        }
	}
	
	public void cancelDiskReplacement(SVCDiskInfo disk)
	{
		synchronized(_canceledDisks)
		{
			_canceledDisks.add(disk);
		}
	}
	
	public DiskReplacementWizardData getDataModel() {
		// _data must be a DiskReplacementWizardData, or this cast throws ClassCastException.
		return (DiskReplacementWizardData)_data;
	}
}
