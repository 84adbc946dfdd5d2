/*
 * Provides the disk replacement wizard dialog. Both constructors cast the given wizard data to
 * DiskReplacementWizardData, keep it and its resources, and set a 580 by 560 preferred size.
 * Cancel, finish and close all go through cleanup, which drops the data and closes the window.
 */
package com.emc.navisphere.service.DiskReplacement.diskreplacementwizard;

import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizard;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardData;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.StateMachine;

import java.awt.Dimension;
import java.util.ArrayList;

/**
 * Wizard dialog for the disk replacement.
 */
public class DiskReplacementWizard extends JNfxWizard implements StateMachine {
	private static final long serialVersionUID = -1357868634027134825L;
	// define preferred size of wizard dialog
	private static final int PREFERRED_DIALOG_WIDTH = 580;
	private static final int PREFERRED_DIALOG_HEIGHT = 560;
	
	DiskReplacementWizardData _replacementWizardData = null;

	private JNfxResourceManager _rscMgr = null;
    
	public DiskReplacementWizard(JNfxWizardData wizardData) {
		super(wizardData);
		init(wizardData);
	}
	
	public DiskReplacementWizard(JNfxWizardData wizardData, INaviObject naviObject) {
		super(wizardData,naviObject);
		init(wizardData);
	}

	/**
	 * Always returns null.
	 */
	public String getNext(boolean forward, ArrayList conditions) {
		return null;
	}

	/**
	 * Always returns null.
	 */
	public String getPrevious(boolean forward) {
		return null;
	}

	public void cancel() {
		cleanup();
	}

	public void finish() {
		cleanup();
	}
	
	/**
	 * Set by cleanup, so a later onClose, including one raised while closing, returns true without
	 * running cleanup again.
	 */
	private boolean _closing = false;

	public boolean onClose() {
		if (_closing)
			return true;
		cleanup();
        return true;
	}

	public void cleanup() {
		_closing = true;
		// From here on, getData returns null.
		_replacementWizardData = null;
		super.onClose();
		closeWindow();
	}

	public DiskReplacementWizardData getData() {
		return _replacementWizardData;
	}

	public void setData(DiskReplacementWizardData data) {
		_replacementWizardData = data;
	}

	private void init(JNfxWizardData wizardData) {
		// Throws ClassCastException if the data is another JNfxWizardData type; both constructors
		// depend on this cast.
		_replacementWizardData = (DiskReplacementWizardData) wizardData;
		_rscMgr = _replacementWizardData.getResources();
		this.setPreferredSize(new Dimension(PREFERRED_DIALOG_WIDTH,
													PREFERRED_DIALOG_HEIGHT));
	}

}
