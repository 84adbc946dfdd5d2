// Stand-in for Navisphere's Service Taskbar, the host of the DRU plug-in: logs in and starts the Disk Replacement action.
package com.emc.navisphere.gui;

import com.emc.guitoolkit.action.IFxActionSource;
import com.emc.navisphere.clariionservices.domainMgmt.NaviDomain;
import com.emc.navisphere.service.DiskReplacement.utils.ServiceUtilDiskReplacementActions;

import java.io.File;

import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Usage: {@code java -Ddru.array=<system file> com.emc.navisphere.gui.ServiceTaskbar <user> <password>}.
 * Logs in to the first SP of the simulated storage system, then performs the Disk Replacement action
 * as the taskbar does once the user has logged in.
 */
public class ServiceTaskbar
{
	public static void main(String[] args) throws Exception
	{
		if (args.length != 2 || System.getProperty("dru.array") == null)
		{
			System.err.println("Usage: java -Ddru.array=<system file> " + ServiceTaskbar.class.getName() + " <user> <password>");
			System.exit(2);
		}
		Document system = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(System.getProperty("dru.array")));
		String address = ((Element) system.getElementsByTagName("sp").item(0)).getAttribute("address");
		if (!NaviDomain.getRootDomain().login(address, args[0], args[1]))
		{
			System.err.println("Login to " + address + " as " + args[0] + " failed.");
			System.exit(1);
		}

		Document descriptors = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element descriptor = descriptors.createElement("action");
		descriptor.setAttribute("name", "DiskReplacement");
		descriptor.setAttribute("class", ServiceUtilDiskReplacementActions.class.getName());
		descriptors.appendChild(descriptor);
		ServiceUtilDiskReplacementActions action = new ServiceUtilDiskReplacementActions(descriptor);
		SwingUtilities.invokeAndWait(() -> action.performAction(new IFxActionSource[0]));
	}
}
