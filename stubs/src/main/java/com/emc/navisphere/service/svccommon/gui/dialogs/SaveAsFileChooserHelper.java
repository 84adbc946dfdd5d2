// Stand-in for the service utilities' SaveAsFileChooserHelper: asks for a file with a save dialog and writes a text to it.
package com.emc.navisphere.service.svccommon.gui.dialogs;

import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * The "Save As" flow: a JFileChooser save dialog (confirming before overwriting a file),
 * then writing the text, with an error box when the file cannot be written.
 */
public class SaveAsFileChooserHelper
{
	private final Component _parent;
	private final JNfxResourceManager _rscMgr;

	/**
	 * @param parent the component the dialogs belong to
	 * @param rscMgr resources for the dialogs' texts
	 */
	public SaveAsFileChooserHelper(Component parent, JNfxResourceManager rscMgr)
	{
		_parent = parent;
		_rscMgr = rscMgr;
	}

	/**
	 * Shows the save dialog.
	 * @return the file chosen, or null when cancelled or when the user declines to overwrite it
	 */
	public File showSaveAsFileChoose()
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setApproveButtonText(_rscMgr.getString("WIZARD_DETAILS_SUMMARY_SAVE_FILE_TEXT"));
		if (chooser.showSaveDialog(_parent) != JFileChooser.APPROVE_OPTION)
		{
			return null;
		}
		File file = chooser.getSelectedFile();
		if (file != null && file.exists())
		{
			Object[] options = { _rscMgr.getString("WIZARD_OK_OPTION"), _rscMgr.getString("WIZARD_CANCEL_OPTION") };
			int answer = JOptionPane.showOptionDialog(_parent,
				_rscMgr.getString("WIZARD_SUMMARY_SINGLE_FAULTS_SAVE_FILE_DIALOG_OVERWRITE"),
				_rscMgr.getString("WIZARD_SUMMARY_SINGLE_FAULTS_SAVE_FILE_DIALOG_OVERWRITE_CONFIRM"),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
			if (answer != JOptionPane.OK_OPTION)
			{
				return null;
			}
		}
		return file;
	}

	/**
	 * Writes the text to the file (UTF-8), replacing its content; shows an error box on failure.
	 */
	public void writeContentToFile(String content, File file)
	{
		try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8))
		{
			writer.write(content);
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(_parent,
				_rscMgr.getString("WIZARD_DETAILS_SUMMARY_ERROR_OPENING_WRITING_FILE"),
				_rscMgr.getString("WIZARD_DETAILS_SUMMARY_ERROR"), JOptionPane.ERROR_MESSAGE);
		}
	}
}
