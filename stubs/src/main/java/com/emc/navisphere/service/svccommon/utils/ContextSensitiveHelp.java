// Stand-in for the service utilities' online help launcher ContextSensitiveHelp: tells which help topic was asked for.
package com.emc.navisphere.service.svccommon.utils;

import java.awt.GraphicsEnvironment;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Online help. There is no help system here: the topic asked for is printed and shown in a
 * non-modal message window.
 */
public class ContextSensitiveHelp
{
	private static final ContextSensitiveHelp _instance = new ContextSensitiveHelp();

	private ContextSensitiveHelp()
	{
	}

	public static ContextSensitiveHelp getInstance()
	{
		return _instance;
	}

	/**
	 * Prints "Help topic: id" and, unless headless, shows it in a non-modal window.
	 * @param helpId the help topic's id, e.g. "USM_VNX_DRU_REPLACE_DISK_HELP"
	 */
	public void launchContextSensitiveHelp(final String helpId)
	{
		final String message = "Help topic: " + helpId;
		System.out.println(message);
		if (GraphicsEnvironment.isHeadless())
		{
			return;
		}
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				final JDialog dialog = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE).createDialog("Help");
				dialog.setModal(false);
				dialog.addComponentListener(new ComponentAdapter()
				{
					public void componentHidden(ComponentEvent e)
					{
						dialog.dispose();
					}
				});
				dialog.setVisible(true);
			}
		});
	}
}
