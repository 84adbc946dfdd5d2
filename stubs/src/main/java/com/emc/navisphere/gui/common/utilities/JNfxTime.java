// Stand-in for Navisphere's JNfxTime: converts between Java time and RogueWave (RW) time, seconds since 1901-01-01 UTC.
package com.emc.navisphere.gui.common.utilities;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * Time conversions. Storage processors count time in RW seconds:
 * seconds since 1901-01-01 00:00:00 UTC.
 */
public class JNfxTime
{
	// milliseconds from 1901-01-01 to 1970-01-01 (69 years, 17 of them leap years)
	private static final long RW_JAVA_OFFSET_MILLIS = (69L * 365L + 17L) * 24L * 60L * 60L * 1000L;

	public JNfxTime()
	{
	}

	/**
	 * @param javaMillis a Java time (milliseconds since 1970-01-01 UTC)
	 * @return the same moment in RW seconds
	 */
	public long getRWTime(long javaMillis)
	{
		return (javaMillis + RW_JAVA_OFFSET_MILLIS) / 1000L;
	}

	/**
	 * @param time the time: RW seconds when rwTime is true, else Java milliseconds
	 * @param rwTime whether the time is in RW seconds
	 * @param utc true to give the time in UTC (ending in "Z"), false for the local time zone
	 * @return the time as "yyyy-MM-ddTHH:mm:ss"
	 */
	public static String getISODateTimeString(long time, boolean rwTime, boolean utc)
	{
		long javaMillis = rwTime ? time * 1000L - RW_JAVA_OFFSET_MILLIS : time;
		ZoneId zone = utc ? ZoneOffset.UTC : ZoneId.systemDefault();
		String text = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
			.format(Instant.ofEpochMilli(javaMillis).atZone(zone));
		return utc ? text + "Z" : text;
	}

	/**
	 * @return what to subtract from an RW time in milliseconds to get a Java time
	 */
	public static long getRWJavaTimeConverter()
	{
		return RW_JAVA_OFFSET_MILLIS;
	}
}
