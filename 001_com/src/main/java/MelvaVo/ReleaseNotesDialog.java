/*
 * Modal dialog that shows the release notes HTML from a classpath resource under a title that
 * includes the display version. The constructor builds the whole layout, packs, centres on the
 * owner and then shows the dialog. Because the dialog is modal, show blocks, so the constructor
 * returns only after the dialog has closed. The close button, ok and cancel all dispose it.
 */
package MelvaVo;

import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class ReleaseNotesDialog extends EnhancedDialog
{
    private JButton closeButton;

    public ReleaseNotesDialog(JFrame owner)
    {
        // The window title is left empty; the version title appears in the bold label instead.
        super(owner, "", true);

        final JPanel panel = new JPanel(new BorderLayout());
        String dialogTitle = ViewerLocalization.getLocalizedString("ReleaseNotesDialog.Dialog.Title");
        // MessageFormat puts the display version into argument 0 of the localized title pattern.
        String formattedTitle = MessageFormat.format(dialogTitle, ViewerInfo.getDisplayVersion());
        JLabel titleLabel = new JLabel(formattedTitle);

        titleLabel.setFont(new Font("SansSerif", Font.BOLD, 18));
        panel.add(BorderLayout.NORTH, titleLabel);
        panel.setBorder(new EmptyBorder(12, 12, 12, 12));
        setContentPane(panel);

        final JEditorPane editorPane = new JEditorPane();

        try
        {
            // The leading slash makes the path start at the classpath root rather than at this
            // class's package.
            URL rn = getClass().getResource("/Installer/Resources/release_notes/MelvaVoReleaseNotes.html");
            editorPane.setPage(rn);
        }
        catch (IOException e)
        {
            // A load failure is only printed; the dialog still opens with an empty pane.
            e.printStackTrace();
        }
        editorPane.setEditable(false);

        final JScrollPane scrollPane = new JScrollPane(editorPane);
        final Dimension dims = new Dimension();

        // This preferred size of 650 by 500 mostly decides the packed size of the dialog.
        dims.width = 650;
        dims.height = 500;
        scrollPane.setPreferredSize(dims);
        scrollPane.setBorder(new EmptyBorder(12, 12, 12, 12));

        panel.add(BorderLayout.CENTER, scrollPane);

        Box buttonPanel = new Box(BoxLayout.X_AXIS);

        // Glue on both sides of the button centres it in the bottom row.
        buttonPanel.add(Box.createGlue());
        closeButton = new JButton(ViewerLocalization.getLocalizedString("ReleaseNotesDialog.Close.Button.Label"));
        closeButton.addActionListener(new ReleaseNotesCloseButtonListener(this));
        // Making it the default button lets Enter close the dialog.
        getRootPane().setDefaultButton(closeButton);
        buttonPanel.add(closeButton);
        buttonPanel.add(Box.createGlue());
        panel.add(BorderLayout.SOUTH, buttonPanel);
        pack();
        setResizable(true);
        GuiUtilities.centerWindowOnParent(owner, this);
        // Layout, packing and centring must be done before this call, because on a modal dialog
        // show does not return until the dialog is closed.
        show();
    }

    @Override
    public void ok()
    {
        dispose();
    }

    @Override
    public void cancel()
    {
        dispose();
    }
}
