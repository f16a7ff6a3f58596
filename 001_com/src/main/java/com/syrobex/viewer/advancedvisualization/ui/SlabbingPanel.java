/*
 * Builds and rebuilds a toolbar of orientation buttons, thin, thick and custom slab toggles, an
 * oblique tool, the MPR mode panel and a thumbnail button, all created through ControlFactory. A
 * rebuild reads the current filter type and thickness from a FilterProvider, wires the controls to
 * a RenderControl, and seeds slabModel, which holds the slab filter type and threshold this panel
 * reports. Buttons whose icons follow the toolbar size are kept in scalableButtons. rescale
 * resizes them, together with the MPR panel, after every rebuild and whenever the resolution
 * manager reports a new scale factor.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import GuiUtilities.Layouts.GridBagBuilder;

import MelvaVo.ViewerIconLoader;
import MelvaVo.VolumeRenderingFeature;

import StringUtilities.PrintfFormat;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Holds the orientation, slab, MPR mode and thumbnail controls.
 */
public class SlabbingPanel extends JPanel {

	/**
	 * Together with DEFAULT_THICKNESS, used to seed the custom popup when the current settings
	 * already match the thin or thick preset.
	 */
	private static final VolumeRenderParameters.FilterType DEFAULT_FILTER = VolumeRenderParameters.FilterType.MPR_MIP;
	private static final double DEFAULT_THICKNESS = 5.0;
	/**
	 * Tolerance for thickness comparisons: 2.5 and 2.5004 match, while 2.5 and 2.502 do not.
	 */
	private static final float THICKNESS_EPSILON = 0.001f;
	/**
	 * Thickness the thick preset uses when the original thickness is at most this value. Above it,
	 * the thick preset uses 0.0 and its label shows the original thickness instead.
	 */
	private static final double THIN_THRESHOLD = 2.5;
	private static final String ORIGINAL_THICKNESS_LABEL = "- original thickness";

	private static final ImageIcon THICK_ICON = ViewerIconLoader.loadIcon("thick-slabbing-icon.png");
	private static final ImageIcon THIN_ICON = ViewerIconLoader.loadIcon("thin-slabbing-icon.png");
	private static final ImageIcon CUSTOM_ICON = ViewerIconLoader.loadIcon("custom-slabbing-icon.png");

	/**
	 * Three decimals, so 2.5 appears as 2.500 in tooltips.
	 */
	private static final PrintfFormat thicknessFormat = new PrintfFormat("%.3f");

	private AbstractButton axialButton;
	private AbstractButton coronalButton;
	private AbstractButton sagittalButton;
	private AbstractButton obliqueButton;
	private AbstractButton thumbnailButton;
	private MprModeLayoutPanel mprModePanel;
	private AbstractButton thickButton;
	private AbstractButton thinButton;
	private CustomSlabButton customButton;

	/**
	 * Created before the first rebuild, because the custom slab button is built with it.
	 */
	private final PopupOverlayManager popupManager;
	/**
	 * Current slab filter type and threshold, seeded on each rebuild and read by getThickness and
	 * getFilterType.
	 */
	final FilterSettings slabModel;
	private final VolumeRenderingFeature viewer;
	/**
	 * Buttons resized by scaleButtons; cleared on each rebuild so buttons from an earlier build
	 * are not rescaled.
	 */
	private final Set scalableButtons = new HashSet();
	/**
	 * Last applied factor, reused by rebuild so new buttons match the current resolution.
	 */
	private ScaleFactor currentScale = ScaleFactor.ONE;

	public SlabbingPanel(VolumeRenderingFeature viewer) {
		super(new GridBagLayout());

		this.viewer = viewer;
		// slabModel and popupManager must exist before rebuild, which seeds the model and hands
		// the manager to the custom slab button.
		slabModel = new FilterSettings(this);
		popupManager = new PopupOverlayManager(this);

		// The first build uses the default provider and control. rescale at its end dereferences
		// viewer, so viewer must not be null here.
		rebuild(FilterProvider.DEFAULT, RenderControl.DEFAULT);

		registerForResolutionChanges();
	}

