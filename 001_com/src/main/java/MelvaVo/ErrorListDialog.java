/*
 * Builds a non-modal dialog with an error icon, a message line, a read-only red text area and OK
 * and Clear buttons. Each show() refills the text from the shared CentralErrorReporter instance,
 * sizes the window to 700 by 300 and centres it on the screen under the mouse. showIfNeeded opens
 * it only when the reporter has unseen entries or an entry counts as unread. OK notifies sessions
 * through the reporter and disposes the dialog. Clear empties both the text and the reporter but
 * leaves the dialog open.
 */
package MelvaVo;

import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import Viewer.Session.ViewerSession;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * Non-modal dialog that lists the entries from CentralErrorReporter. OK notifies sessions that the
 * errors changed, and Clear empties the reporter.
 */
public class ErrorListDialog extends EnhancedDialog implements ActionListener{
    
    private JTextArea messageArea;
    private JButton okButton,clearButton;
    private ViewerSession session;

    public ErrorListDialog(ViewerSession session, String title, String msg) {       
        // A null owner frame and false for modality, so the dialog has no parent window and does
        // not block other windows.
        super((Frame) null, title,false);
        this.session = session;
        
        JPanel mainContentPane = new JPanel(new BorderLayout(12, 12));
        mainContentPane.setBorder(new EmptyBorder(12, 12, 12, 12));
        setContentPane(mainContentPane);

        Box leftStuff = new Box(BoxLayout.Y_AXIS);
        Icon errIcon = UIManager.getIcon("OptionPane.errorIcon");
        leftStuff.add(new JLabel(errIcon));
        
        leftStuff.add(Box.createGlue());
        mainContentPane.add("West", leftStuff);    

        JPanel explainPanel = new JPanel( new BorderLayout() );

        JLabel messageLabel = new JLabel(msg);
        Icon warningIcon = ViewerIconLoader.loadIcon("warning.png");
        messageLabel.setIcon(warningIcon);
        messageLabel.setBorder(new EmptyBorder(0,0, 6,0));
        explainPanel.add("North", messageLabel);

        messageArea = new JTextArea();
        messageArea.setEditable(false);
        messageArea.setForeground(Color.RED);
        
        // The preferred size is capped at 500 by 300, and smaller values are kept: a preferred
        // width of 800 becomes 500, while a height of 120 stays 120.
        JScrollPane sp = new JScrollPane( messageArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        Dimension ps = sp.getPreferredSize();
        ps.width = Math.min(ps.width, 500);
        ps.height = Math.min(ps.height, 300);
        sp.setPreferredSize(ps);
        explainPanel.add( "Center", sp);

        mainContentPane.add("Center", explainPanel);
        

        Box buttonPanel = new Box(BoxLayout.X_AXIS);
        buttonPanel.add(Box.createGlue());
        okButton = new JButton(ViewerLocalization.getLocalizedString("ErrorListDialog.Ok.Button.Label"));
        okButton.addActionListener(this);
        buttonPanel.add(okButton);
        buttonPanel.add(Box.createGlue());
        clearButton = new JButton(ViewerLocalization.getLocalizedString("ErrorListDialog.Clear.Button.Label"));
        clearButton.addActionListener(this);

        buttonPanel.add(clearButton);
        buttonPanel.add(Box.createGlue());        
        
        mainContentPane.add("South", buttonPanel);            
        // Enter in the dialog presses OK.
        getRootPane().setDefaultButton( okButton );        
    }

    /**
     * Clears the text first, so a repeated show lists each entry once rather than appending
     * duplicates. Each entry becomes one line, and every entry listed is marked resolved, so
     * afterwards hasUnreadErrors no longer counts it.
     */
    private void loadErrors() {
        messageArea.setText("");
        Iterator iter = CentralErrorReporter.getInstance().entryIterator();
        while (iter.hasNext()) {
            LogEntry entry = (LogEntry)iter.next();
            messageArea.append(entry.describe()+"\n");
            if (!entry.isResolved()) {
                entry.setResolved(true);    
            }
        }
    }   
    
    /**
     * An entry counts only when it is both unresolved and acknowledged; the scan stops at the
     * first match and returns false for an empty reporter.
     */
    private boolean hasUnreadErrors() {
        Iterator iter = CentralErrorReporter.getInstance().entryIterator();        
        while (iter.hasNext()) {
            LogEntry entry = (LogEntry)iter.next();
            if (!entry.isResolved() && entry.isAcknowledged()) {
                return true;    
            }
        }
        return false;
    }    

    /**
     * Shown only when the error reporter holds entries not yet seen in this list, or unread errors.
     */
    public void showIfNeeded()
    {
        if (CentralErrorReporter.getInstance().hasUnseenEntries() || hasUnreadErrors())
        {
            show();
        }
    }
    
    @Override
    public void show() 
    {
        // Entries are loaded before the window becomes visible, and the fixed 700 by 300 size is
        // applied on every show rather than once.
        loadErrors();
        setSize( 700, 300);
        GuiUtilities.centerWindowOnMouseScreen(this);
        super.show();
    }
    
    @Override
    public void ok() {
        // Sessions are notified before the dialog is disposed.
        CentralErrorReporter.getInstance().notifySessionsChanged();
        dispose();
    }
    
    @Override
    public void cancel() {
        dispose();
    }    
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the two buttons are handled here; Clear does not close the dialog, so the user sees
        // the now empty list.
        if (e.getSource()==okButton) {
            ok();
        } else if (e.getSource() == clearButton) {
            messageArea.setText("");
            CentralErrorReporter.getInstance().clearEntries();
        }
    }

    

    /**
     * Manual test entry point that only opens a 400 by 400 frame.
     */
    public static void main(String args[]) {
        JFrame frame = new JFrame("testing frame");
        frame.setSize(400,400);
        frame.show();

        Vector entries = new Vector();
        entries.add(" message 1 is a very very very very very very long message...");
        entries.add(" message 2");
    }
}
