// Stand-in for Navisphere's JNfxResourceManager: strings and icons of a resource bundle.
package com.emc.navisphere.gui.common.utilities;

import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * Reads strings from a resource bundle; an icon key's value is the classpath path of its image.
 */
public class JNfxResourceManager
{
	private final ResourceBundle _bundle;

	public JNfxResourceManager(String bundleName)
	{
		_bundle = ResourceBundle.getBundle(bundleName);
	}

	/**
	 * @return the text of the key, or the key itself when the bundle has no such key
	 */
	public String getString(String key)
	{
		try
		{
			return _bundle.getString(key);
		}
		catch (MissingResourceException e)
		{
			return key;
		}
	}

	/**
	 * @return the image whose classpath path is the key's value (e.g. /icons/stop.png), or null if missing
	 */
	public ImageIcon getIcon(String key)
	{
		if (!_bundle.containsKey(key))
		{
			return null;
		}
		URL url = JNfxResourceManager.class.getResource(_bundle.getString(key));
		return url == null ? null : new ImageIcon(url);
	}
}
