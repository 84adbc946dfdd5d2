/*
 * Renders each cell as an opaque label whose text is wrapped in html tags, so Swing lays it out as
 * HTML and can wrap it, and sizes the row to fit.
 */
package com.emc.navisphere.service.DiskReplacement;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class WrapLabelTableCellRenderer  extends JLabel implements TableCellRenderer
{

    public WrapLabelTableCellRenderer()
    {
        super();
        // to make sure background color is painted
        this.setOpaque(true);
    }
    
    /* (non-Javadoc)
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column)
    {
        // A null cell value throws NullPointerException here.
        String labelString = value.toString();
        setText("<html>" + labelString + "</html>");
        // Row height is reset on every render to the label's preferred height for the current
        // text.
        table.setRowHeight(row, getPreferredSize().height);
        return this;
    }

}
