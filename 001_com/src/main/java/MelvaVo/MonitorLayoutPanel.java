/*
 * Holds one monitor's ProtocolSelection as a value that is replaced rather than edited.
 * setLayoutAt and MonitorGridListener build a new MonitorLayout and call refresh, which notifies
 * MonitorLayoutChangeListeners and then discards and rebuilds the grid component.
 * ToolbarPanelBuilder builds the grid with MonitorViewFactory, which appends every
 * ProtocolStepButton it creates to monitorViews, so positions in monitorViews serve as indexes
 * into the protocol list. Selection lives in the shared SelectionModel, and ViewSelectionListener
 * mirrors it into selectedView and the image button. Dragging views between cells and monitors
 * goes through validateDrop, drop, moveItem and removeItem.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.GuiUtilities;

import Viewer.Layout.GridSelectionListener;
import Viewer.Util.ExceptionDispatcher;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.layout.protocol.MonitorLayout;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.ProtocolSelection;
import com.syrobex.viewer.layout.protocol.ReformatData;
import com.syrobex.viewer.layout.protocol.datasettype.EmptyDatasetType;
import com.syrobex.viewer.layout.protocol.manager.ProtocolEntry;
import com.syrobex.viewer.layout.protocol.manager.SelectionListener;
import com.syrobex.viewer.layout.protocol.manager.SelectionModel;
import com.syrobex.viewer.layout.protocol.manager.ViewFactory;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.ReformatPanelBuilder;
import com.syrobex.viewer.layout.protocol.ui.CompositeOverlayRenderer;
import com.syrobex.viewer.layout.protocol.ui.DisplayOptionsOverlay;
import com.syrobex.viewer.layout.protocol.ui.ProtocolPanelFactory;
import com.syrobex.viewer.layout.protocol.ui.ToolbarPanelBuilder;
import com.syrobex.viewer.layout.protocol.ui.WildcardOverlayRenderer;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Editor panel for one monitor: a toolbar with the monitor label and layout buttons above a grid
 * of ProtocolStepButton cells built from the current ProtocolSelection. It is both a drop target and the
 * callback used when items are moved or removed.
 */
public class MonitorLayoutPanel implements ViewItemDropCallback, ViewItemDropTarget
{
    /**
     * Preferred grid size is 200 pixels high and (int)(200 * 4/3) = 266 pixels wide.
     */
    private static final float ASPECT_RATIO = 4F / 3F;
    private static final int SPACING = 5;
    private static final int PANEL_HEIGHT = 200;
    /**
     * Overlay renderers passed to ToolbarPanelBuilder on every rebuild: a single composite of the
     * display-options and wildcard overlays.
     */
    private final ImmutableList defaultLayouts = ImmutableList.of(
            new CompositeOverlayRenderer(
                    ImmutableList.of(
                            new DisplayOptionsOverlay(), 
                            new WildcardOverlayRenderer())));
    

    private final JComponent panel;
    private final JComponent toolbar;
    /**
     * Grid built by the last rebuild; null before the first refresh, when there is nothing to
     * remove.
     */
    JComponent gridComponent = null;
    private JButton seriesLayoutButton;
    private JButton imageLayoutButton;
    /**
     * Cell buttons of the current grid in protocol order; cleared and refilled on each rebuild.
     */
    final List monitorViews = new ArrayList();
    /**
     * Cell of this monitor that matches the SelectionModel selection, set and cleared by
     * ViewSelectionListener; null when the selection is elsewhere or empty.
     */
    ProtocolStepButton selectedView = null;
    private ProtocolPanelFactory gridFactory;
    private final EventListener eventListener = createEventListener();

    /**
     * MonitorLayoutChangeListeners, each told on every refresh.
     */
    private final List dropListeners = new ArrayList();
    ProtocolSelection layout;
    final SelectionModel layoutManager;
    /**
     * One-based number shown in the toolbar label and tooltips.
     */
    private final int monitorNumber;

