// Stand-in for the service utilities' dialog DetailsSummary: a titled window showing a text in a scrolling text area.
package com.emc.navisphere.service.svccommon.gui.dialogs;

import com.emc.navisphere.gui.common.base.JNfxPanel;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows a read-only text under a window title, with an OK button that closes the window.
 * Show it with showModalWindow(..).
 */
@SuppressWarnings("serial")
public class DetailsSummary extends JNfxPanel
{
	private final JNfxResourceManager _rscMgr;
	private final String _text;

	/**
	 * @param rscMgr resources (the OK button's label, WIZARD_OK_OPTION)
	 * @param title the window title
	 * @param text the text to show
	 */
	public DetailsSummary(JNfxResourceManager rscMgr, String title, String text)
	{
		super();
		_rscMgr = rscMgr;
		_text = text;
		setTitle(title);
		jbInit();
	}

	/**
	 * Builds the text area and the OK button.
	 */
	protected void jbInit()
	{
		JTextArea textArea = new JTextArea(_text);
		textArea.setEditable(false);
		textArea.setCaretPosition(0);

		JButton okButton = new JButton(_rscMgr.getString("WIZARD_OK_OPTION"));
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				closeWindow();
			}
		});
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);

		setLayout(new BorderLayout());
		setPreferredSize(new Dimension(560, 420));
		add(new JScrollPane(textArea), BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
	}
}
