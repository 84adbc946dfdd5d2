// Stand-in for Navisphere's table JNfxTable: a JTable with column-width helpers, value search and header-click sorting.
package com.emc.navisphere.gui.common.utilities.JNfxTable;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * A JTable whose columns keep their order (callers address cells by column index) and which
 * draws JNfxIconLabel cell values as they are (in a column whose first value is one).
 */
@SuppressWarnings("serial")
public class JNfxTable extends JTable
{
	private boolean _autosizeColumns = false;

	public JNfxTable()
	{
		this(false);
	}

	/**
	 * @param singleSelection true lets the user select only one row at a time
	 */
	public JNfxTable(boolean singleSelection)
	{
		super();
		if (singleSelection)
		{
			setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
		getTableHeader().setReorderingAllowed(false);
		setDefaultRenderer(JNfxIconLabel.class, new TableCellRenderer()
		{
			public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column)
			{
				if (!(value instanceof JNfxIconLabel))
				{
					return table.getDefaultRenderer(Object.class).getTableCellRendererComponent(table, value,
						isSelected, hasFocus, row, column);
				}
				JNfxIconLabel label = (JNfxIconLabel) value;
				label.setOpaque(true);
				label.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
				label.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
				return label;
			}
		});
	}

	/**
	 * Sets the preferred width of a column.
	 */
	public void setColWidth(int column, int width)
	{
		getColumnModel().getColumn(column).setPreferredWidth(width);
	}

	/**
	 * Widens each column whose header or cells do not fit its preferred width.
	 */
	public void autoAdjustColumns()
	{
		for (int column = 0; column < getColumnCount(); column++)
		{
			TableColumn tableColumn = getColumnModel().getColumn(column);
			TableCellRenderer headerRenderer = tableColumn.getHeaderRenderer() != null
				? tableColumn.getHeaderRenderer() : getTableHeader().getDefaultRenderer();
			int width = headerRenderer.getTableCellRendererComponent(this, tableColumn.getHeaderValue(),
				false, false, -1, column).getPreferredSize().width;
			for (int row = 0; row < getRowCount(); row++)
			{
				Component cell = prepareRenderer(getCellRenderer(row, column), row, column);
				width = Math.max(width, cell.getPreferredSize().width);
			}
			width += getIntercellSpacing().width + 4;
			if (width > tableColumn.getPreferredWidth())
			{
				tableColumn.setPreferredWidth(width);
			}
		}
	}

	/**
	 * @return the rows (view indexes) whose cell in the column equals the value
	 */
	public Integer[] getRowsWithValue(int column, Object value)
	{
		List<Integer> rows = new ArrayList<Integer>();
		for (int row = 0; row < getRowCount(); row++)
		{
			if (Objects.equals(value, getValueAt(row, column)))
			{
				rows.add(row);
			}
		}
		return rows.toArray(new Integer[0]);
	}

	/**
	 * Sorts the rows when a column header is clicked: with a JNfxTableModel, only on the
	 * columns it declares sortable (setSortableColumn), else on every column.
	 */
	public void setTableSortable()
	{
		setRowSorter(new TableRowSorter<TableModel>(getModel())
		{
			public boolean isSortable(int column)
			{
				TableModel model = getModel();
				return !(model instanceof JNfxTableModel) || ((JNfxTableModel) model).isColumnSortable(column);
			}
		});
	}

	/**
	 * @param autosize true to widen the columns to their content whenever the data changes
	 */
	public void setAutosizeColumns(boolean autosize)
	{
		_autosizeColumns = autosize;
		if (autosize)
		{
			autoAdjustColumns();
		}
	}

	public void tableChanged(TableModelEvent e)
	{
		super.tableChanged(e);
		if (_autosizeColumns)
		{
			autoAdjustColumns();
		}
	}
}
