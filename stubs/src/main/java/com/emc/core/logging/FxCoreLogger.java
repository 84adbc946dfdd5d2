// Stand-in implementation of EMC core logging's IFxCoreLogger, writing to a java.util.logging.Logger.
package com.emc.core.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The logger {@link FxCoreLogManager} hands out. Records name the logger (the
 * owner's class) as their source, unless the caller gives a class and method.
 */
class FxCoreLogger implements IFxCoreLogger
{
	private final Logger _logger;

	FxCoreLogger(String name)
	{
		_logger = Logger.getLogger(name);
	}

	private void _log(Level level, String message, Throwable throwable)
	{
		_logger.logp(level, _logger.getName(), null, message, throwable);
	}

	public void error(String message)
	{
		_log(Level.SEVERE, message, null);
	}

	public void error(String message, String className, String methodName)
	{
		_logger.logp(Level.SEVERE, className, methodName, message);
	}

	public void warning(String message)
	{
		_log(Level.WARNING, message, null);
	}

	public void info(String message)
	{
		_log(Level.INFO, message, null);
	}

	public void debug(String message)
	{
		_log(Level.FINE, message, null);
	}

	public void debug(String message, String className, String methodName)
	{
		_logger.logp(Level.FINE, className, methodName, message);
	}

	public void logalways(String message)
	{
		_log(Level.INFO, message, null);
	}

	public void exception(Throwable throwable)
	{
		_log(Level.SEVERE, String.valueOf(throwable), throwable);
	}

	public void exception(String message, Throwable throwable)
	{
		_log(Level.SEVERE, message, throwable);
	}

	public void log(FxCoreLevel level, String message)
	{
		_log(level.toLevel(), message, null);
	}

	public void log(FxCoreLevel level, String message, Throwable throwable)
	{
		_log(level.toLevel(), message, throwable);
	}
}
