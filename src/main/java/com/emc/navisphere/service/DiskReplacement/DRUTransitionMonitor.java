package com.emc.navisphere.service.DiskReplacement;

import com.emc.core.logging.FxCoreLevel;
import com.emc.core.logging.FxCoreLogManager;
import com.emc.core.logging.IFxCoreLogger;
import com.emc.navisphere.commapi.stateManagement.events.SVCEvent;
import com.emc.navisphere.gui.wrappers.JEV_DiskDevice;
import com.emc.navisphere.gui.wrappers.JEV_InternalLUN;
import com.emc.navisphere.gui.wrappers.JEV_LU;
import com.emc.navisphere.gui.wrappers.JEV_LUN;
import com.emc.navisphere.gui.wrappers.JEV_RAIDGroup;
import com.emc.navisphere.service.DiskReplacement.diskreplacementwizard.DiskReplacementWizardData;
import com.emc.navisphere.service.svccommon.backend.SVCBackendModule;
import com.emc.navisphere.service.svccommon.events.SVCErrorEvent;
import com.emc.navisphere.service.svccommon.events.SVCProgressEvent;
import com.emc.navisphere.service.svccommon.events.SVCSuccessEvent;
import com.emc.navisphere.service.svccommon.utils.SVCDiskInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 
    This is an SVC Backend Module designed to monitor the progress and state
    of a transitioning disk for which to provide an update of its status.
    It handles progress monitoring and fires events that reflect the percent
    complete of a rebuild as well as the time remaining.  While monitoring, this
    module will periodically send events to the client classes using this module.
    These event objects will contain messages that indicate the current state
    of the transitioning disk.
 */
public class DRUTransitionMonitor extends SVCBackendModule

{
    private static final int PROGRESS_MODE_REBUILDING = 1;
    private static final int PROGRESS_MODE_BINDING = 2;
    
    private final int SECONDS_BETWEEN_SOFT_POLLS;
    private final int HARD_POLL_WHEN_SECONDS_REMAINING;
    private final int SECONDS_BETWEEN_HARD_POLLS;
    
    private IFxCoreLogger _coreLogger = FxCoreLogManager.getCoreLogger(getClass().getName());

    private static final String LUN_NUMBER = "LUNNumber";
    private static final String LU_NUMBER = "LUNumber";
    
    private int _progressMode = PROGRESS_MODE_REBUILDING;
    private JEV_DiskDevice _transitioningDisk = null;
    private JEV_RAIDGroup _monitoredRAIDGroup = null;
    private JEV_DiskDevice _replacedDisk = null;
    
    public DRUTransitionMonitor( DiskReplacementWizardData nonTunableData )
    {
        super( "Transition Monitor" );
        
        if( nonTunableData == null )
        {
            throw new IllegalArgumentException(
            	"DRUTransitionMonitor contructor: " +
				"DiskReplacementWizardData is invalid");
        }
        
        // Settings must be set before the poll intervals below are read. The intervals are fixed
        // for the life of this module, and _settings must be a DRUSettings or the casts throw.
        _setSettings( nonTunableData.getSVCSettings() );
        _setHelper( nonTunableData.getDRUArrayHelper() );
        
        SECONDS_BETWEEN_SOFT_POLLS = 
        	((DRUSettings)_settings).getRebuildSecondsBetweenSoftPolls();
        
        HARD_POLL_WHEN_SECONDS_REMAINING = 
        	((DRUSettings)_settings).getRebuildHardPollWhenSecondsRemaining();

        SECONDS_BETWEEN_HARD_POLLS = 
        	((DRUSettings)_settings).getRebuildSecondsBetweenHardPolls();        
    }
        
