/*
 * Shared base for navigator views that list studies. The constructor subscribes to the navigator
 * model and builds the relevant and all filter actions, which start in opposite selected states. A
 * change to the displayed study models or to the viewing area study calls the subclass's refresh,
 * and a change to the relevant-only flag moves the selected state between the two actions.
 * Subclasses supply the content component, refresh and the layout of the toggle buttons. They use
 * the helpers here to build per-study rows with a pin check box and mouse feedback, and to get
 * dates, colors, fonts and scaling.
 */
package com.syrobex.viewer.thumbnails.navigator;

import GuiUtilities.LookAndFeel.SyrobexMetalLookAndFeel;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;
import GuiUtilities.Util.ActionGroup;

import MelvaVo.Study2;

import Viewer.Gui.Mainframe.PriorColourCodingController;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.AbstractActionHandler;
import Viewer.Layout.StudyOrderId;

import com.google.common.collect.Maps;
import com.syrobex.lib.guiutilities.RollOverUtilities;
import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.viewer.thumbnails.ThumbnailTooltipBuilder;
import com.syrobex.viewer.thumbnails.ThumbnailUtils;
import com.syrobex.worklist.integration.OrderId;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.plaf.ColorUIResource;

/**
 * Base for the thumbnail navigator's study list views, with the relevant/all filter toggles
 * and the per-study pin check boxes.
 */
public abstract class AbstractNavigatorPanel {
    private static final Color blackColor = Color.BLACK;
    private static final String allLabel = "All";
    private static final String relevantLabel = "Relevant";
    private static final String allTooltip = "Show all studies (relevant and nonrelevant).";
    private static final String relevantTooltip = "Show relevant studies only.";

    private final ThumbnailNavigatorModel model;
    private final ViewingFrame frame;
    private final ThumbnailTooltipBuilder thumbnailContext;
    final SelectionListener selectionListener;

    private final Map componentMap = Maps.newHashMap();
    private Study2 currentStudy;
    /**
     * Held in fields so the listener objects stay reachable as long as the panel does, whatever
     * kind of reference the model's weak registration keeps.
     */
    private final PropertyChangeListener modelListener;
    private final PropertyChangeListener showRelevantListener;

    /**
     * Both actions go into one ActionGroup in the constructor, and their starting selected states
     * are opposite, taken from the model's relevant-only flag.
     */
    final Action relevantAction;
    final Action allAction;

    public AbstractNavigatorPanel(
        ThumbnailNavigatorModel model,
        ViewingFrame frame,
        ThumbnailTooltipBuilder thumbnailKey,
        SelectionListener selectionListener) {
        this.model = model;
        this.frame = frame;
        this.thumbnailContext = thumbnailKey;
        this.selectionListener = selectionListener;

        // One listener handles two properties, so either a new list of displayed study models or a
        // new viewing area study triggers refresh, as long as the new value is non-null.
        modelListener = createModelListener();
        getModel().addWeakPropertyChangeListener(ThumbnailNavigatorModel.DisplayedStudyModels, modelListener);
        getModel().addWeakPropertyChangeListener(ThumbnailNavigatorModel.SelectedViewingAreaStudy, modelListener);
        showRelevantListener = createShowRelevantListener();
        getModel().addWeakPropertyChangeListener(ThumbnailNavigatorModel.ShowRelevantStudiesOnly, showRelevantListener);

        AbstractActionHandler actionHandler = createActionHandler();
        // The model must already hold a Boolean here; a null value throws NullPointerException
        // when it is unboxed on the following lines.
        Boolean relevantInitial = (Boolean)getModel().getProperty(ThumbnailNavigatorModel.ShowRelevantStudiesOnly);
        relevantAction = createFilterAction(relevantLabel, relevantTooltip, relevantInitial, actionHandler);
        // The all action takes the negated state, so a stored TRUE makes relevant selected and all
        // unselected, and a stored FALSE does the reverse.
        allAction = createFilterAction(allLabel, allTooltip, !relevantInitial, actionHandler);

        ActionGroup actionGroup = new ActionGroup();
        actionGroup.add(relevantAction);
        actionGroup.add(allAction);
    }

