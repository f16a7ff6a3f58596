/*
 * Abstract base for a viewing tool whose effect is replayed from one series view onto linked
 * views. Events of the subclass's event type reach handleSelection, which builds an action with
 * createLinkedViewHandler and applies it to each other view that isLinkedView accepts. Linking
 * depends on a per-modality preference that subclasses read and write on ModalityLayoutStore2, and
 * on stacking mode or a multiple selection. The primary and secondary menu actions save that
 * preference as true or false. updateForView refreshes their visibility and selection on view-area
 * and preference events.
 */
package com.syrobex.viewer.synchronizedtool;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.ActionGroup;
import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.ImageViewAction;
import MelvaVo.ModalityLayoutStore2;
import MelvaVo.MultipleSelectionHandler;
import MelvaVo.Series2;

import StringUtilities.StringCheck;

import Viewer.Event.FrameViewAreaEvent;
import Viewer.Event.PreferencesEvent;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Layout.LayoutItem;
import Viewer.Util.LogicalModality;
import Viewer.Util.LogicalModalityRegistry;

import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.synchronizedtool.linkedview.LinkedViewProvider;
import com.syrobex.viewer.synchronizedtool.linkedview.NullLinkedViewProvider;
import com.syrobex.viewer.synchronizedtool.linkedview.SelectedSeriesLinkedViewProvider;

import java.awt.Component;
import java.awt.Cursor;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

public abstract class SynchronizedTool {

    /**
     * The primary action saves the preference as linked and the secondary as not linked; each is
     * the shared NoOpAction when its label is blank.
     */
    private final Action primaryAction;
    private final Action secondaryAction;
    private final JSeparator separator;
    /**
     * Event class whose events LinkedSelectionListener replays on linked views.
     */
    private final Class eventType;
    private final EventListener linkedSelectionListener;
    private final MenuType menuType;
    final ViewingFrame frame;
    /**
     * When true, stacking mode alone counts as multi-select for this tool; see
     * isMultiSelectActive.
     */
    private final boolean multipleSelectionSupported;
    private final EventListener selectionChangeListener;
    private final EventListener layoutChangeListener;
    private final Cursor unlinkedCursor;
    private final Cursor normalCursor;
    private final LinkedViewProvider linkedViewProvider;

    /**
     * Gives the tool no menu type, so addMenuItems returns false. Links come from
     * NullLinkedViewProvider unless a multiple selection exists, and stacking mode alone does not
     * enable linking.
     */
    public SynchronizedTool(ViewingFrame frame, Class eventType, Cursor unlinkedCursor, Cursor normalCursor) {
        this(frame, eventType, NullLinkedViewProvider.INSTANCE, false, unlinkedCursor, normalCursor, null, null, null,
            null, null);
    }

    public SynchronizedTool(ViewingFrame frame, Class eventType, LinkedViewProvider linkedViewProvider,
        boolean multipleSelectionSupported, Cursor unlinkedCursor, Cursor normalCursor, MenuType menuType,
        String primaryText, ImageIcon primaryIcon, String secondaryText, ImageIcon secondaryIcon) {
        this.frame = frame;
        this.linkedViewProvider = linkedViewProvider;
        this.menuType = menuType;
        this.eventType = eventType;
        this.multipleSelectionSupported = multipleSelectionSupported;
        this.unlinkedCursor = unlinkedCursor;
        this.normalCursor = normalCursor;

        this.primaryAction = createToolAction(primaryText, primaryIcon, true);
        this.secondaryAction = createToolAction(secondaryText, secondaryIcon, false);
        ActionGroup actionGroup = new ActionGroup();
        actionGroup.add(secondaryAction);
        actionGroup.add(primaryAction);
        // The separator starts hidden; updateButtons shows it together with the actions.
        JSeparator separator = new JSeparator();
        separator.setVisible(false);
        this.separator = separator;

        linkedSelectionListener = new LinkedSelectionListener(this);
        // Each tool subscribes to three event types: its own event type for replay,
        // FrameViewAreaEvent for selection changes and PreferencesEvent for preference changes.
        this.frame.addEventListener(this.eventType, linkedSelectionListener);
        selectionChangeListener = new SelectionChangeListener(this);
        layoutChangeListener = new LayoutChangeListener(this);
        this.frame.addEventListener(FrameViewAreaEvent.class, selectionChangeListener);
        this.frame.addEventListener(PreferencesEvent.class, layoutChangeListener);
    }