	/**
	 * The controller is passed as both the filter source and the render target.
	 */
	void rebuildFor(final ThreeDViewController buffer) {
		rebuild(buffer, buffer);
	}

	void rebuild(FilterProvider filterProvider, RenderControl renderControl) {
		// Drops every component, so the buttons are recreated from the new provider's settings.
		removeAll();
		scalableButtons.clear();
		GridBagBuilder builder = new GridBagBuilder().setInsets(0, 0, 0, 0);

		// One handler is shared by the orientation, oblique, MPR mode and thumbnail controls.
		MprActionHandler actionHandler = ControlFactory.createPanelHandler(renderControl);
		addOrientationButtons(actionHandler, builder);
		addSpacer(builder);

		addThicknessButtons(filterProvider, renderControl, builder);
		addSpacer(builder);

		addObliqueButton(actionHandler, builder);
		addMprModePanel(filterProvider, actionHandler, builder);
		addThumbnailButton(actionHandler, builder);
		addSpacer(builder);

		// Must follow addMprModePanel, since rescale also resizes the icons of the newly created
		// MPR panel.
		rescale(currentScale);
	}

	void rescale(ScaleFactor factor) {
		currentScale = factor;
		// The icon size is the toolbar icon size preference passed through the scale factor.
		int iconSize = factor.scale(viewer.getSession().getPreferences().getToolbarIconSize());
		scaleButtons(iconSize);
		// The MPR panel skips the work itself when the size has not changed.
		mprModePanel.rescaleIcons(factor, iconSize);
	}

	private void registerForResolutionChanges() {
		ResolutionManager.manage(this, new SlabPanelScaleUpdater(this));
	}

	private void scaleButtons(int iconSize) {
		for (Iterator iter = scalableButtons.iterator(); iter.hasNext();) {
			AbstractButton button = (AbstractButton) iter.next();
			ControlFactory.scaleButtonIcon(button, iconSize);
		}
	}

	private void addOrientationButtons(MprActionHandler actionHandler, GridBagBuilder builder) {
		axialButton = ControlFactory.createPlanesButton(
			ImagePlanes.AXIAL, ControlFactory.AXIAL_ICON, "Display axial orientation", actionHandler);
		coronalButton = ControlFactory.createPlanesButton(
			ImagePlanes.CORONAL, ControlFactory.CORONAL_ICON, "Display coronal orientation", actionHandler);
		sagittalButton = ControlFactory.createPlanesButton(
			ImagePlanes.SAGITTAL, ControlFactory.SAGITTAL_ICON, "Display sagittal orientation", actionHandler);

		scalableButtons.add(axialButton);
		scalableButtons.add(coronalButton);
		scalableButtons.add(sagittalButton);

		add(axialButton, builder.getConstraints());
		add(coronalButton, builder.getConstraints());
		add(sagittalButton, builder.getConstraints());
	}

	private void addSpacer(GridBagBuilder builder) {
		// The height comes from the components added so far, minus 6 pixels; for a preferred
		// height of 30, the divider is 1 by 24 pixels.
		Dimension spacerSize = new Dimension(1, getPreferredSize().height - 6);
		JComponent spacer = new Box.Filler(spacerSize, spacerSize, spacerSize);
		spacer.setBackground(Color.LIGHT_GRAY);
		spacer.setForeground(Color.LIGHT_GRAY);
		// Opaque so the light gray background shows as a thin divider line; the 10 by 10 fillers
		// on either side give it space.
		spacer.setOpaque(true);
		Dimension smallSpacesize = new Dimension(10, 10);
		add(new Box.Filler(smallSpacesize, smallSpacesize, smallSpacesize), builder.getConstraints());
		add(spacer, builder.getConstraints());
		add(new Box.Filler(smallSpacesize, smallSpacesize, smallSpacesize), builder.getConstraints());
	}

	private void addObliqueButton(MprActionHandler actionHandler, GridBagBuilder builder) {
		ActionListener obliqueListener = ControlFactory.createEnableListener(actionHandler);
		obliqueButton = ControlFactory.createButton(
			ControlFactory.OBLIQUE_CONTROLS_ICON, "Oblique tool", obliqueListener);
		add(obliqueButton, builder.getConstraints());
		scalableButtons.add(obliqueButton);
	}

