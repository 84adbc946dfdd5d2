/*
 * Supplies the disk replacement wizard with array-side helpers: a text summary of the system, the
 * enclosure and faulted disks, event-log entries, cabinet lookups and an enclosure-type check. The
 * constructor registers the helper as a security listener and replays the current login state;
 * cleanup undoes that, stops any replacement monitor that was handed in, and shuts down the CIM
 * API. Summary text comes from resource-bundle patterns in "DiskReplacementUtilityRsc" and is
 * joined with CRLF line breaks. The logger and resource manager are set only when a non-null scope
 * is given, and every method that logs or reads resources relies on that.
 */
package com.emc.navisphere.service.DiskReplacement;

import com.emc.core.logging.IFxCoreLogger;
import com.emc.core.servicemgr.FxServiceFactory;
import com.emc.guitoolkit.component.FxGUIConstants;
import com.emc.navisphere.commapi.cimapi.CIMAPI;
import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.commapi.interfaces.INaviProperty;
import com.emc.navisphere.commapi.interfaces.INaviSecurityListener;
import com.emc.navisphere.commapi.util.NaviAPIException;
import com.emc.navisphere.commapi.util.NaviSecurityInformation;
import com.emc.navisphere.gui.common.utilities.DeviceSpeedConverter;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.common.utilities.JNfxTime;
import com.emc.navisphere.gui.plugins.utilities.OperatingEnvUtility;
import com.emc.navisphere.gui.wrappers.JEM_SA;
import com.emc.navisphere.gui.wrappers.JEV_Cabinet;
import com.emc.navisphere.gui.wrappers.JEV_DiskDevice;
import com.emc.navisphere.gui.wrappers.JEV_ERROR;
import com.emc.navisphere.logging.LoggerFactory;
import com.emc.navisphere.service.svccommon.gui.dialogs.CxEnclosure;
import com.emc.navisphere.service.svccommon.utils.SVCDiskInfo;
import com.emc.navisphere.service.svccommon.utils.SVCHelper;
import com.emc.navisphere.service.svccommon.utils.SVCUtil;
import com.emc.navisphere.service.svcframework.ArrayModelDB.ParseArrayModelXML;
import com.emc.services.scopeservice.IFxScope;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

/**
 * Array specific utilities needed for disk replacement utility.
 */

public class DRUArrayHelper extends SVCHelper implements INaviSecurityListener {

	/**
	 * Carriage return plus line feed; every summary builder below uses it to separate its lines.
	 */
	public static final String NEW_LINE = "\r\n";
	public static final String TWO_NEW_LINES = NEW_LINE + NEW_LINE;
    public static final int EV_DEVICE_PREFIX_ENCL_0 = 7;
    public static final int EV_DEVICE_PREFIX_ENCL_K10 = 19;
    public static final int EV_DEVICE_SUFFIX_DISK_0 = 4;
    public static final int EV_RAID_TYPE_HOT_SPARE = 32;
    public static final int EV_RAID_TYPE_RAID_0 = 8;
    public static final int EV_RAID_TYPE_RAID_DISK = 2;
    /**
     * DRUReplacementMonitor compares a disk's StateString with these state names, ignoring case,
     * to decide whether the disk has changed state.
     */
    public static final String POWERING_UP = "Powering Up";
    public static final String ENABLED = "Enabled";
    public static final String UNBOUND = "Unbound";
    public static final String EMPTY = "Empty";

	/**
	 * Kept only so that cleanup can stop the monitor thread; setReplacementMonitorInstance
	 * supplies it.
	 */
	private DRUReplacementMonitor _replacementMonitor = null;

	private JNfxResourceManager _rscMgr = null;
	private IFxCoreLogger _logger = null;
	/**
	 * Only held and handed back through the accessors; nothing in this class fills or reads it.
	 */
	private TreeMap<String,CxEnclosure> _arrayEnclosuresMap = null;

    /**
     * Matched, ignoring case, against the enclosure type name that the array model parser returns
     * in isVoyagerCabinet.
     */
    private static String VOYAGER_DAE7S_CABINET = "DAE7S";
	
