/*
 * Builds a wizard step that shows a text report of the faulted disks found by the array helper,
 * and lets the user save that report to a file. On forward navigation it also finds the faulted
 * disks that sit in complex enclosures and picks the next wizard state. jbInit lays out a title, a
 * scrolling read-only text area and a save button. updateDisplay sets the navigation buttons and
 * fills the text once, guarded by _populated. updateDataModel records complex-enclosure disks in
 * the shared wizard data, and getNext turns that data into state-machine arguments. All methods
 * reach the wizard data through the lazily cached _data.
 */
package com.emc.navisphere.service.DiskReplacement.diskreplacementwizard;

import com.emc.core.servicemgr.FxServiceFactory;
import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.commapi.interfaces.INaviProperty;
import com.emc.navisphere.commapi.util.NaviAPIException;
import com.emc.navisphere.gui.common.utilities.JNfxLink;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardStep;
import com.emc.navisphere.gui.wrappers.JEV_Cabinet;
import com.emc.navisphere.logging.JNfxLog;
import com.emc.navisphere.service.DiskReplacement.DAEInfo;
import com.emc.navisphere.service.DiskReplacement.DRUArrayHelper;
import com.emc.navisphere.service.svccommon.gui.dialogs.SaveAsFileChooserHelper;
import com.emc.navisphere.service.svccommon.utils.ContextSensitiveHelp;
import com.emc.navisphere.service.svccommon.utils.SVCDiskInfo;
import com.emc.navisphere.service.svcframework.ArrayModelDB.ParseArrayModelXML;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class SingleFaultStep extends JNfxWizardStep
{

   private static final long serialVersionUID = 6227705666998563666L;
   
   /**
    * Cabinet attributes requested from the subsystem query; they match the three accessors read
    * from each cabinet in updateDataModel.
    */
   private static final String[] CABINET_PROPERTIES =
   {"BusID", "EnclosureID", "NumberOfDisks"};

   /**
    * Enclosure type names, compared case-insensitively, that mark an enclosure as complex.
    */
   private static final String VOYAGER_DAE7S_CABINET           = "DAE7S";
   private static final String VIKING_DAE8S_CABINET            = "DAE8S";
    
   private JScrollPane _jScrollPane1    = null;
   private JTextArea _messageTextArea   = null;
   private JButton _saveAsButton        = null;
   private JLabel _titleLabel           = null;
   private GridBagConstraints _buttons_gridBagConstraints;

   /**
    * Filled on first use by _getWizardData; read directly only after that method has run.
    */
   private DiskReplacementWizardData _data = null;
   private JNfxResourceManager _rscMgr = null;
   /**
    * Set by populateTextMessage so the report is built once per step instance; later displays keep
    * the first text.
    */
   private boolean _populated = false;
   
   public SingleFaultStep()
   {
   }
   

   /**
    * The resource manager must be set before the two add methods run, because both read their
    * strings from it.
    */
   protected void jbInit() throws Exception
   {
       _rscMgr = _getWizardData().getResources();
       this.setLayout(new GridBagLayout());
       addMessageTitle();
       addFaultedDiskSummaryPanel();
   }

   protected void addMessageTitle()
   {
       // -----------------------------
       // Label
       // -----------------------------
       
       _titleLabel = new JLabel();
       _titleLabel.setText(_rscMgr
               .getString("WIZARD_SUMMARY_SINGLE_FAULTS_STEP_TITLE"));
       GridBagConstraints gridBagConstraints = new GridBagConstraints();
       // Spans two columns so the title sits above both the text area and the column-1 slot that
       // _addTLAButton may fill.
       gridBagConstraints.gridwidth = 2;
       gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
       gridBagConstraints.anchor = GridBagConstraints.WEST;
       gridBagConstraints.insets = new Insets(0,0,5,0);
       this.add(_titleLabel, gridBagConstraints);
   }
   
   /**
    * Puts the text area in row 1 across two columns, with vertical weight so it takes the spare
    * height, and the save button in row 2, column 0.
    */
   protected void addFaultedDiskSummaryPanel()
   {
       _jScrollPane1 = new JScrollPane();
       _messageTextArea = new JTextArea();
       _saveAsButton = new JButton();
       
       // Read-only with word wrapping, and horizontal scrolling is turned off, so long report
       // lines wrap instead of scrolling sideways.
       _messageTextArea.setEditable(false);
       _messageTextArea.setWrapStyleWord(true);
       _messageTextArea.setLineWrap(true);
       _jScrollPane1.setViewportView(_messageTextArea);
       _jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
       GridBagConstraints gridBagConstraints = new GridBagConstraints();
       gridBagConstraints.gridx = 0;
       gridBagConstraints.gridy = 1;
       gridBagConstraints.gridwidth = 2;
       gridBagConstraints.fill = GridBagConstraints.BOTH;
       gridBagConstraints.insets = new Insets(0,0,0,10);
       gridBagConstraints.weightx = 1.0;
       gridBagConstraints.weighty = 2.0;
       this.add(_jScrollPane1, gridBagConstraints);
       
       // -----------------------
       // The "Save As" Button
       // -----------------------
       
       _saveAsButton.setText(_rscMgr
               .getString("WIZARD_SUMMARY_SINGLE_FAULTS_STEP_SAVE_BUTTON"));
       _saveAsButton
               .setToolTipText(_rscMgr
                       .getString("WIZARD_SUMMARY_SINGLE_FAULTS_STEP_SAVE_BUTTON_TOOLTIP"));
       _saveAsButton.addActionListener(new java.awt.event.ActionListener()
       {

           public void actionPerformed(java.awt.event.ActionEvent e)
           { 
               _saveAsButtonActionPerformed(e);
           }
       });
       GridBagConstraints saveAsButtonConstraints = new GridBagConstraints();
       saveAsButtonConstraints.gridx = 0;
       saveAsButtonConstraints.gridy = 2;
       saveAsButtonConstraints.anchor = GridBagConstraints.WEST;
       saveAsButtonConstraints.insets = new Insets(10,0,20,0);
       this.add(_saveAsButton, saveAsButtonConstraints);
       
   }
   
   /**
    * Writes the current report text to the file the user picks; a null file means the chooser was
    * dismissed, and nothing is written.
    */
   private void _saveAsButtonActionPerformed(java.awt.event.ActionEvent e)
   {
       SaveAsFileChooserHelper helper = new SaveAsFileChooserHelper(this, _rscMgr);
       File f = helper.showSaveAsFileChoose();
       
       if(f == null)
           return;
       
       helper.writeContentToFile(_messageTextArea.getText(),f);
       
   }

   /**
    * Allows only Next and Cancel on this step and focuses Next; the report is filled only on the
    * first display.
    */
   public void updateDisplay()
   {
       _enableNextButton(true);
       _enableCancelButton(true);
       _enableFinishButton(false);
       _enablePreviousButton(false);
       _getWizardData().getWizardNavigator().requestNextFocus();

       populateTextMessage();
   }
   
   /* (non-Javadoc)
    * @see com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardStep#updateDataModel(boolean)
    */
   public void updateDataModel(boolean forward) {
       // Going backward leaves the wizard data untouched.
       if (!forward)
           return;
       
       final String meth = "SingleFaultStep.updateDataModel()";

       DiskReplacementWizardData data = _getWizardData();

       JEV_Cabinet[] cabinets = data.getDRUArrayHelper().getSubsystem()
               .EV_HasCabinet(CABINET_PROPERTIES);

       Map daeByLocation = new HashMap();

       // iterate the enclosures
       for (int i = 0; i < cabinets.length; i++) 
       {
           JEV_Cabinet cabinet = cabinets[i];

           if (cabinet == null)
               continue;
           // Placeholders only; if any accessor throws, the cabinet is skipped, so -1 never
           // reaches the map.
           Long bus = Long.valueOf(-1);
           Long enclosure = Long.valueOf(-1);
           Long numberOfDisks = Long.valueOf(-1);

           try
           {
               bus = new Long(cabinet.BusID());
               // Turns the cabinet's device enclosure id into an enclosure number by subtracting
               // the enclosure-0 prefix, so the key can be compared with the bus/enclosure key
               // built for each faulted disk below.
               enclosure = new Long(cabinet.EnclosureID() - DRUArrayHelper.EV_DEVICE_PREFIX_ENCL_0);
               numberOfDisks = cabinet.NumberOfDisks();
           }
           catch (Exception ex)
           {
               JNfxLog.ERROR("Error occurs when retrieving the "
                       + "bus# and enclosure# for the cabinet: "
                       + ex.toString(), meth);
               continue;
           }

           INaviObject obj = cabinet.getNaviObject();
           String cabinetType = null;

           // Cabinets without a Navi object or a NaviCabinetType property get no map entry, so
           // their disks are never treated as complex.
           if (obj != null) 
           {
               INaviProperty naviCabinetType = obj
               .getPropertyByName("NaviCabinetType");

               if (naviCabinetType != null) 
               {
                   ParseArrayModelXML parser = (ParseArrayModelXML) FxServiceFactory
                                           .getService("ParseArrayModelXMLService");
                   try 
                   {
                       // If the lookup throws, cabinetType stays null and the enclosure is
                       // recorded as not complex.
                       cabinetType = parser.getEnclTypeAsString(
                               naviCabinetType.getValue().getAsInt());
                   } catch (NaviAPIException ae) 
                   {
                       JNfxLog.ERROR("Cannot add message to event log: "
                               + ae.toString(), meth);
                   }
                   boolean complex = false;

                   if (cabinetType != null
                           && (cabinetType.equalsIgnoreCase(VOYAGER_DAE7S_CABINET) || cabinetType
                                   .equalsIgnoreCase(VIKING_DAE8S_CABINET))) 
                   {
                       complex = true;
                   }

                   DAEInfo dae = new DAEInfo(bus.longValue(), enclosure.longValue(),
                           complex, numberOfDisks.intValue());
                   // The key joins bus and enclosure, e.g. bus 0, enclosure 2 gives "0_2"; a later
                   // cabinet with the same key replaces the earlier entry.
                   daeByLocation.put(bus + "_" + enclosure, dae);
               }
           }
       }

       // clear the complex dae faulted disk map
       data.clearComplexDaeFaultedDiskMap();

       List allDisks = data.getDRUArrayHelper().getSupportedFaultedDisks();
       
       for (Iterator it = allDisks.iterator(); it.hasNext();)
       {
           SVCDiskInfo disk = (SVCDiskInfo)it.next();

           long bus = -1, enclosure = -1;

           // A disk whose bus or enclosure cannot be read is logged and skipped.
           try {
               bus = disk.getBus();
               enclosure = disk.getEnclosure();
           } catch (Exception ex) {
               JNfxLog.ERROR(
                               "Error occurs when retrieving bus# and enclosure# "
                                       + "of the disk: " + ex.toString(), meth);
               continue;
           }

           String key = bus + "_" + enclosure;

           DAEInfo dae = (DAEInfo) daeByLocation.get(key);

           // Only disks whose key matches a complex enclosure are recorded; disks with no matching
           // cabinet are ignored.
           if (dae != null && dae.isComplexEnclosure()) {
               data.addComplexDaeFaultedDisk(disk, dae);
           }
       }
       
       // reset the replaced/canceled disks
       _data.setReplacedDisks(new ArrayList());
       _data.setCanceledDisks(new ArrayList());
   }

   /**
    * Show message in the TextArea
    */
   public void setFaultedDiskSummaryMessage(String msg)
   {
       this._messageTextArea.setText(msg);
       // Moving the caret to 0 scrolls the view back to the top of the new text.
       this._messageTextArea.setCaretPosition(0);
       this._messageTextArea.validate();
   }

   /**
    * Caches the step's data model on first call; this assumes the wizard's model is a
    * DiskReplacementWizardData.
    */
   private DiskReplacementWizardData _getWizardData()
   {
       if (_data == null)
           _data = (DiskReplacementWizardData)this.getDataModel();
       return _data;
   }

   private void _enableNextButton(boolean enable)
   {
       _getWizardData().getWizardNavigator().setNextEnabled(enable);
   }

   private void _enableCancelButton(boolean enable)
   {
       _getWizardData().getWizardNavigator().setCancelEnabled(enable);
   }

   private void _enableFinishButton(boolean enable)
   {
       _getWizardData().getWizardNavigator().setFinishEnabled(enable);
   }

   private void _enablePreviousButton(boolean enable)
   {
       _getWizardData().getWizardNavigator().setBackEnabled(enable);
   }

   /**
    * Collects state names for the state machine. For example, a firmware update plus faulted vault
    * and bound disks in a non-complex array gives needFirmwareUpdate, replaceVaultDiskDrive,
    * replaceNonVaultDiskDrive. Backward navigation, or a NullPointerException that is caught and
    * logged, returns null.
    */
   public String getNext(boolean forward)
   {
       if (!forward)
           return null;
       
       try
       {
           ArrayList updateArgs = new ArrayList();
           DiskReplacementWizardData data = _getWizardData();
           if (data == null)
               return null;

           if (data.isFirmwareUpdateRequired()) 
           {
               updateArgs.add("needFirmwareUpdate");
           }

           // In the complex case only complexHardware is added, and the vault flag in the data is
           // left as it was.
           if (data.isComplexDae())
           {
               // Do not need to do other things in the direction of state
               // machine if it is complex
               updateArgs.add("complexHardware");
           }
           else
           {
               // set replacing vault disk flag
               if (!data.getDRUArrayHelper().getFaultedVaultDisks().isEmpty())
               {
                   // The flag is set on each pass, either way, so a value from an earlier pass
                   // does not carry over.
                   data.setReplacingVaultDiskDrive(true);
                   updateArgs.add("replaceVaultDiskDrive");
               }
               else
               {
                   data.setReplacingVaultDiskDrive(false);
               }

               // check whether to replace Bound Non Vault Disks 
               // and/or Unbound Non Vault Disks (both are "NonVaultDisks")
               if (!data.getDRUArrayHelper().getFaultedBoundDisks().isEmpty()
                       || !data.getDRUArrayHelper().getFaultedUnboundDisks().isEmpty())
               {
                   // Bound and unbound faulted disks share one argument, so either kind alone adds
                   // it.
                   updateArgs.add("replaceNonVaultDiskDrive");
               }
            }

            return data.getStateMachine().getNext(forward, updateArgs);
        }
        catch (NullPointerException npe)
        {
            JNfxLog.ERROR("Exception occurred: " + npe.getMessage(),
                    "SingleFaultStep.getNext()()");
        }
        return null;
    }
   
   /**
   * Builds the summary of the faulted vault, bound, unbound and unsupported
   * disks and shows it in the message area. Runs only once.
   */
    protected void populateTextMessage() {
        // The flag is set before any checks, so if the disk list is null the step still does not
        // retry and the text area stays empty.
        if (_populated)
            return;

        _populated = true;
        // Cleared before any disk info is appended for this report.
        _getWizardData().setHasUnknownTLANumber(false);

        _rscMgr = _getWizardData().getResources();
        DRUArrayHelper helper = getDRUArrayHelper();

        if (helper.getSupportedFaultedDisks() == null) {
            JNfxLog
                    .ERROR("Error occurred: Target Disk object is null",
                            "SingleFaultStep.populateUI()");
            return;
        }

        // Report lines end with "\r\n", and the saved file gets the same line endings.
        StringBuffer bufferText = new StringBuffer();
        bufferText.append("\r\n");
        bufferText
                .append(_rscMgr
                        .getString("WIZARD_SUMMARY_SINGLE_FAULTS_STEP_ANALYSIS_COMPLETE")
                        + "\r\n");

        bufferText
                .append(_rscMgr
                        .getString("WIZARD_SUMMARY_SINGLE_FAULTS_STEP_DISK_FAULT_VERIFIED")
                        + "\r\n");
        bufferText
                .append(_rscMgr
                        .getString("WIZARD_SUMMARY_SINGLE_FAULTS_STEP_REPLACEMENT_CANDIDATE")
                        + "\r\n");
        bufferText.append("\r\n\r\n");
        bufferText
                .append(_rscMgr
                        .getString("WIZARD_SUMMARY_SINGLE_FAULTS_STEP_DETAILS")
                        + "\r\n\r\n");
        // get system summary
        String sysSummary = helper.getSystemSummary();
        // The system summary section is left out when the helper returns null.
        if (sysSummary != null)
        {
            bufferText.append(sysSummary);
            bufferText.append("\r\n\r\n");
        }

        List faultedBoundDisks = helper.getFaultedBoundDisks();
        List faultedUnboundDisks = helper.getFaultedUnboundDisks();
        int boundDisks = faultedBoundDisks.size();
        int unboundDisks = faultedUnboundDisks.size();
        
        // Faulted vault disks
        if (helper.getFaultedVaultDisks().size() > 0)
        {
        
            bufferText
                    .append(_rscMgr
                            .getString("WIZARD_SUMMARY_SINGLE_FAULTS_STEP_FAULTED_VAULT_DRIVE_BRIEF_SUMMARY"));
            bufferText.append("\r\n");
            // append vault disk info
            _getWizardData().appendDiskInfo(helper.getFaultedVaultDisks(),
                    bufferText);
        }

        if ((boundDisks > 0) || (unboundDisks > 0))
        {
            // Append bound and unbound disk summary
            String boundUnboundBriefSummary = _rscMgr
            .getString("WIZARD_SUMMARY_SINGLE_FAULTS_STEP_BRIEF_SUMMARY");

            // The brief summary resource is formatted with the combined count, e.g. 2 bound plus 1
            // unbound gives 3; the disk details then follow, bound first.
            boundUnboundBriefSummary = helper.returnFormatedText(
                    boundUnboundBriefSummary, new Object[] { Integer
                            .valueOf(boundDisks + unboundDisks) });
            bufferText.append(boundUnboundBriefSummary + "\r\n");

            if (boundDisks > 0)
            {
                _getWizardData().appendDiskInfo(faultedBoundDisks, bufferText);
            }
            if (unboundDisks > 0)
            {
                _getWizardData().appendDiskInfo(faultedUnboundDisks,
                        bufferText);
            }

        }
        
        // Unsupported disks come from the wizard data rather than the helper, and are listed after
        // all faulted disks.
        if (_getWizardData().getUnsupportedDisks().size() > 0)
        {
            bufferText.append(_rscMgr
                    .getString("WIZARD_DISK_ANALYSIS_SUMMARY_STEP_UNSUPPORTED_DISKS"));
            bufferText.append("\r\n");

            _getWizardData().insertUnsupportedDiskInfo(bufferText);
        }
       
       // Shows the finished report and scrolls it to the top.
       setFaultedDiskSummaryMessage(bufferText.toString());
   }
   
   /**
    * Puts a link at row 2, column 1, beside the save button; a click opens the context help topic
    * DRU_TLA_LABEL. It reads _rscMgr, so it needs jbInit to have run first.
    */
   protected void _addTLAButton()
   {
       // -----------------------------
       // Link
       // -----------------------------
       
       JNfxLink tlalabel = new JNfxLink(_rscMgr
               .getString("WIZARD_SUMMARY_SINGLE_FAULTS_STEP_UNKNOWN_TLA_LOCATION_TEXT"))
       {

           private static final long serialVersionUID = 4740223799457589362L;

           public void handleClick()
           {
               ContextSensitiveHelp.getInstance().launchContextSensitiveHelp(
                       "DRU_TLA_LABEL");
           }
       };
       tlalabel
               .setToolTipText(_rscMgr
                       .getString("WIZARD_SUMMARY_SINGLE_FAULTS_STEP_UNKNOWN_TLA_LOCATION_LABEL_TOOLTIP"));
       
       _buttons_gridBagConstraints = new GridBagConstraints();
       _buttons_gridBagConstraints.gridx = 1;
       _buttons_gridBagConstraints.gridy = 2;
       _buttons_gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
       _buttons_gridBagConstraints.insets = new Insets(10,10,20,0);
       _buttons_gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
       this.add(tlalabel, _buttons_gridBagConstraints);
   }
   
   /**
    * Shortcut to the array helper held by the wizard data.
    */
   protected DRUArrayHelper getDRUArrayHelper()
   {
       return _getWizardData().getDRUArrayHelper();
   }
}
