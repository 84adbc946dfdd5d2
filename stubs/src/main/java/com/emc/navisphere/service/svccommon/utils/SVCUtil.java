// Stand-in for the service-utility framework's SVCUtil: privilege check, rule status icons and chaining to ARU.
package com.emc.navisphere.service.svccommon.utils;

import com.emc.navisphere.clariionservices.domainMgmt.NaviDomain;
import com.emc.navisphere.service.svccommon.smsRepository.SMSRepositoryUtility;
import com.emc.services.scopeservice.IFxScope;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Static utilities of the service utilities.
 */
public class SVCUtil
{
	private static final String USM_PRODUCT_VERSION = "1.0";

	/**
	 * @return the version of the service utilities' host
	 */
	public static String getUSMProductVersion()
	{
		return USM_PRODUCT_VERSION;
	}

	/**
	 * @return true when the scope is a logged-in system and the account's role is administrator
	 */
	public static boolean isUserPrivileged(IFxScope scope)
	{
		return scope != null && "administrator".equals(NaviDomain.getRootDomain().getUserRole());
	}

	/**
	 * Puts a small status icon on the label: 2 passed (green tick), 4 failed (red cross),
	 * 5 pending or running (grey dot); any other state removes the icon.
	 */
	public static void setIconLabel(int state, JLabel label)
	{
		if (state != 2 && state != 4 && state != 5)
		{
			label.setIcon(null);
			return;
		}
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setStroke(new BasicStroke(2.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		if (state == 2)
		{
			g.setColor(new Color(0, 150, 0));
			g.drawPolyline(new int[] { 3, 7, 13 }, new int[] { 8, 12, 3 }, 3);
		}
		else if (state == 4)
		{
			g.setColor(new Color(200, 0, 0));
			g.drawLine(3, 3, 12, 12);
			g.drawLine(12, 3, 3, 12);
		}
		else
		{
			g.setColor(Color.GRAY);
			g.fillOval(4, 4, 8, 8);
		}
		g.dispose();
		label.setIcon(new ImageIcon(image));
	}

	/**
	 * Records an activity for the activity reporting utility (ARU): appends it to dru.home/ARUActivity.log.
	 */
	public static void chainToARU(String[] keys, String[] values)
	{
		chainToARUWithActivityDetails(keys, values, List.of());
	}

	/**
	 * Same as chainToARU, followed by one line per detail.
	 */
	public static void chainToARUWithActivityDetails(String[] keys, String[] values, List<?> details)
	{
		try (PrintWriter out = new PrintWriter(new FileWriter(
				new File(SMSRepositoryUtility.getWorkingLocation("ARU"), "ARUActivity.log"), true)))
		{
			StringBuilder line = new StringBuilder(new Date().toString());
			for (int i = 0; i < keys.length; i++)
			{
				line.append(' ').append(keys[i]).append('=').append(i < values.length ? values[i] : "");
			}
			out.println(line);
			for (Object detail : details)
			{
				out.println("\t" + detail);
			}
		}
		catch (IOException e)
		{
			System.err.println("Cannot record the ARU activity: " + e);
		}
	}
}
