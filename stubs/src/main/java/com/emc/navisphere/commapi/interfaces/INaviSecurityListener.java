// Stand-in for Navisphere's INaviSecurityListener: told when the user logs in to or out of a storage system.
package com.emc.navisphere.commapi.interfaces;

/**
 * Listens to logins (see NaviSecurityInformation).
 */
public interface INaviSecurityListener
{
	/**
	 * @param loggedIn whether a user is now logged in
	 * @param loginType the login type (NaviSecurityInformation.getLoginType())
	 */
	void loginChanged(boolean loggedIn, int loginType);
}
