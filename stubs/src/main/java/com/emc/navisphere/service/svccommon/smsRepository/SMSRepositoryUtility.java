// Stand-in for the service utilities' repository SMSRepositoryUtility: the "Navisphere Repository" service, a folder in dru.home.
package com.emc.navisphere.service.svccommon.smsRepository;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * The repository: registering an item copies its file into the folder repository/ of the
 * working folder (system property dru.home, by default "dru" in the temporary folder).
 */
public class SMSRepositoryUtility implements INaviRepository
{
	public SMSRepositoryUtility()
	{
	}

	/**
	 * @param utility the utility asking, e.g. "DRU" (all utilities share the folder)
	 * @return the working folder, created if needed
	 */
	public static String getWorkingLocation(String utility) throws IOException
	{
		String home = System.getProperty("dru.home", new File(System.getProperty("java.io.tmpdir"), "dru").getPath());
		return Files.createDirectories(Paths.get(home)).toString();
	}

	/**
	 * Copies each item's file into the repository folder under the item's name, replacing an
	 * earlier copy. Items without a file are skipped.
	 */
	public void registerWithRepository(INaviRepositoryItem[] items) throws IOException
	{
		Path repository = Files.createDirectories(Paths.get(getWorkingLocation("DRU"), "repository"));
		for (INaviRepositoryItem item : items)
		{
			if (item instanceof Item && ((Item) item)._file != null)
			{
				Item fileItem = (Item) item;
				Files.copy(Paths.get(fileItem._file.getPath()), repository.resolve(fileItem._name),
					StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/**
	 * @return an item named name whose content is the file of content (an SMSRepositoryFile), if any
	 */
	public INaviRepositoryItem createItem(String name, String description, String utility, String siteID,
		INaviRepositoryReaderWriter content)
	{
		return new Item(name, content instanceof SMSRepositoryFile ? (SMSRepositoryFile) content : null);
	}

	private static class Item implements INaviRepositoryItem
	{
		private final String _name;
		private final SMSRepositoryFile _file;

		Item(String name, SMSRepositoryFile file)
		{
			_name = name;
			_file = file;
		}
	}
}
