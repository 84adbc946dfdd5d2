// Stand-in for Navisphere's static logger JNfxLog, writing to java.util.logging.
package com.emc.navisphere.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static logging of errors and warnings with the place they come from.
 */
public class JNfxLog
{
	private static final Logger _logger = Logger.getLogger("com.emc.navisphere.logging.JNfxLog");

	private JNfxLog()
	{
	}

	/**
	 * @param message the message
	 * @param location where it comes from, e.g. "Class.method"
	 */
	public static void ERROR(String message, String location)
	{
		_logger.logp(Level.SEVERE, location, null, message);
	}

	/**
	 * @param message the message
	 * @param location where it comes from, e.g. "Class.method"
	 */
	public static void WARNING(String message, String location)
	{
		_logger.logp(Level.WARNING, location, null, message);
	}
}
