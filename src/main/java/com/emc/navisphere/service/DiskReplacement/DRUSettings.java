/*
 * Holds the disk replacement module's timing settings and its ordered list of rule adapters, and
 * loads them from an XML settings file when constructed. Each numeric field starts at a default,
 * and the root handler sends each recognized child section to its own handler, which overwrites
 * those defaults. Rule elements become adapter instances, which are appended to the inherited
 * _rulesList in the order they appear in the document. Replacement and Rebuild problems are logged
 * and partly swallowed, while rule and Delay failures are thrown to the caller.
 */
package com.emc.navisphere.service.DiskReplacement;

import com.emc.core.logging.FxCoreLogManager;
import com.emc.core.logging.IFxCoreLogger;
import com.emc.core.xml.FxXMLLoader;
import com.emc.navisphere.service.svccommon.rules.SVCRuleAdapter;
import com.emc.navisphere.service.svccommon.utils.SVCSettings;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
    This class handles loading the settings specified in the XML settings file.  These
    settings also include which SVCRuleAdapter objects will be used and their order.
    Any setting that cannot be read keeps the default value given here.
 */
public class DRUSettings extends SVCSettings
{
	private static String XML_SETTINGS_FILENAME = 
		"DiskReplacementRules.xml";

	// Default settings
	private int _replacementSecondsUntilWarning = 600; // 10 minutes
	private int _replacementSecondsUntilStop = 12*60; // 12 minutes
	private int _replacementSecondsBetweenHardPolls = 10;
	private int _rebuildSecondsBetweenSoftPolls = 10;
	private int _rebuildHardPollWhenSecondsRemaining = 300;
	private int _rebuildSecondsBetweenHardPolls = 20;
	private int _delayInMilliSeconds = 5000; // default 5 seconds

	private IFxCoreLogger _logger = null;
    
    public DRUSettings()
    {
    	// The handlers below log through _logger, so it has to be set before loading starts; field
    	// defaults are already in place at this point.
    	_logger = FxCoreLogManager.getCoreLogger(this);
    	_loadSettings(XML_SETTINGS_FILENAME);
    }
    
    public final int getReplacementSecondsUntilWarning()
    {
    	return( _replacementSecondsUntilWarning );
    }
    
    public final int getReplacementSecondsUntilStop()
    {
    	return( _replacementSecondsUntilStop );
    }
    
    public final int getReplacementSecondsBetweenHardPolls()
    {
    	return( _replacementSecondsBetweenHardPolls );
    }
    
    public final int getRebuildSecondsBetweenSoftPolls()
    {
    	return( _rebuildSecondsBetweenSoftPolls );
    }
    
    public final int getRebuildHardPollWhenSecondsRemaining()
    {
    	return( _rebuildHardPollWhenSecondsRemaining );
    }
    
    public final int getRebuildSecondsBetweenHardPolls()
    {
    	return( _rebuildSecondsBetweenHardPolls );
    }
    
    public final int getDelayInMilliSeconds()
    {
    	return( _delayInMilliSeconds );
    }
    
    /***
     * This method will handle the items that relate specifically to
     * this module by calling out to other methods.
     * 
     * @param rootNode
     * @throws Exception
     */
    protected void _handleRoot( Node rootNode ) throws Exception
    {
        NodeList nodes = rootNode.getChildNodes();
        // Names are matched case-insensitively and other children, such as text nodes, are
        // skipped. A repeated section is handled again, so later numeric values win and later
        // rules are appended.
        for( int i = 0;  i < nodes.getLength();  i++ )
        {
        	Node node = nodes.item( i );
        	String nodeName = node.getNodeName();
    
            if( nodeName.equalsIgnoreCase("Analysis") )
            {
            	_handleAnalysisSettings( node );
            }
            else if( nodeName.equalsIgnoreCase("Replacement") )
            {
            	_handleReplacementSettings( node );
            }
            else if( nodeName.equalsIgnoreCase("Rebuild") )
            {
            	_handleRebuildSettings( node );
            }
            else if( nodeName.equalsIgnoreCase("Delay") )
            {
            	_handleDelaySettings( node );
            }
        }
    }
    