    /**
     * The label is passed twice to ActionBuilder together with the tooltip and the initial
     * selected state; no icon and no key stroke are set.
     */
    private static Action createFilterAction(
        String name, String txt, boolean relevantInitialState, AbstractActionHandler actionHandler) {

        return ActionBuilder.createAction(
            name, name, txt, null, null, null, (KeyStroke)null, relevantInitialState, actionHandler);
    }

    private AbstractActionHandler createActionHandler() {
        return new ShowRelevantStudiesHandler(this);
    }

    public abstract JComponent getContentComponent();

    protected abstract void refresh();

    protected abstract void layoutControls(JPanel panel, JToggleButton relevantButton, JToggleButton allButton);

    private PropertyChangeListener createModelListener() {

        return new ModelChangeListener(this);
    }

    private PropertyChangeListener createShowRelevantListener() {

        return new SelectionStateListener(this);
    }

    /**
     * Each button gets its own change listener, so its border follows every later state change.
     * The first border is applied here so it matches the action's starting state before fonts and
     * icons are scaled.
     */
    protected JToggleButton createToggleButton(Action action) {
        JToggleButton button = new JToggleButton(action);
        button.addChangeListener(new ToggleStateListener(this, button));
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        button.setRequestFocusEnabled(false);
        RollOverUtilities.enableRollOverEffect(button);
        updateBorder(button);
        ResolutionManager.setFontAndIconSize(button, getScaleFactor());
        return button;
    }

