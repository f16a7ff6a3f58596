/*
 * Modal dialog in which the user edits monitor calibrations (pixel pitch per monitor) in a
 * scrollable list and stores them in the workstation preferences. The Ok and Cancel buttons are
 * driven by action objects that call ok and cancel. ok copies the list's calibrations into the
 * preferences, saves them, resets the screen calibration manager and closes the dialog, while
 * cancel only closes it. A save failure leaves the dialog open and reports the error through the
 * central reporter and the debug manager. The session is known only when a parent frame is given.
 */
package MelvaVo;

import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Session.ViewerSession;
import Viewer.Util.ScreenCalibrationManager;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomstorage.WorkstationPreferences;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * this class is a dialog for calibrating monitors.
 */
public class MonitorCalibrationDialog extends EnhancedDialog {
    /**
     * Both actions are created by field initializers before the constructor body runs, so they
     * exist when buildLayout wraps them in buttons.
     */
    private final AbstractAction okAction = new OkAction(this, "Ok");

    private final AbstractAction cancelAction = new CancelAction(this, "Cancel");

    private final CalibrationList calibrationList;

    private ViewerSession session;

    public MonitorCalibrationDialog(ViewerFrame parent) {
        super(parent, "Monitor Calibration", true);
        // With a null parent, as from main, session stays null and is passed as null to the error
        // reporter on a failed save.
        if (parent != null) {
            session = parent.getSession();
        }
        this.calibrationList = CalibrationList.create();
        buildLayout();
    }

    @Override
    public void cancel() {
        dispose();
    }

    @Override
    public void ok() {
        final WorkstationPreferences prefs = WorkstationPreferences.getInstance();

        prefs.setMonitorCalibrations(calibrationList.getCalibrations());

        try {
            prefs.save();
            // The reset and the dispose run only when save returns normally; any exception skips
            // both and keeps the dialog open for another try.
            ScreenCalibrationManager.reset();
            dispose();
        } catch (final Exception e) {
            CentralErrorReporter.getInstance().logMessage(session, "Error while saving calibration information.");
            DebugManager.getDefault().printException("Cannot save monitor calibration", e);
        }
    }

    public static void showDialog(ViewerFrame parent) {
        final MonitorCalibrationDialog dialog = new MonitorCalibrationDialog(parent);
        if (parent != null) {
            GuiUtilities.centerWindowOnParent(parent, dialog);
        }
        dialog.setVisible(true);
    }

    private void buildLayout() {
        getContentPane().setLayout(new BorderLayout());
        ((JPanel) getContentPane()).setBorder(BorderFactory.createEmptyBorder(5, 10, 0, 10));

        final JPanel contentPanel = new JPanel(new BorderLayout());
        getContentPane().add(contentPanel);
        // The 400 by 200 pixel preferred size of this panel sets the dialog's size when pack runs.
        contentPanel.setPreferredSize(new Dimension(400, 200));

        final JPanel messagePanel = new JPanel(new BorderLayout());
        messagePanel.add(new JLabel("To calibrate monitors, enter the pixel pitch in the table below."));
        messagePanel.setBorder(new EmptyBorder(0, 0, 5, 0));
        contentPanel.add(messagePanel, BorderLayout.NORTH);

        final JPanel centerPanel = new JPanel(new BorderLayout());
        contentPanel.add(centerPanel, BorderLayout.CENTER);

        centerPanel.add(new JScrollPane(calibrationList));

        // A right-aligned flow panel holding a one-row grid keeps both buttons the same width,
        // with a 5 pixel gap between them.
        final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);

        final JPanel buttonSubPanel = new JPanel(new GridLayout(1, 0, 5, 0));
        buttonPanel.add(buttonSubPanel);

        buttonSubPanel.add(new JButton(okAction));
        buttonSubPanel.add(new JButton(cancelAction));

        pack();
    }

    /**
     * Shows the dialog without a parent frame, so it is not centred and has no session.
     */
    public static void main(String[] args) {
        showDialog((ViewerFrame) null);
    }
}
