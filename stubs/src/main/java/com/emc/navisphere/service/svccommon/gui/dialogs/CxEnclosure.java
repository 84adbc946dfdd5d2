// Stand-in for the service utilities' enclosure picture CxEnclosure: one enclosure (or one bank of a DAE7S) with its slots marked.
package com.emc.navisphere.service.svccommon.gui.dialogs;

import com.emc.navisphere.gui.wrappers.JEV_DiskDevice;
import com.emc.navisphere.service.DiskReplacement.dialogs.HorizontalArray;
import com.emc.navisphere.service.DiskReplacement.dialogs.VerticalArray;
import com.emc.navisphere.service.svccommon.utils.SVCDiskInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

/**
 * Draws an enclosure with the first commit's slot pictures: a bank of 12 slots
 * (HorizontalArray) for a DAE7S (type 921), else 15 slots (VerticalArray).
 * Slots of disks to replace are marked red, replaced ones green, and the selected one
 * gets a thick blue frame. A caption names the enclosure, a line below lists its disks.
 */
@SuppressWarnings("serial")
public class CxEnclosure extends JPanel implements Cloneable
{
	private static final int BANK_ENCLOSURE_TYPE = 921;
	private static final int BANK_SLOTS = 12;
	private static final Color REPLACED_COLOR = new Color(0, 160, 0);
	private static final Border HIGHLIGHT_BORDER = new LineBorder(Color.BLUE, 4);

	private final Long _bus;
	private final Long _enclosure;
	private final int _enclosureType;
	private final JEV_DiskDevice[] _diskDrives;
	private final JPanel _array;
	private final Color _slotBackground;
	private final Border _slotBorder;
	private final JLabel _titleLabel = new JLabel();
	private final JLabel _diskLabel = new JLabel(" ");
	private final List<String> _diskLabels = new ArrayList<String>();
	private final Set<Integer> _markedSlots = new LinkedHashSet<Integer>();
	private final Set<Integer> _replacedSlots = new LinkedHashSet<Integer>();
	private int _highlightedSlot = -1;
	private String _bank = "";
	private boolean _ledOn = false;

	/**
	 * @param bus the enclosure's bus
	 * @param enclosure the enclosure's number on the bus
	 * @param enclosureType the enclosure type code (921 = DAE7S, drawn one bank at a time)
	 * @param diskDrives the disks present in the enclosure, in slot order
	 */
	public CxEnclosure(long bus, long enclosure, int enclosureType, JEV_DiskDevice[] diskDrives)
	{
		this(Long.valueOf(bus), Long.valueOf(enclosure), enclosureType, diskDrives);
	}

	private CxEnclosure(Long bus, Long enclosure, int enclosureType, JEV_DiskDevice[] diskDrives)
	{
		super(new BorderLayout());
		_bus = bus;
		_enclosure = enclosure;
		_enclosureType = enclosureType;
		_diskDrives = diskDrives;
		_array = enclosureType == BANK_ENCLOSURE_TYPE ? new HorizontalArray() : new VerticalArray();
		_slotBackground = _slotPanel(0).getBackground();
		_slotBorder = _slotPanel(0).getBorder();
		add(_titleLabel, BorderLayout.NORTH);
		add(_array, BorderLayout.CENTER);
		add(_diskLabel, BorderLayout.SOUTH);
		_updateTitle();
	}

	/**
	 * @return a new picture of the same enclosure, with the same bank, LED state, disk labels and slot marks
	 */
	public Object clone() throws CloneNotSupportedException
	{
		CxEnclosure copy = new CxEnclosure(_bus, _enclosure, _enclosureType, _diskDrives);
		copy.setEnclosureBank(_bank);
		copy._ledOn = _ledOn;
		copy._diskLabels.addAll(_diskLabels);
		copy._diskLabel.setText(_diskLabel.getText());
		for (int slot : _markedSlots)
		{
			copy.markSlot(slot);
		}
		for (int slot : _replacedSlots)
		{
			copy.markSlotReplaced(slot);
		}
		if (_highlightedSlot >= 0)
		{
			copy.highlightSlot(_highlightedSlot);
		}
		return copy;
	}

