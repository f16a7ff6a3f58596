/*
 * Runs the dialog outside the viewer: installs the dark Metal theme with its editor, uses an empty
 * frame as parent and wires simulated collaborators, a search executor that answers after a
 * two-second delay and an access grant whose task sleeps five seconds.
 */
package MelvaVo;

import GuiUtilities.LookAndFeel.Theme.MetalThemeEditor;
import GuiUtilities.LookAndFeel.Theme.MetalThemeFactory;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import javax.swing.JFrame;

// Standalone demo of the dialog backed by simulated search and access services.
final class BreakGlassLauncher implements Runnable {
    @Override
    public void run() {
        ThemeUtils.installTheme(MetalThemeFactory.Theme.DARK);
        MetalThemeEditor.getInstance().setEnabled(true);

        JFrame frame = new JFrame("empty frame");
        // The parent frame is never shown; the process ends through System.exit below.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        SearchCallback searchExecutor = createSearchExecutor();
        // EmptyTextProvider supplies blank ID and name text to the search handler.
        BreakGlassSearchHandler searchHandler = new BreakGlassSearchHandler(true, searchExecutor, new EmptyTextProvider(this));
        BreakGlassTaskFactory handler = new BreakGlassTaskFactory(this);
        // The boolean argument true after the agreement text selects search by name in the dialog.
        BreakGlassDialog dialog = new BreakGlassDialog(frame, "Agreement Text legal info is provided " +
                "here to be read by the user and examined carefully before aknowledgement by checking the checkbox below " +
                "this text field.Agreement Text legal info is provided " +
                "here to be read by the user and examined carefully before aknowledgement by checking the checkbox below " +
                "this text field.Agreement Text legal info is provided " +
                "here to be read by the user and examined carefully before aknowledgement by checking the checkbox below " +
                "this text field.Agreement Text legal info is provided " +
                "here to be read by the user and examined carefully before aknowledgement by checking the checkbox below " +
                "this text field.Agreement Text legal info is provided " +
                "here to be read by the user and examined carefully before aknowledgement by checking the checkbox below " +
                "this text field.Agreement Text legal info is provided " +
                "here to be read by the user and examined carefully before aknowledgement by checking the checkbox below " +
                "this text field.Agreement Text legal info is provided " +
                "here to be read by the user and examined carefully before aknowledgement by checking the checkbox below " +
                "this text field.", true, searchHandler, new BreakGlassAccessGrant(handler));
        dialog.setVisible(true);
        // Reached only after the modal dialog is disposed, by cancel or by the service's
        // deactivation; exit then also ends the event thread.
        System.exit(0);
    }

    private SearchCallback createSearchExecutor() {
        return new BreakGlassSearchExecutor(this);
    }
}
