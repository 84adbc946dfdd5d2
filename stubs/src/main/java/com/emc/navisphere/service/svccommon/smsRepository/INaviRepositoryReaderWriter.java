// Stand-in for Navisphere's repository content type INaviRepositoryReaderWriter: where an item's content is read from.
package com.emc.navisphere.service.svccommon.smsRepository;

/**
 * The source of a repository item's content, e.g. an {@link SMSRepositoryFile}.
 */
public interface INaviRepositoryReaderWriter
{
}
