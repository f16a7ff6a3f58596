/*
 * Builds the thumbnail strip for one study: header controls from the factory, plus one
 * SeriesThumbnailManager per series entry, keyed by series instance UID. getComponent lays out the
 * toolbar, an optional title bar and every thumbnail in a single GridBag row, and stores the
 * result, which getPanelX reads. updateAvailability routes a change to the matching series
 * manager. release disposes the controls and every manager.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Event.EventDispatcher;
import GuiUtilities.Layouts.GridBagBuilder;

import MelvaVo.Study2;

import Viewer.Preferences.RoamingPreferenceManager;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;
import com.syrobex.viewer.thumbnails.provider.LoadStarter;
import com.syrobex.viewer.thumbnails.provider.SeriesFinder;
import com.syrobex.viewer.thumbnails.provider.WaveletParametersSource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class SeriesThumbnailPanel {
    private final StudyHeaderPanel controls;
    /**
     * Maps each series instance UID to its manager, in entry order. ImmutableMap.Builder throws on
     * a duplicate UID when built.
     */
    private final ImmutableMap seriesPanels;
    private final Study2 context;
    /**
     * Set only by getComponent, so getPanelX requires getComponent to have run first.
     */
    private JPanel panel;

    SeriesThumbnailPanel(Study2 context, ImmutableList allSeriesEntries, PrivilegeChecker privilegeChecker,
            SeriesSplittingPolicy splittingPolicy, LoadStarter starter, SeriesFinder finder,
            RoamingPreferenceManager preferences, WaveletParametersSource parametersSource, ViewerFactory factory,
            EventDispatcher globalDispatcher, EventDispatcher localDispatcher, PopupPositioner popupPositioner,
            boolean reference, ReloadListener reloadListener, boolean workflowItemIdChangeEnabled) {
        // Only context, entries and factory are checked for null; the other collaborators are
        // passed on unchecked.
        this.context = Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(allSeriesEntries);
        Preconditions.checkNotNull(factory);

        controls = factory.create(this.context, workflowItemIdChangeEnabled);
        // A single PriorViewRegistry is created here and shared by all series managers of this
        // panel.
        seriesPanels = buildSeriesPanels(allSeriesEntries, splittingPolicy, privilegeChecker, starter, finder,
                preferences, parametersSource, globalDispatcher, localDispatcher, popupPositioner, reference,
                new PriorViewRegistry(), reloadListener);
        ThumbnailDragSupport.enableStudyDrag(this, popupPositioner);
    }

    private ImmutableMap buildSeriesPanels(ImmutableList allSeriesEntries, SeriesSplittingPolicy splittingPolicy,
            PrivilegeChecker privilegeChecker, LoadStarter starter, SeriesFinder finder,
            RoamingPreferenceManager preferences, WaveletParametersSource parametersSource,
            EventDispatcher globalDispatcher, EventDispatcher localDispatcher, PopupPositioner popupPositioner,
            boolean reference, PriorViewRegistry priorView, ReloadListener reloadListener) {
        ImmutableMap.Builder<String, SeriesThumbnailManager> builder = ImmutableMap.builder();
        // Each entry supplies its image and initial availability; later changes arrive through
        // updateAvailability.
        for (SeriesAvailabilityEntry entry : (List<SeriesAvailabilityEntry>)allSeriesEntries) {
            builder.put(entry.getImage().getSeriesInstanceUid(),
                    new SeriesThumbnailManager(entry.getImage(), entry.getAvailability(), splittingPolicy,
                            starter, finder, preferences, privilegeChecker, parametersSource, globalDispatcher,
                            localDispatcher, popupPositioner, reference, priorView, reloadListener));
        }
        return builder.build();
    }

    public Study2 getContext() {
        return context;
    }

    public JComponent getComponent() {
        // Each call builds a new container and replaces the stored panel. Swing moves each added
        // component out of any earlier parent, so the thumbnails end up in the latest container.
        JPanel container = new JPanel(new GridBagLayout());
        container.setOpaque(false);
        GridBagBuilder constraints = new GridBagBuilder();
        // The toolbar always takes column 0 and fills vertically.
        container.add(getToolbar(), constraints.setLocation(0, 0).setAnchor(GridBagConstraints.NORTHWEST).setFill(
                GridBagConstraints.VERTICAL, 0.0, 1.0).getConstraints());
        // Column for the next component. Without a title bar, thumbnails start at column 1; with
        // one, at column 2. For example, a title bar plus three thumbnails occupy columns 1 to 4.
        int index = 1;
        JComponent titleBar = getTitleBar();
        if (titleBar != null) {
            container.add(titleBar, constraints.setLocation(index++, 0).setAnchor(GridBagConstraints.NORTHWEST).setFill(
                    GridBagConstraints.VERTICAL, 0.0, 1.0).getConstraints());
        }
        // Thumbnails fill in both directions and are placed in the order that getAllThumbnails
        // returns.
        for (ThumbnailHolder thumbnailPanel : (List<ThumbnailHolder>) getAllThumbnails()) {
            container.add(thumbnailPanel.getComponent(),
                    constraints.setLocation(index++, 0).setAnchor(GridBagConstraints.NORTHWEST).setFill(
                            GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
        }
        panel = container;
        return panel;
    }

    public JComponent getToolbar() {
        return controls.getTopPanel();
    }

    public JComponent getHeader() {
        return controls.getTextPanel();
    }

    public JComponent getFooter() {
        return controls.getThumbnailPanel();
    }

    public JComponent getSidebar() {
        return controls.getImagePanel();
    }

    public JComponent getTitleBar() {
        return controls.getBottomPanel();
    }

    /**
     * Flattens the thumbnails of every series manager in map order, which is the entry order given
     * at construction.
     */
    public ImmutableList getAllThumbnails() {
        ImmutableList.Builder<ThumbnailHolder> list = ImmutableList.builder();
        for (SeriesThumbnailManager seriesPanel : (Collection<SeriesThumbnailManager>)seriesPanels.values()) {
            list.addAll(seriesPanel.getThumbnails());
        }
        return list.build();
    }

    /**
     * Clearing the selection only asks the controls to refresh their text; no thumbnail is
     * touched.
     */
    public void clearSelection() {
        controls.updateText();
    }

    /**
     * Expansion is shown by highlighting the header controls.
     */
    public void setExpanded(boolean expanded) {
        controls.setHighlighted(expanded);
    }

    public int getPanelX() {
        return panel.getX();
    }

    public void updateAvailability(String uid, SeriesAvailabilityEntry.SeriesAvailability availability) {
        // Updates for UIDs that have no manager in this panel are dropped without error.
        if (!seriesPanels.containsKey(uid)) {
            return;
        }
        SeriesThumbnailManager seriesPanel = (SeriesThumbnailManager)seriesPanels.get(uid);
        seriesPanel.setAvailability(availability);
    }

    /**
     * Disposes the header controls first, then every series manager.
     */
    public void release() {
        controls.dispose();
        for (SeriesThumbnailManager seriesPanel : (Collection<SeriesThumbnailManager>) seriesPanels.values()) {
            seriesPanel.dispose();
        }
    }
}
