// Stand-in for Navisphere's table model JNfxTableModel: a DefaultTableModel with a header and per-column editing and sorting.
package com.emc.navisphere.gui.common.utilities.JNfxTable;

import java.util.HashSet;
import java.util.Set;

import javax.swing.table.DefaultTableModel;

/**
 * Rows of values under a header. Cells are read-only except in the columns made editable;
 * a column's class is the class of its first value (so a Boolean column shows check boxes).
 */
@SuppressWarnings("serial")
public class JNfxTableModel extends DefaultTableModel
{
	private final Set<Integer> _editableColumns = new HashSet<Integer>();
	private final Set<Integer> _sortableColumns = new HashSet<Integer>();

	public JNfxTableModel()
	{
		super();
	}

	/**
	 * Sets the column headers, one column per header.
	 */
	public void setHeader(String[] header)
	{
		setColumnIdentifiers(header);
	}

	/**
	 * Lets the user edit the cells of the column.
	 */
	public void setColumnEditable(int column)
	{
		_editableColumns.add(column);
	}

	/**
	 * Removes every row.
	 */
	public void removeAllRows()
	{
		setRowCount(0);
	}

	/**
	 * Says whether a sortable JNfxTable sorts on the column when its header is clicked.
	 */
	public void setSortableColumn(int column, boolean sortable)
	{
		if (sortable)
		{
			_sortableColumns.add(column);
		}
		else
		{
			_sortableColumns.remove(column);
		}
	}

	public boolean isCellEditable(int row, int column)
	{
		return _editableColumns.contains(column);
	}

	public Class<?> getColumnClass(int column)
	{
		for (int row = 0; row < getRowCount(); row++)
		{
			Object value = getValueAt(row, column);
			if (value != null)
			{
				return value.getClass();
			}
		}
		return Object.class;
	}

	boolean isColumnSortable(int column)
	{
		return _sortableColumns.contains(column);
	}
}
