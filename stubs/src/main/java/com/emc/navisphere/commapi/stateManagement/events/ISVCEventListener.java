// Stand-in for the service framework's ISVCEventListener: receives SVCEvents from modules and rules.
package com.emc.navisphere.commapi.stateManagement.events;

/**
 * Listener of SVCEvents. Events are delivered on the firing module's thread.
 */
public interface ISVCEventListener
{
	void eventOccurred(SVCEvent event);
}
