/*
 * Lays out the thumbnail navigator's studies as a single horizontal strip: contentPanel puts the
 * west toggle-button panel beside a scroll pane whose view is a black GridBag panel wrapping
 * studiesPanel. refresh rebuilds everything from the model's displayed study models, adding one
 * StudyPanel per study, separating consecutive studies with either a colored spacer or a plain
 * strut, and recording each panel in the component map keyed by its study. Selection and highlight
 * appear only as borders, which createStudyBorder derives from the current study, so
 * updateSelection re-borders just the previously and newly selected panels. StudiesScrollPane and
 * ScrollBarVisibilityListener read scrollPane and studiesPanel directly to size the strip around
 * the horizontal scrollbar.
 */
package com.syrobex.viewer.thumbnails.navigator;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import MelvaVo.ViewerIconLoader;
import MelvaVo.Study2;

import StringUtilities.StringCheck;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Util.LogicalModality;

import com.google.common.base.Supplier;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.viewer.thumbnails.ThumbnailTooltipBuilder;
import com.syrobex.viewer.thumbnails.ThumbnailUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class ThumbnailNavigatorHorizontalView extends AbstractNavigatorPanel {

	/**
	 * Width of the gap between adjacent studies, whether spacer or strut, and the extra step added
	 * to the scrollbar increments.
	 */
	private static final int STUDY_SPACING = 5;

	private static final int LABEL_INSET = 3;

	private static final int BORDER_INSET = 3;

	/**
	 * Half of this separates the modality icon from the date text.
	 */
	private static final int ICON_PADDING = 4;

	/**
	 * Package-visible so ScrollBarVisibilityListener can revalidate its parent.
	 */
	final JScrollPane scrollPane;

	private final JPanel contentPanel;

	/**
	 * Zero flow gaps, so the only space between studies is what refresh inserts.
	 */
	final JPanel studiesPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));

	private final JPanel westPanel;

	public ThumbnailNavigatorHorizontalView(
		ThumbnailNavigatorModel model,
		ViewingFrame viewersPanel,
		ThumbnailTooltipBuilder tooltipBuilder,
		SelectionListener selectionListener) {
		super(model, viewersPanel, tooltipBuilder, selectionListener);
		// The panels must exist before createActionHandler wires them together, and refresh runs
		// last to fill the strip.
		this.scrollPane = new StudiesScrollPane(this);
		this.contentPanel = new JPanel();
		this.westPanel = new JPanel(new BorderLayout());
		createActionHandler();
		refresh();
	}

	@Override
	public JComponent getContentComponent() {
		return contentPanel;
	}

	/**
	 * Assembles the fixed frame once: studiesPanel stretched horizontally inside a black
	 * centerPanel, that panel as the scroll view, and westPanel beside the scroll pane.
	 */
	protected void createActionHandler() {
		studiesPanel.setOpaque(false);
		studiesPanel.setBorder(BorderFactory.createEmptyBorder(2, 1, 2, 1));

		JPanel centerPanel = new JPanel(new GridBagLayout());
		centerPanel.setBackground(this.getBlackColor());
		centerPanel.setOpaque(true);

		GridBagBuilder centerGB = new GridBagBuilder();
		centerPanel.add(
			studiesPanel, centerGB.setLocation(0, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 1).getConstraints());

		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		scrollPane.setViewportView(centerPanel);
		scrollPane.getHorizontalScrollBar().addComponentListener(new ScrollBarVisibilityListener(this));

		updateWestPanel();

		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(westPanel, BorderLayout.WEST);
		contentPanel.add(scrollPane, BorderLayout.CENTER);
		contentPanel.setBackground(this.getBlackColor());
	}

	private void updateWestPanel() {
		westPanel.removeAll();
		westPanel.setOpaque(false);
		westPanel.add(createToggleButtonPanel(), BorderLayout.EAST);
		westPanel.revalidate();
		westPanel.repaint();
	}

	@Override
	protected void refresh() {
		// Emptying the component map along with the panel keeps it holding only the components
		// about to be created.
		clearStudies();
		this.updateWestPanel();

		// Every study tile gets the same width; e.g. a 12-point font and a 60-pixel widest date
		// give desiredSize 10 and studyWidth 74.
		int desiredSize = getControlFont().getSize() - 2;
		int studyWidth = getMaxDateWidth() + desiredSize + 4;

		Study2 lastStudy = null;

		Iterator iter = getModel().getDisplayedStudyModels().iterator();
		while (iter.hasNext()) {
			ThumbnailNavigatorStudyModel studyModel = (ThumbnailNavigatorStudyModel) iter.next();
			Study2 study = studyModel.getStudy();

			// No separator before the first study; later ones get a colored spacer when the order
			// id matches the previous study, otherwise a plain strut, both STUDY_SPACING wide.
			if (lastStudy != null) {
				if (createOrderId(study).equals(createOrderId(lastStudy))) {
					studiesPanel.add(createStudySpacer(studyModel));
				} else {
					studiesPanel.add(Box.createHorizontalStrut(STUDY_SPACING));
				}
			}

			JComponent studyComponent = createStudyPanel(studyModel, studyWidth);
			getComponentMap().put(study, studyComponent);

			studiesPanel.add(studyComponent);
			lastStudy = study;
		}
		// Borders drawn while the tiles were built already reflect the current study, so this only
		// re-borders panels when the model's selected study differs.
		updateSelection(getModel().getSelectedViewportStudy());

		scrollPane.setViewportBorder(null);
		scrollPane.setBorder(null);

		if (studiesPanel.getComponentCount() > 0) {
			JScrollBar bar = scrollPane.getHorizontalScrollBar();
			if (bar != null) {
				// Component 0 is always a study tile, so one scroll step moves about one tile plus
				// its gap, e.g. a 96-pixel tile gives 101.
				int study = studiesPanel.getComponent(0).getPreferredSize().width + STUDY_SPACING;
				bar.setUnitIncrement(study);
				bar.setBlockIncrement(study);
				ResolutionManager.setScrollbarSize(bar, getScaleFactor());
			}
			studiesPanel.revalidate();
			studiesPanel.repaint();
		}

		scrollPane.setMinimumSize(new Dimension());
	}

	@Override
	protected void layoutControls(
			final JPanel mainPanel,
			final JToggleButton allStudiesButton,
			final JToggleButton relevantButton) {
		// Stacks the two toggle buttons at the top, with vertical glue taking all spare height in
		// row 2, and a 1-pixel black line on the right edge separating them from the strip.
		mainPanel.setLayout(new GridBagLayout());
		GridBagBuilder mainPanelBuilder = new GridBagBuilder();

		mainPanel.add(
				allStudiesButton,
				mainPanelBuilder.setLocation(0, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 0).setInsets(0, 2, 1, 2)
						.getConstraints());
		mainPanel.add(
				relevantButton,
				mainPanelBuilder.setLocation(0, 1).setFill(GridBagConstraints.HORIZONTAL, 1, 0).setInsets(1, 2, 0, 2)
						.getConstraints());
		mainPanel.add(
				Box.createVerticalGlue(),
				mainPanelBuilder.setLocation(0, 2).setFill(GridBagConstraints.BOTH, 1, 1).getConstraints());
		mainPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(0, 0, 0, 1, Color.BLACK),
				BorderFactory.createEmptyBorder(LABEL_INSET, LABEL_INSET, LABEL_INSET, LABEL_INSET)));
	}

	private void clearStudies() {
		studiesPanel.removeAll();
		getComponentMap().clear();
	}

	private void updateSelection(Study2 selStudy) {
		if (getCurrentStudy() == selStudy) {
			return;
		}

		Study2 lastSelectedStudy = getCurrentStudy();
		// The new current study is set before any border is rebuilt because createStudyBorder
		// picks the selection color by comparing with getCurrentStudy; the old study thus loses it
		// and the new one gains it.
		setCurrentStudy(selStudy);
		if (lastSelectedStudy != null) {
			// A study with no tile in the map, e.g. one no longer displayed, is skipped.
			if (getComponentMap().keySet().contains(lastSelectedStudy)) {
				((JComponent) getComponentMap().get(lastSelectedStudy)).setBorder(
					createStudyBorder(lastSelectedStudy));
			}
		}
		if (getCurrentStudy() != null) {
			if (getComponentMap().keySet().contains(getCurrentStudy())) {
				((JComponent) getComponentMap().get(getCurrentStudy())).setBorder(
					createStudyBorder(getCurrentStudy()));
			}
		}
	}

	/**
	 * Spacer between two studies sharing an order id; it is colored only when the later study is a
	 * prior study.
	 */
	private Component createStudySpacer(final ThumbnailNavigatorStudyModel study) {
		return createColorBar(study, STUDY_SPACING);
	}

	private JComponent createStudyPanel(final ThumbnailNavigatorStudyModel study, int desiredSize) {
		JComponent studyLabel = createDateLabelPanel(study, desiredSize);
		JComponent modalityLabel = createModalityLabel(study, desiredSize);
		// The bar is desiredSize + 6 wide, matching the modality label's width of desiredSize + 2
		// × LABEL_INSET.
		JComponent priorityBar = createColorBar(study, desiredSize + 6);
		return assembleStudyPanel(study, studyLabel, modalityLabel, priorityBar);
	}

	private JPanel assembleStudyPanel(
			final ThumbnailNavigatorStudyModel study,
			final JComponent studyLabel,
			final JComponent modalityLabel,
			final JComponent priorityBar) {
		Study2 theStudy = study.getStudy();
		Supplier toolTipSupplier = ThumbnailUtils.createTitleSupplier(theStudy, getThumbnailContext());
		JPanel studyPanel = new StudyPanel(this, toolTipSupplier);
		studyPanel.setLayout(new BorderLayout());
		studyPanel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		studyPanel.setBorder(createStudyBorder(theStudy));
		studyPanel.add(priorityBar, BorderLayout.NORTH);

		studyPanel.add(studyLabel, BorderLayout.CENTER);
		studyPanel.add(modalityLabel, BorderLayout.SOUTH);
		// Expanded studies get the theme's description background, falling back to the panel's
		// current background; others stay transparent over the black strip.
		if (study.isExpanded()) {
			studyPanel.setOpaque(true);
			studyPanel.setBackground(ThemeUtils.getThemeColor(
				"Thumbnails.StudyDescription.Background",
				studyPanel.getBackground()));
		} else {
			studyPanel.setOpaque(false);
		}
		studyPanel.addMouseListener(createMouseListener(studyPanel, study));

		return studyPanel;
	}

	private JLabel createColorBar(ThumbnailNavigatorStudyModel study, int desiredSize) {
		Study2 theStudy = study.getStudy();
		// Only prior studies get a visible 3-pixel bar in their prior color; others keep a
		// transparent bar of the same size so tiles stay aligned.
		boolean oldStudy = isPriorStudy(theStudy);

		JLabel priorityBar = new JLabel();
		if (oldStudy) {
			priorityBar.setOpaque(oldStudy);
			priorityBar.setBackground(getPriorColor(theStudy));
		} else {
			priorityBar.setOpaque(false);
		}
		priorityBar.setPreferredSize(new Dimension(desiredSize, 3));
		return priorityBar;
	}

	private JLabel createModalityLabel(ThumbnailNavigatorStudyModel study, int desiredSize) {
		Study2 theStudy = study.getStudy();
		// Text is the joined modality names, a dash and the description.
		String studyDesc = LogicalModality.joinNames(theStudy.getModalities()) + "-" + theStudy.getDescription();
		if (StringCheck.isStringEmpty(studyDesc)) {
			studyDesc = " ";
		}
		JLabel modalityLabel = new JLabel(studyDesc);
		modalityLabel.setFont(this.getControlFont());
		modalityLabel.setOpaque(false);
		modalityLabel.setHorizontalAlignment(SwingConstants.CENTER);
		modalityLabel.setBorder(BorderFactory.createEmptyBorder(0, LABEL_INSET, 0, LABEL_INSET));
		modalityLabel.setForeground(getDescriptionColor(study.isExpanded(), study.isRelevant()));
		// Fixes the width at desiredSize + 6, e.g. 80 for studyWidth 74, while keeping the label's
		// natural height; longer text is cut off by the label.
		modalityLabel.setPreferredSize(new Dimension(
			desiredSize + LABEL_INSET * 2,
			(int) modalityLabel.getPreferredSize().getHeight()));
		return modalityLabel;
	}

	private JComponent createDateLabelPanel(final ThumbnailNavigatorStudyModel study, int desiredSize) {
		Study2 theStudy = study.getStudy();
		JLabel studyLabel =
			new JLabel(formatDate(this.getModel().getDateFormatStyle(), theStudy.getStudyDate()));

		studyLabel.setFont(this.getControlFont());
		studyLabel.setForeground(getDescriptionColor(study.isExpanded(), study.isRelevant()));
		studyLabel.setOpaque(false);
		studyLabel.setHorizontalAlignment(SwingConstants.CENTER);

		JPanel studyPanel = new JPanel(new BorderLayout());
		studyPanel.setOpaque(false);
		studyPanel.add(studyLabel, BorderLayout.CENTER);
		studyPanel.setBorder(BorderFactory.createEmptyBorder(0, LABEL_INSET, 0, LABEL_INSET));

		// An icon is loaded only when getStudyDescription returns non-null, scaled to a square the
		// height of the font ascent.
		String modality = this.getStudyDescription(theStudy);
		ImageIcon studyIcon = null;
		if (modality != null) {
			int h = studyLabel.getFontMetrics(studyLabel.getFont()).getAscent();
			studyIcon = ViewerIconLoader.loadScaledIcon(modality, h, h);
		}

		JComponent iconLabel = this.createStudyComponentWithIcon(study, studyIcon);
		studyPanel.add(iconLabel, BorderLayout.WEST);
		studyLabel.setBorder(BorderFactory.createEmptyBorder(0, ICON_PADDING / 2, 0, 0));
		// Width sums the text room, icon, both side insets and the icon gap, e.g. 74 + 12 + 6 + 2
		// = 94 for a 12-pixel icon.
		int labelWidth = desiredSize + iconLabel.getPreferredSize().width + LABEL_INSET * 2 + ICON_PADDING / 2;
		studyPanel.setPreferredSize(new Dimension(labelWidth, (int) studyPanel.getPreferredSize().getHeight()));
		return studyPanel;
	}

	private Border createStudyBorder(final Study2 study) {
		Border paddingBorder = BorderFactory.createEmptyBorder(BORDER_INSET, 0, BORDER_INSET, 0);
		Border colorBorder;
		// Exactly one of three 1-pixel outer borders; the empty one keeps unselected tiles the
		// same size as outlined ones, so selection changes do not shift the layout.
		if (study == getCurrentStudy()) {
			colorBorder = BorderFactory.createLineBorder(getSelectionColor());
		} else if (isHighlighted(study)) {
			colorBorder = BorderFactory.createLineBorder(Color.DARK_GRAY.darker().darker());
		} else {
			colorBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);
		}
		return BorderFactory.createCompoundBorder(colorBorder, paddingBorder);
	}

	private boolean isHighlighted(final Study2 study) {
		// Linear search by identity over the displayed models; the first match decides, and a
		// study not displayed is never highlighted.
		Iterator iterator = getModel().getDisplayedStudyModels().iterator();
		while (iterator.hasNext()) {
			ThumbnailNavigatorStudyModel studyModel = (ThumbnailNavigatorStudyModel) iterator.next();
			if (study == studyModel.getStudy()) {
				return studyModel.isRelevant() && studyModel.isExpanded();
			}
		}
		return false;
	}
}
