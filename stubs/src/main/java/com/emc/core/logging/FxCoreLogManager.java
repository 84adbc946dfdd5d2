// Stand-in for EMC core logging's FxCoreLogManager: hands out loggers backed by java.util.logging.
package com.emc.core.logging;

/**
 * Gives each caller a logger named after it.
 */
public class FxCoreLogManager
{
	private static final FxCoreLogManager _instance = new FxCoreLogManager();

	private FxCoreLogManager()
	{
	}

	public static FxCoreLogManager getInstance()
	{
		return _instance;
	}

	/**
	 * @param owner the object that logs, or the name of the logger (a String)
	 * @return a logger named after the owner's class, or the given name
	 */
	public static IFxCoreLogger getCoreLogger(Object owner)
	{
		String name = (owner instanceof String) ? (String) owner : owner.getClass().getName();
		return new FxCoreLogger(name);
	}
}
