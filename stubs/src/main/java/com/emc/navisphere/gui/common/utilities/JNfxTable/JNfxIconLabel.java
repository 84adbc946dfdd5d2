// Stand-in for Navisphere's table cell label JNfxIconLabel: a text and an icon shown in a JNfxTable cell.
package com.emc.navisphere.gui.common.utilities.JNfxTable;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A label with an optional icon, used as a table cell value; JNfxTable draws it as it is.
 */
@SuppressWarnings("serial")
public class JNfxIconLabel extends JLabel
{
	/**
	 * @param text the text
	 * @param icon the icon, or null
	 */
	public JNfxIconLabel(String text, Icon icon)
	{
		super(text, icon, LEADING);
	}

	/**
	 * Sets the horizontal alignment of the text and icon in the cell.
	 * @param alignment a SwingConstants value, e.g. SwingConstants.CENTER
	 */
	public void setAlign(int alignment)
	{
		setHorizontalAlignment(alignment);
	}
}
