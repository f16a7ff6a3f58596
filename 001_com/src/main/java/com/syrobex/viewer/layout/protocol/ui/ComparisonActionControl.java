/*
 * Builds a row with a protocol combo box and a prior control panel inside a scroll pane whose
 * scroll bars are both turned off. setLayouts rebuilds the combo model from a layout list and then
 * appends action rows for comparison, compare and, for MG layouts, clear. The enabled state and
 * the comparison choice are stored as values on the comparison action itself, so the checkbox row,
 * the toggle action and this class read the same state through getComparisonFlag. update applies
 * its flag values only once after construction or reset, then keeps passing the current comparison
 * choice to the prior panel. The updating field is false while reset or a model rebuild runs and
 * true afterwards.
 */
package com.syrobex.viewer.layout.protocol.ui;

import GuiUtilities.Layouts.GridBagBuilder;

import MelvaVo.StudyModel;

import Viewer.Gui.Mainframe.PriorColourProvider;
import Viewer.Util.LogicalModality;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;

public class ComparisonActionControl {

	/**
	 * Maximum number of rows the combo popup shows before it scrolls.
	 */
	private static final int PADDING_ROWS = 24;
	private static final int PADDING = 8;
	/**
	 * Unscaled combo width, passed through scaleFactor.scale before it is used.
	 */
	private static final int PREFERRED_WIDTH = 200;
	/**
	 * Keys under which the initialized and comparison flags are stored as values on an action.
	 */
	private static String INITIALIZED_KEY = "USE_COMPARISON_ACTION_INITIALIZED_KEY";
	private static String COMPARISON_KEY = "USE_COMPARISON_KEY";
	private final PriorControlPanel layoutPanel;
	private ProtocolComboBox comboBox;
	DefaultComboBoxModel model;
	private final Action comparisonAction;
	private final Action compareAction;
	private final Action clearAction;
	/**
	 * Cleared at the start of reset and populateModel and set again at their end, so it is false
	 * only while the model is being changed.
	 */
	boolean updating = false;
	private final JScrollPane scrollPane;
	final ProtocolPreviewListener viewer;
	/**
	 * Item for the selected layout; populateModel sets it and reset clears it.
	 */
	ProtocolItem currentItem;
	/**
	 * ComparisonUpdater replaces this when the resolution changes and then rebuilds the panel with
	 * the new factor.
	 */
	ScaleFactor scaleFactor;

	public ComparisonActionControl(final ProtocolPreviewListener viewer, final Action compareAction, final Action clearAction, final PriorColourProvider colours,
			final ScaleFactor scaleFactor) {
		this.viewer = viewer;
		this.scaleFactor = scaleFactor;
		// The prior panel must exist before buildPanel, because buildPanel adds its component to
		// the row.
		layoutPanel = new PriorControlPanel(viewer, colours, scaleFactor);
		this.compareAction = compareAction;
		comparisonAction = createComparisonAction();
		this.clearAction = clearAction;
		// The scroll pane must exist before buildPanel sets its viewport and before
		// registerResolutionUpdates hands it to the resolution manager.
		scrollPane = createScrollPane();
		buildPanel(new DefaultComboBoxModel(), scaleFactor);
		registerResolutionUpdates();
	}

	private void registerResolutionUpdates() {
		ResolutionManager.manage(scrollPane, new ComparisonUpdater(this));
	}

	public Component getScrollPane() {
		return scrollPane;
	}

	/**
	 * Returns the control to its empty state: one placeholder item with no layout, a disabled
	 * combo, no current item, and a cleared initialized flag.
	 */
	public void reset() {
		layoutPanel.reset();
		updating = false;
		// Clearing the initialized flag lets the next update call apply its enabled state and
		// comparison choice again.
		setInitialized(false);
		model.removeAllElements();
		model.addElement(new ProtocolItem(null));
		comboBox.setEnabled(false);
		updating = true;
		currentItem = null;
	}

	private void setInitialized(final boolean flag) {
		comparisonAction.putValue(INITIALIZED_KEY, flag);
	}

	private void setComparisonEnabled(final boolean flag) {
		setComparisonFlag(comparisonAction, flag);
	}

	private boolean isComparisonSelected() {
		return getComparisonFlag(comparisonAction);
	}

	static void setComparisonFlag(final Action action, final boolean flag) {
		action.putValue(COMPARISON_KEY, flag);
	}

	/**
	 * A missing value is first stored as false, so the cast to boolean never meets null and an
	 * unset action reads as not selected.
	 */
	static boolean getComparisonFlag(final Action action) {
		if (action.getValue(COMPARISON_KEY) == null) {
			setComparisonFlag(action, false);
		}
		return (boolean) action.getValue(COMPARISON_KEY);
	}

	/**
	 * Uses the same lazy default as getComparisonFlag: an unset flag is stored as false before it
	 * is read.
	 */
	private boolean isInitialized() {
		if (comparisonAction.getValue(INITIALIZED_KEY) == null) {
			setInitialized(false);
		}
		return (boolean) comparisonAction.getValue(INITIALIZED_KEY);
	}

	void setLayoutEnabled(final boolean flag) {
		layoutPanel.setEnabled(flag);
	}

	/**
	 * Only the first call after construction or reset sets the action's enabled state and its
	 * comparison choice. Comparison is selected only when both flags are true: flag true with
	 * comparison false gives an enabled but unticked action. Later calls ignore both flags and
	 * forward only the current selection, together with the models and priors.
	 */
	public void update(final boolean flag, final boolean comparison, final StudyModel model, final StudyModel studyModel, final List priors) {
		if (!isInitialized()) {
			setInitialized(true);
			comparisonAction.setEnabled(flag);
			setComparisonEnabled(flag && comparison);
		}
		layoutPanel.update(isComparisonSelected(), model, studyModel, priors);
	}

