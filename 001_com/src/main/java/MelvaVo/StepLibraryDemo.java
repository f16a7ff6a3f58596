/*
 * Opens a standalone frame that shows the step tab pane under the dark Metal theme. It is meant to
 * run on the Swing event thread, as the tabs' main method arranges. The catalog is a metadata
 * provider that takes its orientation from a ventral-only value source, and closing the frame
 * exits the process.
 */
package MelvaVo;

import GuiUtilities.LookAndFeel.Theme.MetalThemeFactory;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import Viewer.Util.ConfigurableValue;

import com.syrobex.viewer.layout.protocol.mammography.catalog.StepMetadataProvider;

import javax.swing.JFrame;

final class StepLibraryDemo implements Runnable
{
    @Override
    public void run()
    {
        // Installs the theme before any component is built, so the new components pick up its
        // colours.
        ThemeUtils.installTheme(MetalThemeFactory.Theme.DARK);

        JFrame frame = new JFrame("StepLibraryBrowser");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        ConfigurableValue vo = new VentralOrientationSource(this);
        StepComponentFactory catalog = new StepMetadataProvider(vo, false);
        frame.setContentPane(new StepLibraryTabs(catalog, "").getTabs());
        frame.setSize(800, 600);
        frame.setVisible(true);
    }
}