    protected abstract ImageViewAction createLinkedViewHandler(EventObject event);

    protected abstract boolean isToolEnabled(ModalityLayoutStore2 store);

    protected abstract void setToolEnabled(ModalityLayoutStore2 store, boolean isEnabled);

    /**
     * Uses the normal cursor when no view is under the pointer or when that view is linked to the
     * active one, and the unlinked cursor otherwise.
     */
    public Cursor getCursor() {
        SeriesView seriesViewAtPointer = getFrame().getViewingAreaAtPointer();
        if (seriesViewAtPointer == null || isLinkedView(getFrame().getActiveImageSet(), seriesViewAtPointer)) {
            return normalCursor;
        }

        return unlinkedCursor;
    }

    /**
     * Adds items only when the menu type is non-null and equal to the requested one, in the order
     * secondary, primary, separator.
     */
    public boolean addMenuItems(MenuType type, MinimalMenuInterface menuInterface) {
        if ((menuType == null) || (menuType != type)) {
            return false;
        }
        menuInterface.add(FrameExtender.createMenuItem(secondaryAction));
        menuInterface.add(FrameExtender.createMenuItem(primaryAction));
        menuInterface.add(separator);

        return true;
    }

    public boolean addToolBarItems(FrameExtender.ToolBarCategory category, JToolBar toolbar) {
        return false;
    }

    /**
     * The visible flag hides or shows both actions and the separator together. The enabled flag
     * selects the primary action and unselects the secondary, or the reverse, so exactly one of
     * the two shows as selected.
     */
    protected void updateButtons(boolean visible, boolean enabled) {
        ActionBuilder.setVisible(secondaryAction, visible);
        ActionBuilder.setVisible(primaryAction, visible);
        separator.setVisible(visible);
        primaryAction.putValue(Action.SELECTED_KEY, enabled);
        secondaryAction.putValue(Action.SELECTED_KEY, !enabled);
    }

    /**
     * True when a multiple selection exists, or when stacking mode is on and the tool supports
     * multiple selection. For example, in stacking mode with multipleSelectionSupported false and
     * nothing selected, it is false.
     */
    private boolean isMultiSelectActive() {
        boolean isStackingActive = isStackingMode();
        boolean hasMultipleSelection = hasMultipleSelection();

        return (isStackingActive && multipleSelectionSupported) || hasMultipleSelection;
    }

    /**
     * Linking needs both an active multi-select and the saved preference for that modality.
     */
    protected final boolean isEnabledForModality(LogicalModality mod) {
        return isMultiSelectActive() && isModalityEnabled(mod);
    }

    /**
     * The source view is the SeriesView that contains the event's component. If there is none,
     * getSeriesViews yields an empty list and nothing is applied. The source itself is skipped, so
     * the action only reaches the other linked views.
     */
    final void handleSelection(EventObject eventObj) {
        SeriesView sourceViewArea = GuiUtilities.getAncestorOfClass((Component) eventObj.getSource(),
            SeriesView.class);
        ImageViewAction viewHandler = createLinkedViewHandler(eventObj);
        for (SeriesView seriesView : (List<SeriesView>) getSeriesViews(sourceViewArea)) {
            if (seriesView == sourceViewArea) {
                continue;
            }
            if (!isLinkedView(sourceViewArea, seriesView)) {
                continue;
            }

            viewHandler.apply(seriesView);
        }
    }

    /**
     * Returns an empty list for a null source or a source without a viewing area.
     */
    private List getSeriesViews(SeriesView source) {
        if ((source == null) || (source.getViewingArea() == null)) {
            return Collections.EMPTY_LIST;
        }

        return source.getViewingArea().getSeriesViews();
    }

