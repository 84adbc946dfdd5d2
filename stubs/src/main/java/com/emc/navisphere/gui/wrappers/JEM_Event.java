// Stand-in for Navisphere's JEM_Event wrapper: an entry of the storage system's event log.
package com.emc.navisphere.gui.wrappers;

import com.emc.navisphere.commapi.cimapi.SimulatedArray;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * One event of the event log that JEM_SA writes.
 */
public class JEM_Event
{
	private final long _timeStamp;
	private final String _spName;
	private final long _eventCode;
	private final String _eventText;

	private JEM_Event(String line)
	{
		String[] fields = line.split("\t", 6);
		_timeStamp = Long.parseLong(fields[0]);
		_spName = fields[1];
		_eventCode = Long.decode(fields[2]);
		_eventText = fields[5];
	}

	/**
	 * @return the events of the logged-in system's event log, oldest first; none when nobody is
	 *         logged in or the log does not exist yet
	 */
	public static List<JEM_Event> readEventLog() throws IOException
	{
		List<JEM_Event> events = new ArrayList<JEM_Event>();
		SimulatedArray array = SimulatedArray.current();
		File log = array == null ? null : array.getEventsFile();
		if (log != null && log.exists())
		{
			for (String line : Files.readAllLines(log.toPath(), StandardCharsets.UTF_8))
			{
				if (!line.trim().isEmpty())
				{
					events.add(new JEM_Event(line));
				}
			}
		}
		return events;
	}

	/**
	 * @return the event's time in RW seconds
	 */
	public long TimeStamp()
	{
		return _timeStamp;
	}

	public String SPName()
	{
		return _spName;
	}

	public long EventCode()
	{
		return _eventCode;
	}

	public String EventText()
	{
		return _eventText;
	}
}
