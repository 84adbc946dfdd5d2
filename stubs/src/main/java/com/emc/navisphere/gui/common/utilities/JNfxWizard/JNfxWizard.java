// Stand-in for Navisphere's wizard framework class JNfxWizard: a wizard window built from the wizard data's document.
package com.emc.navisphere.gui.common.utilities.JNfxWizard;

import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.gui.common.base.JNfxPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

/**
 * A wizard: the current step's header icon, the step's panel and a {@link ButtonNavigator}.
 * The steps and transitions come from the wizard data's document; the first step declared is the start.
 * Next calls {@code updateDataModel(true)} and {@code getNext(true)} on the current step, Back calls
 * {@code updateDataModel(false)} and {@code getPrevious(false)}; a step id shows that step, null stays.
 * Finish and Cancel tell the {@link WizardListener}s, then close the window as its close box does.
 * Closing the window calls {@code onDestroy()} on every step built.
 */
@SuppressWarnings("serial")
public class JNfxWizard extends JNfxPanel
{
	private final JNfxWizardData _data;
	private final JLabel _iconLabel = new JLabel();
	private final JPanel _stepPanel = new JPanel(new BorderLayout());
	private final ButtonNavigator _navigator;
	private final Map<String, JNfxWizardStep> _steps = new HashMap<String, JNfxWizardStep>();
	private final List<String> _history = new ArrayList<String>();
	private final List<WizardListener> _listeners = new ArrayList<WizardListener>();
	private JNfxWizardStep _current = null;
	private boolean _destroyed = false;

	public JNfxWizard(JNfxWizardData data)
	{
		this(data, null);
	}

	public JNfxWizard(JNfxWizardData data, INaviObject naviObject)
	{
		_data = data;
		_navigator = new ButtonNavigator(e -> _navigate(e.getActionCommand()));
		data.setWizardNavigator(_navigator);

		setLayout(new BorderLayout());
		_iconLabel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY),
				BorderFactory.createEmptyBorder(6, 10, 6, 10)));
		add(_iconLabel, BorderLayout.NORTH);
		add(_stepPanel, BorderLayout.CENTER);
		add(_navigator, BorderLayout.SOUTH);

		_showStep(JNfxStateMachine.getStep(data._doc, null).getAttribute("id"));
	}

	public void addWizardListener(WizardListener listener)
	{
		_listeners.add(listener);
	}

	/**
	 * Sets the current step's header icon.
	 */
	public void updateIcon(Icon icon)
	{
		_iconLabel.setIcon(icon);
	}

	/**
	 * Calls onDestroy() on the steps built (once), then closes the window.
	 */
	public void closeWindow()
	{
		if (!_destroyed)
		{
			_destroyed = true;
			for (JNfxWizardStep step : _steps.values())
			{
				step.onDestroy();
			}
		}
		super.closeWindow();
	}

	/**
	 * @return the id of the step before the current one in the history, or null
	 */
	String getPreviousStepId()
	{
		int size = _history.size();
		return size > 1 ? _history.get(size - 2) : null;
	}

	private void _navigate(String command)
	{
		// a step may press Next from its own thread: navigate on the event thread
		if (!SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(() -> _navigate(command));
			return;
		}
		if (_destroyed)
		{
			return;
		}
		switch (command)
		{
			case ButtonNavigator.NEXT:
				_current.updateDataModel(true);
				_go(_current.getNext(true));
				break;
			case ButtonNavigator.BACK:
				_current.updateDataModel(false);
				_go(_current.getPrevious(false));
				break;
			case ButtonNavigator.FINISH:
				for (WizardListener listener : _listeners)
				{
					listener.finished(null);
				}
				_close();
				break;
			case ButtonNavigator.CANCEL:
				for (WizardListener listener : _listeners)
				{
					listener.canceled();
				}
				_close();
				break;
		}
	}

	private void _go(String id)
	{
		if (id != null && !_destroyed)
		{
			_showStep(id);
		}
	}

	private void _close()
	{
		if (!_destroyed && onClose())
		{
			closeWindow();
		}
	}

	private void _showStep(String id)
	{
		JNfxWizardStep step = _steps.get(id);
		if (step == null)
		{
			step = _buildStep(id);
			_steps.put(id, step);
		}
		int at = _history.indexOf(id);
		if (at >= 0)
		{
			_history.subList(at + 1, _history.size()).clear();
		}
		else
		{
			_history.add(id);
		}
		if (_data.getStateMachine() instanceof JNfxStateMachine)
		{
			((JNfxStateMachine) _data.getStateMachine()).setCurrentStep(id);
		}

		_stepPanel.removeAll();
		_stepPanel.add(step, BorderLayout.CENTER);
		_stepPanel.revalidate();
		_stepPanel.repaint();
		_current = step;
		_iconLabel.setIcon(null);
		_navigator.setBackEnabled(_history.size() > 1);
		_navigator.setNextEnabled(true);
		_navigator.setFinishEnabled(false);
		_navigator.setCancelEnabled(true);
		step.updateDisplay();
	}

	private JNfxWizardStep _buildStep(String id)
	{
		Element element = JNfxStateMachine.getStep(_data._doc, id);
		if (element == null)
		{
			throw new IllegalArgumentException("The wizard document declares no step " + id);
		}
		try
		{
			JNfxWizardStep step = (JNfxWizardStep) Class.forName(element.getAttribute("class"))
					.getDeclaredConstructor().newInstance();
			step._wizard = this;
			step.setDataModel(_data);
			step.jbInit();
			return step;
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Cannot build the wizard step " + id, e);
		}
	}
}