    /**
     * Both borders give the same insets, 2 pixels top and bottom and 6 left and right: when
     * selected, a 1-pixel line plus empty space of 1 and 5. Toggling therefore never changes the
     * button's size.
     */
    void updateBorder(AbstractButton button) {
        if (button.isSelected()) {
            button.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(Color.darkGray), BorderFactory.createEmptyBorder(1, 5, 1, 5)));
        } else {
            button.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
        }
    }

    /**
     * Each call builds two new toggle buttons on the shared actions; where they go in the panel is
     * left to the subclass's layoutControls.
     */
    protected JPanel createToggleButtonPanel() {
        JPanel panel = new JPanel();
        layoutControls(panel, createToggleButton(relevantAction), createToggleButton(allAction));
        return panel;
    }

    protected ThumbnailNavigatorModel getModel() {
        return model;
    }

    protected ViewingFrame getFrame() {
        return frame;
    }

    protected ThumbnailTooltipBuilder getThumbnailContext() {
        return thumbnailContext;
    }

    protected Map getComponentMap() {
        return componentMap;
    }

    protected void setCurrentStudy(Study2 currentStudy) {
        this.currentStudy = currentStudy;
    }

    protected Study2 getCurrentStudy() {
        return currentStudy;
    }

    protected OrderId createOrderId(Study2 study) {
        return new StudyOrderId(study);
    }

    /**
     * A null date gives a single space instead of an exception; otherwise the date is formatted in
     * the default locale using the given DateFormat style constant.
     */
    protected static String formatDate(int dateFormatStyle, Date date) {
        return date == null ? " " : DateFormat.getDateInstance(dateFormatStyle).format(date);
    }

    protected JComponent createStudyComponent(ThumbnailNavigatorStudyModel model) {
        return createStudyComponentWithIcon(model, null);
    }

    /**
     * The check box starts checked for any pinned state other than NOT_PINNED. Its preferred size
     * is scaled in both width and height by the frame's current scale factor.
     */
    protected JComponent createStudyComponentWithIcon(ThumbnailNavigatorStudyModel model, ImageIcon icon) {
        JCheckBox checkBox = new JCheckBox();
        checkBox.setSelected(model.getPinnedState() != ThumbnailNavigatorStudyModel.PinnedStates.NOT_PINNED);
        checkBox.setToolTipText("Pin study to the thumbnail strip");
        checkBox.setBorder(null);
        checkBox.setOpaque(false);
        checkBox.addActionListener(new PinCheckBoxListener(this, model, checkBox));
        Dimension checkBoxSize = checkBox.getPreferredSize();
        checkBoxSize.height = getScaleFactor().scale(checkBoxSize.height);
        checkBoxSize.width = getScaleFactor().scale(checkBoxSize.width);
        checkBox.setPreferredSize(checkBoxSize);

        JPanel componentPanel = new JPanel(new BorderLayout());
        componentPanel.setOpaque(false);
        componentPanel.setBorder(null);
        componentPanel.add(checkBox, BorderLayout.WEST);

        // With no icon the row holds only the check box; with one, the icon fills the center, 2
        // pixels to the right of the box.
        if (icon != null) {
            JLabel iconLabel = new JLabel(icon);
            iconLabel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
            componentPanel.add(iconLabel, BorderLayout.CENTER);
        }

        return componentPanel;
    }

    /**
     * The handler records the panel's background as its normal color when it is built, so the
     * panel's background and opacity must be set before this is called.
     */
    protected MouseListener createMouseListener(final JPanel highlightPanel, ThumbnailNavigatorStudyModel model) {

        return new StudyMouseHandler(this, highlightPanel, model);
    }

    protected String getStudyDescription(Study2 study) {
        return ThumbnailUtils.getTabIcon(getFrame(), new StudyOrderId(study));
    }

    /**
     * The current study uses the StudyDescription foreground theme color. Other studies use the
     * Current foreground theme color, unchanged when selected and darkened twice when not.
     */
    protected Color getDescriptionColor(boolean isCurrentStudy, boolean isSelected) {
        if (isCurrentStudy) {
            return ThemeUtils.getThemeColor("Thumbnails.StudyDescription.Foreground", Color.DARK_GRAY);
        } else {
            Color selectedColor = ThemeUtils.getThemeColor(
                "Thumbnails.StudyDescription.Current.Foreground", Color.LIGHT_GRAY);
            return isSelected ? selectedColor : selectedColor.darker().darker();
        }
    }

    protected Color getPriorColor(Study2 study) {
        return toPlainColor(PriorColourCodingController.forContext(getFrame()).getColour(new StudyOrderId(study)));
    }

    protected Color getSelectionColor() {
        return toPlainColor(ThemeUtils.getThemeColor("Thumbnails.Navigator.Selection", Color.ORANGE));
    }

    /**
     * Swing treats ColorUIResource values as look-and-feel defaults that a UI update may replace,
     * so they are copied into a plain Color. new Color(int) is opaque, which drops any alpha.
     */
    protected Color toPlainColor(Color color) {
        return color instanceof ColorUIResource ? new Color(color.getRGB()) : color;
    }

    protected boolean isPriorStudy(Study2 study) {
        return PriorColourCodingController.forContext(getFrame()).isHighlighted(new StudyOrderId(study));
    }

    protected SelectionListener getSelectionListener() {
        return selectionListener;
    }

    protected static Color getBlackColor() {
        return blackColor;
    }

    /**
     * Looked up from the frame on every call, so components built later reflect the frame's
     * current resolution.
     */
    protected ScaleFactor getScaleFactor() {
        return ResolutionManager.getScaleFactor(frame);
    }

    protected Font getControlFont() {
        Font controlFont = SyrobexMetalLookAndFeel.getControlTextFont();
        return controlFont.deriveFont(getScaleFactor().scaleFontSize(controlFont.getSize()));
    }

    /**
     * Measured with a bold control-font label. The width of the sample text 00/00/00 sets the
     * minimum, and the result grows to fit the widest formatted date among the displayed studies,
     * where a null date counts as one space. It depends on the current date format style and study
     * list, so it goes stale when either of them changes.
     */
    protected int getMaxDateWidth() {
        JLabel labelForWidthCalc = new JLabel();
        labelForWidthCalc.setFont(getControlFont().deriveFont(Font.BOLD));
        int dateFormatStyle = getModel().getDateFormatStyle();
        labelForWidthCalc.setText("00/00/00");
        int maxDateWidth = labelForWidthCalc.getPreferredSize().width;
        for (Object elt : getModel().getDisplayedStudyModels()) {
            // Every element is cast, so the displayed list may hold only
            // ThumbnailNavigatorStudyModel instances.
            ThumbnailNavigatorStudyModel model = (ThumbnailNavigatorStudyModel)elt;
            labelForWidthCalc.setText(formatDate(dateFormatStyle, model.getStudy().getStudyDate()));
            maxDateWidth = Math.max(maxDateWidth, labelForWidthCalc.getPreferredSize().width);
        }
        return maxDateWidth;
    }
}
