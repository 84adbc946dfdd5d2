/*
 * Renders a table cell as an opaque panel holding one button, whose visibility follows the cell's
 * DiskReplacementStatus value, and copies the table's selection or normal colors onto the panel.
 */
package com.emc.navisphere.service.DiskReplacement;

import com.emc.navisphere.service.DiskReplacement.diskreplacementwizard.IdentifyDiskStep.DiskReplacementStatus;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer for a column which contains JButton cell.
 *
 */

@SuppressWarnings("serial")
public class TableCellButtonRenderer extends JPanel implements
		TableCellRenderer 
{
	private JButton _button = null;
		
	public TableCellButtonRenderer(String label)
	{
		super();
		_button = new JButton(label);
		add(_button);
	}
	
	/**
	 * 
	 * Get the table cell component.
	 * 
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) 
	{
		// The cell value must be a DiskReplacementStatus, or this cast throws ClassCastException;
		// a null value matches neither status and falls to the else branch, showing the button.
		DiskReplacementStatus status = (DiskReplacementStatus)value;
		if (status == DiskReplacementStatus.CANCELED 
				|| status == DiskReplacementStatus.REPLACED)
		{
			_button.setVisible(false);
		}
		else
		{
			_button.setVisible(true);
			_button.setEnabled(true);
		}
			
		setOpaque(true);
		if (isSelected == true) 
		{
			setBackground(table.getSelectionBackground());
			setForeground(table.getSelectionForeground());
		} 
		else 
		{
			setBackground(table.getBackground());
			setForeground(table.getForeground());
		}
		
		// One panel instance serves every cell in the column, so each call resets visibility,
		// enabled state and colors rather than relying on the previous cell's settings.
		return this;
	}
}