    /**
     * This is the method that runs when the class is told to run as a thread.
     */
    public void _runModule()
    {
        // Any failure to get the target disk becomes a null disk. That is then reported as an
        // error event with no code.
        try
        {
        	_transitioningDisk = _helper.getTargetTransitionDisk().getJEV_DiskDevice();
        }
        catch( Exception e )
        {
            _transitioningDisk = null; // We'll check it later
        }
        
        if( _transitioningDisk != null )
            _monitorTransition();
        else // Shouldn't happen; need disk for which to monitor transition
            _fireEvent( new SVCErrorEvent( this ) );
            
    } // _runModule()
        
    
    private void _monitorTransition()
    {
        try
        {
        	/**
        	 * First, let's look at the subsystem and check the state of the
        	 * transitioning disk.  I'm making the first check "hard" to make sure
        	 * we get down to the FLARE level.  A lot of times we see the Enabled
        	 * state first before the transition state is reflected.
        	 */
        	_helper.doSubsystemPoll( true, null );
        	_transitioningDisk.refreshProperties( new String[]{"StateString"} );
            String state = _transitioningDisk.StateString();
            
            /**
             * If we see "Enabled" state, we aren't certain if this is going to be
             * a valid initial state.  We'll wait for SECONDS_BETWEEN_SOFT_POLLS
             * and try again to see if it isn't going to be reflected.  If 
             * the next check shows the same, we'll have to assume that this really is
             * the situation we are to see and start monitoring rebuild progress.
             */
            if( state.equalsIgnoreCase( "Enabled" ) == true )
            {
            	_coreLogger.warning("  State reported as 'Enabled'; waiting to see if " +
            			"that is really the case." );
            	Thread.sleep( SECONDS_BETWEEN_SOFT_POLLS * 1000 );
                _helper.doSubsystemPoll( true, null );
                _transitioningDisk.refreshProperties( new String[]{"StateString"} );
                state = _transitioningDisk.StateString();
            }
            
            _coreLogger.info( "  Monitoring transition of " + _transitioningDisk.Name() + 
            	" (" + state + ")" );
            
            // Get the owning raid group so we can reference child LUNs
            _monitoredRAIDGroup = _transitioningDisk.GetRAIDGroup();
            
            // Power-up is awaited before dispatch, so the state after power-up decides which
            // monitor runs.
            if( state.equalsIgnoreCase( "Powering Up" ) == true )
            {
                _waitUntilPoweredUp( _transitioningDisk );
                state = _transitioningDisk.StateString();
            }

        	/**
        	 * TODO Following code references MCR logic
        	 * 
        	 * We are only going to show real progress when a 
        	 * replacement disk shows a state value of "Rebuilding"
        	 * For MCR enabled platforms.  For others, we will 
        	 * continue to use the existing logic.
        	 */
            if( (_helper.isMCRSupported()) 
            		&& (state.equalsIgnoreCase( "Rebuilding" ) == true) )
            {
                _monitorRebuildPercent();
            }
            else if( state.equalsIgnoreCase("Rebuilding") == true 
            		|| state.equalsIgnoreCase("Equalizing") == true )
            {
            	// A vault drive transition is monitored without progress.
                if( _transitioningDisk.IsVaultDrive() == true )
                    _monitorTransitionWithoutProgress();
                else
                    _monitorRebuildProgress();
            }
            else if( state.equalsIgnoreCase("Binding") == true )
            {
                _monitorBindProgress();
            }
            else // Guess we had to be too eager in coming into the monitor class
            {
                _monitorTransitionWithoutProgress();
            }
        }
        catch( Exception e ) // Pass along the exception
        {
            // Every exception during monitoring ends in a single error event with no code. The
            // specific monitors fire code 19 only for faults they detect.
            e.printStackTrace();
            _fireEvent( new SVCErrorEvent( this ) );
        }
    }
    
    /**
     * This method will poll the subsystem and wait for the transitioning
     * disk to power up.
     * 
     * @param diskDevice
     * @throws Exception
     */
    private void _waitUntilPoweredUp( JEV_DiskDevice diskDevice ) throws Exception
    {
        _coreLogger.info("  Waiting for disk to power up..." );
        
        // The first test uses the StateString refreshed by the caller. This returns only once the
        // state is no longer Powering Up.
        while( diskDevice.StateString().equalsIgnoreCase("Powering Up") == true )
        {
            Thread.sleep( SECONDS_BETWEEN_HARD_POLLS * 1000 );
            _helper.doSubsystemPoll( true, null );
            diskDevice.refreshProperties( new String[]{"StateString"} );
        }
        
        _coreLogger.info("  Disk finished powering up (state changed to '" +
        	diskDevice.StateString() + "')." );
    }
    