	/**
	 * Creates a new instance of DRUArrayHelper.
	 * 
	 * @param scope
	 *            the context for this instance, maitains multiple array
	 *            information
	 */
	public DRUArrayHelper(IFxScope scope) {
		super(scope);
		
		// A null scope returns here, so the logger and resource manager stay null and no security
		// listener is registered.
		if (scope == null)
			return;
		
		_logger  = LoggerFactory.getCoreLogger(this);

		_rscMgr = new JNfxResourceManager("DiskReplacementUtilityRsc");
		
        // Register to receive security changes.
        NaviSecurityInformation security = NaviSecurityInformation.getInstance();
        // Registration must be paired with the removeListener call in cleanup, or the security
        // singleton keeps a reference to this helper.
        security.addListener(this);

        if (getCurrentScope() != null) {
        	// loginChanged is replayed only when the scope state contains effect 1; otherwise
        	// nothing is sent to it at construction.
        	boolean isLoggedIn = FxGUIConstants.containsEffect(1L, getCurrentScope().getScopeState());
        	if (isLoggedIn) {
        		// process the initial login state
	        	loginChanged(isLoggedIn, security.getLoginType());
	        }
        }
        
	}
	
	/**
	 * Cleanup method. Should release elements to help GC.
	 */
	public synchronized void cleanup() {

		// need to unregister for security change events
        NaviSecurityInformation.getInstance().removeListener(this);

        // The monitor is stopped before the base cleanup and the CIM shutdown, so that its polling
        // does not keep running against an API that is being released.
        if (_replacementMonitor != null) {
            _replacementMonitor.stop();
            _replacementMonitor = null;
        }
        
		super.cleanup();
		
		// Uninitializes the shared CIMAPI singleton, which affects every other user of that
		// instance.
		CIMAPI.getInstance().unInitialize();
	}

	public synchronized void setReplacementMonitorInstance(
			DRUReplacementMonitor replacementMonitorInst) {
		// Synchronized like cleanup, so setting the monitor and stopping it cannot interleave.
		_replacementMonitor = replacementMonitorInst;
	}

	public TreeMap<String,CxEnclosure> getArrayEnclosureMap() {
		return _arrayEnclosuresMap;
	}

	public void setArrayEnclosureMap(TreeMap<String,CxEnclosure> arrayEnclosuresMap) {
		_arrayEnclosuresMap = arrayEnclosuresMap;
	}
		
	/**
	 * Adds an event to the event log.
	 * 
	 * @param eventCode
	 *            the eventId to send to event log
	 * @param severity
	 *            severity of the event
	 * @param message
	 *            a static message
	 * @param argument
	 *            optional argument - when a number like a number of retries
	 */
	public void addToEventLog(long eventCode, long severity, String message,
			long argument) {

		// Zero is the "no SP time" marker: an exception from getSPTime, or a returned 0, both lead
		// to the client-time fallback below.
		long eventTime = 0;

		/*
		 * get the SP time; if it is not available, the time from the client
		 * is used instead
		 */
		try {
			eventTime = (this.getSPTime(1));
		} catch (Exception e) {
		}
		
		if (eventTime == 0) {
			_logger.error(
					"Unable to get system time. Using timestamp from client",
					"DRUArrayHelper", "addToEventLog()");
			// Get current Time
			long clientTime = new Date().getTime();

			// convert client time to SP Time
			JNfxTime time = new JNfxTime();
			// Converts client epoch milliseconds into the array's time representation through
			// JNfxTime.getRWTime.
			eventTime = time.getRWTime(clientTime);
		}

		// Uses index 1, the same index passed to getSPTime above.
		JEM_SA usmPlugin = _getEventMonitor(1);

		if (usmPlugin != null) {
			JEV_ERROR retError = null;
			try {
				/*
				 * Call JEV_SA.AddEventByValue method to add event message to the
				 * event log
				 */

				retError = usmPlugin.AddEventByValue(eventCode, eventTime,
						severity, message, argument);
				// A null result counts as success; failures are only logged and never reach the
				// caller.
				if (retError != null && !retError.Success())
					_logger.error("JEV_SA.AddEventByValue failed: "
							+ retError.Why(), "DRUArrayHelper",
							"addToEventLog()");

			} catch (Exception e) {
				_logger.error("Cannot add message to event log: " + e.toString(),
						"DRUArrayHelper", "addToEventLog()");
			}
		} else {
			_logger.error("Failed to get _eventMonitor. Event: " + eventCode
					+ " " + eventTime + " " + message, "DRUArrayHelper",
					"addToEventLog()");
		}
	}	

