// Stand-in for EMC core logging's FxCoreLevel: the level of a log record, mapped onto java.util.logging.
package com.emc.core.logging;

import java.util.logging.Level;

/**
 * The level of a log record given to {@link IFxCoreLogger#log(FxCoreLevel, String)}.
 */
public final class FxCoreLevel
{
	public static final FxCoreLevel ERROR = new FxCoreLevel(Level.SEVERE);
	public static final FxCoreLevel WARNING = new FxCoreLevel(Level.WARNING);

	private final Level _level;

	private FxCoreLevel(Level level)
	{
		_level = level;
	}

	/**
	 * @return the java.util.logging level this level stands for
	 */
	Level toLevel()
	{
		return _level;
	}
}
