package com.emc.navisphere.service.DiskReplacement.test;

import com.emc.navisphere.clariionservices.domainMgmt.NaviDomain;
import com.emc.navisphere.commapi.stateManagement.events.ISVCEventListener;
import com.emc.navisphere.commapi.stateManagement.events.SVCEvent;
import com.emc.navisphere.gui.common.utilities.ScopeUtility;
import com.emc.navisphere.service.DiskReplacement.DRUArrayHelper;
import com.emc.navisphere.service.DiskReplacement.DRUReplacementMonitor;
import com.emc.navisphere.service.DiskReplacement.DRUSettings;
import com.emc.navisphere.service.DiskReplacement.DRUTransitionMonitor;
import com.emc.navisphere.service.DiskReplacement.diskreplacementwizard.DiskReplacementWizardData;
import com.emc.navisphere.service.svccommon.backend.SVCRulesEngine;
import com.emc.navisphere.service.svccommon.events.SVCErrorEvent;
import com.emc.navisphere.service.svccommon.events.SVCProgressEvent;
import com.emc.navisphere.service.svccommon.events.SVCSuccessEvent;

/**
 * This class is nothing more than a command line application meant to assist
 * developers in testing only the backend portion of the DiskReplacement
 * utility. It has nothing to do with the diskreplacementwizard package of
 * classes (white and grey boxes), but is instead a place where the backend 
 * functionality can be quickly tested.
 */
public class DRUBackendTestApp 
    implements ISVCEventListener
{
    /////////////////////////////////////////////////////////////////////////
    //
    // MEMBER VARIABLES
    //
    /////////////////////////////////////////////////////////////////////////
    volatile boolean _analysisPassed = false;
    volatile boolean _replacementPassed = false;
    volatile boolean _startRebuildMon = false;
    
    /////////////////////////////////////////////////////////////////////////
    //
    // SVCEVENTLISTENER IMPLEMENTATION AREA
    //
    /////////////////////////////////////////////////////////////////////////
    public void eventOccurred(SVCEvent e) 
    {
    	// Starts empty so every branch below only has to assign or append before the single print.
    	String msg = "";
    	Class c = e.getClass();
    	String prefix = "    ";
    	
    	// Exact class comparison, so a subclass of any of these event types falls through to the
    	// unknown-event branch.
    	if( c == SVCProgressEvent.class )
    	{
    		SVCProgressEvent pe = (SVCProgressEvent)e;
    		msg = prefix + pe.getPercentComplete();
    		msg += "% complete";
    		msg += " (SVCProgressEvent)";
    	}
    	else if( c == SVCErrorEvent.class )
    	{
    		SVCErrorEvent ee = (SVCErrorEvent)e;
    		msg = prefix + "Error type " + ee.getErrorType() + " encountered"; 
    		msg += " (SVCErrorEvent)";
    		
    		// error type 12 starts the rebuild monitor
    		if( ee.getErrorType() == 12 )
    		{
    			_startRebuildMon = true;
    		}
    	}
    	else if( c == SVCSuccessEvent.class )
    	{
    		SVCSuccessEvent se = (SVCSuccessEvent)e;
    		msg = prefix + "Success type " + se.getSuccessType() + " encountered"; 
    		msg += " (SVCSuccessEvent)";

    		// if the success type is 1, indicates analysis passed
    		if( se.getSuccessType() == 1 )
    		{
    			_analysisPassed = true;
    		}
    		else if( se.getSuccessType() == 2 )
    		{
    			_startRebuildMon = true;
    		}
    	}
    	else
    	{
    		msg = prefix + "UNKNOWN EVENT TYPE received";
    	}

    	System.out.println(msg);
    }
    
    /**
     * Runs three stages in order: the analyzer, then the replacement monitor, then the transition
     * monitor. Each stage ends by polling the flags set in eventOccurred every two seconds.
     */
    public void run()
    	throws Exception
    {
        // This will be a test app for the backend portion.
        // We won't even worry about displaying the graphical elements.
    	
    	// Will use an SVCRulesEngine and DRUArrayHelper to perform the
    	// array analysis.
    	DiskReplacementWizardData data = new DiskReplacementWizardData(ScopeUtility.getCurrentBlockScope());
    	DRUSettings settings = data.getDRUSettings();
    	DRUArrayHelper arrayHelper = data.getDRUArrayHelper();
    	
    	SVCRulesEngine reng = new SVCRulesEngine("System Analyzer", 
    	        arrayHelper,
    	        settings);
    	reng.addEventListener(this);
        // The listener is registered before start, so no early event from the engine is missed.
        reng.start();

        // wait here until analysis and possible replacement is complete
        while( _analysisPassed == false && _startRebuildMon == false )
        {
        	Thread.sleep(2000);
        }
        // Detached so that later events from this engine cannot flip the flags the next stages
        // wait on.
        reng.removeEventListener(this);

        // if analysis passed, kick off the replacement monitor
        if( _analysisPassed )
        {
	        // Reached only when analysis passed. A path that set _startRebuildMon during analysis
	        // skips straight to the transition monitor.
	        DRUReplacementMonitor monEng = new DRUReplacementMonitor(data);
	        monEng.addEventListener(this);
	        monEng.start();
	        
	        // wait for monitor to see the new disk being replaced in the field
	        while( _startRebuildMon == false )
	        {
	        	Thread.sleep(2000);
	        }
	        monEng.removeEventListener(this);
        }
        
        // Both earlier loops exit only with this flag set or leave it to be set, so this branch is
        // always taken.
        if( _startRebuildMon )
        {
	        DRUTransitionMonitor tmonEng = new DRUTransitionMonitor(data);
	        tmonEng.addEventListener(this);
	        tmonEng.start();
	        
	        // wait forever here
	        while( true )
	        {
	        	Thread.sleep(5000);
	        }
        }
    }
    
    /**
     * main calls this before constructing the app, so the login precedes any array access in
     * run().
     */
    public static void connectToArray(String ipAddr, String user, String pwd)
    {
    	NaviDomain.getRootDomain().login(ipAddr, user, pwd);
    }

    public static void main(String[] args) 
    {
    	System.out.print("Connecting to array...");
    	// The address can be overridden with the dru.address system property. The credentials are
    	// fixed.
    	connectToArray(System.getProperty("dru.address", "10.14.5.82"), "a", "a"); 
    	System.out.println("done.");
    	
    	System.out.println("\n=================================================");
    	System.out.println("Starting Disk Replacement Utility Backend Tests!");
    	System.out.println("=================================================");
    	
    	DRUBackendTestApp app = new DRUBackendTestApp();
    	try
    	{
    		app.run();
    	}
    	catch(Exception e)
    	{
    		// Failures are only printed; main still returns normally.
    		e.printStackTrace();
    	}
    }
}