    /**
     * This method will wait for the disk to finish its transition, but it is
     * not set up to report any progress.  This will loop until the disk state
     * is no longer "Rebuilding", "Binding", "Formatting", "Powering Up" or "Equalizing"
     * 
     */
    private void _monitorTransitionWithoutProgress() throws Exception
    {
        // -1 tells listeners no percentage is available for this transition.
        _fireEvent( new SVCProgressEvent( this, -1 ) );
        
        boolean transitionDone = false;
        String state = null;
        int pollCount = 0; // first 10 polls are hard
        long sleepInMilliSeconds = SECONDS_BETWEEN_SOFT_POLLS * 1000;
        
        while( _stopRequested == false && transitionDone == false )
        {
            Thread.sleep( sleepInMilliSeconds );
            
            // The first 10 polls are hard and the rest soft.
            if( pollCount++ < 10 )
                _helper.doSubsystemPoll( true, null );
            else
                _helper.doSubsystemPoll( false, null );
            
            _transitioningDisk.refreshProperties( new String[]{"IsFaulted"} );
            
            // Faulted is checked before the state. A faulted disk's state is not in the
            // transitioning list below, so checking state first would report it as a success.
            if( _transitioningDisk.IsFaulted() == true )
            {
                _fireEvent( new SVCErrorEvent( this, 19 ) );
                break;
            }
            
            _transitioningDisk.refreshProperties( new String[]{"StateString"} );
            state = _transitioningDisk.StateString();
            System.out.println("  Current disk state: " + state );
            
            if( state.equalsIgnoreCase("Binding") == true
            	|| state.equalsIgnoreCase("Formatting") == true
            	|| state.equalsIgnoreCase("Powering Up") == true
            	|| state.equalsIgnoreCase("Rebuilding") == true
            	|| state.equalsIgnoreCase("Equalizing") == true )
            {
                continue; // Still transitioning
            }
            else // We made it!! We transitioned!!
            {
                _fireEvent( new SVCSuccessEvent( this, 3 ) );
                transitionDone = true;
            }
        } // while
    }
    
    /**
     * This method polls the percent copied of the transitioning disk and
     * reports progress and time remaining until it is no longer between
     * 0 and 100.
     * 
     */
    private void _monitorRebuildPercent()
    {
        try
        {
        	_transitioningDisk.refreshProperties( new String[]{"PercentCopied"} );
        	long initialPercent = _transitioningDisk.PercentCopied();
        	
        	long startTime = (new Date()).getTime();
        	long timerDelay = SECONDS_BETWEEN_SOFT_POLLS * 1000;
        	long nowPercent = initialPercent;
        	// The loop runs only while the percent is 0 to 99. A starting value outside that
        	// range, including a negative one, skips straight to success with no progress event.
        	while( nowPercent >= 0 && nowPercent < 100 )
        	{
	            try
                {
	                Thread.sleep( timerDelay );
                }
	            catch( InterruptedException e )
                {
	            	_coreLogger.error("Sleep interrupted when waiting for next poll.");
                }
	            // A stop request returns without firing a success or error event.
	            if( _stopRequested == true )
	                return;
	            
            	_transitioningDisk.refreshProperties( new String[]{"PercentCopied", "IsFaulted"} );
            	if( _transitioningDisk.IsFaulted() == true )
            	{
            	    _fireEvent( new SVCErrorEvent( this, 19 ) );
            	    return;
            	}
            	nowPercent = _transitioningDisk.PercentCopied();
            	_coreLogger.debug("Percent retrieve this time is: " + nowPercent);
                long nowTime = (new Date()).getTime();
        		long timeRemaining = _calcSecondsRemaining( initialPercent, nowPercent, startTime, nowTime );
                _fireEvent( new SVCProgressEvent( this, (int)nowPercent, timeRemaining ) );
                
        	}
        	
        	/**
        	 * The loop ends once the percent copied leaves the range 0 to 99;
        	 * the rebuild is then treated as complete.
        	 */
        	_coreLogger.info("The rebuilding is detected complete.");
            _fireEvent( new SVCSuccessEvent( this, 3 ) );
        }
        catch( Exception e )
        {
        	_coreLogger.exception( "Exception thrown when monitoring the rebuilding percentage.", e );
            _fireEvent( new SVCErrorEvent( this ) );
        }
    }
    
