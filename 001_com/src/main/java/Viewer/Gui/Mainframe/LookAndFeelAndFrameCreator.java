/*
 * Builds the main user interface on the event dispatch thread, where performLogin runs it through
 * invokeAndWait. It applies the theme and font from the session preferences, creates and registers
 * the viewing frame, creates the search frame, and last disposes the launcher status display. It
 * reads performer.session, so the preferences must already be initialized, which performLogin
 * ensures by awaiting them first.
 */
package Viewer.Gui.Mainframe;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.launcher.StatusDisplay;

class LookAndFeelAndFrameCreator implements Runnable
{
    final StatusDisplay launcher;
    final ApplicationStartupPerformer performer;

    LookAndFeelAndFrameCreator(final ApplicationStartupPerformer performer, final StatusDisplay launcher)
    {
        this.performer = performer;
        this.launcher = launcher;
    }

    @Override
    public void run()
    {
        final DebugUtilities.Instrumentor instrument = new DebugUtilities.Instrumentor();

        // this call installs the look and feel theme
        DebugManager.getDefault().printTrace("Applying Look & Feel");
        // The theme is installed before any frame is built, so the viewing frame and search tool
        // are created under that look and feel.
        ThemeUtils.changeTheme(performer.session.getPreferences().getMetalTheme(), performer.session.getPreferences().getFont());

        // this call creates the viewing frame
        DebugManager.getDefault().printTrace("Creating ViewingFrame");
        performer.session.getFrameManager().createAndRegisterFrame(false);
        instrument.printTimingDebugAndReset("Creating frame");

        // setup search tool
        performer.session.createSearchFrame();
        instrument.printTimingDebugAndReset("Creating search tool");

        // finally get rid of the launcher dialog,
        launcher.dispose();
    }
}
