// Stand-in for Navisphere's ScopeUtility: the scope of the storage system the user is logged in to.
package com.emc.navisphere.gui.common.utilities;

import com.emc.navisphere.clariionservices.domainMgmt.NaviDomain;
import com.emc.navisphere.clariionservices.domainMgmt.NaviDomainMember;
import com.emc.services.scopeservice.IFxScope;

/**
 * Gives the scope of the logged-in system (see NaviDomain).
 */
public class ScopeUtility
{
	private ScopeUtility()
	{
	}

	/**
	 * @return the logged-in system's scope, or null when nobody is logged in
	 */
	public static IFxScope getCurrentScope()
	{
		NaviDomainMember system = (NaviDomainMember) NaviDomain.getRootDomain().getRootSystem();
		return system == null ? null : new SystemScope(system);
	}

	/**
	 * @return the logged-in block storage system's scope, or null when nobody is logged in
	 */
	public static IFxScope getCurrentBlockScope()
	{
		return getCurrentScope();
	}

	/**
	 * The scope of one logged-in system; its logged-in bit goes away with the login.
	 */
	private static class SystemScope implements IFxScope
	{
		private final NaviDomainMember _system;

		SystemScope(NaviDomainMember system)
		{
			_system = system;
		}

		public long getScopeState()
		{
			return NaviDomain.getRootDomain().getRootSystem() == _system ? 1L : 0L;
		}

		public String getScopeUniqueID()
		{
			return _system.getArray().get("serial");
		}
	}
}