    /**
     * This will monitor the progress of the LUNs in the Raid group of the
     * disk that is being monitored.  If the target disk is a hot spare,
     * then the disk from which the hot spare rebuilt is made the 
     * disk to monitor.  This method also sets the mode to LU rebuilding.
     * 
     * @throws Exception
     */
    private void _monitorRebuildProgress() throws Exception
    {
        // An unbound disk has no LUNs to monitor.
        if( _transitioningDisk.IsBound() == true )
        {
	        // And figure out if it's a hot spare disk
            if( _helper.isDiskHotSpare( _transitioningDisk ) )
            {
            	JEV_DiskDevice replacedDisk = _helper.getHotSpareReplacing( _transitioningDisk );
            	if( replacedDisk == null )
            	{
                    _fireEvent( new SVCProgressEvent( this, 100, 0L ) );
                    _fireEvent( new SVCSuccessEvent( this, 3 ) );
                    return;
            	}
            	_replacedDisk = replacedDisk;
            	_monitoredRAIDGroup = _replacedDisk.GetRAIDGroup();
            }
            
            JEV_LU lunsToMonitor[] = _getLunsToMonitor();
            _progressMode = PROGRESS_MODE_REBUILDING;
            _monitorProgressOfLuns( lunsToMonitor );
        }
        else
        {
            _fireEvent( new SVCProgressEvent( this, 100, 0L ) );
            _fireEvent( new SVCSuccessEvent( this, 3 ) );
            return;
        }
    }
    
    /**
     * This method will get LUNs in the transitioning disk's Raid group to check
     * for binding.  It will only monitor those that are in the process of binding.
     * This method also sets the mode to LUN binding.
     * 
     * @throws Exception
     */
    private void _monitorBindProgress() throws Exception
    {
        JEV_LU[] lunsToMonitor = _getLunsToMonitor();
        // IsBinding must be refreshed before filtering. If no LUN is binding, the empty list makes
        // _monitorProgressOfLuns fire an error event.
        _refreshLuns( lunsToMonitor );
        
        ArrayList lunList = new ArrayList();
        for( int i = 0;  i < lunsToMonitor.length;  i++ )
        {
            if( lunsToMonitor[i].IsBinding() == true )
                lunList.add( lunsToMonitor[i] );
        }
        
        lunsToMonitor = (JEV_LU[]) lunList.toArray( new JEV_LU[0] );
        _progressMode = PROGRESS_MODE_BINDING;
        _monitorProgressOfLuns( lunsToMonitor );
    }
    
