/*
 * Edits a table cell that holds a DiskReplacementStatus by showing a panel with one button. When
 * editing starts, the button is hidden if the status is CANCELED or REPLACED and shown otherwise.
 * Clicking it sets the status to CANCELED, hides the button and ends the edit, so the table reads
 * CANCELED back as the cell's value.
 */
package com.emc.navisphere.service.DiskReplacement;

import com.emc.navisphere.service.DiskReplacement.diskreplacementwizard.IdentifyDiskStep.DiskReplacementStatus;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class TableCellButtonEditor extends AbstractCellEditor implements TableCellEditor
{
	private JPanel _main = null;
	private JButton _button = null;
	private DiskReplacementStatus _status;

	public TableCellButtonEditor(String	label)
	{
		_main = new JPanel();
		
		_button = new JButton(label);
		_main.add(_button);
		
		_button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				buttonClicked(e);
			}
		});
	}
	
	@Override
	public Object getCellEditorValue()  
	{
		// Holds the status captured when editing began, or CANCELED after a click; the table reads
		// it once editing stops.
		return _status;
	}
	
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) 
	{
		// The cell value must be a DiskReplacementStatus; any other type throws ClassCastException
		// here.
		_status = (DiskReplacementStatus)value;
		
		if (shouldButtonShown(value))
		{
			_button.setVisible(true);
		}
		else
		{
			_button.setVisible(false);

		}
		
		_main.setOpaque(true);
		// Matches the row's selection colors so the edited cell blends with its row.
		if (isSelected)
		{
			_main.setBackground(table.getSelectionBackground());
			_main.setForeground(table.getSelectionForeground());
		}
		else
		{
			_main.setBackground(table.getBackground());
			_main.setForeground(table.getForeground());
		}

		return _main;
	}
	
	public void buttonClicked(ActionEvent e)
	{
		// The status must be set before fireEditingStopped, because the table reads
		// getCellEditorValue during that call.
		_status = DiskReplacementStatus.CANCELED;
		_button.setVisible(false);
		fireEditingStopped();
	}

	private boolean shouldButtonShown(Object value)
	{
		 boolean shouldShow = false;
		_status = (DiskReplacementStatus)value;
		// For example, REPLACED hides the button, while any other status, null included, shows it.
		if (_status == DiskReplacementStatus.CANCELED
				|| _status == DiskReplacementStatus.REPLACED)
		{
			shouldShow = false;
		}
		else
		{
			shouldShow = true;
		}
		 
		return shouldShow;
	}
}
