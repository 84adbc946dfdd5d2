/*
 * Draws a grid of twelve bordered slot panels, four columns wide and three rows deep, each holding
 * a "Slot n" label, and lets a caller mark one slot red. The constructor runs jbInit, which
 * creates every panel and label and places them; any exception it throws is logged with its
 * message and swallowed, so construction itself never fails. Slots are numbered across the rows:
 * column k, counting from 0, holds slots k, k+4 and k+8. selectSlot then colors one slot's panel
 * by number, and nothing in the class clears that color, so repeated calls can leave several slots
 * red.
 */
package com.emc.navisphere.service.DiskReplacement.dialogs;

import com.emc.navisphere.logging.JNfxLog;

import java.awt.Color;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * 
 * This class represents a horizontal array with Slots 0-11.
 * 
 */
public class HorizontalArray extends JPanel
{  
    private static final long serialVersionUID = 3331509366748422187L;
    /**
     * Every label is built as SLOT plus a string that starts with its own space, so slot 4 reads
     * "Slot  4" with two spaces.
     */
    private static final String SLOT = "Slot ";
    /**
     * The four column panels sit left to right inside this panel, each stacking three slot panels
     * top to bottom.
     */
    private JPanel _column1Panel = null;
    private JPanel _column2Panel = null;
    private JPanel _column3Panel = null;
    private JPanel _column4Panel = null;
    /**
     * Each slot n has a bordered panel _slotn with its label _slotnLabel inside; the panel, not
     * the label, is what selectSlot colors.
     */
    private JPanel _slot0 = null;
    private JLabel _slot0Label = null;
    private JPanel _slot1 = null;
    private JPanel _slot10 = null;
    private JLabel _slot10Label = null;
    private JPanel _slot11 = null;
    private JLabel _slot11Label = null;
    private JLabel _slot1Label = null;
    private JPanel _slot2 = null;
    private JLabel _slot2Label = null;
    private JPanel _slot3 = null;
    private JLabel _slot3Label = null;
    private JPanel _slot4 = null;
    private JLabel _slot4Label = null;
    private JPanel _slot5 = null;
    private JLabel _slot5Label = null;
    private JPanel _slot6 = null;
    private JLabel _slot6Label = null;
    private JPanel _slot7 = null;
    private JLabel _slot7Label = null;
    private JPanel _slot8 = null;
    private JLabel _slot8Label = null;
    private JPanel _slot9 = null;
    private JLabel _slot9Label = null;

    /**
     * Builds the whole layout at once; an exception from jbInit is logged under the
     * "HorizontalArray.jbInit()" tag and not rethrown.
     */
    public HorizontalArray()
    {
        try
        {
            jbInit();
        }
        catch (Exception x)
        {
            JNfxLog.ERROR("Exception occurred: " + x.getMessage(),
                    "HorizontalArray.jbInit()");
        }
    }

