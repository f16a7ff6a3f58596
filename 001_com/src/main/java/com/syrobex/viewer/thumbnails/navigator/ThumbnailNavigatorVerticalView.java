/*
 * Builds the vertical list form of the thumbnail navigator: a scrollable column with one clickable
 * row per study, plus a footer holding a toggle-button panel and a single action button. The
 * constructor must create the button, the footer, the studies panel and the scroll pane before
 * createActionHandler assembles them into mainPanel. After that, refresh fills the rows from the
 * shared ThumbnailNavigatorModel. Each refresh clears the rows and the component map, measures
 * common date and modality column widths so the rows line up, then adds one row per study and
 * registers it by study. DisplayMode decides the action button's text and when it is enabled, and
 * showPopup opens a second view of the same model, in SHOWMORE mode, inside a popup menu.
 */
package com.syrobex.viewer.thumbnails.navigator;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import MelvaVo.ViewerIconLoader;
import MelvaVo.Study2;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.google.common.base.Supplier;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.RollOverUtilities;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.viewer.thumbnails.ThumbnailTooltipBuilder;
import com.syrobex.viewer.thumbnails.ThumbnailUtils;
import com.syrobex.viewer.thumbnails.ToolTipPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

public class ThumbnailNavigatorVerticalView extends AbstractNavigatorPanel {
	/**
	 * Button labels and icon file names, chosen by createActionButton according to displayMode.
	 */
	private static final String SHOW_MORE_LABEL = "Show More";
	private static final String SHOW_MORE_ICON = "showmore.png";
	private static final String SHOW_LESS_LABEL = "Show Less";
	private static final String SHOW_LESS_ICON = "showless.png";
	private static final String CLOSE_LABEL = "Close";

	private final JPanel mainPanel;
	private final JPanel studiesPanel;
	private final JScrollPane scrollPane;

	/**
	 * Fixed for each instance; createActionButton and updateButtonState both read it, so it is
	 * assigned before either runs.
	 */
	final DisplayMode displayMode;

	private final JButton actionButton;
	/**
	 * Created once and placed at the bottom of mainPanel; updateFooter refills its contents on
	 * every refresh.
	 */
	final JComponent footerPanel;

	public ThumbnailNavigatorVerticalView(
		final ThumbnailNavigatorModel navigatorModel, final ViewingFrame theViewerFrame,
		final ThumbnailTooltipBuilder thumbnailContext, final SelectionListener thumbnailListener) {
		// Defaults to STANDARD mode.
		this(navigatorModel, theViewerFrame, thumbnailContext, thumbnailListener, DisplayMode.STANDARD);
	}

	public ThumbnailNavigatorVerticalView(
		final ThumbnailNavigatorModel navigatorModel, final ViewingFrame theViewerFrame,
		final ThumbnailTooltipBuilder thumbnailContext, final SelectionListener thumbnailListener,
		final DisplayMode newDisplayMode) {

		super(navigatorModel, theViewerFrame, thumbnailContext, thumbnailListener);
		// Must come before createActionButton, which switches on displayMode; a null mode would
		// make that switch throw NullPointerException.
		displayMode = newDisplayMode;

		// Built once and reused by every updateFooter call, so it must exist before the first
		// call.
		actionButton = createActionButton();
		footerPanel = new JPanel(new BorderLayout());
		updateFooter();

		// Both must exist before createActionHandler configures them and adds the scroll pane to
		// mainPanel.
		studiesPanel = new JPanel();
		scrollPane = new JScrollPane();

		// Assigned before createActionHandler, which sets this panel's layout, background and
		// children.
		mainPanel = createShowRelevantListener();
		createActionHandler();

		refresh();
	}

	private JPanel createShowRelevantListener() {
		return new ThumbnailNavigatorVerticalPanel(this);
	}

	@Override
	public JComponent getContentComponent() {
		return mainPanel;
	}