    /**
     * This method does the actual looping and checking on the status of
     * all of the LUNs in a given array.
     * 
     * TODO Break this up as needed
     * 
     * @param luns
     * @throws Exception
     */
    private void _monitorProgressOfLuns( JEV_LU[] luns ) throws Exception
    {
        // Only the starting list is checked here. Later re-fetches in rebuild mode may be empty,
        // and they then read as 100% in _calcProgress.
        if( luns == null || luns.length <= 0 )
        {
            _fireEvent( new SVCErrorEvent( this ) );
            return;
        }
        
        // Get initial percent complete of transition
        double initialProgress = _getInitialProgress( _transitioningDisk, luns );
        double currentProgress = initialProgress;
        
        // The fault check comes before the 100% check, so a disk that faulted while progress reads
        // 100% is reported as an error, not a success.
        if( _transitioningDisk.IsFaulted() == true )
        {
            _fireEvent( new SVCErrorEvent( this, 19 ) );
            return;
        }
        else if( initialProgress >= 100.0 )
        {
            _fireEvent( new SVCProgressEvent( this, 100, 0L ) );
            _fireEvent( new SVCSuccessEvent( this, 3 ) );
            return;
        }
        
        long startTimeMS = ( new Date() ).getTime();
        long timeRemainingSeconds = -1;
        _logTransitionProgress( initialProgress, timeRemainingSeconds, luns );
        _fireEvent( new SVCProgressEvent( this, (int)initialProgress, timeRemainingSeconds ) );
        
        boolean transitionFinished = false;
        boolean timeToTakeHardPolls = false;
        int pollCount = 0;
        long sleepInMilliseconds = SECONDS_BETWEEN_SOFT_POLLS * 1000;
        while( _stopRequested == false && transitionFinished == false )
        {
            Thread.sleep( sleepInMilliseconds );
            
            // The first five polls and the polls near the end are hard polls.
            if( pollCount++ < 5 || timeToTakeHardPolls == true )
                _helper.doSubsystemPoll( true, null );
            else
                _helper.doSubsystemPoll( false, null );
            
            // If we are monitoring transition, make sure the disk did not become Faulted.
            _transitioningDisk.refreshProperties( new String[]{"IsFaulted"} );
            if( _transitioningDisk.IsFaulted() == true || _isMonitoredRGFaulted() == true )
            {
                _fireEvent( new SVCErrorEvent( this, 19 ) );
                return;
            }
            
            // If we are rebuilding, update the LUN array in case it has changed.
            if( _progressMode == PROGRESS_MODE_REBUILDING )
                luns = _getLunsToMonitor();
            
            // Refresh statuses of luns
            _refreshLuns( luns );
            
            double progress = _calcProgress( luns );
            boolean progressChanged = (progress != currentProgress) ? true : false;
            // Events and the time estimate update only when progress changes. Otherwise
            // timeRemainingSeconds keeps its last value, and the hard-poll checks below use that
            // value.
            if( progressChanged == true )
            {
                currentProgress = progress;
                long nowMS = ( new Date() ).getTime();
                timeRemainingSeconds = _calcSecondsRemaining( initialProgress, 
            		progress, startTimeMS, nowMS );
                
                _logTransitionProgress( progress, timeRemainingSeconds, luns );
                _fireEvent( new SVCProgressEvent( this, (int)progress, timeRemainingSeconds ) );
            }
            
            /**
             * Once progress reaches 100%, check that all LUNs are done and
             * the drive is no longer transitioning.
             */
            if( progress >= 100.0 )
            {
                _transitioningDisk.refreshProperties( new String[]{"StateString"} );
                String driveState = _transitioningDisk.StateString();
                
                // Reaching 100% is not enough on its own. Every LUN must report 100%, and the
                // drive must have left Rebuilding, Equalizing and Binding before success fires.
                if( _haveAllLunsTransitioned( luns ) == false 
            		|| driveState.equalsIgnoreCase("Rebuilding") == true
            		|| driveState.equalsIgnoreCase("Equalizing") == true
            		|| driveState.equalsIgnoreCase("Binding") == true )
                {
                        /* Some LUNs have not finished yet, or the drive is not done
                         * with what it is doing. */
                }
                else // Made it
                {
                    _fireEvent( new SVCSuccessEvent( this, 3 ) );
                    transitionFinished = true;
                }
            }
            
            /**
             * When the time remaining is within HARD_POLL_WHEN_SECONDS_REMAINING,
             * switch to hard polls every SECONDS_BETWEEN_HARD_POLLS seconds.
             */
            if( timeRemainingSeconds >= 0 && timeRemainingSeconds <= HARD_POLL_WHEN_SECONDS_REMAINING )
            {
                // Once set, hard polling is never switched back off for the rest of this
                // monitoring run.
                timeToTakeHardPolls = true;
                sleepInMilliseconds = SECONDS_BETWEEN_HARD_POLLS * 1000;
            }
                
            /**
             * When the time remaining is within SECONDS_BETWEEN_HARD_POLLS,
             * poll every five seconds until the end.
             */
            if( timeRemainingSeconds >= 0 && timeRemainingSeconds <= SECONDS_BETWEEN_HARD_POLLS )
            {
                sleepInMilliseconds = 5 * 1000;
            }
        } // while
    }
    
    /**
     * This method will return the LUNs of the monitored Raid group: the
     * internal LUNs if the Raid group is private, otherwise its public LUNs.
     * 
     * @return array of LUNs of the monitored Raid group
     * @throws Exception
     */
    private JEV_LU[] _getLunsToMonitor() throws Exception
    {
        // When no RAID group is set, the result is an empty array.
        JEV_LU lunArray[] = new JEV_LU[0];
        if( _monitoredRAIDGroup != null )
        {
            // A public RAID group yields LUNs with LUNNumber, and a private one yields internal
            // LUNs with LUNumber. These are the numbers that progress() prints.
            if( _monitoredRAIDGroup.IsPrivate() == false )
            {
                String[] luProperties = new String[]{ LUN_NUMBER };
                lunArray = _monitoredRAIDGroup.EV_HasLun( luProperties );
            }
            else
            {
                String[] luProperties = new String[]{ LU_NUMBER };
                lunArray = _monitoredRAIDGroup.EV_HasInternalLUN( luProperties );
            }
        }
        return( lunArray );
    }
    
