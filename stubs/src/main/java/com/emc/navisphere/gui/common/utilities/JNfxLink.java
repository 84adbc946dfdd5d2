// Stand-in for Navisphere's link label JNfxLink: an underlined label that calls handleClick() when clicked.
package com.emc.navisphere.gui.common.utilities;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.Collections;

import javax.swing.JLabel;

/**
 * A label drawn as a hyperlink; subclasses override {@link #handleClick()}.
 */
@SuppressWarnings("serial")
public class JNfxLink extends JLabel
{
	/**
	 * @param text the link's text
	 */
	public JNfxLink(String text)
	{
		super(text);
		setForeground(Color.BLUE);
		setFont(getFont().deriveFont(Collections.singletonMap(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON)));
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				handleClick();
			}
		});
	}

	/**
	 * Called when the user clicks the link; does nothing unless overridden.
	 */
	public void handleClick()
	{
	}
}