	/**
	 * Studies go in a GridBagLayout panel inside a vertical BoxLayout wrapper, and that wrapper
	 * becomes the scroll pane's view. Horizontal scrolling is turned off, and the scroll pane sits
	 * above the footer in mainPanel.
	 */
	protected void createActionHandler() {

		studiesPanel.setBackground(getBlackColor());
		studiesPanel.setLayout(new GridBagLayout());

		final JPanel wrapper = new JPanel();
		wrapper.setLayout(new BoxLayout(wrapper, BoxLayout.Y_AXIS));
		wrapper.add(studiesPanel, BorderLayout.NORTH);

		scrollPane.setViewportView(wrapper);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		// Listens for component events on the vertical scroll bar, whose visibility is what
		// updateButtonState checks.
		scrollPane.getVerticalScrollBar().addComponentListener(createModelListener());
		// Sets the initial enabled state before any rows exist.
		updateButtonState();

		mainPanel.setLayout(new BorderLayout());
		mainPanel.setBackground(getBlackColor());
		mainPanel.add(scrollPane, BorderLayout.CENTER);
		mainPanel.add(footerPanel, BorderLayout.SOUTH);
	}

	private ComponentListener createModelListener() {
		return new NavigatorVisibilityListener(this);
	}

	/**
	 * In POPUP and SHOWMORE the button is always enabled. In STANDARD it is enabled only while the
	 * as-needed vertical scroll bar is visible, that is, while the rows overflow the view.
	 */
	protected void updateButtonState() {

		actionButton.setEnabled(
			(displayMode != DisplayMode.STANDARD)
				|| scrollPane.getVerticalScrollBar().isVisible());
	}

	/**
	 * Gives both toggle buttons the same size, each dimension being the larger of the two. For
	 * example, preferred sizes 20x18 and 24x16 both become 24x18. The pin button then sits at the
	 * left and the relevance button at the right.
	 */
	@Override
	protected void layoutControls(final JPanel controlPanel, final JToggleButton pinButton, final JToggleButton relevantButton) {

		final int height = Math.max(pinButton.getPreferredSize().height, relevantButton.getPreferredSize().height);
		final int width = Math.max(pinButton.getPreferredSize().width, relevantButton.getPreferredSize().width);

		final Dimension preferredSize = new Dimension(width, height);
		pinButton.setPreferredSize(preferredSize);
		relevantButton.setPreferredSize(preferredSize);

		controlPanel.setLayout(new BorderLayout());
		controlPanel.add(pinButton, BorderLayout.WEST);
		controlPanel.add(relevantButton, BorderLayout.EAST);
	}

	@Override
	protected void refresh() {

		// Drops old rows and their component-map entries, so every refresh rebuilds all rows from
		// the model.
		clearStudies();

		/* Max width for date column. */
		final int date = getMaxDateWidth();

		/* Max width for modality column. */
		final NavigatorLabel sizingLabel = new NavigatorLabel(this, "");
		// Measured in bold because styleStudyComponent bolds the current study's labels, so the
		// bold width fits every row. The same bold metrics give the row height used for the study
		// icon.
		sizingLabel.setFont(getControlFont().deriveFont(Font.BOLD));
		final int height = sizingLabel.getFontMetrics(sizingLabel.getFont()).getHeight();

		// Widest modality text across all displayed studies; with no studies the loop leaves it at
		// 0.
		int modality = 0;
		for (final Iterator iterator = getModel().getDisplayedStudyModels().iterator();
			iterator.hasNext(); ) {

			final ThumbnailNavigatorStudyModel model = (ThumbnailNavigatorStudyModel)iterator.next();
			final String logicalModality = model.getStudy().getLogicalModality().toString();
			sizingLabel.setText(logicalModality);
			modality = Math.max(
				modality,
				sizingLabel.getPreferredSize().width);
		}

		/* Construct component for each study. */
		final GridBagBuilder csBuilder = new GridBagBuilder();
		// row advances in the loop header, so after the loop it equals the number of rows and
		// points at the first free grid row.
		int row = 0;
		for (final Iterator iterator = getModel().getDisplayedStudyModels().iterator();
			iterator.hasNext(); ++row) {

			final ThumbnailNavigatorStudyModel nextModel = (ThumbnailNavigatorStudyModel)iterator.next();
			// Every row gets the same date and modality widths, which keeps the columns aligned.
			final JComponent rowComponent = createStudyRow(nextModel, date, modality, height);
			studiesPanel.add(rowComponent,
				csBuilder.setLocation(0, row).setFill(GridBagConstraints.HORIZONTAL, 1.0, .0)
					.setAnchor(GridBagConstraints.WEST).setInsets(0, 1, 1, 1).getConstraints());

			// Keyed by study, so a row component can be looked up later from its Study2.
			getComponentMap().put(nextModel.getStudy(), rowComponent);
		}

		/*
		 * Configure scroll bar. Here we assume that all items have the same
		 * height.
		 */
		if (studiesPanel.getComponentCount() > 0) {

			final JScrollBar scrollBar = scrollPane.getVerticalScrollBar();
			if (scrollBar != null) {
				// One unit or block scroll moves exactly one row, taken from the first row's
				// preferred height.
				final int itemHeight = studiesPanel.getComponent(0).getPreferredSize().height;
				scrollBar.setUnitIncrement(itemHeight);
				scrollBar.setBlockIncrement(itemHeight);
				ResolutionManager.setScrollbarSize(scrollBar, getScaleFactor());
			}

			// Glue in the grid row below the last study takes all the spare vertical weight, which
			// pushes the rows to the top. It is added only when at least one row exists.
			studiesPanel.add(Box.createVerticalGlue(),
				csBuilder.setLocation(0, row).setFill(GridBagConstraints.VERTICAL, .0, 1.0).getConstraints());

			studiesPanel.revalidate();
			studiesPanel.repaint();
		}

		// The footer is rebuilt on every refresh as well.
		updateFooter();
		mainPanel.revalidate();
		mainPanel.repaint();
	}

