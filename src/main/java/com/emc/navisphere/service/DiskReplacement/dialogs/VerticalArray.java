/*
 * Draws a grey, black-framed strip of fifteen equal boxes in one row, each with its number 0 to 14
 * captioned underneath, and lets a caller paint chosen boxes red by number. The constructor runs
 * jbInit once. jbInit creates all thirty components, styles the container, adds the boxes in slot
 * order so relative placement fills row 0, then pins each caption to row 1 under its box.
 * selectSlot turns a number into one box through a switch and recolours only that box; nothing in
 * the class resets a box. Numbers outside 0 to 14 are logged and otherwise ignored.
 */
package com.emc.navisphere.service.DiskReplacement.dialogs;

import com.emc.navisphere.logging.JNfxLog;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * Lays out a fixed grid of fifteen columns in which one numbering, 0 to 14, is shared by three
 * things: the column of each box, the caption text beneath it and the case labels in selectSlot.
 * Adding or removing a slot therefore means changing the fields, the constants, both halves of
 * jbInit and the switch together.
 */
public class VerticalArray
  extends JPanel
{

	/**
	 * JPanel implements Serializable, so this pins the serialization version that Java would
	 * otherwise compute from the shape of the class.
	 */
	private static final long serialVersionUID = -2457965643182907971L;
	
	
	/**
     * ----------------------------------------------------------------------
     * Privates
     * ----------------------------------------------------------------------
     */

	private static final String SLOT_STR_0 = "0";
	/**
	 * Caption text for each column is the decimal form of its slot number, following SLOT_STR_0
	 * above; jbInit puts SLOT_STR_n under column n.
	 */
	private static final String SLOT_STR_1 = "1";
	private static final String SLOT_STR_2 = "2";
	private static final String SLOT_STR_3 = "3";
	private static final String SLOT_STR_4 = "4";
	private static final String SLOT_STR_5 = "5";
	private static final String SLOT_STR_6 = "6";
	private static final String SLOT_STR_7 = "7";
	private static final String SLOT_STR_8 = "8";
	private static final String SLOT_STR_9 = "9";
	private static final String SLOT_STR_10 = "10";
	private static final String SLOT_STR_11 = "11";
	private static final String SLOT_STR_12 = "12";
	private static final String SLOT_STR_13 = "13";
	private static final String SLOT_STR_14 = "14";

    /**
     * One box per slot. These stay null until jbInit runs, and selectSlot uses them without a null
     * check, so jbInit must have completed before any slot is selected.
     */
    private JPanel _slot0Panel = null;
    private JPanel _slot10Panel = null;
    private JPanel _slot11Panel = null;
    private JPanel _slot12Panel = null;
    private JPanel _slot13Panel = null;
    private JPanel _slot14Panel = null;
    private JPanel _slot1Panel = null;
    private JPanel _slot2Panel = null;
    private JPanel _slot3Panel = null;
    private JPanel _slot4Panel = null;
    private JPanel _slot5Panel = null;
    private JPanel _slot6Panel = null;
    private JPanel _slot7Panel = null;
    private JPanel _slot8Panel = null;
    private JPanel _slot9Panel = null;
    /**
     * Caption labels shown under the boxes; once jbInit has set their text and position, nothing
     * in this class touches them again.
     */
    private JLabel _slot0Label = null;
    private JLabel _slot1Label = null;
    private JLabel _slot2Label = null;
    private JLabel _slot3Label = null;
    private JLabel _slot4Label = null;
    private JLabel _slot5Label = null;
    private JLabel _slot6Label = null;
    private JLabel _slot7Label = null;
    private JLabel _slot8Label = null;
    private JLabel _slot9Label = null;
    private JLabel _slot10Label = null;
    private JLabel _slot11Label = null;
    private JLabel _slot12Label = null;
    private JLabel _slot13Label = null;
    private JLabel _slot14Label = null;

    /**
     * ----------------------------------------------------------------------
     * Constructors
     * ----------------------------------------------------------------------
     */
    public VerticalArray()
    {
        // Any exception from jbInit is caught and logged, so construction does not throw from
        // here; if jbInit stopped partway, the fields it had not reached yet are still null.
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            // The log entry carries only the exception message and a context string naming jbInit;
            // the exception object itself is not handed to the logger.
            JNfxLog.ERROR("Exception occurred: " + e.getMessage(),
                          "VerticalArray.jbInit()");
        }
    }

    /**
     * ----------------------------------------------------------------------
     * Initializers
     * ----------------------------------------------------------------------
     */

    /**
     * Builds the row of slot panels and the row of slot number labels below it.
     * 
     * @throws Exception
     */
    protected void jbInit() throws Exception
    {
        _slot0Panel = new JPanel();
        _slot1Panel = new JPanel();
        _slot2Panel = new JPanel();
        _slot3Panel = new JPanel();
        _slot4Panel = new JPanel();
        _slot5Panel = new JPanel();
        _slot6Panel = new JPanel();
        _slot7Panel = new JPanel();
        _slot8Panel = new JPanel();
        _slot9Panel = new JPanel();
        _slot10Panel = new JPanel();
        _slot11Panel = new JPanel();
        _slot12Panel = new JPanel();
        _slot13Panel = new JPanel();
        _slot14Panel = new JPanel();
        _slot0Label = new JLabel();
        _slot1Label = new JLabel();
        _slot2Label = new JLabel();
        _slot3Label = new JLabel();
        _slot4Label = new JLabel();
        _slot5Label = new JLabel();
        _slot6Label = new JLabel();
        _slot7Label = new JLabel();
        _slot8Label = new JLabel();
        _slot9Label = new JLabel();
        _slot10Label = new JLabel();
        _slot11Label = new JLabel();
        _slot12Label = new JLabel();
        _slot13Label = new JLabel();
        _slot14Label = new JLabel();

        // Under GridBagLayout the boxes are placed by the order in which they are added, while the
        // captions are placed by explicit grid cells. Together these line each caption up under
        // its box.
        setLayout(new GridBagLayout());
        // Medium grey is what shows behind the caption row, since the boxes fill their cells in
        // row 0 and a JLabel does not paint its own background by default.
        setBackground(new Color(153, 153, 153));
        // A 4-pixel black line frames the whole array; each box below gets its own black line of
        // the LineBorder default thickness of 1 pixel.
        setBorder(new LineBorder(new Color(0, 0, 0), 4));

        _slot0Panel.setBorder(new LineBorder(new Color(0, 0, 0)));
        // No gridx or gridy is set, so both stay RELATIVE. GridBagLayout then puts the first box
        // at column 0 of row 0 and each later box one column to the right. This depends on the
        // boxes being added in slot order and before any caption.
        GridBagConstraints slot0PanelConstraints = new GridBagConstraints();
        // BOTH with weights of 1.0 makes every box stretch to fill its cell. All fifteen columns
        // carry the same weightx, so extra width is shared equally: 150 spare pixels give each
        // column 10 more. Row 0 has weighty 1.0 and row 1 has none, so all spare height goes to
        // the boxes.
        slot0PanelConstraints.fill = GridBagConstraints.BOTH;
        slot0PanelConstraints.weightx = 1.0;
        slot0PanelConstraints.weighty = 1.0;
        // Opaque painting makes the box fill its background, which is how the red set by
        // selectSlot becomes visible.
        _slot0Panel.setOpaque(true);
        add(_slot0Panel, slot0PanelConstraints);

        // Slots 1 through 14 repeat the slot 0 setup exactly; only the order of these add calls
        // decides which column each box lands in.
        _slot1Panel.setBorder(new LineBorder(new Color(0, 0, 0)));
        GridBagConstraints slot1PanelConstraints = new GridBagConstraints();
        slot1PanelConstraints.fill = GridBagConstraints.BOTH;
        slot1PanelConstraints.weightx = 1.0;
        slot1PanelConstraints.weighty = 1.0;
        _slot1Panel.setOpaque(true);
        add(_slot1Panel, slot1PanelConstraints);

        _slot2Panel.setBorder(new LineBorder(new Color(0, 0, 0)));
        GridBagConstraints slot2PanelConstraints = new GridBagConstraints();
        slot2PanelConstraints.fill = GridBagConstraints.BOTH;
        slot2PanelConstraints.weightx = 1.0;
        slot2PanelConstraints.weighty = 1.0;
        _slot2Panel.setOpaque(true);
        add(_slot2Panel, slot2PanelConstraints);

        _slot3Panel.setBorder(new LineBorder(new Color(0, 0, 0)));
        GridBagConstraints slot3PanelConstraints = new GridBagConstraints();
        slot3PanelConstraints.fill = GridBagConstraints.BOTH;
        slot3PanelConstraints.weightx = 1.0;
        slot3PanelConstraints.weighty = 1.0;
        _slot3Panel.setOpaque(true);
        add(_slot3Panel, slot3PanelConstraints);

        _slot4Panel.setBorder(new LineBorder(new Color(0, 0, 0)));
        GridBagConstraints slot4PanelConstraints = new GridBagConstraints();
        slot4PanelConstraints.fill = GridBagConstraints.BOTH;
        slot4PanelConstraints.weightx = 1.0;
        slot4PanelConstraints.weighty = 1.0;
        _slot4Panel.setOpaque(true);
        add(_slot4Panel, slot4PanelConstraints);

        _slot5Panel.setBorder(new LineBorder(new Color(0, 0, 0)));
        GridBagConstraints slot5PanelConstraints = new GridBagConstraints();
        slot5PanelConstraints.fill = GridBagConstraints.BOTH;
        slot5PanelConstraints.weightx = 1.0;
        slot5PanelConstraints.weighty = 1.0;
        _slot5Panel.setOpaque(true);
        add(_slot5Panel, slot5PanelConstraints);

        _slot6Panel.setBorder(new LineBorder(new Color(0, 0, 0)));
        GridBagConstraints slot6PanelConstraints = new GridBagConstraints();
        slot6PanelConstraints.fill = GridBagConstraints.BOTH;
        slot6PanelConstraints.weightx = 1.0;
        slot6PanelConstraints.weighty = 1.0;
        _slot6Panel.setOpaque(true);
        add(_slot6Panel, slot6PanelConstraints);

        _slot7Panel.setBorder(new LineBorder(new Color(0, 0, 0)));
        GridBagConstraints slot7PanelConstraints = new GridBagConstraints();
        slot7PanelConstraints.fill = GridBagConstraints.BOTH;
        slot7PanelConstraints.weightx = 1.0;
        slot7PanelConstraints.weighty = 1.0;
        _slot7Panel.setOpaque(true);
        add(_slot7Panel, slot7PanelConstraints);

        _slot8Panel.setBorder(new LineBorder(new Color(0, 0, 0)));
        GridBagConstraints slot8PanelConstraints = new GridBagConstraints();
        slot8PanelConstraints.fill = GridBagConstraints.BOTH;
        slot8PanelConstraints.weightx = 1.0;
        slot8PanelConstraints.weighty = 1.0;
        _slot8Panel.setOpaque(true);
        add(_slot8Panel, slot8PanelConstraints);

        _slot9Panel.setBorder(new LineBorder(new Color(0, 0, 0)));
        GridBagConstraints slot9PanelConstraints = new GridBagConstraints();
        slot9PanelConstraints.fill = GridBagConstraints.BOTH;
        slot9PanelConstraints.weightx = 1.0;
        slot9PanelConstraints.weighty = 1.0;
        _slot9Panel.setOpaque(true);
        add(_slot9Panel, slot9PanelConstraints);

        _slot10Panel.setBorder(new LineBorder(new Color(0, 0, 0)));
        GridBagConstraints slot10PanelConstraints = new GridBagConstraints();
        slot10PanelConstraints.fill = GridBagConstraints.BOTH;
        slot10PanelConstraints.weightx = 1.0;
        slot10PanelConstraints.weighty = 1.0;
        _slot10Panel.setOpaque(true);
        add(_slot10Panel, slot10PanelConstraints);

        _slot11Panel.setBorder(new LineBorder(new Color(0, 0, 0)));
        GridBagConstraints slot11PanelConstraints = new GridBagConstraints();
        slot11PanelConstraints.fill = GridBagConstraints.BOTH;
        slot11PanelConstraints.weightx = 1.0;
        slot11PanelConstraints.weighty = 1.0;
        _slot11Panel.setOpaque(true);
        add(_slot11Panel, slot11PanelConstraints);

        _slot12Panel.setBorder(new LineBorder(new Color(0, 0, 0)));
        GridBagConstraints slot12PanelConstraints = new GridBagConstraints();
        slot12PanelConstraints.fill = GridBagConstraints.BOTH;
        slot12PanelConstraints.weightx = 1.0;
        slot12PanelConstraints.weighty = 1.0;
        _slot12Panel.setOpaque(true);
        add(_slot12Panel, slot12PanelConstraints);

        _slot13Panel.setBorder(new LineBorder(new Color(0, 0, 0)));
        GridBagConstraints slot13PanelConstraints = new GridBagConstraints();
        slot13PanelConstraints.fill = GridBagConstraints.BOTH;
        slot13PanelConstraints.weightx = 1.0;
        slot13PanelConstraints.weighty = 1.0;
        _slot13Panel.setOpaque(true);
        add(_slot13Panel, slot13PanelConstraints);

        _slot14Panel.setBorder(new LineBorder(new Color(0, 0, 0)));
        GridBagConstraints slot14PanelConstraints = new GridBagConstraints();
        slot14PanelConstraints.fill = GridBagConstraints.BOTH;
        slot14PanelConstraints.weightx = 1.0;
        slot14PanelConstraints.weighty = 1.0;
        _slot14Panel.setOpaque(true);
        add(_slot14Panel, slot14PanelConstraints);

        // Captions use explicit cells: gridx equals the slot number and gridy 1 is the row under
        // the boxes, so caption n sits under box n whatever order the captions are added in. They
        // keep default weights of 0 and no fill, so each label stays at its preferred size,
        // centred in its column.
        _slot0Label.setText(SLOT_STR_0);
        GridBagConstraints slot0LabelConstraints = new GridBagConstraints();
        slot0LabelConstraints.gridx = 0;
        slot0LabelConstraints.gridy = 1;
        add(_slot0Label, slot0LabelConstraints);

        _slot1Label.setText(SLOT_STR_1);
        GridBagConstraints slot1LabelConstraints = new GridBagConstraints();
        slot1LabelConstraints.gridx = 1;
        slot1LabelConstraints.gridy = 1;
        add(_slot1Label, slot1LabelConstraints);

        _slot2Label.setText(SLOT_STR_2);
        GridBagConstraints slot2LabelConstraints = new GridBagConstraints();
        slot2LabelConstraints.gridx = 2;
        slot2LabelConstraints.gridy = 1;
        add(_slot2Label, slot2LabelConstraints);

        _slot3Label.setText(SLOT_STR_3);
        GridBagConstraints slot3LabelConstraints = new GridBagConstraints();
        slot3LabelConstraints.gridx = 3;
        slot3LabelConstraints.gridy = 1;
        add(_slot3Label, slot3LabelConstraints);

        _slot4Label.setText(SLOT_STR_4);
        GridBagConstraints slot4LabelConstraints = new GridBagConstraints();
        slot4LabelConstraints.gridx = 4;
        slot4LabelConstraints.gridy = 1;
        add(_slot4Label, slot4LabelConstraints);

        _slot5Label.setText(SLOT_STR_5);
        GridBagConstraints slot5LabelConstraints = new GridBagConstraints();
        slot5LabelConstraints.gridx = 5;
        slot5LabelConstraints.gridy = 1;
        add(_slot5Label, slot5LabelConstraints);

        _slot6Label.setText(SLOT_STR_6);
        GridBagConstraints slot6LabelConstraints = new GridBagConstraints();
        slot6LabelConstraints.gridx = 6;
        slot6LabelConstraints.gridy = 1;
        add(_slot6Label, slot6LabelConstraints);

        _slot7Label.setText(SLOT_STR_7);
        GridBagConstraints slot7LabelConstraints = new GridBagConstraints();
        slot7LabelConstraints.gridx = 7;
        slot7LabelConstraints.gridy = 1;
        add(_slot7Label, slot7LabelConstraints);

        _slot8Label.setText(SLOT_STR_8);
        GridBagConstraints slot8LabelConstraints = new GridBagConstraints();
        slot8LabelConstraints.gridx = 8;
        slot8LabelConstraints.gridy = 1;
        add(_slot8Label, slot8LabelConstraints);

        _slot9Label.setText(SLOT_STR_9);
        GridBagConstraints slot9LabelConstraints = new GridBagConstraints();
        slot9LabelConstraints.gridx = 9;
        slot9LabelConstraints.gridy = 1;
        add(_slot9Label, slot9LabelConstraints);

        _slot10Label.setText(SLOT_STR_10);
        GridBagConstraints slot10LabelConstraints = new GridBagConstraints();
        slot10LabelConstraints.gridx = 10;
        slot10LabelConstraints.gridy = 1;
        add(_slot10Label, slot10LabelConstraints);

        _slot11Label.setText(SLOT_STR_11);
        GridBagConstraints slot11LabelConstraints = new GridBagConstraints();
        slot11LabelConstraints.gridx = 11;
        slot11LabelConstraints.gridy = 1;
        add(_slot11Label, slot11LabelConstraints);

        _slot12Label.setText(SLOT_STR_12);
        GridBagConstraints slot12LabelConstraints = new GridBagConstraints();
        slot12LabelConstraints.gridx = 12;
        slot12LabelConstraints.gridy = 1;
        add(_slot12Label, slot12LabelConstraints);

        _slot13Label.setText(SLOT_STR_13);
        GridBagConstraints slot13LabelConstraints = new GridBagConstraints();
        slot13LabelConstraints.gridx = 13;
        slot13LabelConstraints.gridy = 1;
        add(_slot13Label, slot13LabelConstraints);

        // The last caption lands in column 14, under the fifteenth box placed by relative
        // placement above; changing the number of boxes without updating these gridx values would
        // put captions under the wrong boxes.
        _slot14Label.setText(SLOT_STR_14);
        GridBagConstraints slot14LabelConstraints = new GridBagConstraints();
        slot14LabelConstraints.gridx = 14;
        slot14LabelConstraints.gridy = 1;
        add(_slot14Label, slot14LabelConstraints);
    }

    /**
     * Highlights the given slot in red; logs an error for an unknown slot.
     * 
     * @param slot
     */
    public void selectSlot(int slot)
    {
        // The switch maps a slot number straight to its field and sets only that box's background;
        // it never clears the others. So selectSlot(3) followed by selectSlot(7) leaves boxes 3
        // and 7 both red. No explicit repaint is needed, because setBackground on a Swing
        // component schedules the repaint itself.
        switch (slot)
        {
            case 0:
                // Pure red is RGB 255, 0, 0. Each case builds a new Color, and calling again for a
                // box that is already red changes nothing visible.
                _slot0Panel.setBackground(new Color(255, 0, 0));
                break;
            case 1:
                _slot1Panel.setBackground(new Color(255, 0, 0));
                break;
            case 2:
                _slot2Panel.setBackground(new Color(255, 0, 0));
                break;
            case 3:
                _slot3Panel.setBackground(new Color(255, 0, 0));
                break;
            case 4:
                _slot4Panel.setBackground(new Color(255, 0, 0));
                break;
            case 5:
                _slot5Panel.setBackground(new Color(255, 0, 0));
                break;
            case 6:
                _slot6Panel.setBackground(new Color(255, 0, 0));
                break;
            case 7:
                _slot7Panel.setBackground(new Color(255, 0, 0));
                break;
            case 8:
                _slot8Panel.setBackground(new Color(255, 0, 0));
                break;
            case 9:
                _slot9Panel.setBackground(new Color(255, 0, 0));
                break;
            case 10:
                _slot10Panel.setBackground(new Color(255, 0, 0));
                break;
            case 11:
                _slot11Panel.setBackground(new Color(255, 0, 0));
                break;
            case 12:
                _slot12Panel.setBackground(new Color(255, 0, 0));
                break;
            case 13:
                _slot13Panel.setBackground(new Color(255, 0, 0));
                break;
            case 14:
                _slot14Panel.setBackground(new Color(255, 0, 0));
                break;
            // Any number outside 0 to 14, negatives included, falls here. The slot number and the
            // method name are logged, no box changes, and no exception is thrown from this method.
            default:
                JNfxLog.ERROR("No Such slot in VerticalArray: " + slot,
                              " VerticalArray.selectSlot()");
        }
    }
}
