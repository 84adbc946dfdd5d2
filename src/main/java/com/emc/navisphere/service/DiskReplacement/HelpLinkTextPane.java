package com.emc.navisphere.service.DiskReplacement;

import com.emc.core.logging.IFxCoreLogger;
import com.emc.navisphere.logging.LoggerFactory;
import com.emc.navisphere.service.svccommon.utils.ContextSensitiveHelp;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * This class is a text pane where are able to display hyperlinks that connect to
 * the online help.
 *
 */
@SuppressWarnings("serial")
public class HelpLinkTextPane extends JTextPane
{
    // attribute to be set to attributes that mark an online help
    private String ATTR_ONLINE_HELP_ID = "ATTR_ONLINE_HELP_ID";
    private IFxCoreLogger _logger = null;
    /**
     * Creation of HelpLinkTextPane does the following tasks:
     * 1. Registers a new HelpLinkController object as a listener for mouse events
     * 2. Sets edit mode to be false
     * 3. Retrieves component's logger
     */
    public HelpLinkTextPane()
    {
        HelpLinkController linkController = new HelpLinkController();
        this.addMouseMotionListener(linkController);
        this.addMouseListener(linkController);
        // Links only resolve while the pane is read-only: _getLinkedHelpID returns null for an
        // editable pane, so making it editable disables hover and click.
        setEditable(false);
        // The logger is null until here; the insert methods use it only when insertString fails.
        _logger = LoggerFactory.getCoreLogger(this);
    }

    /**
     * Inserts of a linked online help and the IDs of corresponding help pages
     *
     * @param onlineHelpID
     *            IDs of online help pages
     * @param text
     *            the text to display
     */
    public void insertOnlineHelp(String onlineHelpID, String text)
    {
        // create a style associated with online help ID
        SimpleAttributeSet linkStyle = new SimpleAttributeSet();
        StyleConstants.setUnderline(linkStyle, true); // underline the text
        StyleConstants.setForeground(linkStyle, Color.BLUE); // blue text
        // The help ID is stored as a character attribute under the same key that _getLinkedHelpID
        // reads back, so the link travels with the inserted text run.
        linkStyle.addAttribute(ATTR_ONLINE_HELP_ID, onlineHelpID);

        // The cast relies on the pane holding a StyledDocument, which is the JTextPane default.
        StyledDocument doc = (StyledDocument)getDocument();
        try
        {
            doc.insertString(doc.getLength(), text, linkStyle);
        }
        catch (BadLocationException e)
        {
            _logger.exception("Failed to insert the online help to the text pane.", e);
        }
    }

    /**
     * Append a string of text to the text pane
     *
     * @param str
     *            text to append
     */
    public void append(String str)
    {
        StyledDocument doc = (StyledDocument)getDocument();
        try
        {
            // Null attributes give this text no help ID, so hovering or clicking on it finds no
            // link.
            doc.insertString(doc.getLength(), str, null);
        }
        catch (BadLocationException e)
        {
        	_logger.exception("Failed to insert the text to the text pane.", e);
        }
    }

    /**
     * An inner class that listens to mouse events.
     *
     */
    public class HelpLinkController extends MouseAdapter
    {
        private Cursor HAND_CURSOR = new Cursor(Cursor.HAND_CURSOR);
        private Cursor DEFAULT_CURSOR = new Cursor(Cursor.DEFAULT_CURSOR);

        /**
         * A mouse motion listener. Set the mouse cursor to the shape of a
         * hand when it is in hover to a linked online help.
         *
         * @param evt
         *            mouse event
         */
        public void mouseMoved(MouseEvent evt)
        {
            String helpID = _getLinkedHelpID(evt);

            // Assumes the listener is attached to a JTextPane, as the constructor does.
            JTextPane textPane = (JTextPane)evt.getSource();

            // setCursor is called only when the cursor type actually changes, not on every move
            // event.
            if (helpID != null)
            {
                // evt is on a linked online help
                if (textPane.getCursor().getType() != Cursor.HAND_CURSOR)
                {
                    // switch to hand cursor if it has not been updated yet
                    textPane.setCursor(HAND_CURSOR);
                }
            }
            else
            {
                // evt is not on a linked online help
                if (textPane.getCursor().getType() != Cursor.DEFAULT_CURSOR)
                {
                    // switch to default cursor if it has not been updated yet
                    textPane.setCursor(DEFAULT_CURSOR);
                }
            }
        }

        /**
         * A mouse click listener. It launches online help pages when it
         * detected a hyperlink on the mouse location.
         *
         * @param evt
         */
        public void mouseClicked(MouseEvent evt)
        {
            // Only check when the mouse is clicked
            String helpID = _getLinkedHelpID(evt);
            // helpID is null when the pane is editable, the point maps to no position, or the text
            // under it is plain.
            if (helpID != null)
            {
                // Launch the specified context sensitive help page.
            	ContextSensitiveHelp.getInstance().launchContextSensitiveHelp(helpID);
            }
        }

        /**
         * Gets the linked online help ID at a particular MouseEvent.
         * @param evt mouse event
         */
        private String _getLinkedHelpID(MouseEvent evt)
        {
            String linkedHelpID = null;
            JTextPane textPane = (JTextPane)evt.getSource();
            if (textPane.isEditable())
            {
                // should not enter this block if the text pane is editable
                return linkedHelpID;
            }

            Point mouseLocation = new Point(evt.getX(), evt.getY());
            // viewToModel returns the nearest position, so a point beside a link on the same line
            // can still resolve to that link; -1 means no position.
            int pos = textPane.viewToModel(mouseLocation);
            if (pos < 0)
            {
                // the mouse is not on any thing
                return linkedHelpID;
            }

            Document doc = textPane.getDocument();
            if (doc instanceof DefaultStyledDocument)
            {
                DefaultStyledDocument styleDoc = (DefaultStyledDocument)doc;
                Element elem = styleDoc.getCharacterElement(pos);

                // The value is a String because insertOnlineHelp stores one; plain runs return
                // null.
                linkedHelpID = (String)elem.getAttributes().getAttribute(ATTR_ONLINE_HELP_ID);
            }

            return linkedHelpID;
        }
    }
}
