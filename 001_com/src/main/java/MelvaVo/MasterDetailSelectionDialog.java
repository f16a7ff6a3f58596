/*
 * Modal dialog that wraps a search pane with a title banner and OK and Cancel buttons, and hands
 * back the pane's master selections when OK is pressed. Callers get it through create, which picks
 * a Frame or Dialog owner, and then call showAndGetSelections. That call blocks until the dialog
 * is disposed and returns whatever actionPerformed stored in selections. The root pane's default
 * button is the search pane's own button, so the ok hook presses that button rather than the OK
 * button.
 */
package MelvaVo;

import GuiUtilities.Util.AlwaysOnTop;
import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.SearchPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class MasterDetailSelectionDialog extends EnhancedDialog implements ActionListener {

    private SearchPane searchPane;
    private Icon icon;
    private String title;
    private String okLabel;
    private JButton okButton;
    private JButton cancelButton;

    /**
     * Set only when OK is pressed; otherwise it stays null and showAndGetSelections returns null.
     */
    private List selections;

    private static final boolean MODAL = true;

    /**
     * A Frame parent owns the dialog directly. A Dialog parent is replaced by the window that
     * AlwaysOnTop.getParentForDialog returns, and the constructor matching that window's type is
     * used. Any other parent, including null, raises IllegalArgumentException.
     */
    public static MasterDetailSelectionDialog create(
        Window parent,
        SearchPane searchPane,
        String title,
        Icon icon,
        String okLabel
    ) {
        if (parent instanceof Frame) {
            return new MasterDetailSelectionDialog(
                (Frame) parent, searchPane, title, icon, okLabel
            );
        } else if (parent instanceof Dialog) {
            Dialog parentDialog = (Dialog) parent;
            Window above = AlwaysOnTop.getParentForDialog(parentDialog, MODAL);
            if (above instanceof Frame) {
                return new MasterDetailSelectionDialog(
                    (Frame) above, searchPane, title, icon, okLabel
                );
            } else {
                return new MasterDetailSelectionDialog(
                    (Dialog) above, searchPane, title, icon, okLabel
                );
            }
        } else {
            throw new IllegalArgumentException("Parent " + parent + " is neither a Dialog nor a Frame.");
        }
    }

    private MasterDetailSelectionDialog(
        Frame parent,
        SearchPane searchPane,
        String title,
        Icon icon,
        String okLabel
    ) {
        super(parent, title, MODAL);
        initialize(parent, searchPane, title, icon, okLabel);
    }

    private MasterDetailSelectionDialog(
        Dialog parent,
        SearchPane searchPane,
        String title,
        Icon icon,
        String okLabel
    ) {
        super(parent, title, MODAL);
        initialize(parent, searchPane, title, icon, okLabel);
    }

    private void initialize(
        Component parent,
        SearchPane searchPane,
        String title,
        Icon icon,
        String okLabel
    ) {
        this.searchPane = searchPane;
        this.title = title;
        this.icon = icon;
        this.okLabel = okLabel;

        buildLayout(parent);
    }

    private void buildLayout(Component parent) {
        JLabel titleLabel = new JLabel(title, icon, JLabel.CENTER);
        titleLabel.setFont(new Font("Default", Font.BOLD, 20));
        titleLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        JPanel titleBox = new JPanel(new BorderLayout());
        titleBox.setBorder(new EmptyBorder(3,3,3,3));
        titleBox.add(titleLabel, BorderLayout.WEST);

        getContentPane().add(BorderLayout.NORTH, titleBox);
        getContentPane().add(BorderLayout.CENTER, searchPane);

        okButton = new JButton(okLabel);
        okButton.addActionListener(this);
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);

        Box buttonBox = new Box(BoxLayout.X_AXIS);
        buttonBox.setBorder(new EmptyBorder(8,8,8,8));
        buttonBox.add(Box.createGlue());
        // The default button comes from the search pane, not okButton, so default-button
        // activation runs the pane's own action instead of confirming the dialog.
        getRootPane().setDefaultButton(searchPane.getDefaultButton());
        buttonBox.add(okButton);
        buttonBox.add(Box.createGlue());
        buttonBox.add(cancelButton);
        buttonBox.add(Box.createGlue());

        getContentPane().add(BorderLayout.SOUTH, buttonBox);

        // pack first sizes the content so its preferred width is known; the height is then fixed
        // at 700 pixels, and centering runs last so it works from the final size.
        pack();
        setSize(getContentPane().getPreferredSize().width, 700);

        GuiUtilities.centerWindowOnParent(parent, this);
    }

    /* (non-Javadoc)
     * @see GuiUtilities.Util.EnhancedDialog#ok()
     */
    @Override
    public void ok() {
        // Presses the default button programmatically and holds it for 350 milliseconds, so the
        // pressed state is visible to the user.
        getRootPane().getDefaultButton().doClick(350);
    }

    public List showAndGetSelections() {
        // The dialog is modal, so show blocks here until actionPerformed or cancel disposes it;
        // the stored selections, or null, are returned after that.
        show();
        return selections;
    }

    /* (non-Javadoc)
     * @see GuiUtilities.Util.EnhancedDialog#cancel()
     */
    @Override
    public void cancel() {
        dispose();
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            // Selections are read before dispose so they are in place when show returns; every
            // other source, which here can only be the Cancel button, just disposes.
            selections = searchPane.getMasterDetailPanel().getMasterSelections();
            dispose();
        } else {
            cancel();
        }
    }
}