    /**
     * This method will return the initial progress of the disk.  It will
     * do an immediate subsystem poll and get the state of the drive.  It
     * is possible that the percentage will be 100 at this point, so this
     * method needs to check the state and see if we should return 100% or wait.
     * 
     * After this point, the state of this disk does not have to be checked
     * every poll.  We will assume busy if the LUNs are not full and
     * check for other state only once the LUN percentage complete
     * reaches 100.
     * 
     * @return initial percent complete for all LUNs on transitioning disk
     * @throws Exception
     */
    private double _getInitialProgress( JEV_DiskDevice diskDevice, JEV_LU[] luns ) throws Exception
    {
        _helper.doSubsystemPoll( true, null );
        _refreshLuns( luns );
        double progress = _calcProgress( luns );
        
        /**
         * Progress at 100% is only trusted once the disk has stayed there
         * for 30 seconds or more and is no longer in a transitioning state,
         * or when the disk is faulted.
         */
        int secondsOn100Percent = 0;
        // The first pass reads the StateString and IsFaulted values from earlier refreshes. Each
        // later pass refreshes them after sleeping.
        while( progress >= 100.0
        	&& diskDevice.IsFaulted() == false )
        {
            String driveState = diskDevice.StateString();
            if( secondsOn100Percent >= 30
        		&& driveState.equalsIgnoreCase("Equalizing") == false
        		&& driveState.equalsIgnoreCase("Rebuilding") == false
        		&& driveState.equalsIgnoreCase("Binding") == false
        		&& driveState.equalsIgnoreCase("Formatting") == false )
            {
                _coreLogger.warning("  Transition progress was at 100% for 30s or " +
                		"longer; assuming the transition is complete." );
                return( 100.0 );
            }

            Thread.sleep( SECONDS_BETWEEN_SOFT_POLLS * 1000 );
            _helper.doSubsystemPoll( true, null );
            diskDevice.refreshProperties( new String[]{"StateString","IsFaulted"} );
            _refreshLuns( luns );
            progress = _calcProgress( luns );
            
            // The counter grows by the soft poll interval, not by wall-clock time. With a 10 s
            // interval, 100% is accepted after three sleeps, provided the drive has also left
            // every transitioning state.
            secondsOn100Percent += SECONDS_BETWEEN_SOFT_POLLS;
        }
        
        // This can return 100% or more when the loop ended because the disk faulted. The caller's
        // fault check handles that case.
        return( progress );
    }
    
    /**
     * This method will take the LUNs and get the percentage of the total
     * process is complete.  Depending upon the progress mode, pctDone()
     * comes from the percent rebuilt or percent bound.  Each percentage
     * is weighed according to the size of the LUN.
     * 
     * This method assumes that the luns have already been refreshed.
     * 
     * @param luns
     * @return total percent complete for these luns
     * @throws Exception
     */
    private double _calcProgress( JEV_LU[] luns ) throws Exception
    {
        double totalProgress = 0.0;
        double totalPartsCount = 0.0;
    
        if( luns != null )
        {
            ILun lun = null;
            ILunFactory factory = new ILunFactory();
            for( int i = 0;  i < luns.length;  i++ )
            {
                // Each LUN is weighted by Capacity/2048 in whole units, so a LUN under 2048 gets
                // weight 0 and does not count. For example, a 4096-capacity LUN at 50% (weight 2)
                // plus a 2048-capacity LUN at 100% (weight 1) gives (100 + 100) / 3 = 66.7%.
                double partsCount = (double)(luns[i].Capacity()/2048L);
                long pctDone = 0;
                
                lun = factory.Create( luns[i] );
                pctDone = lun.pctDone();             
                
                totalProgress += partsCount * pctDone;
                totalPartsCount += partsCount;
            }
        }
        
        if( totalPartsCount > 0.0 )
            return( totalProgress/totalPartsCount );
            
        // With no LUNs, or only zero-weight LUNs, progress is 100%. In rebuild mode the LUN list
        // is fetched again on every poll, so a list that becomes empty reads as complete.
        return( 100.0 );
    }
    
    private long _calcSecondsRemaining( double initProgress, double nowProgress,
		long startTimeMS, long nowTimeMS )
    {
        long elapsedSeconds = (nowTimeMS - startTimeMS)/1000;
        double progressSteps = nowProgress - initProgress;
        long timeRemaining = -1;
        
        if( progressSteps > 0.0 )
            timeRemaining = (long)( (elapsedSeconds/progressSteps)*(100.0 - nowProgress) );
        
        return( timeRemaining );
    }
    
