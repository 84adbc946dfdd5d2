// Stand-in for Navisphere's NaviDomainMember: a storage system of the domain.
package com.emc.navisphere.clariionservices.domainMgmt;

import com.emc.navisphere.commapi.cimapi.SimulatedArray;

/**
 * A storage system the user is logged in to.
 */
public class NaviDomainMember
{
	private final SimulatedArray _array;

	NaviDomainMember(SimulatedArray array)
	{
		_array = array;
	}

	/**
	 * @return the simulated system this member stands for
	 */
	public SimulatedArray getArray()
	{
		return _array;
	}
}
