// Stand-in for Navisphere's WizardBuilder: loads a wizard's XML document from the classpath.
package com.emc.navisphere.gui.jnfx.framework.builders;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Loads wizard documents (see JNfxStateMachine for their form).
 */
public class WizardBuilder
{
	private static final WizardBuilder _instance = new WizardBuilder();

	public static WizardBuilder getInstance()
	{
		return _instance;
	}

	/**
	 * @param classpathPath the document's classpath path, e.g. /wizards/diskreplacement/diskRepWiz.xml
	 * @return the parsed document
	 */
	public Document getWizardXmlDoc(String classpathPath)
	{
		InputStream in = WizardBuilder.class.getResourceAsStream(classpathPath);
		if (in == null)
		{
			throw new IllegalArgumentException("Wizard document not found: " + classpathPath);
		}
		try (in)
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Cannot read the wizard document " + classpathPath, e);
		}
	}
}
