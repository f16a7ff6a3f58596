/*
 * Runnable for manual testing that installs the dark metal theme, enables the theme editor and
 * opens LocationEditDialog over an empty frame with sample values. Because the dialog is modal,
 * setVisible blocks until the dialog closes, and then the process exits.
 */
package com.syrobex.viewer.im;

import GuiUtilities.LookAndFeel.Theme.MetalThemeEditor;
import GuiUtilities.LookAndFeel.Theme.MetalThemeFactory;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import javax.swing.JFrame;

final class LocationEditDemo implements Runnable
{
    @Override
    public void run()
    {
        String loc = "my Location";
        String ph = "555-555-5555";
        ThemeUtils.installTheme(MetalThemeFactory.Theme.DARK);
        MetalThemeEditor.getInstance().setEnabled(true);
        final JFrame frame = new JFrame("empty frame");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        final LocationEditDialog dialog = new LocationEditDialog(frame, loc, ph);
        dialog.setVisible(true);
        System.exit(0);
    }
}