    MonitorLayoutPanel( ProtocolSelection selection,
                        SelectionModel layoutManager,
                        int monitorZeroNumber )
    {
        layout = selection;
        this.layoutManager = layoutManager;
        // Callers pass a zero-based index; adding one gives the displayed number, so index 0 shows
        // "Monitor 1".
        monitorNumber = monitorZeroNumber + 1;

        panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        toolbar = createToolbar();
        panel.add(toolbar);
        panel.add(Box.createVerticalStrut(SPACING));

        ViewItemDndSupport.createDropEnabler().enableDropSupport(this);
        gridFactory = createViewFactory();
        // gridFactory must exist before refresh, and the toolbar before it as well, because the
        // rebuild uses the factory and enables the series button.
        layoutManager.addListener(createSelectionListener());
        // Chronology changes arrive through the shared dispatcher and are handled by
        // ViewEventListener.
        ExceptionDispatcher.getInstance().addListener(
                ChronologyChangeEvent.class,
                eventListener);
        refresh();
    }
    
    public ProtocolSelection getLayout()
    {
        // A hidden monitor reports a 1x1 grid holding one empty view; the stored layout is kept
        // and reported again once the panel is visible.
        return panel.isVisible() ? layout : new MonitorLayout( new Viewer.Layout.GridSize( 1 , 1 ),
                                                   CollectionUtilities.finalList( new ProtocolItem2[] { ProtocolItem2.EMPTY_VIEW } ) );
    }
    
    @Override
    public JComponent getTargetComponent()
    {
        return panel;   
    }
    
    @Override
    public String validateDrop(ProtocolStepButton sourceView, Point mousePoint, ViewItemDropCallback helper)
    {
        // Returns an empty string when none of the checks object and a message otherwise; a single
        // space is returned for an invalid source item or a point outside every cell.
        if (!((ProtocolItem2)sourceView.getStep().getValue()).isValid()) {
            return " ";
        }
        int targetIndex = monitorIndexAt(mousePoint);
        if (targetIndex < 0) {
            // Drop on monitor toolbar
            return " ";
        }
        // A reformatted view can only be dropped on a monitor with a single viewport.
        if ((monitorViews.size() > 1) && requiresOneByOne(sourceView))
        {
            return getOrientationLabel(sourceView) + " needs a 1x1 Monitor Series Layout.";
        }
        // Without a helper the source item is copied in rather than swapped, so only a cell with
        // an empty dataset accepts it; with a helper, that helper judges the swap against this
        // target.
        if (helper == null) {
            ProtocolStepButton targetView = (ProtocolStepButton)monitorViews.get(targetIndex);
            if (!hasEmptyDataset(targetView)) {
                return "Target viewport must be empty.";
            }
            return "";
        }
        return helper.getDropRejection( sourceView, (ProtocolStepButton)monitorViews.get(targetIndex) );
    }

    @Override
    public void drop( ProtocolStepButton sourceView, Point mousePoint, ViewItemDropCallback helper)
    {
        int targetIndex = monitorIndexAt(mousePoint);
        if (targetIndex >= monitorViews.size())
        {
            DebugManager.getDefault().printError(
                    "MonitorLayoutPanel.dropView() - Location not in monitor.");
            return;
        }
        ProtocolStepButton targetView = (ProtocolStepButton)monitorViews.get(targetIndex);
        // With a helper this is a swap: the helper's cell first takes the target's item, then this
        // cell takes the source's. Both items are read from buttons that existed before either
        // rebuild, and setLayoutAt works by index, so the order holds even when the helper is this
        // panel.
        if ((helper != null))
        {
            helper.moveItem(sourceView, targetView);
        }
        // Without a helper the drop is ignored unless the target cell is empty.
        if ((helper != null) || (hasEmptyDataset(targetView)))
        {
            setLayoutAt(targetIndex, (ProtocolItem2)sourceView.getStep()
                    .getValue(), true);
        }
    }
    