	public JEV_Cabinet getDiskCabinet(SVCDiskInfo disk)
	{
		// Both properties are fetched with the cabinet, because getEnclosureSummary later reads
		// them by name from its navi object.
		String[] cabinetProps = { "NaviCabinetType", "CurrentSpeed" };
		
		if (disk != null) {
            JEV_DiskDevice diskDevice = disk.getJEV_DiskDevice();
            if (diskDevice != null) {
                JEV_Cabinet [] cabinet = diskDevice.EV_HasCabinet(cabinetProps);
                if (cabinet != null && cabinet.length > 0) {
                    // Returns only the first cabinet; null comes back when the disk, its device or
                    // the cabinet array is missing or empty.
                    return cabinet[0];
                }
            }
        }
        return null;
	}

	public String getSystemSummary() {
		
		StringBuffer buffer = new StringBuffer();
		// Begins with a space so that it lines up with the " value" form used by the fields that
		// are available.
		String UNAVAILABLE = " " + _rscMgr.getString("WIZARD_SUMMARY_FIELD_INFO_NOT_AVAILABLE");

		// Version
		buffer.append(_rscMgr.getString("WIZARD_SUMMARY_NST_VERSION"));
		buffer.append(" " + SVCUtil.getUSMProductVersion());
		buffer.append(NEW_LINE);

		// Date and Time, according to client
		buffer.append(_rscMgr.getString("WIZARD_SUMMARY_DATE_TIME"));
		try {
			Date rightNow = new Date();
			buffer.append(" ");
			// Uses the client clock, not SP time, written in ISO form.
			buffer.append(JNfxTime.getISODateTimeString(rightNow.getTime(), false, false));
		} catch (Exception e) {
			buffer.append(UNAVAILABLE);
			_logger.exception(e);
		}
		buffer.append(NEW_LINE);

		// Subsystem Serial Number
		buffer.append(_rscMgr.getString("WIZARD_SUMMARY_SUBSYSTEM_SERIAL_NUMBER"));		
		String serialNumber = getArrayID();
		if (serialNumber != null)
			buffer.append(" " + serialNumber);
		else
			buffer.append(UNAVAILABLE);

		buffer.append(NEW_LINE);
		   
		// Subsystem Model
		buffer.append(_rscMgr.getString("WIZARD_SUMMARY_SUBSYSTEM_MODEL"));	
		try {
			String model = getArrayModel();
			if (model != null)
				buffer.append(" " + model);
			else
				buffer.append(UNAVAILABLE);
		} catch (Exception e) {
			buffer.append(UNAVAILABLE);
			_logger.exception(e);
		}
		buffer.append(NEW_LINE);
					
		// Flare Revision
		buffer.append(_rscMgr.getString("WIZARD_SOFTWARE_FLARE_REV"));		
		try {
			String revision = null;
			INaviObject subsystem = getSubsystemNaviObject();
			// The revision is read from the subsystem's active operating environment; any
			// exception here only marks the field as unavailable.
			revision = OperatingEnvUtility.getActiveOperatingEnvRevision( subsystem );
			if (revision != null)
				buffer.append(" " + revision);
			else
				buffer.append(UNAVAILABLE);	
		} catch (Exception e) {
			buffer.append(UNAVAILABLE);
			_logger.exception(e);
		}

		// No trailing line break is added; getEnclosureSummary begins with one, so the joined text
		// still breaks between sections.
		return buffer.toString();

	}

