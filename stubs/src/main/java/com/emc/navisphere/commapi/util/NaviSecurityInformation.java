// Stand-in for Navisphere's NaviSecurityInformation: the login state, and who listens to its changes.
package com.emc.navisphere.commapi.util;

import com.emc.navisphere.commapi.interfaces.INaviSecurityListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the login type and tells the listeners when a user logs in or out (NaviDomain calls
 * {@link #notifyLoginChanged(boolean)}).
 */
public class NaviSecurityInformation
{
	private static final NaviSecurityInformation _instance = new NaviSecurityInformation();

	// login type of a storage-system account; 0 while nobody is logged in
	private static final int ACCOUNT_LOGIN = 1;

	private final List<INaviSecurityListener> _listeners = new CopyOnWriteArrayList<INaviSecurityListener>();
	private volatile int _loginType = 0;

	private NaviSecurityInformation()
	{
	}

	public static NaviSecurityInformation getInstance()
	{
		return _instance;
	}

	public void addListener(INaviSecurityListener listener)
	{
		_listeners.add(listener);
	}

	public void removeListener(INaviSecurityListener listener)
	{
		_listeners.remove(listener);
	}

	/**
	 * @return 1 while a user is logged in with a storage-system account, else 0
	 */
	public int getLoginType()
	{
		return _loginType;
	}

	/**
	 * Records a login or logout and tells every listener.
	 * @param loggedIn whether a user is now logged in
	 */
	public void notifyLoginChanged(boolean loggedIn)
	{
		_loginType = loggedIn ? ACCOUNT_LOGIN : 0;
		for (INaviSecurityListener listener : _listeners)
		{
			listener.loginChanged(loggedIn, _loginType);
		}
	}
}
