// Stand-in for Navisphere's JEM_Event wrapper: an entry of the storage system's event log.
package com.emc.navisphere.gui.wrappers;

/**
 * One event of the event log that JEM_SA writes (a tab-separated line of the log file).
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