	public String getEnclosureSummary(SVCDiskInfo disk) {
		
		StringBuffer buffer = new StringBuffer();
		String UNAVAILABLE = " " + _rscMgr.getString("WIZARD_SUMMARY_FIELD_INFO_NOT_AVAILABLE");


		// With no cabinet, the type and speed lines are left out entirely and only the LCC section
		// follows.
		JEV_Cabinet cabinet = getDiskCabinet(disk);
		if (cabinet != null) {
			
			buffer.append(NEW_LINE);

			// Enclosure Type
			buffer.append(_rscMgr.getString("WIZARD_SOFTWARE_ENCLOSURE_TYPE"));				
			// Declared outside the try so that the speed section can reuse the same object even if
			// the type lookup fails partway.
			INaviObject naviObject = null;
			try {
				naviObject = cabinet.getNaviObject();
				
				String enclosureType = null;
				if (naviObject != null) {
					INaviProperty enclosureTypeProperty = naviObject.getPropertyByName("NaviCabinetType");
					if (enclosureTypeProperty != null) {
						ParseArrayModelXML parser = (ParseArrayModelXML)FxServiceFactory.getService("ParseArrayModelXMLService");
						// The numeric cabinet type is turned into a name by the ParseArrayModelXML
						// service; a null name produces the unavailable text.
						int type = enclosureTypeProperty.getValue().getAsInt();
						enclosureType = parser.getEnclTypeAsString(type);

						if (enclosureType != null)
							buffer.append(" " + enclosureType);
					}
				}
				if (enclosureType == null)
					buffer.append(UNAVAILABLE);	
			} catch (Exception e) {
				buffer.append(UNAVAILABLE);	
				_logger.exception(e);
			}
			buffer.append(NEW_LINE);

			// Enclosure Speed
			buffer.append(_rscMgr.getString("WIZARD_SOFTWARE_ENCLOSURE_SPEED"));
			try {
				if (naviObject != null) {
					INaviProperty speedProperty = naviObject.getPropertyByName("CurrentSpeed");
					if (speedProperty != null) {
			    		// The raw property is converted to bits per second and divided by 1000
			    		// with integer division, so 4,000,000 becomes 4000 before it is formatted
			    		// into the speed pattern.
			    		int speedInBps = DeviceSpeedConverter.getDeviceSpeedValue(speedProperty.getValue().getAsInt());
						int speedInKbps = speedInBps / 1000;
			    		String speedStr = _rscMgr.getString("WIZARD_SOFTWARE_ENCLOSURE_SPEED_VALUE");
			    		MessageFormat format = new MessageFormat(speedStr);
			    		buffer.append(format.format( new Object[] { Integer.valueOf(speedInKbps) } ));
					} else {
						buffer.append(UNAVAILABLE);	
					}
				}
			} catch (Exception e) {
				buffer.append(UNAVAILABLE);	
				_logger.exception(e);
			}	
		}
		
		// LCC Firmware Revision
		buffer.append(NEW_LINE);
		// Here disk is read directly, so callers must pass a non-null disk even though
		// getDiskCabinet accepts null.
		String targetLCCFirmwareRev = disk.getTargetLCCFirmwareRev();
        // A null, empty or whitespace-only revision leaves out the label, but both surrounding
        // line breaks are still written.
        if (targetLCCFirmwareRev != null && targetLCCFirmwareRev.trim().length() > 0) {
            buffer.append(_rscMgr.getString("WIZARD_SUMMARY_LCC_FIRMWARE_REV"));	
            buffer.append(" ");
            buffer.append(targetLCCFirmwareRev);
        }
        buffer.append(NEW_LINE);

		return buffer.toString();

	}

	public String getEnclosureDetails(SVCDiskInfo disk) {
		
		StringBuffer buffer = new StringBuffer();
		// Joins the system summary with the enclosure summary for one disk.
		buffer.append(getSystemSummary());
		buffer.append(getEnclosureSummary(disk));
		return buffer.toString();

	}

	public String getFaultedDiskDetails(SVCDiskInfo disk) {
		StringBuilder buffer = new StringBuilder("");

        try {
            // Boxed so that MessageFormat can put them into the location pattern.
            Long bus = new Long(disk.getBus());
            Long enclosure = new Long(disk.getEnclosure());
            Long slot = new Long(disk.getSlot());

            // Collect "TLA part number" used in text
            String tlaPartNumber = disk.getTLANumber();
            int tlaPartNumberSource = disk.getTLANumberSource();
            Object params[] = null;
            String paramsText = null;
            // From operating-environment major revision 31 on, a non-empty module identifier from
            // getBankLetter selects the four-argument pattern; a null or empty one, or an older
            // revision, uses the three-argument location.
            if (getFlareMajorRevision() >= 31) {
                String moduleIdentifier = getBankLetter(disk);
                if (moduleIdentifier == null || moduleIdentifier.isEmpty()) {
                    params = new Object[] { bus, enclosure, slot };
                    paramsText = "WIZARD_SUMMARY_SINGLE_FAULTS_STEP_LOCATION";
                } else {
                    params = new Object[] { bus, enclosure, slot, moduleIdentifier };
                    paramsText = "WIZARD_SUMMARY_SINGLE_FAULTS_STEP_LOCATION_VOYAGER";
                }
            } else {
                params = new Object[] { bus, enclosure, slot };
                paramsText = "WIZARD_SUMMARY_SINGLE_FAULTS_STEP_LOCATION";
            }
            buffer.append(returnFormatedText(_rscMgr.getString(paramsText), params ));

            paramsText = "WIZARD_SUMMARY_SINGLE_FAULTS_STEP_CLARIION_TLA_PART_NUMBER";
            params = null;
            // source 2 means the part number could not be read from the disk itself
            if( tlaPartNumber == null
                || tlaPartNumberSource == 2 )
            {
                paramsText = "WIZARD_SUMMARY_SINGLE_FAULTS_STEP_DERVIVED_TLA_PART_NUMBER";
                if(tlaPartNumber != null)
                    params = new String[] { tlaPartNumber };
                else
                    params = new String[] { _rscMgr.getString("WIZARD_SUMMARY_SINGLE_FAULTS_STEP_UNKNOWN_TLA_PART_NUMBER") };
            }
            else
            {
                params = new String[] { tlaPartNumber };
            }
            buffer.append(returnFormatedText(_rscMgr.getString(paramsText), params ));
            String serialNumber = disk.getSerialNumber();
            paramsText = "WIZARD_SUMMARY_SINGLE_FAULTS_STEP_SERIAL_NUMBER";
            params = null;
            // A whitespace-only serial number counts as missing and is replaced by the unavailable
            // text.
            if(serialNumber != null && serialNumber.trim().length() > 0)
            {
                params = new String[] { serialNumber };
            }
            else
            {
                params = new String[] { _rscMgr.getString( "WIZARD_SUMMARY_FIELD_INFO_NOT_AVAILABLE" ) };
            }
            buffer.append(returnFormatedText(_rscMgr.getString(paramsText), params ));
     
        } catch (Exception e) {
            // On any exception the text built so far is still returned, so the caller may get a
            // partial block.
            _logger.error(
			    "Exception occurred: " + e.getMessage(),
			    "DRUArrayHelper", "getFaultedDiskDetails()");
	    }
	    return buffer.toString();
	}
	
