// Stand-in for Navisphere's message boxes JNfxMessageBox, shown with JOptionPane.
package com.emc.navisphere.gui.common.utilities;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

/**
 * Static error message boxes. Without a display the message goes to stderr.
 */
public class JNfxMessageBox
{
	private JNfxMessageBox()
	{
	}

	/**
	 * Shows an internal error.
	 */
	public static void showInternalErrorMessage(String message)
	{
		showErrorMessage(message, "Internal Error");
	}

	/**
	 * @param message the message
	 * @param title the window's title
	 */
	public static void showErrorMessage(String message, String title)
	{
		if (GraphicsEnvironment.isHeadless())
		{
			System.err.println(title + ": " + message);
			return;
		}
		JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
	}
}