	private void addThicknessButtons(
			FilterProvider filterProvider, RenderControl renderControl, GridBagBuilder builder) {

		// Current thickness as reported by getScale. It decides which preset button starts
		// selected and seeds slabModel.
		Double defaultThickness = filterProvider.getScale();
		VolumeRenderParameters.FilterType filterType = filterProvider.getFilterType();

		// get link back to renderer
		FilterListener callback = createSlabCallback(renderControl);

		// create two known slab filters
		ActionListener thinListener =
			createSlabListener(VolumeRenderParameters.FilterType.MPR_AVERAGE, 0.0, callback);
		// Thin always means MPR_AVERAGE at 0.0 thickness.
		thinButton = ControlFactory.createToggleButton(THIN_ICON, "Thin " + ORIGINAL_THICKNESS_LABEL, thinListener);

		// getThreshold sets the thick preset's thickness and label. With 3.0, thickness becomes
		// 0.0 and the label ends "(3.000 mm)". With 1.0, thickness stays 2.5 and the label reads
		// "Thick (2.500 mm) slabbing with ... filtering".
		Double originalThickness = filterProvider.getThreshold();
		Double thickness = new Double(THIN_THRESHOLD);
		String label;
		if (originalThickness > THIN_THRESHOLD) {
			// original is already thicker than the thick threshold: thick keeps the original thickness
			thickness = 0.0;
			label = "Thick " + ORIGINAL_THICKNESS_LABEL + " (" + thicknessFormat.sprintf(originalThickness) + " mm)";
		} else {
			// original is thinner than the thick threshold
			// display as thick using the original thick threshold
			label = "Thick " + describeSlab(thickness, VolumeRenderParameters.FilterType.MPR_AVERAGE);
		}
		ActionListener thickListener =
			createSlabListener(VolumeRenderParameters.FilterType.MPR_AVERAGE, thickness, callback);
		thickButton = ControlFactory.createToggleButton(THICK_ICON, label, thickListener);

		// init a custom filter
		customButton = createCustomButton(filterProvider, callback, 0.0, thickness);

		// seed the slab model with the current settings
		slabModel.setFilterType(resolveFilterType(filterProvider));
		// The model takes the resolved filter type, so 3D view filters are stored as MPR_AVERAGE,
		// along with the thickness from getScale.
		slabModel.setThreshold(defaultThickness);

		// The group keeps at most one of thin, thick and custom selected.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(thinButton);
		buttonGroup.add(thickButton);
		buttonGroup.add(customButton);

		// Thin is tested first, so when the thick preset also uses 0.0, a matching setting selects
		// thin. Matching uses the raw filter type, so a 3D view filter always selects custom.
		// setSelected fires no action event, so nothing is sent to the renderer here.
		if (matches(defaultThickness, 0.0, filterType, VolumeRenderParameters.FilterType.MPR_AVERAGE)) {
			thinButton.setSelected(true);
		} else if (matches(defaultThickness, thickness, filterType, VolumeRenderParameters.FilterType.MPR_AVERAGE)) {
			thickButton.setSelected(true);
		} else {
			customButton.setSelected(true);
		}

		Dimension smallSpacesize = new Dimension(10, 10);
		add(new Box.Filler(smallSpacesize, smallSpacesize, smallSpacesize), builder.getConstraints());
		add(thinButton, builder.getConstraints());
		add(thickButton, builder.getConstraints());
		add(customButton, builder.getConstraints());
		add(new Box.Filler(smallSpacesize, smallSpacesize, smallSpacesize), builder.getConstraints());

		scalableButtons.add(thinButton);
		scalableButtons.add(thickButton);
		scalableButtons.add(customButton);
	}

