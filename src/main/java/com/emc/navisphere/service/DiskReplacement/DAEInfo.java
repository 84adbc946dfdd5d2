package com.emc.navisphere.service.DiskReplacement;

/**
 * This class is used to maintain DAE Information
 * This stores information such as
 *	1. Bus Id
 *	2. Enclosure Id
 *	3. Enclosure Type	( Regular or Complex )
 *	4. Number of Disks introduced.
 */
public class DAEInfo
{

	/**
	 * Both ids stay -1 until set; equals and hashCode read only these two fields.
	 */
	private long		_busId 						= -1;
	private long		_enclosureId 				= -1;
	// Indicates whether the enclosure is normal or complex
	private boolean 	_isComplexEnclosure 		= false;
	// Number of disks introduced in this enclosure
	private int 		_numOfDisks 				= -1;
	
	/**
	 * Constructor.
	 * @param busId
	 * @param enclosureId
	 * @param isComplexEncl
	 * @param numOfDisks
	 */
	public DAEInfo(long busId, long enclosureId,
					boolean isComplexEncl, int numOfDisks)
	{
		_busId = busId;
		_enclosureId = enclosureId;
		_isComplexEnclosure = isComplexEncl;
		_numOfDisks = numOfDisks;
	}

	/**
	 * Leaves the enclosure flagged as not complex and the disk count at -1.
	 */
	public DAEInfo(long busId, long enclosureId) {
		_busId = busId;
		_enclosureId = enclosureId;
	}

	/**
	 * @return Returns the _busId.
	 */
	public long getBusId()
	{
		return _busId;
	}
	/**
	 * @param busId The _busId to set.
	 */
	public void setBusId(long busId)
	{
		_busId = busId;
	}
	/**
	 * @return Returns the _enclosureId.
	 */
	public long getEnclosureId()
	{
		return _enclosureId;
	}
	/**
	 * @param enclosureId The _enclosureId to set.
	 */
	public void setEnclosureId(long enclosureId)
	{
		_enclosureId = enclosureId;
	}

	/**
	 * @return Returns the _isComplexEnclosure.
	 */
	public boolean isComplexEnclosure()
	{
		return _isComplexEnclosure;
	}
	/**
	 * @param isComplexEnclosure The _isComplexEnclosure to set.
	 */
	public void setIsVoyagerEnclosure(boolean isComplexEnclosure)
	{
		_isComplexEnclosure = isComplexEnclosure;
	}
	/**
	 * @return Returns the _numOfDisks.
	 */
	public int getNumOfDisks()
	{
		return _numOfDisks;
	}
	/**
	 * @param numOfDisks The _numOfDisks to set.
	 */
	public void setNumOfDisks(int numOfDisks)
	{
		_numOfDisks = numOfDisks;
	}

	/**
	 * To override Object hashcode
	 */
	public int hashCode()
	{
		// Only bus and enclosure take part, matching equals. For example, bus 2 and enclosure 3
		// give 20003.
		return ((int)_busId * 10000) + (int)_enclosureId; 
	}
	
	
	/**
	 * To override Object equals
	 */
	public boolean equals(Object obj)
	{
		// Two instances with the same bus and enclosure are equal even if their complex flag or
		// disk count differ.
		if (obj instanceof DAEInfo)
		{
			DAEInfo other = (DAEInfo)obj;
			return ((other._busId == _busId) &&
					(other._enclosureId == _enclosureId));
		}
		
		return false;
	}
}
