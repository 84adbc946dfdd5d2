// Stand-in for Navisphere's GUI base class JNfxPanel: a panel that shows itself in its own dialog window.
package com.emc.navisphere.gui.common.base;

import com.emc.navisphere.commapi.interfaces.INaviObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A panel that can be shown in a modal or modeless dialog titled with its title.
 * Closing the dialog with the window's close box asks {@link #onClose()} first;
 * closing it with {@link #closeWindow()} tells {@link #onClose()} afterwards.
 */
@SuppressWarnings("serial")
public class JNfxPanel extends JPanel
{
	private String _title = "";
	private JDialog _dialog = null;
	private boolean _closing = false;

	public JNfxPanel()
	{
		super();
	}

	/**
	 * Builds the panel's components; subclasses call it themselves.
	 */
	protected void jbInit()
	{
	}

	/**
	 * Called when the window closes: before, when the user closes it with its close box;
	 * after, when it is closed with {@link #closeWindow()}.
	 * @return true to let the window close (asked by the close box only)
	 */
	public boolean onClose()
	{
		return true;
	}

	/**
	 * Sets the title of the window the panel is shown in.
	 */
	public void setTitle(String title)
	{
		_title = title;
		if (_dialog != null)
		{
			_dialog.setTitle(title);
		}
	}

	/**
	 * Shows the panel in a modal dialog; returns when the dialog is closed.
	 * @param parent a component of the owning window, or null
	 */
	public void showModalWindow(Component parent) throws Exception
	{
		_show(parent, true);
	}

	/**
	 * Shows the panel in a modeless dialog and returns at once.
	 */
	public void showModelessWindow(INaviObject naviObject, INaviObject[] naviObjects, boolean unused) throws Exception
	{
		_show(null, false);
	}

	/**
	 * Closes (disposes) the window the panel is shown in, if any, then calls {@link #onClose()}
	 * unless the close box asked it already.
	 */
	public void closeWindow()
	{
		JDialog dialog = _dialog;
		_dialog = null;
		if (dialog != null)
		{
			dialog.dispose();
			if (!_closing)
			{
				onClose();
			}
		}
	}

	private void _show(Component parent, boolean modal)
	{
		Window owner = parent == null ? null
				: parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
		JDialog dialog = new JDialog(owner, _title,
				modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				_closing = true;
				try
				{
					if (onClose())
					{
						closeWindow();
					}
				}
				finally
				{
					_closing = false;
				}
			}
		});
		dialog.getContentPane().add(this, BorderLayout.CENTER);
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		_dialog = dialog;
		dialog.setVisible(true);
	}
}
