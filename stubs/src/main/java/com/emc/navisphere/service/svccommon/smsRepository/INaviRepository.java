// Stand-in for Navisphere's repository service interface INaviRepository ("Navisphere Repository").
package com.emc.navisphere.service.svccommon.smsRepository;

import java.io.IOException;

/**
 * The host's repository of files collected by the service utilities.
 */
public interface INaviRepository
{
	/**
	 * Stores the items in the repository.
	 */
	void registerWithRepository(INaviRepositoryItem[] items) throws IOException;

	/**
	 * Makes an item to register.
	 * @param name the item's name (its file name in the repository)
	 * @param description a description, or null
	 * @param utility the utility the item comes from, e.g. "DRU"
	 * @param siteID the storage system's ID
	 * @param content the item's content, or null for none
	 */
	INaviRepositoryItem createItem(String name, String description, String utility, String siteID,
		INaviRepositoryReaderWriter content) throws IOException;
}