    private static boolean requiresOneByOne(ProtocolStepButton sourceView)
    {
        // A view counts as reformatted when it has reformat data with an MPR mode set; such a view
        // fits only a monitor with one cell.
        ReformatData reformatData = ((ProtocolItem2)sourceView.getStep().getValue()).getReformatData();
        if ((reformatData != null) && (null != reformatData.getMprMode())) {
            return true;
        }
        return false;
    }

    
    private static String getOrientationLabel(ProtocolStepButton sourceView)
    {
        // Call only for views where requiresOneByOne is true; any other view throws
        // IllegalStateException.
        ReformatData reformatData = ((ProtocolItem2)sourceView.getStep().getValue()).getReformatData();
        if ((reformatData != null) && (null != reformatData.getMprMode()))
        {
            ReformatPanelBuilder.ReformatViewOrientation reformatOrientation = ReformatPanelBuilder.ReformatViewOrientation
                    .lookup(reformatData);
            return reformatOrientation.getShortLabel();
        }
        throw new IllegalStateException();
    }
    
    private int monitorIndexAt(Point mousePoint)
    {
        // mousePoint is in this panel's coordinates and a point outside the panel gives -1.
        if (!panel.contains(mousePoint)) {
            return -1;
        }
        int index = 0;
        for (Iterator viewIter = monitorViews.iterator(); viewIter
                .hasNext();)
        {
            ProtocolStepButton targetView = (ProtocolStepButton)viewIter.next();
            // Button bounds are relative to the button's parent, so the point is converted into
            // that parent before the test; the toolbar and gaps between cells give -1.
            Point relativePoint = SwingUtilities.convertPoint(panel,
                    mousePoint, targetView.getParent());

            if (targetView.getBounds().contains(relativePoint)) {
                return index;
            }
            index++;
        }
        return -1;
    }
    
    @Override
    public void removeItem( ProtocolStepButton sourceView )
    {

        // The cell stays in the grid as an empty view, so the grid keeps its size, and the emptied
        // cell is activated.
        int index = indexOfView(sourceView);
        if (index < 0)
        {
            DebugManager.getDefault().printError(
                    "MonitorLayoutPanel.removeView() - View not found in monitor.");
            return;
        }
        setLayoutAt(index, ProtocolItem2.EMPTY_VIEW, true);
    }
    
    @Override
    public String getDropRejection(ProtocolStepButton sourceView, ProtocolStepButton targetView)
    {
        // Called on the source's panel as the helper. The target's item will move into this
        // monitor, so a reformatted target is rejected when this monitor has more than one cell.
        String invalid = "";
        if ((monitorViews.size() > 1) && (requiresOneByOne(targetView))) {
            invalid = "Cannot swap: " + getOrientationLabel(targetView)
                    + " needs a 1x1 Monitor Series Layout.";
        }
        return invalid;
    }

    @Override
    public void moveItem( ProtocolStepButton sourceView, ProtocolStepButton targetView )
    {
        // Replaces the source cell with the target's item without activating it; setLayoutAt
        // clears the shared selection instead.
        int index = indexOfView(sourceView);
        if (index < 0)
        {
            DebugManager.getDefault().printError(
                    "MonitorLayoutPanel.replaceView() - old view not found in monitor.");
            return;
        }
        setLayoutAt(index, (ProtocolItem2)targetView.getStep().getValue(),
                false);
    }
    
    private JPanel createToolbar()
    {
        JPanel toolbar = new JPanel();
        toolbar.setLayout(new BoxLayout(toolbar, BoxLayout.X_AXIS));

        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(createMonitorLabel());
        toolbar.add(Box.createHorizontalStrut(SPACING));
        toolbar.add(this.seriesLayoutButton = createSeriesButton());
        toolbar.add(Box.createHorizontalStrut(SPACING));
        toolbar.add(this.imageLayoutButton = createImageButton());
        // Stays disabled until ViewSelectionListener reports a selected cell of this monitor.
        imageLayoutButton.setEnabled(false);
        toolbar.add(Box.createHorizontalGlue());
        return toolbar;
    }
    
    public void addListener(MonitorLayoutChangeListener listener)
    {
        dropListeners.add(listener);
    }
    
    private void notifyListeners()
    {
        // Runs from refresh after the new layout is stored but before monitorViews is rebuilt.
        for (Iterator i = dropListeners.iterator(); i.hasNext();)
        {
            ((MonitorLayoutChangeListener)i.next()).perform();
        }
    }