	/**
	 * Removes everything first so repeated calls do not stack copies. It then puts the
	 * toggle-button panel on the left and the shared action button, resized for the current scale
	 * factor, on the right.
	 */
	private void updateFooter() {

		footerPanel.removeAll();
		final JPanel stateControls = new JPanel(new BorderLayout());
		stateControls.add(createToggleButtonPanel(), BorderLayout.WEST);
		ResolutionManager.setFontAndIconSize(actionButton, getScaleFactor());
		stateControls.add(actionButton, BorderLayout.EAST);
		stateControls.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));

		footerPanel.add(stateControls, BorderLayout.CENTER);
		footerPanel.revalidate();
		footerPanel.repaint();
	}

	/**
	 * POPUP gives a Close button with no icon, SHOWMORE gives Show Less, and STANDARD falls to the
	 * default branch for Show More.
	 */
	private JButton createActionButton() {

		final String label;
		final String icon;
		switch (displayMode) {

			case POPUP:
				label = CLOSE_LABEL;
				icon = null;
				break;

			case SHOWMORE:
				label = SHOW_LESS_LABEL;
				icon = SHOW_LESS_ICON;
				break;

			default:
				label = SHOW_MORE_LABEL;
				icon = SHOW_MORE_ICON;
				break;
		}

		return createButton(label, icon);
	}

	/**
	 * A null icon name skips image loading, and the button is created without an icon.
	 */
	private JButton createButton(final String label, final String i) {

		final JButton moreButton = new NavigatorButton(this, label,
			(i == null) ? null : DesktopUtilitiesGuiCache.loadImage(i));
		moreButton.setHorizontalTextPosition(SwingConstants.LEFT);
		RollOverUtilities.enableRollOverEffect(moreButton);
		moreButton.setFocusPainted(false);
		moreButton.addActionListener(createButtonListener());
		ResolutionManager.setFontAndIconSize(moreButton, getScaleFactor());
		return moreButton;
	}

	private ActionListener createButtonListener() {
		return new NavigatorActionListener(this);
	}

	/**
	 * The popup holds a new view of the same model, frame, tooltip context and listener in
	 * SHOWMORE mode, shown at this view's top-left corner.
	 */
	final void showPopup() {

		final RelevantStudiesPopupMenu popupMenu = new RelevantStudiesPopupMenu(
			createPopupView().getContentComponent(), getModel());
		popupMenu.show(getContentComponent(), 0, 0);
	}

	private ThumbnailNavigatorVerticalView createPopupView() {
		final ThumbnailNavigatorVerticalView newView = new ThumbnailNavigatorVerticalView(
			getModel(), getFrame(), getThumbnailContext(),
			getSelectionListener(), DisplayMode.SHOWMORE);
		adjustPopupWidth(newView);
		return newView;
	}

	/**
	 * Makes the popup view at least as wide as this view currently is, keeping its preferred
	 * height. For example, a current width of 300 and a popup preferred width of 250 give a width
	 * of 300.
	 */
	private void adjustPopupWidth(final ThumbnailNavigatorVerticalView view) {

		final int newWidth = Math.max(
			getContentComponent().getWidth(),
			view.getContentComponent().getPreferredSize().width);
		final Dimension size = new Dimension(newWidth,
			view.getContentComponent().getPreferredSize().height);
		view.getContentComponent().setPreferredSize(size);
	}

	private void clearStudies() {
		studiesPanel.removeAll();
		getComponentMap().clear();
	}

	private JComponent createStudyRow(
		final ThumbnailNavigatorStudyModel studyModel, final int date, final int modality,
		final int height) {

		final JComponent pinLabel = createStudyComponent(studyModel);

		return createStudyPanel(studyModel, pinLabel, createIconLabel(studyModel, height),
			createDateLabel(studyModel, date), createNameLabel(studyModel, modality),
			createDescriptionLabel(studyModel));
	}

	/**
	 * Places the optional pin component, the icon, date, modality and description left to right in
	 * one grid row. Only the description has horizontal weight, so it absorbs extra width while
	 * the other cells keep their preferred sizes. A null pinComponent shifts every later cell one
	 * column left.
	 */
	private JPanel createStudyPanel(final ThumbnailNavigatorStudyModel studyModel, final JComponent pinComponent,
		final JComponent iconComponent, final JComponent dateComponent, final JComponent modalityComponent,
		final JComponent descriptionComponent) {

		final JPanel studyPanel = createSupplierPanel(studyModel.getStudy(), getThumbnailContext());
		studyPanel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		studyPanel.setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
		studyPanel.setLayout(new GridBagLayout());

		final GridBagBuilder builder = new GridBagBuilder();
		int x = 0;

		// Gap on each side of every cell: 3 scaled by the view's scale factor.
		final int iconSpace = getScaleFactor().scale(3);

		if (pinComponent != null) {
			studyPanel.add(pinComponent,
				builder.setFill(GridBagConstraints.NONE, .0, .0)
					.setLocation(x++, 0).setInsets(0, iconSpace, 0, iconSpace)
					.getConstraints());
		}

		studyPanel.add(iconComponent,
			builder.setFill(GridBagConstraints.NONE, .0, .0)
				.setLocation(x++, 0).setInsets(0, iconSpace, 0, iconSpace)
				.getConstraints());

		studyPanel.add(dateComponent,
			builder.setFill(GridBagConstraints.NONE, .0, .0)
				.setLocation(x++, 0).setInsets(0, iconSpace, 0, iconSpace)
				.getConstraints());

		studyPanel.add(modalityComponent,
			builder.setFill(GridBagConstraints.NONE, .0, .0)
				.setLocation(x++, 0).setInsets(0, iconSpace, 0, iconSpace)
				.getConstraints());

		studyPanel.add(descriptionComponent,
			builder.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
				.setLocation(x++, 0).setInsets(0, iconSpace, 0, iconSpace)
				.getConstraints());

		// Expanded studies get an opaque themed background, falling back to dark gray; other rows
		// stay transparent over the studies panel's background.
		if (studyModel.isExpanded()) {
			studyPanel.setOpaque(true);
			studyPanel.setBackground(ThemeUtils.getThemeColor("Thumbnails.StudyDescription.Background", Color.DARK_GRAY));
		} else {
			studyPanel.setOpaque(false);
		}
		studyPanel.addMouseListener(createMouseListener(studyPanel, studyModel));
		return studyPanel;
	}

	private static JPanel createSupplierPanel(final Study2 study, final ThumbnailTooltipBuilder thumbnailContext) {

		final Supplier supplier = ThumbnailUtils.createTitleSupplier(study, thumbnailContext);
		return new ToolTipPanel(supplier);
	}

	private JComponent createIconLabel(final ThumbnailNavigatorStudyModel thumbnailNavigatorStudyModel, final int height) {

		final JPanel panel = new JPanel();
		final Study2 study = thumbnailNavigatorStudyModel.getStudy();
		// Rounds the font height up to an even number, so 15 becomes 16 and 16 stays 16. The panel
		// is two pixels wider than it is tall, and the icon is scaled two pixels smaller than that
		// height, 14 for 16.
		final int paddedHeight = (height + 1) / 2 * 2;
		panel.setPreferredSize(new Dimension(paddedHeight + 2, paddedHeight));

		final String description = getStudyDescription(study);
		// Without a description the panel holds no icon and shows only its prior-study colour, if
		// any.
		if (description != null) {
			panel.setLayout(new BorderLayout());
			panel.add(
				new JLabel(ViewerIconLoader.loadScaledIcon(description, paddedHeight - 2, paddedHeight - 2)),
				BorderLayout.CENTER);
		}

		// Prior studies get an opaque colour swatch with a very dark border; other studies leave
		// the panel transparent.
		if (isPriorStudy(study)) {
			panel.setOpaque(true);
			panel.setBackground(getPriorColor(study));
			panel.setBorder(BorderFactory.createLineBorder(Color.darkGray.darker().darker()));
		} else {
			panel.setOpaque(false);
		}

		return panel;
	}

	private void styleStudyComponent(final JComponent swingComponent, final ThumbnailNavigatorStudyModel thumbnailNavigatorStudyModel) {

		final Study2 study = thumbnailNavigatorStudyModel.getStudy();
		// Compared by reference, so only the very Study2 instance held as current study is bolded;
		// the selected-viewport check below compares the same way.
		if (study == getModel().getCurrentStudy()) {
			swingComponent.setFont(swingComponent.getFont().deriveFont(Font.BOLD));
		}
		if (study == getModel().getSelectedViewportStudy()) {
			// The selected study's colour overrides the colour derived from the expanded and
			// relevant flags.
			swingComponent.setForeground(getSelectionColor().darker());
		} else {
			swingComponent.setForeground(getDescriptionColor(thumbnailNavigatorStudyModel.isExpanded(),
				thumbnailNavigatorStudyModel.isRelevant()));
		}
	}

	/**
	 * Create the date label.
	 */
	private JComponent createDateLabel(final ThumbnailNavigatorStudyModel studyModel, final int width) {

		final Study2 study = studyModel.getStudy();

		final String startStudyDate = formatDate(
			getModel().getDateFormatStyle(), study.getStudyDate());
		final JLabel dateLabel = createStyledLabel(startStudyDate, study == getModel().getSelectedViewportStudy(),
			studyModel);
		// Fixes the width to the shared date column width while keeping the label's own height.
		dateLabel.setPreferredSize(new Dimension(width, dateLabel.getPreferredSize().height));
		return dateLabel;
	}

	private JLabel createStyledLabel(final String text, final boolean isSelectedStudy,
		final ThumbnailNavigatorStudyModel study) {
		// Only the selected study's labels are NavigatorLabel instances; every label then gets the
		// control font and the state styling.
		final JLabel modalityLabel = isSelectedStudy ? new NavigatorLabel(this, text) : new JLabel(text);
		modalityLabel.setFont(getControlFont());
		styleStudyComponent(modalityLabel, study);

		return modalityLabel;
	}

	/**
	 * Create the modality label.
	 */
	private JComponent createNameLabel(final ThumbnailNavigatorStudyModel studyModel, final int width) {

		final Study2 study = studyModel.getStudy();
		final JLabel modalityLabel = createStyledLabel(study.getLogicalModality().toString(), study == getModel().getSelectedViewportStudy(),
			studyModel);
		// Fixed to the widest modality width measured in refresh, so this column lines up across
		// rows.
		modalityLabel.setPreferredSize(new Dimension(width, modalityLabel.getPreferredSize().height));
		return modalityLabel;
	}

	/**
	 * Create the description label.
	 */
	private JComponent createDescriptionLabel(final ThumbnailNavigatorStudyModel studyModel) {

		final Study2 study = studyModel.getStudy();
		// No fixed width here; this label fills the stretching description cell.
		return createStyledLabel(study.getDescription(), study == getModel().getSelectedViewportStudy(), studyModel);
	}

	public enum DisplayMode {
		STANDARD, POPUP, SHOWMORE
	}
}
