// Stand-in for the service utilities' repository content SMSRepositoryFile: a file whose content goes into the repository.
package com.emc.navisphere.service.svccommon.smsRepository;

/**
 * Repository content read from a file.
 */
public class SMSRepositoryFile implements INaviRepositoryReaderWriter
{
	private final String _path;

	/**
	 * @param path the file's path
	 */
	public SMSRepositoryFile(String path)
	{
		_path = path;
	}

	String getPath()
	{
		return _path;
	}
}