	private CustomSlabButton createCustomButton(
			FilterProvider filterProvider, FilterListener callback, Double thinThickness, Double thickThickness) {
		// default thickness
		Double defaultThickness =  filterProvider.getScale();
		VolumeRenderParameters.FilterType filterType = filterProvider.getFilterType();
		// True when the current settings match neither preset; only then does the custom popup
		// start from them. Example: a current 2.5 mm MPR_AVERAGE with the thick preset at 2.5 is a
		// preset, so the popup starts at 5.0 mm with MPR_MIP.
		boolean setCustom = !matches(defaultThickness, thinThickness, filterType, VolumeRenderParameters.FilterType.MPR_AVERAGE)
			&& !matches(defaultThickness, thickThickness, filterType, VolumeRenderParameters.FilterType.MPR_AVERAGE);

		// Create custom popup, starting from the current settings when they match neither preset
		CustomSlabButton button = ControlFactory.createMprView(
				CUSTOM_ICON, filterProvider, callback, popupManager, setCustom ? defaultThickness : DEFAULT_THICKNESS,
				setCustom ? filterType : DEFAULT_FILTER);
		return button;
	}

	private static boolean matches(
			Double thickness1, Double thickness2, VolumeRenderParameters.FilterType filterType1,
			VolumeRenderParameters.FilterType filterType2) {
		// Both thicknesses and filterType1 must be non-null, because the Doubles are unboxed and
		// equals is called on filterType1.
		return isSameThickness(thickness1, thickness2) && filterType1.equals(filterType2);
	}

	private static boolean isSameThickness(double threshold, double otherThreshold) {
		return Math.abs(threshold - otherThreshold) < THICKNESS_EPSILON;
	}

	private static VolumeRenderParameters.FilterType resolveFilterType(FilterProvider filterProvider) {
		VolumeRenderParameters.FilterType filterType = filterProvider.getFilterType();

		// 3D view filters are replaced by the average filter
		if (VolumeRenderParameters.FilterType.VIEW3D_PARALLEL.equals(filterType)
			|| VolumeRenderParameters.FilterType.VIEW3D_PERSPECTIVE.equals(filterType)) {
			filterType = VolumeRenderParameters.FilterType.MPR_AVERAGE;
		}
		return filterType;
	}

	private String describeSlab(Double thickness, VolumeRenderParameters.FilterType filterType) {
		// Example: 2.5 with MPR_AVERAGE gives "(2.500 mm) slabbing with ", then ControlFactory's
		// label for that filter, then " filtering".
		return "(" + thicknessFormat.sprintf(thickness) + " mm) slabbing with "
			+ ControlFactory.getFilterTypeLabel(filterType) + " filtering";
	}

	private void addMprModePanel(
			FilterProvider filterProvider, MprActionHandler mprActionHandler, GridBagBuilder builder) {
		// isActive both picks the mode button's label and sets its state; while active, the layout
		// drop-down is omitted.
		mprModePanel = new MprModeLayoutPanel(viewer, filterProvider.isActive(), mprActionHandler);
		mprModePanel.setMprModeSelected(filterProvider.isActive());
		add(mprModePanel, builder.getConstraints());
	}

	private void addThumbnailButton(MprActionHandler actionHandler, GridBagBuilder builder) {
		ActionListener thumbnailListener = ControlFactory.createResetListener(actionHandler);
		thumbnailButton =
			ControlFactory.createButton(ControlFactory.SAVE_THUMBNAIL_ICON, "Create thumbnail", thumbnailListener);
		add(thumbnailButton, builder.getConstraints());
		scalableButtons.add(thumbnailButton);
	}

	private ActionListener createSlabListener(
			VolumeRenderParameters.FilterType filterType, Double thickness, FilterListener modelCallback) {
		// Each preset gets its own listener, built with this panel, the shared callback, and that
		// preset's filter type and thickness.
		return new FilterActionListener(this, modelCallback, filterType, thickness);
	}

	private FilterListener createSlabCallback(RenderControl renderParameters) {
		// The callback built here is shared by the thin, thick and custom buttons.
		return new ParameterForwarder(this, renderParameters);
	}

	Double getThickness() {
		// Read from slabModel, not from the provider.
		return slabModel.getThreshold();
	}

	VolumeRenderParameters.FilterType getFilterType() {
		return slabModel.getFilterType();
	}

}
