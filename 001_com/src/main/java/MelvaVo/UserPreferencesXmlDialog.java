/*
 * Modal dialog that shows the session's preferences, exported as XML, in a read-only scrolling
 * editor pane with a single Ok button. The constructor exports the XML and builds its view first,
 * then the button row, then packs the window, forces a 600 by 450 size and centres it on the
 * parent frame. ok and cancel both just dispose the dialog.
 */
package MelvaVo;

import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import Viewer.Gui.Mainframe.BaseViewerFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class UserPreferencesXmlDialog extends EnhancedDialog implements ActionListener {
    private BaseViewerFrame parentFrame;
    private JButton okButton;

    public UserPreferencesXmlDialog(BaseViewerFrame parent) {
        super(parent, "User Preferences XML Document", true);
        // parentFrame must be set before addXmlView runs, because that method reads the session
        // from it.
        parentFrame = parent;
        JPanel contentPane = new JPanel(new BorderLayout());
        contentPane.setBorder(new EmptyBorder(8, 8, 8, 8));
        addXmlView(contentPane);
        addButtonBar(contentPane);
        setContentPane(contentPane);
        pack();
        // Calling setSize after pack overrides the packed size, so the window opens at 600 by 450
        // whatever the content prefers.
        setSize(600, 450);
        setResizable(true);
        GuiUtilities.centerWindowOnParent(parent, this);
    }

    private void addXmlView(JPanel contentPane) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The export is written into an in-memory stream with false as its first argument, so the
        // whole document is held in memory before it is shown.
        parentFrame.getSession().getPreferences().exportPreferences(false, bos);

        JEditorPane xmlPane = new JEditorPane("UTF-8", bos.toString());
        xmlPane.setEditable(false);

        JScrollPane xmlPanePane = new JScrollPane(xmlPane);
        // A preferred height of 0 only matters for pack, because BorderLayout stretches the centre
        // and setSize then fixes the window size.
        xmlPanePane.setPreferredSize(new Dimension(400, 0));
        contentPane.add(BorderLayout.CENTER, xmlPanePane);
    }

    private void addButtonBar(JPanel parent) {
        Box buttonRow = new Box(BoxLayout.X_AXIS);
        buttonRow.setBorder(new EmptyBorder(8, 8, 8, 8));
        // Glue on both sides of the button keeps Ok centred in the row.
        buttonRow.add(Box.createGlue());
        okButton = new JButton("Ok");
        okButton.addActionListener(this);
        // As the root pane's default button, Ok can also be triggered from the keyboard.
        getRootPane().setDefaultButton(okButton);
        buttonRow.add(okButton);
        buttonRow.add(Box.createGlue());
        parent.add(BorderLayout.SOUTH, buttonRow);
    }
    
    public void ok() {
        dispose();
    }

    public void cancel() {
        dispose();
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Only the Ok button has this listener registered, so any other source is ignored.
        if (source == okButton)
            ok();
    }
}
