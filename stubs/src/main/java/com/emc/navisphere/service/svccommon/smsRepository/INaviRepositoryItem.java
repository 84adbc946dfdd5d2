// Stand-in for Navisphere's repository item type INaviRepositoryItem: an entry to register with the repository.
package com.emc.navisphere.service.svccommon.smsRepository;

/**
 * An item made by {@link INaviRepository#createItem}, to pass to {@link INaviRepository#registerWithRepository}.
 */
public interface INaviRepositoryItem
{
}
