// The stand-in storage system: one simulated CLARiiON/VNX system, read from its XML file (setting dru.array).
package com.emc.navisphere.commapi.cimapi;

import com.emc.navisphere.clariionservices.domainMgmt.NaviDomain;
import com.emc.navisphere.clariionservices.domainMgmt.NaviDomainMember;
import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.commapi.interfaces.INaviProperty;
import com.emc.navisphere.commapi.interfaces.INaviValue;
import com.emc.navisphere.commapi.util.NaviAPIException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A simulated storage system. The file holds one {@code <array>} element:
 * <pre>
 * &lt;array name serial model flare responds mcr&gt;     serial = array ID, flare = FLARE revision (05.31.000.5.502),
 *                                                  responds/mcr = true or false (default true / false)
 *   &lt;sp name address hostid/&gt;                      the storage processors
 *   &lt;account name password role/&gt;                 role = administrator or monitor
 *   &lt;enclosure bus encl type speed lcc/&gt;           type = enclosure type code (921 DAE7S, see ParseArrayModelXML),
 *                                                  speed in Gb/s, lcc = LCC firmware revision (7.85)
 *   &lt;fault&gt;text&lt;/fault&gt;                             a faulted component that is not a disk
 *   &lt;disk bus encl slot state faulted vault spare serial tla tlasrc drive capacity faulttime rg replaces copied/&gt;
 *        state = state string (Enabled, Faulted, Rebuilding, ...); faulted, vault, spare (hot spare) = true or false;
 *        tla = TLA part number, tlasrc = its source (2: derived, not read from the disk); drive = drive type
 *        (Fibre Channel, SATA, SAS, NL SAS, Flash); capacity in GB; faulttime = ISO time (2024-03-01T10:15:00Z);
 *        rg = RAID group id; replaces = the disk a copying hot spare replaces (bus_encl_slot), copied = percent copied
 *   &lt;raidgroup id type private&gt;                     type: 1 RAID 5, 2 disk, 4 RAID 1, 8 RAID 0, 16 RAID 3,
 *                                                  32 hot spare, 64 RAID 1/0, 128 RAID 6
 *     &lt;lun number capacity rebuilt bound binding internal/&gt;   capacity in GB, rebuilt/bound in percent (default 100)
 *   &lt;/raidgroup&gt;
 * &lt;/array&gt;
 * </pre>
 * Each element is kept as an unmodifiable map of its attributes; a lun's map also holds "rg" (its group's id)
 * and a fault's map holds "text". {@link #reload()} reads the file again.
 */
public class SimulatedArray
{
	private final File _file;
	private volatile Map<String, List<Map<String, String>>> _items;

	private SimulatedArray(File file)
	{
		_file = file;
	}

	/**
	 * @param path the system file
	 * @return the system read from the file
	 */
	public static SimulatedArray read(String path) throws Exception
	{
		SimulatedArray array = new SimulatedArray(new File(path));
		array._items = _parse(array._file);
		return array;
	}

	/**
	 * @return the system logged in through NaviDomain, or null when nobody is logged in
	 */
	public static SimulatedArray current()
	{
		NaviDomainMember system = (NaviDomainMember) NaviDomain.getRootDomain().getRootSystem();
		return system == null ? null : system.getArray();
	}

