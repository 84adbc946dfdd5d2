/*
 * Shows a stop icon, a read-only message and one button, whose texts come from the
 * DiskReplacementUtilityRsc resources and are formatted with the service provider name. The
 * constructor rejects a null wizard, then runs jbInit to build the layout, and only afterwards
 * stores the wizard. Pressing the button calls closeWindow, inherited from JNfxPanel, and onClose
 * cancels the stored wizard and returns true.
 */
package com.emc.navisphere.service.DiskReplacement.dialogs;

import com.emc.navisphere.gui.common.base.JNfxPanel;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.service.DiskReplacement.diskreplacementwizard.DiskReplacementWizard;
import com.emc.navisphere.service.svccommon.settings.RegCustomdata;

import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

@SuppressWarnings("serial")
public class UnexpectedEventDialog extends JNfxPanel 
{
    private JPanel _buttonsPanel = null;
    private JButton _finishButton = null;
    private JLabel _iconLabel = null;
    private JScrollPane _jScrollPane1 = null;
    private JTextPane _jTextPane = null;
    private JNfxResourceManager _rscMgr = null;
    /**
     * Assigned after jbInit, so it is still null while the components are being built.
     */
    private DiskReplacementWizard _druWizard = null;
    
    /**
     * Constructor - needs a DiskReplacementWizard
     * @param druWizard the disk replacement wizard
     */
    public UnexpectedEventDialog(DiskReplacementWizard druWizard) 
    {
        super();
     
        // The null check comes before jbInit, so a bad argument throws before any component is
        // created.
        if (druWizard == null)
        {
            throw new IllegalArgumentException(
            "UnexpectedEventDialog contructor: DiskReplacementWizard is invalid");
        }
        
        jbInit();
        _druWizard = druWizard;
    }

    /**
     * Builds the dialog's components.
     */
    protected void jbInit()
    {
        // Every icon and string shown in this panel is looked up through this resource manager.
        this._rscMgr = new JNfxResourceManager("DiskReplacementUtilityRsc");
        this._iconLabel = new javax.swing.JLabel();
        this._jScrollPane1 = new javax.swing.JScrollPane();
        this._jTextPane = new javax.swing.JTextPane();
        this._buttonsPanel = new javax.swing.JPanel();
        this._finishButton = new javax.swing.JButton();

        this.setLayout(new java.awt.GridBagLayout());

        // Fixes the preferred size at 400 by 128 pixels.
        this.setPreferredSize(new java.awt.Dimension(400, 128));
        this.setFocusCycleRoot(false);
        this._iconLabel.setIcon(
                this._rscMgr.getIcon("WIZARD_DISK_ANALYSIS_STOP_ICON"));
        
        java.awt.GridBagConstraints gridBagConstraints;
        
        // Grid cell (0,0) holds the icon, anchored to the top with 16 pixels above it and 10 on
        // each side.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(16, 10, 0, 10);
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        this.add(this._iconLabel, gridBagConstraints);

        this._jScrollPane1.setBorder(null);
        this._jScrollPane1.setOpaque(false);
        // The single argument, the service provider name, fills any {0} placeholder in both the
        // message and the button text.
        Object[] args = new Object[1];
        args[0] = RegCustomdata.getInstance().getServiceProviderName();
        this._jTextPane.setText(
                this._rscMgr.getString("WIZARD_UNEXPECTED_EVENT_DIALOG_MESSAGE"));
        MessageFormat mf = new MessageFormat( 
            _rscMgr.getString("WIZARD_UNEXPECTED_EVENT_DIALOG_MESSAGE") );
        // MessageFormat treats a single quote in the resource string as quoting, so a literal
        // apostrophe must be doubled there.
        this._jTextPane.setText(mf.format(args) );
        
        this._jTextPane.setOpaque(false);
        this._jTextPane.setEditable(false);
        this._jScrollPane1.setViewportView(this._jTextPane);
        
        // Grid cell (1,0), spanning two columns with weight 1 both ways, takes all spare width and
        // height, so the message grows with the panel.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.weighty = 1.0D;
        this.add(this._jScrollPane1, gridBagConstraints);

        MessageFormat mf1 = new MessageFormat( 
            _rscMgr.getString("WIZARD_UNEXPECTED_EVENT_DIALOG_OK_TEXT") );
        this._finishButton.setText( mf1.format(args) );
        
        // The anonymous listener forwards to the outer panel's handler through
        // UnexpectedEventDialog.this.
        this._finishButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                UnexpectedEventDialog.this._finishButtonActionPerformed();
            }

        });

        this._buttonsPanel.add(this._finishButton);
        
        // Row 3 spans all three columns; rows 1 and 2 hold nothing, so the button panel sits
        // directly under the icon and message row.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0D;
        this.add(this._buttonsPanel, gridBagConstraints);
    }

    /**
     * Closes the window.
     */    
    private void _finishButtonActionPerformed()
    {
        this.closeWindow();
    }
    
    /**
     * Cancels the disk replacement wizard when the dialog is closed.
     */
    public boolean onClose()
    {
        // _druWizard cannot be null here because the constructor rejects null, so every call
        // cancels the wizard before returning true.
        _druWizard.cancel();
        return true;
    }
}