    /**
     * This private method will do the actual logging for this monitor.
     * It is a single call that takes the needed info to compile a log
     * string, then it writes the log string to the logger.  Here
     * is an example line from a log file for the rebuild mode:
     *     [PCT=71%, TR=180s]  LUNs: 198-100% 200-100% 202-100% 204-60% 206-0% 208-0%
     * Here is another line for the bind mode:
     *     [PCT=11%, TR=7s]  LUNs: 170-65% 205-0% 233-0%
     * 
     * @param nowProgress percentage progress we are at right now
     * @param secondsRemaining seconds remaining to complete transition
     * @param luns the array of LUNs we are monitoring; we get their percentage
     */
    private void _logTransitionProgress( double nowProgress, 
		long secondsRemaining, JEV_LU[] luns ) throws Exception
    {
        ILun lun = null;
        ILunFactory factory = new ILunFactory();

        String logString = new String( "  [PCT=" + (int)nowProgress );
        logString += "%, TR=" + secondsRemaining + "s]  LUNs:";
        if( luns != null )
        {
            for( int i = 0;  i < luns.length;   i++ )
            {
                lun = factory.Create( luns[i] );
                logString += lun.progress();
            }
        }
        
        _coreLogger.debug( logString );
    }
    
    /**
     * This method will refresh the statuses in the array of luns given.
     * Keep in mind that this method will only refresh the minimum properties
     * to get the lun pct done.
     * 
     * @param luns
     * @throws Exception
     */
    private void _refreshLuns( JEV_LU[] luns ) throws Exception
    {
        if( luns != null )
        {
            for( int i = 0;  i < luns.length;   i++ )
            {
                // Both the rebuild and bind percentages are refreshed whatever the mode, so a mode
                // change needs no extra refresh here.
                luns[i].refreshProperties( new String[]{ 
            		"Capacity","PercentRebuilt", "PercentBound", "IsBinding" });
            }
        }
    }
    
    /**
     * This method will return whether all of the given LUs
     * have fully transitioned or not.
     * <br>PRECONDITION:: _refreshLuns( luns ) has been called already
     * @return whether every LU is at 100%
     * @throws Exception
     */
    private boolean _haveAllLunsTransitioned( JEV_LU[] luns ) throws Exception
    {
        // Check the percent rebuilt of child luns
        if( luns != null )
        {
            long pctDone = 0L;
            ILun lun = null;
            ILunFactory factory = new ILunFactory();

            for( int i = 0;  i < luns.length;  i++ )
            {
                lun = factory.Create( luns[i] );
                pctDone = lun.pctDone();
                
                if( pctDone < 100 ) // Not done yet
                    return( false );
            }
        }
            
        return( true );
    }
    
    /**
     * This method determines whether a disk of the monitored RG is faulted
     * without being one of the faulted bound disks known to the helper.
     * If such a disk exists, we have a problem with the source RG.  The RG
     * is also treated as faulted if its disks cannot be retrieved.
     * 
     * @return boolean whether the monitored Raid group is faulted
     */
    private boolean _isMonitoredRGFaulted() throws Exception
    {
        // Disks in the helper's faulted bound list are skipped, since their fault is already
        // known. Any other faulted disk in the group marks the group as faulted.
        boolean rgIsFaulted = false;

        String[] props = new String[]{ "Name","IsFaulted" };
        // Only Name and IsFaulted are requested, which are the two properties the comparison below
        // reads.
        JEV_DiskDevice[] diskArray = _monitoredRAIDGroup.EV_HasDisk( props );

        if( diskArray != null )
        {
            for( int i = 0;  i < diskArray.length;  i++ )
            {
            	boolean isCurrentDiskTheTransitioning = false;
                JEV_DiskDevice diskInRG = diskArray[i];
            	List faultedDisks = _helper.getFaultedBoundDisks();
            	for( Iterator j = faultedDisks.iterator();  j.hasNext();  )
            	{
            		SVCDiskInfo diskInfo = (SVCDiskInfo) j.next();
                    if( diskInRG.Name().equalsIgnoreCase( 
                    		diskInfo.getJEV_DiskDevice().Name() ) == true )
                    {
                    	isCurrentDiskTheTransitioning = true;
                    	break;
                    }
            	}
            	
            	if( isCurrentDiskTheTransitioning == false )
            	{
	            	if( diskInRG.IsFaulted() == true )
	                {
	            		rgIsFaulted = true;
	                	break;
	                }
            	}
            }
        }
        else
        {
            // A group whose disks cannot be returned is treated as faulted, which ends monitoring
            // with an error.
            rgIsFaulted = true;
        }
        
        return( rgIsFaulted );
    }
    
