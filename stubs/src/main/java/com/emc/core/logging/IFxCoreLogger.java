// Stand-in for EMC core logging's IFxCoreLogger: the logger interface the DRU classes log through.
package com.emc.core.logging;

/**
 * A logger. Messages go to java.util.logging.
 */
public interface IFxCoreLogger
{
	void error(String message);

	/**
	 * @param message the message
	 * @param className the class logging it
	 * @param methodName the method logging it
	 */
	void error(String message, String className, String methodName);

	void warning(String message);

	void info(String message);

	void debug(String message);

	/**
	 * @param message the message
	 * @param className the class logging it
	 * @param methodName the method logging it
	 */
	void debug(String message, String className, String methodName);

	/**
	 * Logs a message whatever the configured level.
	 */
	void logalways(String message);

	void exception(Throwable throwable);

	void exception(String message, Throwable throwable);

	void log(FxCoreLevel level, String message);

	void log(FxCoreLevel level, String message, Throwable throwable);
}
