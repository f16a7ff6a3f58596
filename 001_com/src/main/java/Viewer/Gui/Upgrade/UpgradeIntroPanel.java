/*
 * Summary page of the upgrade dialog, built once in the constructor from the dialog's checker and
 * version fields. It names the host serving the upgrade script and lists the upgrade and current
 * versions. It then states which components will be upgraded and adds a red warning when an
 * upgrade script is named. Rows fill a 13-row grid in the order they are added.
 */
package Viewer.Gui.Upgrade;

import MelvaVo.ViewerIconLoader;
import MelvaVo.ViewerLocalization;
import Viewer.Util.Log;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

class UpgradeIntroPanel extends JPanel {

    final UpgradeDialog dialog;

    UpgradeIntroPanel(UpgradeDialog upgradeDialog) {
        // Thirteen equal rows cover the most rows the constructor can add, which is twelve,
        // leaving one spare.
        super(new GridLayout(13, 1));

        dialog = upgradeDialog;
        add(new JSeparator(SwingConstants.HORIZONTAL));

        // Requires a script URL from the checker, since getHost() is called on it outside the try
        // block.
        JLabel upgradeLabel = new JLabel(MessageFormat.format(
                ViewerLocalization
                        .getLocalizedString("UpgradeDialog.UpgradeAvailable.Message"),
                dialog.upgradeChecker.getScriptUrl().getHost()));
        upgradeLabel.setIcon(ViewerIconLoader.loadIcon("ok.png"));
        upgradeLabel.setFont(new Font("SansSerif", Font.BOLD, 14));
        add(upgradeLabel);
        // An empty label leaves a blank row between the heading and the version details.
        add(new JLabel());
        
        // An UpgradeException from the checker is logged and stops further rows, so the panel
        // keeps only the rows added before it.
        try
        {
            JLabel versionLabel = new JLabel(ViewerLocalization
                    .getLocalizedString("UpgradeDialog.Versions.Label"));
            versionLabel.setIcon(ViewerIconLoader.loadIcon("logo.png"));
            JLabel latestVersion = new JLabel(MessageFormat.format(
                    ViewerLocalization
                            .getLocalizedString("UpgradeDialog.Versions.UpgradeVersion.Label"),
                    dialog.viewerVersion));
            JLabel currentVersion = new JLabel(MessageFormat.format(
                    ViewerLocalization
                            .getLocalizedString("UpgradeDialog.Versions.CurrentVersion.Label"),
                    dialog.currentVersion));
            add(versionLabel);
            add(latestVersion);
            add(currentVersion);
            add(new JSeparator(SwingConstants.HORIZONTAL));

            JLabel componentsLabel = new JLabel(ViewerLocalization
                    .getLocalizedString("UpgradeDialog.ComponentsToUpgrade.Label"));
            componentsLabel.setIcon(ViewerIconLoader.loadIcon("memory-16.png"));
            add(componentsLabel);

            // A whole-application upgrade shows one line; otherwise viewer libraries and core
            // application each get a line when selected, which may be neither.
            if (dialog.upgradeChecker.upgradesEntireApplication()) {
                add(new JLabel(
                        ViewerLocalization
                                .getLocalizedString("UpgradeDialog.ComponentsToUpgrade.EntireApplication.Label")));
            }
            else {
                if (dialog.upgradeChecker.upgradesViewerLibraries()) {
                    add(new JLabel(
                            ViewerLocalization
                                    .getLocalizedString("UpgradeDialog.ComponentsToUpgrade.ViewerLibraries.Label")));
                }

                if (dialog.upgradeChecker.upgradesCoreApplication()) {
                    add(new JLabel(
                            ViewerLocalization
                                    .getLocalizedString("UpgradeDialog.ComponentsToUpgrade.CoreApplication.Label")));
                }
            }

            // The warning, with its own separator, appears only when the checker names an upgrade
            // script.
            if (dialog.upgradeChecker.hasScriptName()) {
                JLabel label = new JLabel(
                        ViewerLocalization
                                .getLocalizedString("UpgradeDialog.MustApplyUpgrade.Warning.Label"));
                label.setFont(new Font("SansSerif", Font.BOLD, 15));
                label.setIcon(ViewerIconLoader.loadIcon("exclamation.gif"));
                label.setForeground(Color.RED);
                add(new JSeparator(SwingConstants.HORIZONTAL));
                add(label);
            }
        }
        catch (UpgradeException e) {
            Log.exception("Error getting upgrade information for panel: "
                            + e.toString(), e);
        }
    }
}