	/**
	 * Reads the file again; keeps what was read before when it cannot be read.
	 * @return whether the file could be read
	 */
	public synchronized boolean reload()
	{
		try
		{
			_items = _parse(_file);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * @return the event log beside the system file
	 */
	public File getEventsFile()
	{
		return new File(_file.getPath() + ".events");
	}

	/**
	 * @return the file beside the system file where the enclosures' LED states are recorded
	 */
	public File getLEDFile()
	{
		return new File(_file.getPath() + ".leds");
	}

	/**
	 * @return an attribute of the {@code <array>} element, or null
	 */
	public String get(String name)
	{
		return _items.get("array").get(0).get(name);
	}

	/**
	 * @return the elements of that tag (array, sp, account, enclosure, fault, disk, raidgroup, lun), in file order
	 */
	public List<Map<String, String>> items(String tag)
	{
		List<Map<String, String>> items = _items.get(tag);
		return items == null ? Collections.<Map<String, String>>emptyList() : items;
	}

	/**
	 * @param namesAndValues attribute names, each followed by the value it must have
	 * @return the first element of that tag with those values, or null
	 */
	public Map<String, String> find(String tag, String... namesAndValues)
	{
		for (Map<String, String> item : items(tag))
		{
			boolean matches = true;
			for (int i = 0; i < namesAndValues.length; i += 2)
			{
				matches = matches && namesAndValues[i + 1] != null && namesAndValues[i + 1].equals(item.get(namesAndValues[i]));
			}
			if (matches)
			{
				return item;
			}
		}
		return null;
	}

	/**
	 * @return the storage processors as EM_SA objects with the properties Name, Address and HostId
	 */
	public List<INaviObject> spObjects()
	{
		List<INaviObject> sps = new ArrayList<INaviObject>();
		for (Map<String, String> sp : items("sp"))
		{
			Map<String, String> properties = new HashMap<String, String>();
			properties.put("Name", sp.get("name"));
			properties.put("Address", sp.get("address"));
			properties.put("HostId", sp.get("hostid"));
			sps.add(newObject(properties));
		}
		return sps;
	}

	/**
	 * @return the attribute as a number, or the default when it is missing
	 */
	public static long num(Map<String, String> item, String name, long missing)
	{
		String value = item.get(name);
		return value == null ? missing : Long.parseLong(value.trim());
	}

	/**
	 * @return whether the attribute is "true"
	 */
	public static boolean flag(Map<String, String> item, String name)
	{
		return "true".equals(item.get(name));
	}

	/**
	 * @param properties property names and values (a null value: no such property)
	 * @return an object with these properties; it is also an INaviValue, as CIM instances are
	 */
	public static INaviObject newObject(Map<String, String> properties)
	{
		return new NaviObject(new HashMap<String, String>(properties));
	}

	private static Map<String, List<Map<String, String>>> _parse(File file) throws Exception
	{
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		Map<String, List<Map<String, String>>> items = new HashMap<String, List<Map<String, String>>>();
		_add(items, "array", _attributes(root));
		for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node instanceof Element)
			{
				Element element = (Element) node;
				Map<String, String> item = _attributes(element);
				if (element.getTagName().equals("fault"))
				{
					item.put("text", element.getTextContent().trim());
				}
				_add(items, element.getTagName(), item);
				for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
				{
					if (child instanceof Element && ((Element) child).getTagName().equals("lun"))
					{
						Map<String, String> lun = _attributes((Element) child);
						lun.put("rg", element.getAttribute("id"));
						_add(items, "lun", lun);
					}
				}
			}
		}
		return items;
	}

	private static Map<String, String> _attributes(Element element)
	{
		Map<String, String> item = new LinkedHashMap<String, String>();
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++)
		{
			item.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
		}
		return item;
	}

	private static void _add(Map<String, List<Map<String, String>>> items, String tag, Map<String, String> item)
	{
		items.computeIfAbsent(tag, t -> new ArrayList<Map<String, String>>()).add(Collections.unmodifiableMap(item));
	}

	/**
	 * An object of the system: named property values.
	 */
	private static class NaviObject implements INaviObject, INaviValue
	{
		private final Map<String, String> _properties;

		NaviObject(Map<String, String> properties)
		{
			_properties = properties;
		}

		public INaviProperty getPropertyByName(String name)
		{
			String value = _properties.get(name);
			return value == null ? null : new NaviValue(name, value);
		}

		public int getAsInt()
		{
			throw new UnsupportedOperationException("An object is not a number");
		}

		public String getAsString()
		{
			return _properties.toString();
		}
	}

	/**
	 * A property and its value.
	 */
	private static class NaviValue implements INaviProperty, INaviValue
	{
		private final String _name;
		private final String _value;

		NaviValue(String name, String value)
		{
			_name = name;
			_value = value;
		}

		public INaviValue getValue() throws NaviAPIException
		{
			if (_value.trim().isEmpty())
			{
				throw new NaviAPIException("Property " + _name + " has no value");
			}
			return this;
		}

		public int getAsInt()
		{
			return Integer.parseInt(_value.trim());
		}

		public String getAsString()
		{
			return _value;
		}
	}
}
