/*
 * Builds a single column of five left-aligned buttons that act on the DICOM server table: add,
 * remove, move up, move down and verify. The first four get listeners built here, each sharing
 * this panel, the table and the table model, so they all work on the same rows. The verify button
 * uses whatever listener the caller passes in.
 */
package Viewer.Preferences;

import MelvaVo.ViewerIconLoader;

import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

class AeTitleButtonPanel extends JPanel
{
    private final JButton addButton;
    private final JButton removeButton;
    private final JButton downButton;
    private final JButton upButton;
    private final JButton verifyButton;

    public AeTitleButtonPanel(final JTable table, final DicomServerTableModel model, final ActionListener verifyListener)
    {
        // A grid of 5 rows and 1 column gives each button an equal-height cell. With the row count
        // fixed at 5, adding a sixth button would make the layout compute (6+4)/5 = 2 columns
        // instead of growing the column.
        setLayout(new GridLayout(5, 1));
        this.addButton = new JButton(PreferencesMessages.getLocalizedString("ControlButtons.AddAeTitle.Button.Label"));
        this.addButton.setIcon(ViewerIconLoader.loadIcon("add.png"));
        this.addButton.setHorizontalAlignment(SwingConstants.LEFT);
        // The order of the add() calls sets the top-to-bottom order of the buttons.
        add(addButton);
        this.addButton
            .addActionListener(new AddAeTitleListener(this, table, model));
        this.removeButton = new JButton(PreferencesMessages.getLocalizedString("ControlButtons.RemoveAeTitle.Button.Label"));
        this.removeButton.setIcon(ViewerIconLoader.loadIcon("remove.png"));
        this.removeButton.setHorizontalAlignment(SwingConstants.LEFT);
        this.removeButton
            .addActionListener(new RemoveAeTitleListener(this, table, model));
        add(removeButton);
        // The up button is added before the down button, even though the fields are declared the
        // other way round; it is the add() order that counts.
        this.upButton = new JButton(PreferencesMessages.getLocalizedString("ControlButtons.Up.Button.Label"));
        this.upButton.setIcon(ViewerIconLoader.loadIcon("up-16.png"));
        this.upButton.setHorizontalAlignment(SwingConstants.LEFT);
        this.upButton.addActionListener(new MoveUpListener(this, table, model));
        add(upButton);
        this.downButton = new JButton(PreferencesMessages.getLocalizedString("ControlButtons.Down.Button.Label"));
        this.downButton.setIcon(ViewerIconLoader.loadIcon("down-16.png"));
        this.downButton.setHorizontalAlignment(SwingConstants.LEFT);
        this.downButton.addActionListener(new MoveDownListener(this, table, model));
        add(downButton);
        this.verifyButton = new JButton(PreferencesMessages.getLocalizedString("ControlButtons.VerifyAeTitle.Button.Label"));
        this.verifyButton.setIcon(ViewerIconLoader.loadIcon("verify.png"));
        this.verifyButton.setHorizontalAlignment(SwingConstants.LEFT);
        this.verifyButton.addActionListener(verifyListener);
        add(verifyButton);
    }
}
