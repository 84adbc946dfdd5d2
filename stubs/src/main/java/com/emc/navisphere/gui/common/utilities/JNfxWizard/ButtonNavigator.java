// Stand-in for Navisphere's wizard framework class ButtonNavigator: a wizard window's Back, Next, Finish and Cancel buttons.
package com.emc.navisphere.gui.common.utilities.JNfxWizard;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The row of navigation buttons at the bottom of a JNfxWizard.
 */
@SuppressWarnings("serial")
public class ButtonNavigator extends JPanel
{
	static final String BACK = "back";
	static final String NEXT = "next";
	static final String FINISH = "finish";
	static final String CANCEL = "cancel";

	private final JButton _back = new JButton("< Back");
	private final JButton _next = new JButton("Next >");
	private final JButton _finish = new JButton("Finish");
	private final JButton _cancel = new JButton("Cancel");

	/**
	 * @param listener told of each button press; the action command is BACK, NEXT, FINISH or CANCEL
	 */
	ButtonNavigator(ActionListener listener)
	{
		super(new FlowLayout(FlowLayout.RIGHT));
		_add(_back, BACK, listener);
		_add(_next, NEXT, listener);
		_add(_finish, FINISH, listener);
		_add(_cancel, CANCEL, listener);
	}

	private void _add(JButton button, String command, ActionListener listener)
	{
		button.setActionCommand(command);
		button.addActionListener(listener);
		add(button);
	}

	public void setBackEnabled(boolean enabled)
	{
		_back.setEnabled(enabled);
	}

	public void setNextEnabled(boolean enabled)
	{
		_next.setEnabled(enabled);
	}

	public void setFinishEnabled(boolean enabled)
	{
		_finish.setEnabled(enabled);
	}

	public void setCancelEnabled(boolean enabled)
	{
		_cancel.setEnabled(enabled);
	}

	/**
	 * Gives the keyboard focus to the Next button.
	 */
	public void requestNextFocus()
	{
		_next.requestFocusInWindow();
	}

	public JButton getNextButton()
	{
		return _next;
	}
}