    /**
     * A new provider is chosen on every call, so a change in the multiple selection takes effect
     * at once.
     */
    private List findLinkedViews(SeriesView source) {
        return getLinkedViewProvider(hasMultipleSelection()).findLinkedViews(source);
    }

    /**
     * The provider is consulted only after the source's modality is enabled and the candidate's
     * dataset is both loaded and non-empty; any failed check returns false.
     */
    private boolean isLinkedView(SeriesView sourceViewArea, SeriesView candidateViewArea) {
        if (!isEnabledForModality(getModality(sourceViewArea))) {
            return false;
        }

        if (!candidateViewArea.getDisplayedDataset().getDataset().isLoaded()) {
            return false;
        }

        if (candidateViewArea.getDataset().isEmpty()) {
            return false;
        }

        return findLinkedViews(sourceViewArea).contains(candidateViewArea);
    }

    /**
     * With a multiple selection a fresh SelectedSeriesLinkedViewProvider is used; otherwise the
     * provider given at construction.
     */
    private LinkedViewProvider getLinkedViewProvider(boolean useSelectedSeriesLinking) {
        if (useSelectedSeriesLinking) {
            return new SelectedSeriesLinkedViewProvider();
        }

        return linkedViewProvider;
    }

    /**
     * A blank label gives the shared NoOpAction. Otherwise the handler remembers the enable flag,
     * and that flag is the value the action saves.
     */
    private Action createToolAction(String label, ImageIcon icon, boolean enable) {
        if (StringCheck.isStringBlank(label)) {
            return NoOpAction.INSTANCE;
        }

        SynchronizedToolAction handler = new SynchronizedToolAction(this, enable);
        return ActionBuilder.createMenuItemAction(label, label, icon, 0, null, false, handler);
    }

    /**
     * UNKNOWN modality is never enabled and does not read preferences.
     */
    protected boolean isModalityEnabled(LogicalModality modality) {
        if (modality == LogicalModality.UNKNOWN) {
            return false;
        }

        return isToolEnabled(getPreference(modality));
    }

    private ModalityLayoutStore2 getPreference(LogicalModality modality) {
        return frame.getSession().getPreferences().getModalityPreferences(modality);
    }

    /**
     * An UNKNOWN modality only logs a warning and saves nothing.
     */
    void savePreference(LogicalModality modality, boolean toEnable) {
        if (modality == LogicalModality.UNKNOWN) {
            DebugUtilities.printWarning(
                "Cannot save the linked tool preference, since the logical modality cannot be determined");
            return;
        }

        setToolEnabled(getPreference(modality), toEnable);
    }

    /**
     * Maps the DICOM modality of the view's data source through the registry; a null view or a
     * null data source gives UNKNOWN.
     */
    static LogicalModality getModality(SeriesView source) {
        if (source == null) {
            return LogicalModality.UNKNOWN;
        }

        Series2 dataset = source.getDataSource();
        if (dataset == null) {
            return LogicalModality.UNKNOWN;
        }

        return LogicalModalityRegistry.forDicomModality(dataset.getModality());
    }

    protected ViewingFrame getFrame() {
        return frame;
    }

    protected Action getPrimaryAction() {
        return primaryAction;
    }

    protected Action getSecondaryAction() {
        return secondaryAction;
    }

    /**
     * Stacking mode means the current protocol is ready and its modality is MG.
     */
    private boolean isStackingMode() {
        LayoutItem layoutItem = getFrame().getViewerLayout().getCurrentProtocol();
        return layoutItem.isReady() && (layoutItem.getModality() == LogicalModality.MG);
    }

    protected boolean hasMultipleSelection() {
        return getLinkedModeController().hasMultipleSelection();
    }

    MultipleSelectionHandler getLinkedModeController() {
        return SynchronizedToolFeature.getLinkedModeController(getFrame());
    }

    /**
     * Buttons are visible only in stacking mode with multi-select active, and the primary is
     * selected when the source's modality is enabled. For example, with an MG protocol ready,
     * multipleSelectionSupported true and the preference on, the buttons show with primary
     * selected.
     */
    final void updateForView(SeriesView source) {
        updateButtons(isMultiSelectActive() && isStackingMode(), isEnabledForModality(getModality(source)));
    }
}
