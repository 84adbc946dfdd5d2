// Stand-in for Navisphere's JEM_SA wrapper: a storage processor's agent, which writes the system's event log.
package com.emc.navisphere.gui.wrappers;

import com.emc.navisphere.commapi.cimapi.SimulatedArray;
import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.commapi.util.NaviAPIException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/**
 * The agent of one storage processor. Events go to the logged-in system's event log, the file
 * {@code <system file>.events}: one line per event, tab-separated: RW time, SP name, event code (0x hex),
 * severity, argument, message.
 */
public class JEM_SA
{
	private final String _spName;
	private final String _address;

	/**
	 * @param sp an EM_SA object (properties Name and Address)
	 */
	public JEM_SA(INaviObject sp) throws NaviAPIException
	{
		_spName = sp.getPropertyByName("Name").getValue().getAsString();
		_address = sp.getPropertyByName("Address").getValue().getAsString();
	}

	/**
	 * Appends an event to the event log.
	 * @param time the event's time in RW seconds
	 * @return the outcome
	 */
	public JEV_ERROR AddEventByValue(long eventCode, long time, long severity, String message, long argument)
	{
		SimulatedArray array = SimulatedArray.current();
		if (array == null)
		{
			return new JEV_ERROR(false, "Not logged in to a storage system");
		}
		String line = time + "\t" + _spName + "\t0x" + Long.toHexString(eventCode) + "\t" + severity + "\t"
			+ argument + "\t" + String.valueOf(message).replaceAll("[\t\r\n]", " ") + System.lineSeparator();
		try
		{
			Files.write(array.getEventsFile().toPath(), line.getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			return new JEV_ERROR(true, null);
		}
		catch (IOException e)
		{
			return new JEV_ERROR(false, e.toString());
		}
	}

	/**
	 * @return the server the agent runs on (its address is the storage processor's)
	 */
	public JEM_Server GetAttachedServer()
	{
		return new JEM_Server(_address);
	}
}
