// Stand-in for Navisphere's DeviceSpeedConverter: turns an enclosure's CurrentSpeed value into a speed.
package com.emc.navisphere.gui.common.utilities;

/**
 * Speed conversions.
 */
public class DeviceSpeedConverter
{
	private DeviceSpeedConverter()
	{
	}

	/**
	 * @param speed a CurrentSpeed value: the bus speed in Gb/s
	 * @return the speed in Mb/s
	 */
	public static int getDeviceSpeedValue(int speed)
	{
		return speed * 1000;
	}
}
