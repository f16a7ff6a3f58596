/*
 * Builds the branding pieces of a login or about screen as Swing components: a header holding the
 * header icon, a bare logo label, and a stacked title-and-version block. Each panel is non-opaque,
 * so the background behind it shows through. Label colors come from theme keys, with white as the
 * fallback. Branding images are fetched from the data source manager singleton on every call, so
 * each call builds new components.
 */
package com.syrobex.viewer.launcher;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import MelvaVo.ViewerActionIds;

import Viewer.Util.DataSourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutPanelFactory {
    private static final String APP_NAME = "MelvaVo";
    private static final String VERSION_FORMAT = "Version %s";

    public static JComponent createHeaderPanel() {
        JComponent result = new JPanel(new GridBagLayout());
        result.setOpaque(false);
        // Only one cell is used, so the header icon sits alone at grid position 0,0.
        result.add(createLogo(), new GridBagBuilder()
                .setLocation(0, 0)
                .getConstraints());
        return result;
    }

    public static JComponent createLogoLabel() {
        ImageIcon logoImage = DataSourceManager.getInstance().getBrandingImages().getLogoIcon();
        return new JLabel(logoImage);
    }

    public static JComponent createVersionPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        result.setOpaque(false);
        GridBagBuilder constraints = new GridBagBuilder()
                .setAnchor(GridBagConstraints.NORTHWEST)
                .setInsets(0, 0, 0, 0)
                .setFill(GridBagConstraints.HORIZONTAL, 1, 0)
                .setSize(1, 1);
        // Row 0 holds the application name. The same builder is reused for every row, so only the
        // location changes between rows.
        result.add(createTitleLabel(APP_NAME), constraints.setLocation(0, 0).getConstraints());
        String versionText = String.format(VERSION_FORMAT, ViewerActionIds.getFullVersion());
        JLabel versionLabel = createVersionLabel(versionText);
        result.add(versionLabel, constraints.setLocation(0, 1).getConstraints());

        // When the version text mentions "development" and contains a parenthesis, the label is
        // split in two. For example, "Version 5.1 (development build)" keeps "Version 5.1 " on row
        // 1 and puts "(development build)" on a new row 2. Text without a '(' stays on one line.
        int labelEnd = versionText.indexOf('(');
        if (versionText.contains("development") && labelEnd >= 0) {
            versionLabel.setText(versionText.substring(0, labelEnd));
            result.add(createVersionLabel(versionText.substring(labelEnd)), constraints.setLocation(0, 2).getConstraints());
        }
        return result;
    }

    private static JLabel createTitleLabel(String text) {
        JLabel title = new JLabel(text);
        title.setForeground(ThemeUtils.getThemeColor("Login.MelvaVo.foreground", Color.white));
        title.setFont(title.getFont().deriveFont(Font.PLAIN, 20));
        return title;
    }

    private static JLabel createVersionLabel(String text) {
        JLabel version = new JLabel(text);
        version.setForeground(ThemeUtils.getThemeColor("Login.Version.foreground", Color.white));
        // The 9-point plain font keeps the version text well below the 20-point title.
        version.setFont(version.getFont().deriveFont(Font.PLAIN, 9));
        return version;
    }

    private static JComponent createLogo() {
        ImageIcon logoImage = DataSourceManager.getInstance().getBrandingImages().getHeaderIcon();
        JLabel logo = new JLabel(logoImage);
        // The preferred size is pinned to the icon's own dimensions, so the grid layout neither
        // shrinks nor stretches the header image.
        logo.setPreferredSize(new Dimension(logoImage.getIconWidth(), logoImage.getIconHeight()));
        return logo;
    }
}