	public void setLayouts(final List layouts, final Viewer.Layout.LayoutItem selected) {
		populateModel(layouts, selected);
	}

	/**
	 * Returns null when the selected element is not a ProtocolItem, such as null or one of the
	 * appended action rows.
	 */
	public Viewer.Layout.LayoutItem getSelectedLayout() {
		final Object element = model.getSelectedItem();
		if (!(element instanceof ProtocolItem)) {
			return null;
		}
		return ((ProtocolItem) element).getProtocol();
	}

	private Action createComparisonAction() {
		return new ComparisonToggleAction(this, "Comparison");
	}

	private JScrollPane createScrollPane() {
		final JScrollPane scrollPane = new JScrollPane();
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		return scrollPane;
	}

	/**
	 * Creates a new combo box on every call, placing the combo in column 0, the prior panel in
	 * column 1, and horizontal glue in column 2 to take up spare width. ComparisonUpdater calls
	 * this with the existing model, so the combo entries survive a rebuild. The revalidate and
	 * repaint calls are needed because the viewport content of a pane that may already be shown is
	 * replaced.
	 */
	void buildPanel(final DefaultComboBoxModel model, final ScaleFactor scaleFactor) {
		this.model = model;
		comboBox = createComboBox(createActionListener(), createCellRenderer(), this.model, new ProtocolItemRenderer(scaleFactor), scaleFactor);
		final JPanel panel = new JPanel(new GridBagLayout());
		final GridBagBuilder builder = new GridBagBuilder().setAnchor(17);
		panel.add(comboBox, builder.setLocation(0, 0).setInsets(2, 2, 2, 2).getConstraints());
		panel.add(layoutPanel.getComponent(), builder.setLocation(1, 0).setInsets(2, 2, 2, 2).getConstraints());
		panel.add(Box.createHorizontalGlue(), builder.setLocation(2, 0).setFill(2, 1.0, 0.0).getConstraints());
		scrollPane.setViewportView(panel);
		scrollPane.revalidate();
		scrollPane.repaint();
	}

	private static ComboItem createCheckBoxItem(final Action action) {
		return new CheckBoxItem(action);
	}

	private static ComboItem createLabelItem(final Action action) {
		return new LabelItem(action);
	}

	private static ComboItem createSeparatorItem() {
		return new SeparatorItem();
	}

	private ComboSelectionListener createCellRenderer() {
		return new ComboDelegateListener(this);
	}

	private ActionListener createActionListener() {
		return new ComboActionListener(this);
	}

	/**
	 * Builds a fresh model and swaps it in with setModel at the end. getIndexOf compares items
	 * with equals, so the selected layout is appended only when no equal item exists. The
	 * selection is set before the action rows are added, so it always points at a layout. For
	 * example, three layouts plus a selected layout not among them give four protocol items, a
	 * separator, the checkbox and the compare row: seven entries, or eight when the layout is MG.
	 */
	private void populateModel(final List layouts, final Viewer.Layout.LayoutItem selected) {
		updating = false;
		model = new DefaultComboBoxModel();
		for (final Viewer.Layout.LayoutItem layout : (List<Viewer.Layout.LayoutItem>) layouts) {
			model.addElement(new ProtocolItem(layout));
		}
		currentItem = new ProtocolItem(selected);
		if (model.getIndexOf(currentItem) == -1) {
			model.addElement(currentItem);
		}
		comboBox.setEnabled(true);
		model.setSelectedItem(currentItem);
		model.addElement(createSeparatorItem());
		model.addElement(createCheckBoxItem(comparisonAction));
		model.addElement(createLabelItem(compareAction));
		// The clear row is offered only when the selected layout's modality is MG.
		if (currentItem.getProtocol().getModality() == LogicalModality.MG) {
			final ComboItem clearItem = createLabelItem(clearAction);
			model.addElement(clearItem);
		}
		comboBox.setModel(model);
		updating = true;
	}

	/**
	 * Applies the list's selection colours when isSelected is true and its normal colours
	 * otherwise, to both the background and the foreground.
	 */
	static void applySelectionColors(final JComponent component, final JList list, final boolean isSelected) {
		if (isSelected) {
			component.setBackground(list.getSelectionBackground());
			component.setForeground(list.getSelectionForeground());
		} else {
			component.setBackground(list.getBackground());
			component.setForeground(list.getForeground());
		}
	}

	/**
	 * The combo height is taken from the preferred height of a throwaway one-space JButton that
	 * uses the combo's scaled font, so the combo matches button height at that font. The width is
	 * the scaled PREFERRED_WIDTH.
	 */
	static ProtocolComboBox createComboBox(final ActionListener actionListener, final ComboSelectionListener cellRenderer, final DefaultComboBoxModel model,
			final ListCellRenderer renderer, final ScaleFactor scaleFactor) {
		final ProtocolComboBox comboBox = new ProtocolComboBox(model);
		comboBox.setRenderer(renderer);
		comboBox.addActionListener(actionListener);
		comboBox.setSelectionListener(cellRenderer);
		ResolutionManager.setFontAndIconSize(comboBox, scaleFactor);
		final JButton button = new JButton(" ");
		button.setFont(comboBox.getFont());
		comboBox.setPreferredSize(new Dimension(scaleFactor.scale(PREFERRED_WIDTH), button.getPreferredSize().height));
		comboBox.setMaximumRowCount(PADDING_ROWS);
		return comboBox;
	}
}
