// Stand-in for the service framework's DriveInfo: a replacement drive model that needs a firmware update.
package com.emc.navisphere.service.svccommon.utils;

/**
 * A drive model: its family name (e.g. "Moose Drive"), capacity, type and part number.
 */
public class DriveInfo
{
	private final String _driveName;
	private final int _driveCapacity;
	private final String _driveType;
	private final String _drivePartNumber;

	/**
	 * @param capacity the capacity in GB
	 */
	public DriveInfo(String name, int capacity, String type, String partNumber)
	{
		_driveName = name;
		_driveCapacity = capacity;
		_driveType = type;
		_drivePartNumber = partNumber;
	}

	public String getDriveName()
	{
		return _driveName;
	}

	/**
	 * @return the capacity in GB
	 */
	public int getDriveCapacity()
	{
		return _driveCapacity;
	}

	public String getDriveType()
	{
		return _driveType;
	}

	public String getDrivePartNumber()
	{
		return _drivePartNumber;
	}
}