    private void _handleAnalysisSettings( Node analysisSettingsNode )
    	throws Exception
    {
        NodeList nodes = analysisSettingsNode.getChildNodes();
        for( int i = 0;  i < nodes.getLength();  i++ )
        {
        	Node node = nodes.item( i );
        	
            if( node.getNodeName().equalsIgnoreCase("rule") )
            {
            	_handleRule( node );
            }
        }
    }
    
    private void _handleRule( Node ruleNode ) throws Exception
    {
    	// A failed lookup, class load, cast or instantiation here is not caught and is thrown out
    	// of _handleRoot.
    	String className = FxXMLLoader.getAttributeValue( ruleNode, "class" );
    	System.out.println("  " + className);
    	Class ruleClass = Class.forName( className );
    	SVCRuleAdapter ruleAdapter = (SVCRuleAdapter) ruleClass.newInstance();
    	ruleAdapter.setDOMNode( ruleNode );
    	
    	try
    	{
	    	String key = FxXMLLoader.getAttributeValue( ruleNode, "displayNameKey" );
	    	ruleAdapter.setDisplayNameKey( key );	    	
    	}
    	catch( Exception e )
    	{
    		// If reading displayNameKey throws, the class name itself becomes the display key.
    		ruleAdapter.setDisplayNameKey( className );
    	}
    	
    	// The list order follows the order of rule elements, which sets the order the adapters are
    	// used in.
    	_rulesList.add( ruleAdapter );
    }
    
    private void _handleReplacementSettings( Node replacementSettingsNode )
    {
    	// A single try covers all three assignments, so a failure stops at that attribute and
    	// earlier ones keep their new values. For example, secondsUntilWarning="300" and
    	// secondsUntilStop="abc" leave warning at 300, stop at 720 and hard polls at 10.
    	try
    	{
	        _replacementSecondsUntilWarning = Integer.parseInt(
	        	FxXMLLoader.getAttributeValue( replacementSettingsNode, 
	        	"secondsUntilWarning" ) );
	        
	        _replacementSecondsUntilStop = Integer.parseInt(
		        FxXMLLoader.getAttributeValue( replacementSettingsNode, 
	        	"secondsUntilStop" ) );
	        
	    	_replacementSecondsBetweenHardPolls = Integer.parseInt(
		        FxXMLLoader.getAttributeValue( replacementSettingsNode, 
	        	"secondsBetweenHardPolls" ) );
    	}
    	catch( Exception e )
    	{
   			_logger.error("Could not load module settings; using defaults" +
   					" instead - DRUSettings::_handleReplacementSettings()" );
    	}
    }
    
    private void _handleRebuildSettings( Node rebuildSettingsNode )
    {
    	// As with Replacement, values parsed before the failing attribute are kept and the rest
    	// stay at their defaults.
    	try
    	{
			_rebuildSecondsBetweenSoftPolls = Integer.parseInt(
				FxXMLLoader.getAttributeValue( rebuildSettingsNode, 
				"secondsBetweenSoftPolls" ) );
	        
	        _rebuildHardPollWhenSecondsRemaining = Integer.parseInt(
			    FxXMLLoader.getAttributeValue( rebuildSettingsNode, 
	        	"hardPollWhenSecondsRemaining" ) );
	        
	    	_rebuildSecondsBetweenHardPolls = Integer.parseInt(
			    FxXMLLoader.getAttributeValue( rebuildSettingsNode, 
	        	"secondsBetweenHardPolls" ) );
    	}
    	catch( Exception e )
    	{
   			_logger.error("Could not load module settings; using defaults" +
   					" instead - DRUSettings::_handleRebuildSettings()" );
    	}
    }
    
    private void _handleDelaySettings( Node delaySettingsNode )
    	throws Exception
    {
        // Nothing here catches a parse failure, so a bad delayInMilliSeconds value is thrown out
        // of _handleRoot. The Replacement and Rebuild sections log such failures instead.
        _delayInMilliSeconds = Integer.parseInt( 
        	FxXMLLoader.getAttributeValue( delaySettingsNode, 
        	"delayInMilliSeconds" ) );
    }
}