    /**
     * This module fires its events directly from the monitoring methods, so these hooks return
     * null.
     */
    protected SVCEvent _getProgressEvent( int progress )
    {
        return( null );
    }
    
    protected SVCEvent _getStartEvent()
    {
        return( null );
    }
    
    protected SVCEvent _getCompletionEvent()
    {
        return( null );
    }
    
    /**
     * This interface encapsulates an LU object and provides functionality
     * that is specific to the LU type, either LUN or Internal LUN.
     *
     */
    private interface ILun
    {
        public long pctDone();
        public String progress();
    }
    
    /**
     * This class will determine what type of ILun object to return, either
     * a LUN or an Internal LUN.  LU objects passed to the Create() method
     * will be wrapped into an object that knows how to handle the wrapped
     * LU object.
     *
     */
    private class ILunFactory 
    {
        public ILun Create( JEV_LU lu )
        {
            ILun myLun = null;
            // Only JEV_LUN and JEV_InternalLUN are wrapped. Any other LU type is logged, and null
            // is returned.
            if( lu instanceof JEV_LUN )
            {
                myLun = new MyLun( (JEV_LUN) lu );
            }
            else if( lu instanceof JEV_InternalLUN )
            {
                myLun = new MyInternalLun( (JEV_InternalLUN) lu );
            }
            else
            {
            	_coreLogger.log( FxCoreLevel.ERROR, "This lu object is not valid" );
            }
            
            return( myLun );
        }
    }
    
    /**
     * Wrapper class for an internal LUN object
     */
    private class MyInternalLun implements ILun
    {
        private JEV_InternalLUN _myLun = null;
        
        public MyInternalLun( JEV_InternalLUN lun )
        {
            _myLun = lun;
        }
        
        public long pctDone()
        {
            // An internal LUN reports a percentage only in rebuild mode. In any other mode, or on
            // an exception, it reports 0.
            if (_progressMode == PROGRESS_MODE_REBUILDING)
            {
                try
                {
                    return( _myLun.PercentRebuilt() );
                }
                catch( Exception e )
                {
                	_coreLogger.log( FxCoreLevel.ERROR, 
                		"Exception caught in pctDone() in MyInternalLun", e );
                }
            }
            return( 0 );
        }
        
        public String progress()
        {
            String logString = null;
            
            try
            {
                // This yields " number-percent%", one entry of the LUN list in the log line.
                logString = " " + _myLun.LUNumber() + "-" + pctDone() + "%";
            }
            catch( Exception e )
            {
            	_coreLogger.log( FxCoreLevel.ERROR, 
            		"Exception caught in progress() in MyInternalLun", e );
            }
            
            return( logString );
        }
    }
    
    /**
     * Wrapper class for a LUN object
     */
    private class MyLun implements ILun
    {
        private JEV_LUN _myLun = null;
        
        public MyLun( JEV_LUN lun )
        {
            _myLun = lun;
        }
        
        /**
         * The percentage comes from the current _progressMode of the enclosing monitor. An unknown
         * mode or an exception gives 0.
         */
        public long pctDone()
        {
            try
            {
                if( _progressMode == PROGRESS_MODE_REBUILDING )
                    return( _myLun.PercentRebuilt() );
                
                if( _progressMode == PROGRESS_MODE_BINDING )
                    return( _myLun.PercentBound() );
            }
            catch( Exception e )
            {
            	_coreLogger.log( FxCoreLevel.ERROR, 
            		"Exception caught in pctDone() in MyLun", e );
            }
            
            return( 0 );
        }
        
        public String progress()
        {
            String logString = null;
            
            try
            {
                logString = " " + _myLun.LUNNumber() + "-" + pctDone() + "%";
            }
            catch( Exception e )
            {
            	_coreLogger.log( FxCoreLevel.ERROR, 
            		"Exception caught in progress() in MyLun", e );
            }
            
            return( logString );
        }
    }
}