	/**
	 * Frames the slot as the selected one (and unframes the slot selected before).
	 */
	public void highlightSlot(int slot)
	{
		JComponent previous = _slotPanel(_highlightedSlot);
		if (previous != null)
		{
			previous.setBorder(_slotBorder);
		}
		_highlightedSlot = -1;
		JComponent panel = _slotPanel(slot);
		if (panel != null)
		{
			panel.setBorder(HIGHLIGHT_BORDER);
			_highlightedSlot = slot;
		}
	}

	public Long getEnclosureBusNumber()
	{
		return _bus;
	}

	public Long getEnclosureNumber()
	{
		return _enclosure;
	}

	/**
	 * @return the bank letter shown (e.g. "A"), or "" when the whole enclosure is shown
	 */
	public String getEnclosureBank()
	{
		return _bank;
	}

	public void setEnclosureBank(String bank)
	{
		_bank = bank == null ? "" : bank;
		_updateTitle();
	}

	/**
	 * Adds the disk to the list of disks shown under the slots.
	 */
	public void updateDiskLabels(SVCDiskInfo disk)
	{
		String label = disk.getFormattedDiskString();
		if (!_diskLabels.contains(label))
		{
			_diskLabels.add(label);
			_diskLabel.setText(String.join("; ", _diskLabels));
		}
	}

	/**
	 * Marks the slot of a disk to replace (red).
	 */
	public void markSlot(int slot)
	{
		_markedSlots.add(slot);
		_replacedSlots.remove(slot);
		if (_array instanceof HorizontalArray)
		{
			((HorizontalArray) _array).selectSlot(_slotIndex(slot));
		}
		else
		{
			((VerticalArray) _array).selectSlot(_slotIndex(slot));
		}
	}

	/**
	 * Marks the slot of a replaced disk (green).
	 */
	public void markSlotReplaced(int slot)
	{
		JComponent panel = _slotPanel(slot);
		if (panel != null)
		{
			_markedSlots.remove(slot);
			_replacedSlots.add(slot);
			panel.setBackground(REPLACED_COLOR);
		}
	}

	/**
	 * Gives every slot its original colour and frame again, forgetting the marks.
	 */
	public void recoverSlotColor()
	{
		for (int slot = 0; _slotPanel(slot) != null; slot++)
		{
			_slotPanel(slot).setBackground(_slotBackground);
			_slotPanel(slot).setBorder(_slotBorder);
		}
		_markedSlots.clear();
		_replacedSlots.clear();
		_highlightedSlot = -1;
	}

	public boolean isLEDOn()
	{
		return _ledOn;
	}

	/**
	 * Records whether the enclosure's identification LEDs are on.
	 */
	public void setLEDOn(boolean ledOn)
	{
		_ledOn = ledOn;
	}

	public JEV_DiskDevice[] getDiskDrives()
	{
		return _diskDrives;
	}

	public int getEnclosureType()
	{
		return _enclosureType;
	}

	private void _updateTitle()
	{
		_titleLabel.setText("Bus " + _bus + " Enclosure " + _enclosure + (_bank.isEmpty() ? "" : " Bank " + _bank));
	}

	/**
	 * @return the slot's index in the picture: a DAE7S slot's place in its bank of 12
	 */
	private int _slotIndex(int slot)
	{
		return _array instanceof HorizontalArray && slot >= 0 ? slot % BANK_SLOTS : slot;
	}

	/**
	 * The slot's panel in the picture, or null for a slot it does not have. HorizontalArray
	 * holds 4 column panels of 3 slots (slot = row * 4 + column); VerticalArray holds the
	 * 15 slot panels first, then their number labels.
	 */
	private JComponent _slotPanel(int slot)
	{
		int index = _slotIndex(slot);
		if (_array instanceof HorizontalArray)
		{
			return index >= 0 && index < BANK_SLOTS
				? (JComponent) ((Container) _array.getComponent(index % 4)).getComponent(index / 4) : null;
		}
		return index >= 0 && index < 15 ? (JComponent) _array.getComponent(index) : null;
	}
}