    private JLabel createMonitorLabel()
    {
        JLabel label = new JLabel("Monitor " + monitorNumber);
        label.setAlignmentY(1.0F);
        return label;
    }
    
    private JButton createSeriesButton()
    {
        GridSelectionListener action = new MonitorGridListener( this );
        Action actualAction = new SeriesLayoutAction( this , action );
        actualAction.putValue("SmallIcon",
                IconLoader.loadIcon("series-layout.png"));
        actualAction.putValue("ShortDescription", getSeriesTooltip());
        JButton button = new JButton(actualAction);
        button.setAlignmentY(1.0F);
        button.setBorder(BorderFactory.createEmptyBorder());
        return button;
    }
    
    private JButton createImageButton()
    {
        GridSelectionListener action = new ImageGridListener( this );
        Action actualAction = new ImageLayoutAction( this , action );
        actualAction.putValue("SmallIcon",
                IconLoader.loadIcon("image-layout.png"));
        actualAction.putValue("ShortDescription", getImageTooltip());
        JButton button = new JButton(actualAction);
        button.setAlignmentY(1.0F);
        button.setBorder(BorderFactory.createEmptyBorder());
        return button;
    }
    
    private String getImageTooltip()
    {
        // Checked in order: no selection first, then a layout that cannot change.
        if (selectedView == null) {
            return GuiUtilities.getToolTip("Disabled", "No selected viewport.");
        }
        if (!canChangeLayout()) {
            return GuiUtilities
                    .getToolTip(
                            "Disabled",
                            "The selected view does not support a different image layout.");
        }
        return "Change the Image Layout for the selected viewport of Monitor "
                + monitorNumber;
    }
    
    private String getSeriesTooltip()
    {
        if (!canChangeLayout()) {
            return GuiUtilities.getToolTip("Disabled",
                    "The current view does not support a different monitor layout.");
        }
        return "Change the Series Layout for Monitor " + monitorNumber;
    }
    
    final boolean canChangeLayout()
    {
        // True with two or more cells, or with one cell that is not reformatted; false with no
        // cells. Example: a 1x1 grid holding an MPR view gives false, which disables the series
        // and image layout buttons.
        return (monitorViews.size() > 1)
                || ((monitorViews.size() > 0) && (!requiresOneByOne( (ProtocolStepButton)monitorViews.get(0) )));
    }
    
    /**
     * Replaces the item at the given index, rebuilds the grid and then either
     * activates the view at that index or clears the selection.
     */
    void setLayoutAt(int index, ProtocolItem2 layout,
            boolean activateNew)
    {
        List layouts = this.layout.getProtocols();
        List newLayouts = new ArrayList();
        // The grid itself is kept; only the item at the index changes. An index outside the list,
        // such as 5 of 4 entries, yields an unchanged copy that is still rebuilt.
        int i = 0;
        for (Iterator iter = layouts.iterator(); iter.hasNext();)
        {
            ProtocolItem2 thisLayout = (ProtocolItem2)iter.next();
            if (i++ == index)
            {
                newLayouts.add(layout);
            }
            else
            {
                newLayouts.add(thisLayout);
            }
        }
        this.layout = new MonitorLayout( this.layout.getGrid(), newLayouts );
        refresh();
        if (activateNew) {
            activateView(index);
        } else {
            layoutManager.clearSelection();
        }
    }
    
    public void applyLayout(ProtocolItem2 newLayout)
    {
        // Items with a null uuid cannot be matched, so nothing changes.
        if (newLayout.getUuid() == null) {
            return;
        }
        
        // Every cell whose item shares the new item's uuid is collected first, then each one is
        // replaced; each replacement rebuilds the grid and clears the selection.
        List indexes = new ArrayList();
        List currentEntries = this.layout.getProtocols();
        for (int i = 0; i < currentEntries.size(); i++)
        {
            final ProtocolItem2 layout = (ProtocolItem2)currentEntries.get(i);
            if (newLayout.getUuid().equals(layout.getUuid())) {
                indexes.add(Integer.valueOf(i));
            }
        }
        Integer index;
        // setLayoutAt runs as the update clause, after index has been set from the list in the
        // loop body.
        for (Iterator i = indexes.iterator(); i.hasNext(); setLayoutAt(index.intValue(),
                newLayout, false)) {
            index = (Integer)i.next();
        }
    }
    
