/*
 * Static entry points that build the presenter factories, scroll-container factories, step view
 * factories and border styles used by the protocol manager. It also holds the shared sizes and
 * colors. The pieces work together as follows: a presenter factory turns step lists into
 * presenters; a view-model factory wraps a presenter in a scroll container; a step view factory
 * builds one panel per step, with its border style chosen through this class.
 */
package com.syrobex.viewer.layout.protocol.manager;

import MelvaVo.PainterProvider;
import MelvaVo.PresenterFactory;
import MelvaVo.StepComponentFactory;
import MelvaVo.StepScrollContainer;
import MelvaVo.ViewModelFactory;

import com.syrobex.lib.guiutilities.dnd.DragEnabler;
import com.syrobex.viewer.layout.protocol.persistence.AsyncProtocolItemRepository;
import com.syrobex.viewer.layout.protocol.ui.DefinitionStep;
import com.syrobex.viewer.layout.protocol.ui.DefinitionStepFactory;
import com.syrobex.viewer.layout.protocol.ui.LayoutToolbarButton;
import com.syrobex.viewer.layout.protocol.ui.StepBorders;
import com.syrobex.viewer.layout.protocol.ui.StepView;
import com.syrobex.viewer.layout.protocol.ui.StepViewFactory;

import java.awt.Color;
import java.util.List;

import javax.swing.JPanel;

public final class ViewFactory {
	/**
	 * Border thickness in pixels. The gaps below are derived from it or from PANEL_GAP.
	 */
	public static final int BORDER_WIDTH = 4;
	/**
	 * 4 + 2 = 6 pixels.
	 */
	private static final int ITEM_GAP = BORDER_WIDTH + 2;
	public static final int PANEL_GAP = 2;
	/**
	 * 2 + 1 = 3 pixels.
	 */
	public static final int HEADER_GAP = PANEL_GAP + 1;
	public static final Color FOREGROUND_COLOR = Color.black;
	/**
	 * Dark gray (100,100,100), which LineBorderStyle uses for its normal border.
	 */
	public static final Color ACTIVE_BORDER_COLOR = new Color(100, 100, 100);
	/**
	 * Light gray (220,220,220), which LineBorderStyle uses for its selected border.
	 */
	public static final Color INACTIVE_BORDER_COLOR = new Color(220, 220, 220);
	static final Color HIGHLIGHT_COLOR = new Color(175, 175, 175);
	static final Color BACKGROUND_COLOR = new Color(225, 225, 225);

	public static ViewModelFactory createRenderer(StepViewFactory factory, Color background) {
		return new PanelRendererFactory(factory, background);
	}

	public static ViewModelFactory createDraggableRenderer(StepViewFactory factory,
			List dropTargets, DragEnabler dragEnabler, Color background) {
		return new DraggableRendererFactory(factory, dropTargets, dragEnabler, background);
	}

	/**
	 * Each call builds a new step model factory, so no builders share state.
	 */
	public static PresenterFactory createLayoutBuilder() {
		final DefinitionStepFactory stepModelFactory = createStepModelFactory();
		return new ListLayoutFactory(stepModelFactory);
	}

	/**
	 * Same as above, but the presenters load through the given repository.
	 */
	public static PresenterFactory createRepositoryLayoutBuilder(AsyncProtocolItemRepository repository) {
		final DefinitionStepFactory stepModelFactory = createStepModelFactory();
		return new RepositoryLayoutFactory(repository, stepModelFactory);
	}

	public static StepViewFactory createViewProvider(StepComponentFactory componentFactory) {
		// The default background comes from a fresh JPanel, so it matches the current look and
		// feel's panel color.
		return createColoredViewProvider(componentFactory, new JPanel().getBackground());
	}

	public static StepViewFactory createColoredViewProvider(StepComponentFactory componentFactory, Color background) {
		return new ColoredViewProvider(componentFactory, background);
	}

	public static DefinitionStepFactory createStepModelFactory() {
		return new StepModelFactory();
	}

	/**
	 * Used by ColoredViewProvider for steps that are not yet loaded.
	 */
	public static StepBorders createSelectedBorderStyle() {
		return new LineBorderStyle();
	}

	/**
	 * Used by ColoredViewProvider for loaded steps.
	 */
	public static StepBorders createUnselectedBorderStyle() {
		return new ProtocolBorderFactory();
	}

	/**
	 * The viewport and its view component are both colored so that no strip of another color
	 * shows. The viewport must already have a view set, or getView() returns null and this fails.
	 */
	static void applyViewportBackground(final Color background, final StepScrollContainer scrollPane) {
		scrollPane.getScrollPane().getViewport().setBackground(background);
		scrollPane.getScrollPane().getViewport().getView().setBackground(background);
	}

	/**
	 * Builds a painter for the step, wraps step, painter and border style in a
	 * LayoutToolbarButton, then colors that button's component.
	 */
	static StepView createStepPanel(DefinitionStep step,
			StepComponentFactory componentFactory, Color background, StepBorders style) {
		final PainterProvider painter = createPainterProvider(componentFactory, step);
		final StepView view = new LayoutToolbarButton(step, painter, style);
		view.getComponent().setBackground(background);
		return view;
	}

	private static PainterProvider createPainterProvider(
			StepComponentFactory componentFactory, DefinitionStep step) {
		return new ItemHandleProvider(componentFactory, step);
	}

}
