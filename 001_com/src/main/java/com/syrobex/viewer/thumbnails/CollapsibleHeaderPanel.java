/*
 * Builds a narrow vertical header strip whose parts are stacked top to bottom: an optional toggle
 * button, vertical glue, then a header label. The toggle exists only when an ExpansionListener is
 * given. The label gets a dropdown icon, a popup menu and a rollover effect only when a menu
 * supplier is given. The panel registers with ResolutionManager, and each scale change calls
 * onScaleChanged, which resizes the toggle and rebuilds the label.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.LookAndFeel.SyrobexMetalLookAndFeel;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.ViewerIconLoader;

import com.google.common.base.Supplier;
import com.syrobex.lib.guiutilities.RollOverUtilities;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.plaf.FontUIResource;

public class CollapsibleHeaderPanel extends JPanel {
    /**
     * Null when no ExpansionListener was passed, so every method that touches it checks for null
     * first.
     */
    private JToggleButton toggleButton;
    private final String label;
    /**
     * Replaced with a new label on each layoutComponents call. It is null until the first layout,
     * which setBackground has to allow for.
     */
    private JLabel headerLabel;
    private final Supplier menuSupplier;
    private final String title;

    private static final String DROPDOWN_ICON = "header_dropdown.png";
    private static final String COLLAPSE_ICON = "header_collapse_sideways.png";
    private static final String EXPAND_ICON = "header_expand_sideways.png";

    public CollapsibleHeaderPanel(String label, String title, boolean expandedByDefault,
            ExpansionListener expansionListener, Supplier menuSupplier) {
        this.label = label;
        this.title = title;
        this.menuSupplier = menuSupplier;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        // The toggle is created before the first layout so that layoutComponents can add it at the
        // top of the box.
        toggleButton = createToggleButton(expandedByDefault, expansionListener);
        // The first layout uses ScaleFactor.ONE. Later scales arrive through the updater
        // registered on the next line.
        layoutComponents(ScaleFactor.ONE);
        registerResolution();
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // The border is set here rather than in the constructor, so it is put back after each UI
        // update: a black line with a 5 px inset above and below and 3 px on each side.
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.BLACK),
                BorderFactory.createEmptyBorder(5, 3, 5, 3)));
    }

    public void setExpanded(boolean value) {
        if (toggleButton == null) {
            return;
        }
        // setSelected changes the button model without firing an ActionEvent, so
        // HeaderToggleListener does not run for this call.
        toggleButton.setSelected(value);
    }

    private void layoutComponents(ScaleFactor scale) {
        // Clearing first means that repeated layouts on scale changes replace the label instead of
        // stacking another copy.
        removeAll();
        if (toggleButton != null) {
            add(toggleButton);
        }
        add(Box.createVerticalGlue());
        headerLabel = createHeaderLabel(label, menuSupplier, scale);
        add(headerLabel);
        // The minimum width is pinned to the preferred width while the minimum height is 0, so a
        // parent layout can squeeze the strip vertically but not narrow it below its content.
        setMinimumSize(new Dimension(getPreferredSize().width, 0));
        revalidate();
        repaint();
    }

    private void registerResolution() {
        ResolutionManager.manage(this, new HeaderResolutionUpdater(this));
    }

    final void onScaleChanged(ScaleFactor scale) {
        if (toggleButton != null) {
            // The existing toggle is rescaled in place, while the label is rebuilt at the new
            // scale by layoutComponents.
            ResolutionManager.setFontAndIconSize(toggleButton, scale);
        }
        layoutComponents(scale);
    }

    private JToggleButton createToggleButton(boolean expandedByDefault, ExpansionListener expansionListener) {
        if (expansionListener == null) {
            return null;
        }
        JToggleButton toggle = new HeaderToggleButton(this);
        // Both icons are tinted with the button's foreground colour. The collapse icon shows while
        // unselected and the expand icon while selected.
        toggle.setIcon(GuiUtilities.getColoredImageIcon(ViewerIconLoader.loadIcon(COLLAPSE_ICON), toggle.getForeground()));
        toggle.setSelectedIcon(
                GuiUtilities.getColoredImageIcon(ViewerIconLoader.loadIcon(EXPAND_ICON), toggle.getForeground()));
        toggle.setSelected(expandedByDefault);
        toggle.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        toggle.addActionListener(createToggleListener(expansionListener));
        updateTooltip(toggle);
        return toggle;
    }

    /**
     * Chooses the tooltip from the current selection. For a title of "series list", a selected
     * button reads "Expand the series list" and an unselected one reads "Collapse the series
     * list". It runs once at creation and again after each click through HeaderToggleListener.
     */
    void updateTooltip(AbstractButton toggle) {
        if (toggle.isSelected()) {
            toggle.setToolTipText("Expand the " + title);
        } else {
            toggle.setToolTipText("Collapse the " + title);
        }
    }

    private ActionListener createToggleListener(final ExpansionListener listener) {
        return new HeaderToggleListener(this, listener);
    }

    private JLabel createHeaderLabel(String labelText, Supplier menuSupplier, ScaleFactor scale) {
        JLabel label = new HeaderLabel(this, labelText, scale, menuSupplier);
        // Without a menu supplier the label stays plain: no popup, no tooltip and no rollover.
        if (menuSupplier == null) {
            return label;
        }
        label.addMouseListener(new HeaderPopupListener(this, menuSupplier));
        label.setOpaque(true);
        label.setToolTipText(title + " settings");
        label.setHorizontalTextPosition(SwingConstants.LEFT);
        // The label is opaque, so it copies the panel's background to blend in.
        label.setBackground(getBackground());
        RollOverUtilities.enableRollOverEffect(label);
        return label;
    }

    @Override
    public void setBackground(Color fill) {
        super.setBackground(fill);
        // setBackground can run before any label exists, for example while the JPanel superclass
        // installs its UI defaults during construction.
        if (headerLabel == null) {
            return;
        }
        headerLabel.setBackground(fill);
        // The rollover effect is reset only after the new fill is applied to the label, so it is
        // set up against the current background.
        RollOverUtilities.disableRollOverEffect(headerLabel);
        RollOverUtilities.enableRollOverEffect(headerLabel);
    }

    /**
     * Takes the look-and-feel control font, makes it bold and two points larger, then scales it. A
     * 12-point control font becomes 14 before scaleFontSize is applied. HeaderLabel uses this too.
     */
    static Font createHeaderFont(ScaleFactor scale) {
        FontUIResource font = SyrobexMetalLookAndFeel.getControlTextFont();
        return font.deriveFont(Font.BOLD, scale.scaleFontSize(font.getSize() + 2));
    }
}
