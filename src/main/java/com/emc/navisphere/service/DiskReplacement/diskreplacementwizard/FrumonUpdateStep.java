/*
 * Shows a closing wizard step with read-only text inside a borderless scroll pane; the text is a
 * resource template filled with the service provider name. jbInit builds the view, updateDisplay
 * leaves only Finish and Back enabled, and getNext asks the shared state machine for the following
 * step.
 */
package com.emc.navisphere.service.DiskReplacement.diskreplacementwizard;

import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardStep;
import com.emc.navisphere.logging.JNfxLog;
import com.emc.navisphere.service.svccommon.settings.RegCustomdata;

import java.awt.BorderLayout;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class FrumonUpdateStep extends JNfxWizardStep {

    private static final long serialVersionUID = 2933316895361176743L;
    private JScrollPane _scrollPane = null;
    private JTextPane _textPane = null;
    private DiskReplacementWizardData _data = null;
    private JNfxResourceManager _rscMgr = null;

    protected void jbInit() throws Exception {

        _scrollPane = new JScrollPane();
        _scrollPane.setBorder(null);
        _textPane = new JTextPane();
        _rscMgr = _getWizardData().getResources();

        setLayout(new BorderLayout());
        _textPane.setEditable(false);
        String content = null;

        Object[] args = {RegCustomdata.getInstance().getServiceProviderName()};
        // The template's placeholder is filled by MessageFormat, so single quotes in the resource
        // text act as quoting characters rather than literal apostrophes.
        MessageFormat mf = new MessageFormat(_rscMgr.getString("WIZARD_DISK_REPLACEMENT_INSTALL_HOT_FIX_TEXT"));
        content = mf.format(args);
        _textPane.setText(content);
        _textPane.setOpaque(false);
        _scrollPane.setViewportView(_textPane);
        this.add(_scrollPane, BorderLayout.CENTER);

    }

    public void updateDisplay() {
        // _data must be set before the button helpers run, because each of them dereferences it.
        _data = _getWizardData();

        _enableNextButton(false);
        _enableFinishButton(true);
        _enablePreviousButton(true);
        _enableCancelButton(false);
        _scrollPane.requestFocus();

    }

    public void updateDataModel(boolean forward) {

    }

    /**
     * Passes an empty list to the state machine. A NullPointerException, such as one from a
     * missing data model or state machine, is logged and null is returned.
     */
    public String getNext(boolean forward) {
        DiskReplacementWizardData model = (DiskReplacementWizardData) getDataModel();
        ArrayList<Object> list = new ArrayList<Object>();
        try {
            return model.getStateMachine().getNext(forward, list);
        } catch (NullPointerException npe) {

            JNfxLog.ERROR("Exception occurred: " + npe.getMessage(), "WelcomeStep.getNext()");
        }
        return null;
    }

    private void _enableNextButton(boolean val) {
        _data.getWizardNavigator().setNextEnabled(val);
    }

    private void _enableCancelButton(boolean val) {
        _data.getWizardNavigator().setCancelEnabled(val);
    }

    private void _enableFinishButton(boolean val) {
        _data.getWizardNavigator().setFinishEnabled(val);
    }

    private void _enablePreviousButton(boolean val) {
        _data.getWizardNavigator().setBackEnabled(val);
    }

    /**
     * Caches the data model on first use; later calls return the cached object even if the step's
     * model is replaced.
     */
    private DiskReplacementWizardData _getWizardData() {
        if (_data == null)
            _data = (DiskReplacementWizardData) getDataModel();
        return _data;
    }

}
