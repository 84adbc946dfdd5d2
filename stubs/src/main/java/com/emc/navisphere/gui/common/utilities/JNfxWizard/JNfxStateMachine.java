// Stand-in for Navisphere's wizard framework class JNfxStateMachine: follows the transitions of the wizard document.
package com.emc.navisphere.gui.common.utilities.JNfxWizard;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * State machine over the wizard data's document:
 * {@code <wizard><step id=".." class=".."><transition condition=".." to=".."/>...</step>...</wizard>}.
 * A transition without a condition is the step's default. The wizard tells it the current step.
 */
public class JNfxStateMachine implements StateMachine
{
	private final JNfxWizardData _data;
	private String _currentStep = null;

	public JNfxStateMachine(JNfxWizardData data)
	{
		_data = data;
	}

	/**
	 * Called by the wizard when it enters a step.
	 */
	void setCurrentStep(String id)
	{
		_currentStep = id;
	}

	/**
	 * @return the target of the current step's first transition, in document order, whose condition
	 *         is in the list; else of its transition without a condition; else null
	 */
	public String getNext(boolean forward, ArrayList<?> conditions)
	{
		Element step = _currentStep == null ? null : getStep(_data._doc, _currentStep);
		if (step == null)
		{
			return null;
		}
		String fallback = null;
		NodeList transitions = step.getElementsByTagName("transition");
		for (int i = 0; i < transitions.getLength(); i++)
		{
			Element transition = (Element) transitions.item(i);
			String condition = transition.getAttribute("condition");
			if (condition.isEmpty())
			{
				if (fallback == null)
				{
					fallback = transition.getAttribute("to");
				}
			}
			else if (conditions != null && conditions.contains(condition))
			{
				return transition.getAttribute("to");
			}
		}
		return fallback;
	}

	/**
	 * @return the first step, in document order, with a transition to the current step; null if none
	 */
	public String getPrevious(boolean forward)
	{
		NodeList transitions = _data._doc.getElementsByTagName("transition");
		for (int i = 0; i < transitions.getLength(); i++)
		{
			Element transition = (Element) transitions.item(i);
			if (transition.getAttribute("to").equals(_currentStep))
			{
				return ((Element) transition.getParentNode()).getAttribute("id");
			}
		}
		return null;
	}

	/**
	 * @return the step element with the id, the first step when id is null; null if there is none
	 */
	static Element getStep(Document doc, String id)
	{
		for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element && ((Element) n).getTagName().equals("step")
					&& (id == null || id.equals(((Element) n).getAttribute("id"))))
			{
				return (Element) n;
			}
		}
		return null;
	}
}
