/*
 * Holds the shared state of the disk replacement wizard. Its steps read and write flags, error
 * events keyed by error type, and lists of unsupported, replaced, canceled and skipped disks
 * through this one object. The constructor wires in the wizard XML definition, a state machine
 * bound to this object, the resource bundle, the settings and an array helper built from the
 * scope; the typed getters cast the base-class settings and helper back to their disk replacement
 * types. Faulted disks in complex DAEs are grouped per enclosure, and getCurrentReplacingDisks
 * asks the helper for vault disks, or bound plus unbound faulted disks, and then drops the skipped
 * complex DAE disks. The text builders turn disks and recorded error events into CRLF-separated
 * summary text, and building that text can set the unknown TLA flag as a side effect.
 */
package com.emc.navisphere.service.DiskReplacement.diskreplacementwizard;

import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.common.utilities.JNfxTime;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxStateMachine;
import com.emc.navisphere.gui.jnfx.framework.builders.WizardBuilder;
import com.emc.navisphere.gui.wrappers.JEV_DiskDevice;
import com.emc.navisphere.logging.JNfxLog;
import com.emc.navisphere.service.DiskReplacement.DAEInfo;
import com.emc.navisphere.service.DiskReplacement.DRUArrayHelper;
import com.emc.navisphere.service.DiskReplacement.DRUSettings;
import com.emc.navisphere.service.svccommon.SVCWizardData;
import com.emc.navisphere.service.svccommon.events.SVCErrorEvent;
import com.emc.navisphere.service.svccommon.events.SVCSuccessEvent;
import com.emc.navisphere.service.svccommon.utils.SVCDiskInfo;
import com.emc.services.scopeservice.IFxScope;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DiskReplacementWizardData extends SVCWizardData
{
    private SVCSuccessEvent _dar = null;
    private Hashtable<Integer, SVCErrorEvent> _errorObjectTable = null;
    private String _hotSpareDriveLocationString = "";
    private boolean _errorOccurred = false;
    private boolean _enableRulesBypass = false;
    private boolean _rulesBypassed = false;

    private List<SVCDiskInfo> _unsupportedDisks = new ArrayList<SVCDiskInfo>();
    private HashMap<DAEInfo, List<SVCDiskInfo>> _complexDaeEncDiskMap = new HashMap<DAEInfo, List<SVCDiskInfo>>();
    /**
     * Consulted by getCurrentReplacingDisks, which removes these disks from every list it returns.
     */
    private List<SVCDiskInfo> _skippedComplexDAEDisks = new ArrayList<SVCDiskInfo>();

    private boolean _replacingVaultDiskDrive = false;
    private List<SVCDiskInfo> _replacedDisks = new ArrayList<SVCDiskInfo>();
    private List<SVCDiskInfo> _canceledDisks = new ArrayList<SVCDiskInfo>();
    private boolean _a07MoreTimeNeeded = false;

    private boolean _analysisTransition = false;

    private JEV_DiskDevice[] _targetRGDisks = null;

    private boolean _hasUnknownTLANumber = false;

    public DiskReplacementWizardData(IFxScope scope)
    {
        // Order matters: the scope is stored in the base class before the helper is built from the
        // same scope argument. The casts in getDRUArrayHelper and getDRUSettings rely on the DRU
        // types installed here.
        super();
        _doc = WizardBuilder.getInstance().getWizardXmlDoc("/wizards/diskreplacement/diskRepWiz.xml");
        _stateMachine = new JNfxStateMachine(this);
        super.setResources(new JNfxResourceManager("DiskReplacementUtilityRsc"));
        _errorObjectTable = new Hashtable<Integer, SVCErrorEvent>();
        super.setSVCSettings(new DRUSettings());
        super._scope = scope;
        super.setSVCHelper(new DRUArrayHelper(scope));
    }

    public void setErrorOccurred(boolean value)
    {
        _errorOccurred = value;
    }

    public boolean getErrorOccurred()
    {
        return _errorOccurred;
    }

    public void setDiskReplacementResultsObject(SVCSuccessEvent s)
    {
        _dar = s;
    }

    public SVCSuccessEvent getDiskReplacementResultsObject()
    {
        return _dar;
    }

    /**
     * A later event with the same key replaces the earlier one. Hashtable permits no null values,
     * so passing a null event throws NullPointerException.
     */
    public void setErrorEventObject(int key, SVCErrorEvent s)
    {
        _errorObjectTable.put(key, s);
    }

    /**
     * Scans the keys for one equal to errorType and returns its event, which gives the same result
     * as a direct lookup. Returns null when no event of that type is recorded, for example after
     * clearErrorObjectTable.
     */
    public SVCErrorEvent getDiskRebuildingObject(int errorType)
    {
        SVCErrorEvent errorEvent = null;
        Set<Integer> keys = _errorObjectTable.keySet();
        for (Iterator<Integer> it = keys.iterator(); it.hasNext(); )
        {
            Integer key = it.next();
            if (key.intValue() == errorType)
            {
                errorEvent = _errorObjectTable.get(key);
                break;
            }
            else
                continue;
        }
        return errorEvent;
    }

    /**
     * Returns the live table, so changes made by callers show up in insertUnsupportedDiskInfo and
     * hasUnsupportedDiskInRemovableRG.
     */
    public Hashtable<Integer, SVCErrorEvent> getErrorObjectTable()
    {
        return _errorObjectTable;
    }

    public void clearErrorObjectTable()
    {
        _errorObjectTable.clear();
    }

    public void setHotSpareLocationString(String str)
    {
        _hotSpareDriveLocationString = str;
    }

    public String getHotSpareLocationString()
    {
        return _hotSpareDriveLocationString;
    }

    public boolean isRulesBypassed()
    {
        return _rulesBypassed;
    }

    public boolean isFirmwareUpdateRequired()
    {
        return this.getDRUArrayHelper().isFirmwareUpdateRequired();
    }

    /**
     * Only SVCDiskInfo elements are kept and other element types are silently dropped. Disks are
     * appended without a duplicate check, so passing the same list twice stores each disk twice.
     */
    public void addUnsupportedDisks(List<?> unsupportedDisks)
    {
        Iterator<?> it = unsupportedDisks.iterator();
        while (it.hasNext())
        {
            Object component = it.next();
            if (component instanceof SVCDiskInfo)
            {
                this._unsupportedDisks.add((SVCDiskInfo) component);
            }
        }
    }

    public List<SVCDiskInfo> getUnsupportedDisks()
    {
        return _unsupportedDisks;
    }

    /**
     * True as soon as any enclosure has an entry in the map, and false again after
     * clearComplexDaeFaultedDiskMap.
     */
    public boolean isComplexDae()
    {
        return !_complexDaeEncDiskMap.keySet().isEmpty();
    }

    /**
     * Groups the disk under an enclosure key built from its bus and enclosure numbers, creating
     * the list on first use; which disks end up sharing a list depends on how DAEInfo compares
     * keys. If reading either number throws, the error is logged and false is returned with the
     * map unchanged.
     */
    public boolean addComplexDaeFaultedDisk(SVCDiskInfo disk)
    {
        long bus = -1;
        long enc = -1;

        try
        {
            bus = disk.getBus();
            enc = disk.getEnclosure();
        }
        catch (Exception e)
        {
            JNfxLog.ERROR("Failed to get the enclosure information of the disk",
                    "DiskReplacementWizardData.addVoyagerFaultedDisk");
            e.printStackTrace();
            return false;
        }

        DAEInfo encId = new DAEInfo(bus, enc);
        if (_complexDaeEncDiskMap.get(encId) != null)
        {
            _complexDaeEncDiskMap.get(encId).add(disk);
        }
        else
        {
            List<SVCDiskInfo> diskList = new ArrayList<SVCDiskInfo>();
            diskList.add(disk);
            _complexDaeEncDiskMap.put(encId, diskList);
        }
        return true;
    }

    /**
     * Same grouping as the overload above, but with a caller-supplied enclosure key, so it cannot
     * fail and always returns true. Adding the same disk twice stores it twice in that enclosure's
     * list.
     */
    public boolean addComplexDaeFaultedDisk(SVCDiskInfo disk, DAEInfo encId)
    {
        if (_complexDaeEncDiskMap.get(encId) != null)
        {
            _complexDaeEncDiskMap.get(encId).add(disk);
        }
        else
        {
            List<SVCDiskInfo> diskList = new ArrayList<SVCDiskInfo>();
            diskList.add(disk);
            _complexDaeEncDiskMap.put(encId, diskList);
        }
        return true;
    }

    public void clearComplexDaeFaultedDiskMap()
    {
        _complexDaeEncDiskMap.clear();
    }

    /**
     * Returns the live map, so callers see and can change the grouped lists directly.
     */
    public HashMap<DAEInfo, List<SVCDiskInfo>> getComplexEncFaultedDiskMap()
    {
        return _complexDaeEncDiskMap;
    }

    public void setRulesBypassed(boolean flag)
    {
        _rulesBypassed = flag;
    }

    public boolean isEnableRulesBypass()
    {
        return _enableRulesBypass;
    }

    public void setEnableRulesBypass(boolean flag)
    {
        _enableRulesBypass = flag;
    }

    public JEV_DiskDevice[] getTargetRGDisks()
    {
        return _targetRGDisks;
    }

    public void setTargetRGDisks(JEV_DiskDevice[] targetRGDisks)
    {
        _targetRGDisks = targetRGDisks;
    }

    public boolean isA07MoreTimeNeeded()
    {
        return _a07MoreTimeNeeded;
    }

    public void setA07MoreTimeNeeded(boolean needed)
    {
        _a07MoreTimeNeeded = needed;
    }

    public boolean isAnalysisTransition()
    {
        return _analysisTransition;
    }

    public void setAnalysisTransition(boolean trans)
    {
        this._analysisTransition = trans;
    }

    // return disks depends on if we are replacing vaultdisks
    // and exclude the skipped complex DAE disks

    public List<SVCDiskInfo> getCurrentReplacingDisks()
    {
        // In vault mode the helper's faulted vault disk list is used as returned. Otherwise a
        // fresh list holds the bound faulted disks followed by the unbound ones; for example, two
        // bound and one unbound give three entries in that order.
        List<SVCDiskInfo> faultedDisks = null;
        if (this.isReplacingVaultDiskDrive())
        {
            faultedDisks = this.getDRUArrayHelper().getFaultedVaultDisks();
        }
        else
        {
            faultedDisks = new ArrayList<SVCDiskInfo>();
            faultedDisks.addAll(this.getDRUArrayHelper().getFaultedBoundDisks());

            List<SVCDiskInfo> unbound = this.getDRUArrayHelper().getFaultedUnboundDisks();
            faultedDisks.addAll(unbound);
        }

        // for disks that are in complex DAE, we shall not start rebuilding the faulted disk
        // that is inserted and not take action yet
        faultedDisks.removeAll(_skippedComplexDAEDisks);

        return faultedDisks;
    }

    public List<SVCDiskInfo> getReplacedDisks()
    {
        return this._replacedDisks;
    }

    public void setReplacedDisks(List<SVCDiskInfo> disks)
    {
        // Stores the caller's list itself, so later addReplacedDisk calls append to that same list
        // object.
        this._replacedDisks = disks;
    }

    public void addReplacedDisk(SVCDiskInfo disk)
    {
        this._replacedDisks.add(disk);
    }

    public List<SVCDiskInfo> getSkippedComplexDaeDisks()
    {
        return _skippedComplexDAEDisks;
    }

    public void setSkippedComplexDaeDisks(List<SVCDiskInfo> skippedDisks)
    {
        // Takes the caller's list itself, so later changes to it also change which disks
        // getCurrentReplacingDisks drops.
        _skippedComplexDAEDisks = skippedDisks;
    }

    public boolean isReplacingVaultDiskDrive()
    {
        return _replacingVaultDiskDrive;
    }

    public void setReplacingVaultDiskDrive(boolean replacingVaultDiskDrive)
    {
        _replacingVaultDiskDrive = replacingVaultDiskDrive;
    }

    public List<SVCDiskInfo> getCanceledDisks()
    {
        return _canceledDisks;
    }

    public void setCanceledDisks(List<SVCDiskInfo> canceledDisks)
    {
        // As with setReplacedDisks, addCanceledDisk afterwards appends to the list passed in here.
        _canceledDisks = canceledDisks;
    }

    public void addCanceledDisk(SVCDiskInfo disk)
    {
        this._canceledDisks.add(disk);
    }

    public boolean hasUnknownTLANumber()
    {
        return _hasUnknownTLANumber;
    }

    public void setHasUnknownTLANumber(boolean hasUnknownTLANumber)
    {
        this._hasUnknownTLANumber = hasUnknownTLANumber;
    }

    // convenience methods to provide the correct casts to the base class

    public DRUArrayHelper getDRUArrayHelper()
    {
        // The cast holds for the DRUArrayHelper installed by the constructor; a helper of any
        // other type stored in the base class would make it throw ClassCastException.
        return (DRUArrayHelper) super.getSVCHelper();
    }

    public DRUSettings getDRUSettings()
    {
        return (DRUSettings) super.getSVCSettings();
    }

    /**
     * Builds the text from the passed resource manager's heading, then the system summary and a
     * blank line when the helper has one, then one CRLF-terminated line per disk. Disks whose
     * details are null are skipped, and an empty list yields only the heading and the summary.
     */
    public String getDiskFaultInformation(JNfxResourceManager rscMgr, List<SVCDiskInfo> faultedDisks)
    {

        StringBuffer buff = new StringBuffer();
        buff.append(rscMgr.getString("WIZARD_DISK_REPLACEMENT_DISK_NOT_AVAILABLE_DISK_INFORMATION"));

        String systemSummary = this.getDRUArrayHelper().getSystemSummary();

        if (systemSummary != null)
        {
            buff.append(systemSummary);
            buff.append("\r\n\r\n");
        }

        Iterator<SVCDiskInfo> faultedIt = faultedDisks.iterator();
        while (faultedIt.hasNext())
        {
            SVCDiskInfo faultedDisk = faultedIt.next();
            String diskInfo = this.getDRUArrayHelper().getFaultedDiskDetails(faultedDisk);
            if (diskInfo != null)
            {
                buff.append(diskInfo);
                buff.append("\r\n");
            }
        }

        return buff.toString();

    }

    public void appendDiskInfo(List<SVCDiskInfo> faultedDisks, StringBuffer buff)
    {
        // Defaults to no vault check, so no vault warning is added for any disk.
        appendDiskInfo(faultedDisks, buff, false);
    }

    public void appendDiskInfo(List<SVCDiskInfo> faultedDisks, StringBuffer buff, boolean checkVaultDisk)
    {
        Iterator<SVCDiskInfo> faultedIt = faultedDisks.iterator();
        while (faultedIt.hasNext())
        {
            SVCDiskInfo faultedDisk = faultedIt.next();
            appendDiskInfo(faultedDisk, buff, checkVaultDisk);
        }
    }

    /**
     * Writes one disk's block: helper details, the last reported line, an optional unknown TLA
     * note and an optional vault warning, ending with CRLF. Its texts come from the inherited
     * _rscMgr, not from a passed-in manager as in getDiskFaultInformation.
     */
    private void appendDiskInfo(SVCDiskInfo faultedDisk, StringBuffer buff, boolean checkVaultDisk)
    {
        String diskInfo = this.getDRUArrayHelper().getFaultedDiskDetails(faultedDisk);
        if (diskInfo != null)
        {
            buff.append(diskInfo);
        }

        // add the last reported stuff
        long faultTime = faultedDisk.getFaultTime();
        Object[] faultTimeFormatter = null;
        // A fault time of zero is treated as unknown, so the unknown text fills the placeholder
        // instead of an ISO date and time string.
        if (faultTime != 0L)
        {
            faultTimeFormatter = new Object[]{JNfxTime.getISODateTimeString(faultTime, true, false)};
        }
        else
        {
            faultTimeFormatter = new Object[]{_rscMgr
                    .getString("WIZARD_SUMMARY_SINGLE_FAULTS_STEP_LAST_REPORTED_UNKNOWN")};
        }

        String currentMessage = _rscMgr.getString("WIZARD_SUMMARY_SINGLE_FAULTS_STEP_LAST_REPORTED");
        diskInfo = getDRUArrayHelper().returnFormatedText(currentMessage, faultTimeFormatter);
        buff.append(diskInfo);

        // if the TLA number is unknown, add a note about its location
        if (faultedDisk.getTLANumber() == null)
        {
            Object[] unknownTLANumberFormatter = new Object[]{_rscMgr
                    .getString("WIZARD_SUMMARY_SINGLE_FAULTS_STEP_UNKNOWN_TLA_LOCATION_TEXT")};
            String unknownTLANumberMessage = _rscMgr.getString("WIZARD_SUMMARY_SINGLE_FAULTS_STEP_UNKNOWN_TLA_LOCATION_NOTE");
            diskInfo = getDRUArrayHelper().returnFormatedText(unknownTLANumberMessage, unknownTLANumberFormatter);
            buff.append(diskInfo);

            // Side effect: once any disk without a TLA number is written, the flag stays true
            // until setHasUnknownTLANumber clears it, so building text also feeds
            // hasUnknownTLANumber.
            _hasUnknownTLANumber = true;
        }

        // add the vault disk warning only when asked to check for vault disks
        try
        {
            // Any exception from the vault lookup is logged and ignored, and the block still ends
            // with CRLF.
            if (checkVaultDisk && faultedDisk.getJEV_DiskDevice().IsVaultDrive())
                buff.append(_rscMgr.getString("WIZARD_COMPLETION_VAULT_DISK_DRIVE_WARNING"));
        }
        catch (Exception e)
        {
            JNfxLog.ERROR("Exception occurs when trying to check whether it's a vault disk.",
                    "DiskReplacementWizardData.appendDiskInfo");
        }

        buff.append("\r\n");
    }

    /**
     * Writes nothing at all, not even the heading, when no event is recorded for errorType.
     * Otherwise the heading and CRLF are written, even if none of the related objects is a disk.
     */
    private void _insertUnsupportedDiskErrorInfo(StringBuffer sb, Integer errorType, String heading)
    {
        SVCErrorEvent error = getErrorObjectTable().get(errorType);
        if (error != null)
        {
            ArrayList<?> relatedObjects = error.getRelatedObjects();
            sb.append(heading);
            sb.append("\r\n");

            // Error type 25 differs in two ways: its disks get no removable RG mark and no vault
            // warning check.
            boolean checkVaultDisk = (errorType.intValue() != 25);
            for (Object object : relatedObjects)
            {
                if (!(object instanceof SVCDiskInfo))
                {
                    continue;
                }
                SVCDiskInfo disk = (SVCDiskInfo) object;
                if (errorType.intValue() != 25)
                {
                    try
                    {
                        // The mark is written ahead of the disk's block. If the check throws, a
                        // warning is logged and the block is still written without the mark.
                        if (disk.isInRGOrPoolWithNoLUN())
                            sb.append(_rscMgr.getString("WIZARD_SUMMARY_MULTIPLE_FAULTS_REMOVABLE_RAIDGROUP_MARK"));
                    }
                    catch (Exception e)
                    {
                        JNfxLog.WARNING("Exception occurs when checking whether the disk is in a RG with no LUN.",
                                "DiskReplacementWizardData._insertUnsupportedDiskErrorInfo");
                    }
                }
                appendDiskInfo(disk, sb, checkVaultDisk);
            }
        }
    }

    /**
     * Scans every recorded event, not only the four types printed by insertUnsupportedDiskInfo,
     * and uses each event's own getErrorType rather than its table key. Returns true at the first
     * disk in an RG or pool with no LUN; a disk whose check throws is logged and treated as not
     * matching.
     */
    public boolean hasUnsupportedDiskInRemovableRG()
    {
        Enumeration<SVCErrorEvent> e = _errorObjectTable.elements();
        while (e.hasMoreElements())
        {
            SVCErrorEvent error = e.nextElement();
            // Skipped to match _insertUnsupportedDiskErrorInfo, which puts no removable RG mark on
            // type 25 disks.
            if (error.getErrorType() == 25)
            {
                continue;
            }

            ArrayList<?> relatedObjects = error.getRelatedObjects();
            for (Object obj : relatedObjects)
            {
                if (!(obj instanceof SVCDiskInfo))
                {
                    continue;
                }

                try
                {
                    SVCDiskInfo disk = (SVCDiskInfo) obj;
                    if (disk.isInRGOrPoolWithNoLUN())
                    {
                        return true;
                    }
                }
                catch (Exception e1)
                {
                    JNfxLog.WARNING("Exception occurs when checking whether the disk is in a RG with no LUN.",
                            "DiskReplacementWizardData.hasUnsupportedDiskInRemovableRG");
                }
            }
        }
        return false;
    }

    public void insertUnsupportedDiskInfo(StringBuffer sb)
    {
        // An empty table skips everything, including the removable RG message.
        if (getErrorObjectTable().isEmpty())
            return;
        // Sections are written in a fixed order, 25, 11, 20, 21, each only when the table holds
        // that type. For example, a type 11 event with one disk in an RG with no LUN yields its
        // heading, then the marked disk block, then the closing message below.
        _insertUnsupportedDiskErrorInfo(sb, 25, _rscMgr
                .getString("WIZARD_DISK_ANALYSIS_SUMMARY_STEP_UNSUPPORTED_MORE_THAN_ONE_FAULTED_VAULT"));
        _insertUnsupportedDiskErrorInfo(sb, 11, _rscMgr
                .getString("WIZARD_DISK_ANALYSIS_SUMMARY_STEP_UNSUPPORTED_MULTIPLE_DISKS"));
        _insertUnsupportedDiskErrorInfo(sb, 20, _rscMgr
                .getString("WIZARD_DISK_ANALYSIS_SUMMARY_STEP_UNSUPPORTED_RAID_0_DISK"));
        _insertUnsupportedDiskErrorInfo(sb, 21, _rscMgr
                .getString("WIZARD_DISK_ANALYSIS_SUMMARY_STEP_UNSUPPORTED_RAID_DISK_DISK"));

        if (hasUnsupportedDiskInRemovableRG())
        {
            sb.append(_rscMgr.getString("WIZARD_SUMMARY_MULTIPLE_FAULTS_REMOVABLE_RAIDGROUP_MESSAGE"));
            sb.append("\r\n");
        }
    }

}
