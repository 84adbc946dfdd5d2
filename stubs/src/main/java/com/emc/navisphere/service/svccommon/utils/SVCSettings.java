// Stand-in for the service framework's SVCSettings: loads a utility's XML settings file from the classpath.
package com.emc.navisphere.service.svccommon.utils;

import com.emc.core.logging.FxCoreLogManager;
import com.emc.navisphere.service.svccommon.rules.SVCRuleAdapter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;

/**
 * Settings of a service utility, read from an XML file. A subclass reads the
 * elements it knows in {@link #_handleRoot(Node)} and puts its rules in {@link #_rulesList}.
 */
public class SVCSettings
{
	/** The analysis rules, in the order they run. */
	protected List<SVCRuleAdapter> _rulesList = new ArrayList<SVCRuleAdapter>();

	public SVCSettings()
	{
	}

	/**
	 * Reads the settings file from the classpath and hands its root element to
	 * {@link #_handleRoot(Node)}. When that fails the error is logged and the
	 * rules list is left empty.
	 * 
	 * @param classpathName the file's name on the classpath, e.g. "DiskReplacementRules.xml"
	 */
	protected void _loadSettings(String classpathName)
	{
		try (InputStream in = SVCSettings.class.getClassLoader().getResourceAsStream(classpathName))
		{
			if (in == null)
			{
				throw new Exception("Settings file not found on the classpath: " + classpathName);
			}
			_handleRoot(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
		}
		catch (Exception e)
		{
			FxCoreLogManager.getCoreLogger(this).exception("Cannot load the settings " + classpathName, e);
			_rulesList.clear();
		}
	}

	/**
	 * Reads the settings below the root element; this base reads nothing.
	 * 
	 * @param rootNode the settings file's root element
	 * @throws Exception when the settings cannot be read
	 */
	protected void _handleRoot(Node rootNode) throws Exception
	{
	}

	/**
	 * @return the live list of the analysis rules, in the order they run
	 */
	public List<SVCRuleAdapter> getRulesList()
	{
		return _rulesList;
	}
}
