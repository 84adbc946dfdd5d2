// Stand-in for the service utilities' activity log SVCLogger, writing to java.util.logging.
package com.emc.navisphere.service.svccommon.utils;

import java.util.logging.Logger;

/**
 * Records the service utilities' activity (started, completed, terminated).
 */
public class SVCLogger
{
	private static final Logger _logger = Logger.getLogger("com.emc.navisphere.service.svccommon.utils.SVCLogger");

	private SVCLogger()
	{
	}

	/**
	 * @param entryType the kind of entry (the DRU passes 0)
	 * @param status the status (the DRU passes 0 started, 1 completed, 2 terminated by the user)
	 * @param module the utility's name, e.g. "DRU"
	 * @param message the text
	 */
	public static void addLogEntry(int entryType, int status, String module, String message)
	{
		_logger.info(module + ": " + message + " (type " + entryType + ", status " + status + ")");
	}
}