    /**
     * 
     * Initialize the Gui.
     * 
     */
    protected void jbInit() throws Exception
    {
        // All components are created before any layout call, so every field is non-null by the
        // time the layout code that follows starts.
        this._column1Panel = new JPanel();
        this._slot0 = new JPanel();
        this._slot0Label = new JLabel();
        this._slot4 = new JPanel();
        this._slot4Label = new JLabel();
        this._slot8 = new JPanel();
        this._slot8Label = new JLabel();
        this._column2Panel = new JPanel();
        this._slot1 = new JPanel();
        this._slot1Label = new JLabel();
        this._slot5 = new JPanel();
        this._slot5Label = new JLabel();
        this._slot9 = new JPanel();
        this._slot9Label = new JLabel();
        this._column3Panel = new JPanel();
        this._slot2 = new JPanel();
        this._slot2Label = new JLabel();
        this._slot6 = new JPanel();
        this._slot6Label = new JLabel();
        this._slot10 = new JPanel();
        this._slot10Label = new JLabel();
        this._column4Panel = new JPanel();
        this._slot3 = new JPanel();
        this._slot3Label = new JLabel();
        this._slot7 = new JPanel();
        this._slot7Label = new JLabel();
        this._slot11 = new JPanel();
        this._slot11Label = new JLabel();
        // X_AXIS places the four columns side by side; each column then uses Y_AXIS to stack its
        // slots vertically.
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        this._column1Panel
                .setLayout(new BoxLayout(this._column1Panel, BoxLayout.Y_AXIS));
        // Column 1 takes slots 0, 4 and 8 in that top-to-bottom order, each with a 2-pixel black
        // line border.
        this._slot0.setBorder(new LineBorder(new Color(0, 0, 0), 2));
        this._slot0Label.setText(SLOT + " 0");
        this._slot0.add(_slot0Label);
        this._column1Panel.add(_slot0);
        this._slot4.setBorder(new LineBorder(new Color(0, 0, 0), 2));
        this._slot4Label.setText(SLOT + " 4");
        this._slot4.add(_slot4Label);
        this._column1Panel.add(_slot4);
        this._slot8.setBorder(new LineBorder(new Color(0, 0, 0), 2));
        this._slot8Label.setText(SLOT + " 8");
        this._slot8.add(_slot8Label);
        this._column1Panel.add(_slot8);
        this.add(_column1Panel);
        // Column 2 takes slots 1, 5 and 9, bordered the same way.
        this._column2Panel
                .setLayout(new BoxLayout(this._column2Panel, BoxLayout.Y_AXIS));
        this._slot1.setBorder(new LineBorder(new Color(0, 0, 0), 2));
        this._slot1Label.setText(SLOT + " 1");
        this._slot1.add(_slot1Label);
        this._column2Panel.add(_slot1);
        this._slot5.setBorder(new LineBorder(new Color(0, 0, 0), 2));
        this._slot5Label.setText(SLOT + " 5");
        this._slot5.add(_slot5Label);
        this._column2Panel.add(_slot5);
        this._slot9.setBorder(new LineBorder(new Color(0, 0, 0), 2));
        this._slot9Label.setText(SLOT + " 9");
        this._slot9.add(_slot9Label);
        this._column2Panel.add(_slot9);
        this.add(_column2Panel);
        // Column 3 takes slots 2, 6 and 10.
        this._column3Panel
                .setLayout(new BoxLayout(this._column3Panel, BoxLayout.Y_AXIS));
        this._slot2.setBorder(new LineBorder(new Color(0, 0, 0), 2));
        this._slot2Label.setText(SLOT + " 2");
        this._slot2.add(_slot2Label);
        this._column3Panel.add(_slot2);
        this._slot6.setBorder(new LineBorder(new Color(0, 0, 0), 2));
        this._slot6Label.setText(SLOT + " 6");
        this._slot6.add(_slot6Label);
        this._column3Panel.add(_slot6);
        this._slot10.setBorder(new LineBorder(new Color(0, 0, 0), 2));
        this._slot10Label.setText(SLOT + " 10");
        this._slot10.add(_slot10Label);
        this._column3Panel.add(_slot10);
        this.add(_column3Panel);
        // Column 4 takes slots 3, 7 and 11.
        this._column4Panel
                .setLayout(new BoxLayout(this._column4Panel, BoxLayout.Y_AXIS));
        this._slot3.setBorder(new LineBorder(new Color(0, 0, 0), 2));
        this._slot3Label.setText(SLOT + " 3");
        this._slot3.add(_slot3Label);
        this._column4Panel.add(_slot3);
        this._slot7.setBorder(new LineBorder(new Color(0, 0, 0), 2));
        this._slot7Label.setText(SLOT + " 7");
        this._slot7.add(_slot7Label);
        this._column4Panel.add(_slot7);
        this._slot11.setBorder(new LineBorder(new Color(0, 0, 0), 2));
        this._slot11Label.setText(SLOT + " 11");
        this._slot11.add(_slot11Label);
        this._column4Panel.add(_slot11);
        this.add(_column4Panel);
    }

    /**
     * 
     * Select a slot.
     * 
     * @param slot
     */
    public void selectSlot(int slot)
    {
        // Valid numbers are 0 through 11; for example selectSlot(6) turns the middle slot of the
        // third column red, and selectSlot(11) the bottom slot of the last column.
        switch (slot)
        {
            case 0:
                this._slot0.setBackground(new Color(255, 0, 0));
                break;
            case 1:
                this._slot1.setBackground(new Color(255, 0, 0));
                break;
            case 2:
                this._slot2.setBackground(new Color(255, 0, 0));
                break;
            case 3:
                this._slot3.setBackground(new Color(255, 0, 0));
                break;

            case 4:
                this._slot4.setBackground(new Color(255, 0, 0));
                break;
            case 5:
                this._slot5.setBackground(new Color(255, 0, 0));
                break;
            case 6:
                this._slot6.setBackground(new Color(255, 0, 0));
                break;
            case 7:
                this._slot7.setBackground(new Color(255, 0, 0));
                break;
            case 8:
                this._slot8.setBackground(new Color(255, 0, 0));
                break;
            case 9:
                this._slot9.setBackground(new Color(255, 0, 0));
                break;
            case 10:
                this._slot10.setBackground(new Color(255, 0, 0));
                break;
            case 11:
                this._slot11.setBackground(new Color(255, 0, 0));
                break;
            // Any other number, negatives included, is only logged and leaves every slot
            // unchanged.
            default:
                JNfxLog.ERROR("No such slot in "
                              + "Horizontal Array: "
                              + slot, "HorizontalArray.selectSlot(int)");
        }

    }
}
