// Stand-in for Navisphere's LoggerFactory: hands out the same loggers as FxCoreLogManager.
package com.emc.navisphere.logging;

import com.emc.core.logging.FxCoreLogManager;
import com.emc.core.logging.IFxCoreLogger;

/**
 * Gives each caller a logger named after it.
 */
public class LoggerFactory
{
	private LoggerFactory()
	{
	}

	/**
	 * @param owner the object that logs
	 * @return a logger named after the owner's class
	 */
	public static IFxCoreLogger getCoreLogger(Object owner)
	{
		return FxCoreLogManager.getCoreLogger(owner);
	}
}