	/**
	 * The list must be non-null; each disk's block is followed by CRLF, and an empty list gives
	 * "".
	 */
	public String getDetailsForFaultedDisks(List<SVCDiskInfo> disks) {
		StringBuffer buffer = new StringBuffer();
		for( SVCDiskInfo disk : disks) {
			buffer.append(getFaultedDiskDetails(disk));
			buffer.append(NEW_LINE);
		}
		return buffer.toString();
	}

	public String returnFormatedText(String pattern, Object[] params) {

		// A fresh MessageFormat is built on each call; a malformed pattern throws
		// IllegalArgumentException to the caller.
		MessageFormat mf = new MessageFormat(pattern);
		return mf.format(params);

	}

	public boolean isVoyagerCabinet(SVCDiskInfo disk) {
		boolean isVoyager = false;
		JEV_Cabinet cabinet = getDiskCabinet(disk);
		INaviObject naviObject = null;
		INaviProperty enclosureTypeProperty = null;
		String enclosureType = null;
		if (cabinet != null) {
			naviObject = cabinet.getNaviObject();
			if (naviObject != null) {
				enclosureTypeProperty = naviObject.getPropertyByName("NaviCabinetType");
				if (enclosureTypeProperty != null) {
					ParseArrayModelXML parser = (ParseArrayModelXML) FxServiceFactory
							.getService("ParseArrayModelXMLService");
					try {
						int type = enclosureTypeProperty.getValue().getAsInt();
						enclosureType = parser.getEnclTypeAsString(type);
					} catch (NaviAPIException e) {
						// On a read failure enclosureType stays null, so the method returns false.
						_logger.error("Cannot add message to event log: " + e.toString(),
								"DRUArrayHelper", "isVoyagerCabinet()");
					}

					// True only when every lookup succeeds and the type name equals "DAE7S",
					// ignoring case; every missing step yields false.
					if (enclosureType != null 
					&& enclosureType.equalsIgnoreCase(VOYAGER_DAE7S_CABINET)) {
						isVoyager = true;
					}
				}
			}
		}
		return isVoyager;
		
	}

	/**
	 * Get auto-formatted, auto-localized, enclosure location
	 * 	(if you just need the values, get them from CxEnclosure)
	 * @param bus
	 * @param enclosure
	 * @return the localized location, or null if formatting fails
	 */
	public String getLocalizedEnclosureLocation(long bus, long enclosure) {
    	final String ENCLOSURE_LOCATION = "ENCLOSURE_LOCATION";
    	String enclosureLocation = _rscMgr.getString(ENCLOSURE_LOCATION);
		try {
			// The bus fills argument 0 and the enclosure argument 1 of the localized pattern; any
			// formatting exception is logged and null is returned.
			return MessageFormat.format(enclosureLocation, bus, enclosure);
		} catch (Exception e) {
			_logger.exception(e);
			return null;
		}
	}
	
}
