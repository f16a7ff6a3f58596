/*
 * Builds the volume toolbar: three orientation buttons, a transfer-function combo, an oblique
 * button, an MPR layout panel and a thumbnail button, followed by a separator. The constructor
 * builds it from EMPTY placeholders. rebuildWith tears everything down and recreates it from a
 * controller that acts as both function provider and action target. Icons and the combo's font and
 * size follow a scale factor, reset to ScaleFactor.ONE after each rebuild, and a ResolutionUpdater
 * is registered once in the constructor.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import MelvaVo.VolumeRenderingFeature;

import Viewer.Preferences.RoamingPreferenceManager;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.volumerendering.lib.client.View3DTransferFunction;
import com.syrobex.volumerendering.lib.client.View3DTransferFunctions;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ToolbarPanel extends JPanel {

    private AbstractButton axialButton;
    private AbstractButton coronalButton;
    private AbstractButton sagittalButton;
    private AbstractButton thumbnailButton;
    private AbstractButton obliqueButton;
    private JComboBox transferFunctionCombo;
    private MprModeLayoutPanel layoutPanel;
    /**
     * Created once and kept across rebuilds, though each rebuild resets its transfer function to
     * the combo's starting choice.
     */
    final RenderSettings selectionModel;
    /**
     * An insertion-ordered map from name to function; its keys, in order, become the combo items.
     */
    final Map functionsByName = new LinkedHashMap();
    private final VolumeRenderingFeature context;
    /**
     * Holds only the buttons whose icons scaleButtons resizes; the layout panel and the combo are
     * scaled separately.
     */
    private final Set buttons = new HashSet();

    public ToolbarPanel(VolumeRenderingFeature context) {
        super(new FlowLayout(1, 0, 0));
        this.context = context;
        selectionModel = new RenderSettings(this);
        rebuild(TransferFunctionProvider.EMPTY, MprPanelActions.EMPTY);
        registerResolutionListener();
    }

    void rebuildWith(ThreeDViewController controller) {
        rebuild(controller, controller);
    }

    void rebuild(TransferFunctionProvider provider, MprPanelActions actions) {
        // Clears the components and the button set first, so nothing from a previous build is
        // shown or rescaled.
        removeAll();
        buttons.clear();
        MprActionHandler handler = ControlFactory.createMprHandler(actions);
        createOrientationButtons(handler);
        createTransferFunctionCombo(provider, actions);
        createObliqueButton(handler);
        createLayoutPanel(provider, handler);
        createThumbnailButton(handler);
        // Separators come after the other components because their height is taken from the
        // panel's preferred size at that point.
        addSeparators();
        // Must run after the layout panel and the combo exist, since scaling touches both.
        applyScale(ScaleFactor.ONE);
    }

    void applyScale(ScaleFactor factor) {
        RoamingPreferenceManager prefs = context.getSession().getPreferences();
        int scale = factor.scale(prefs.getToolbarIconSize());
        scaleButtons(scale);
        layoutPanel.rescaleIcons(factor, scale);
        applyFontScale(factor, scale, prefs.getFont().getSize());
    }

    private void applyFontScale(ScaleFactor factor, int scale, int fontSize) {
        float scaledFontSize = factor.scaleFontSize(fontSize);
        transferFunctionCombo.setFont(transferFunctionCombo.getFont().deriveFont(scaledFontSize));
        // The combo height tracks the icon size. With scale 24 the height is 33 and the width is 3
        // × 33 + 71 = 170, the same width set when the combo is created.
        int height = scale + 9;
        int offset = factor.scale(5);
        transferFunctionCombo.setPreferredSize(new Dimension(3 * height + 71, height - offset));
    }

    private void registerResolutionListener() {
        ResolutionManager.manage(this, new ResolutionUpdater(this));
    }

    private void scaleButtons(int scale) {
        for (Iterator it = buttons.iterator(); it.hasNext();) {
            ControlFactory.scaleButtonIcon((AbstractButton) it.next(), scale);
        }
    }

    private void createObliqueButton(MprActionHandler handler) {
        ActionListener listener = ControlFactory.createEnableListener(handler);
        obliqueButton = ControlFactory.createButton(ControlFactory.OBLIQUE_CONTROLS_ICON, "Oblique tool", listener);
        ControlFactory.addComponent(this, obliqueButton);
        buttons.add(obliqueButton);
    }

    private void addSeparators() {
        // The separator is 1 pixel wide and 6 pixels shorter than the toolbar's current preferred
        // height, with a 10-pixel gap filler on each side.
        Dimension dimension = new Dimension(1, getPreferredSize().height - 6);
        JComponent separator = new Box.Filler(dimension, dimension, dimension);
        separator.setBackground(Color.LIGHT_GRAY);
        separator.setForeground(Color.LIGHT_GRAY);
        separator.setOpaque(true);
        Dimension gap = new Dimension(10, 10);
        add(new Box.Filler(gap, gap, gap));
        add(separator);
        add(new Box.Filler(gap, gap, gap));
    }

    private void createThumbnailButton(MprActionHandler handler) {
        ActionListener listener = ControlFactory.createResetListener(handler);
        thumbnailButton = ControlFactory.createButton(ControlFactory.SAVE_THUMBNAIL_ICON, "Create thumbnail", listener);
        ControlFactory.addComponent(this, thumbnailButton);
        buttons.add(thumbnailButton);
    }

    private void createLayoutPanel(TransferFunctionProvider provider, MprActionHandler handler) {
        // Both the layout panel's construction flag and its initial MPR selection come from
        // provider.isActive().
        layoutPanel = new MprModeLayoutPanel(context, provider.isActive(), handler);
        layoutPanel.setMprModeSelected(provider.isActive());
        ControlFactory.addComponent(this, layoutPanel);
    }

    private void createTransferFunctionCombo(TransferFunctionProvider provider, MprPanelActions actions) {
        functionsByName.clear();
        for (Iterator it = provider.getAvailableFunctions().iterator(); it.hasNext();) {
            View3DTransferFunction function = (View3DTransferFunction) it.next();
            // Functions with the same name collapse to one entry: the later function replaces the
            // value, but the name keeps its first position.
            functionsByName.put(function.getName(), function);
        }
        View3DTransferFunction function = provider.getDefaultTransferFunction();
        // A provider with no view-specific default, such as a controller on a non-reformat view,
        // gets the library's default function.
        if (function == null) {
            function = View3DTransferFunctions.getDefaultTransferFunction();
        }
        // Added or replaced by name, so the default is always a combo item: a new name goes to the
        // end, and an existing one keeps its place.
        functionsByName.put(function.getName(), function);
        transferFunctionCombo = ControlFactory.createComboBox(function.getName(), new ArrayList(functionsByName
                .keySet()), createTransferFunctionListener(actions));
        transferFunctionCombo.setFocusable(false);
        selectionModel.setTransferFunction(function);
        // Fixes the width at 170 pixels and keeps the combo's own height; applyFontScale later
        // replaces both.
        transferFunctionCombo.setPreferredSize(new Dimension(170, transferFunctionCombo.getPreferredSize().height));
        ControlFactory.addComponent(this, transferFunctionCombo);
    }

    private void createOrientationButtons(MprActionHandler handler) {
        axialButton = ControlFactory.createPlanesButton(ImagePlanes.AXIAL, ControlFactory.AXIAL_ICON,
                "Display axial orientation", handler);
        coronalButton = ControlFactory.createPlanesButton(ImagePlanes.CORONAL, ControlFactory.CORONAL_ICON,
                "Display coronal orientation", handler);
        sagittalButton = ControlFactory.createPlanesButton(ImagePlanes.SAGITTAL, ControlFactory.SAGITTAL_ICON,
                "Display sagittal orientation", handler);
        ControlFactory.addComponent(this, axialButton);
        ControlFactory.addComponent(this, coronalButton);
        ControlFactory.addComponent(this, sagittalButton);
        buttons.add(axialButton);
        buttons.add(coronalButton);
        buttons.add(sagittalButton);
    }

    ItemListener createTransferFunctionListener(MprPanelActions actions) {
        return new TransferFunctionSelectionListener(this, actions);
    }

    FilterType getFilterType() {
        return selectionModel.getFilterType();
    }

    View3DTransferFunction getTransferFunction() {
        return selectionModel.getTransferFunction();
    }
}