    private ProtocolPanelFactory createViewFactory()
    {
        return new MonitorViewFactory( this );
    }
    
    void setupDrop(ProtocolStepButton view)
    {
        ViewItemDndSupport.enableDrag(view, this);
    }
    
    final void refresh()
    {
        // Listeners run before the rebuild, so they see the new layout alongside the old
        // monitorViews.
        notifyListeners();
        rebuildMonitorGrid();
    }

    private void rebuildMonitorGrid()
    {
        if (gridComponent != null) {
            panel.remove(gridComponent);
        }
        // Must be cleared before the builder runs, because MonitorViewFactory appends each new
        // cell button to this list.
        monitorViews.clear();
        
        gridComponent = ToolbarPanelBuilder.create(layout, defaultLayouts, gridFactory);
        
        gridComponent.setPreferredSize(new Dimension(
                (int)(PANEL_HEIGHT * ASPECT_RATIO), PANEL_HEIGHT));
        gridComponent.setOpaque(true);
        gridComponent.setBackground(ViewFactory.FOREGROUND_COLOR);
        panel.add(gridComponent);
        
        // The series button and its tooltip follow the new cell count.
        setSeriesButtonEnabled(canChangeLayout());
        
        // Needed after removing and adding a child so the new grid is laid out and shown at once.
        panel.validate();
        panel.repaint();
    }

    final int indexOfView(ProtocolStepButton monitorView)
    {
        return monitorViews.indexOf(monitorView);
    }

    int indexOfSource( ProtocolEntry entry )
    {
        // Matches the entry by identity against each cell's step and returns -1 when no cell holds
        // it.
        for (Iterator viewIter = monitorViews.iterator(); viewIter.hasNext();)
        {
            ProtocolStepButton mView = (ProtocolStepButton)viewIter.next();
            if (mView.getStep() == entry)
            {
                return indexOfView(mView);
            }
        }
        return -1;
    }

    private void activateView(int index)
    {
        // An index past the rebuilt grid clears the shared selection instead.
        if (index < monitorViews.size())
        {
            ProtocolStepButton monitorView = (ProtocolStepButton)monitorViews.get(index);
            monitorView.activate();
        }
        else
        {
            layoutManager.clearSelection();
        }
    }

    final ActionListener createActivateListener(final ProtocolStepButton monitorView)
    {
        return new ViewActivateListener( this , monitorView );
    }

    private SelectionListener createSelectionListener()
    {
        return new ViewSelectionListener( this );
    }

    void setImageButtonEnabled( boolean enabled )
    {
        imageLayoutButton.setEnabled(enabled);
        // The tooltip is recomputed from the current selectedView, so a disabled button explains
        // why.
        imageLayoutButton.setToolTipText(getImageTooltip());
    }

    private void setSeriesButtonEnabled( boolean enabled )
    {
        seriesLayoutButton.setEnabled(enabled);
        seriesLayoutButton.setToolTipText(getSeriesTooltip());
    }

    
    private boolean hasEmptyDataset(ProtocolStepButton view)
    {
        // Identity comparison with the shared empty dataset type instance.
        return ((ProtocolItem2)view.getStep().getValue()).getDatasetType() == EmptyDatasetType.INSTANCE;
    }

    final JFrame getParentFrame()
    {
        // Returns null when the panel is not inside a JFrame.
        return (JFrame)SwingUtilities.getAncestorOfClass(JFrame.class,
                panel);
    }
    
    private EventListener createEventListener()
    {
        // Runs during field initialisation, before the constructor body, so the listener receives
        // a panel whose other fields are still unset.
        return new ViewEventListener( this );
    }

    public void setVisible( boolean value )
    {
        panel.setVisible(value);
    }
}
