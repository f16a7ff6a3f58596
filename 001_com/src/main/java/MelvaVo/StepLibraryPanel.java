/*
 * Library panel that puts the step tabs beside a details pane and links them to the shared
 * protocol library behaviour. The factory methods choose the actions mode, and only modes other
 * than NONE register selection callbacks that fill the details pane. The generic item hooks of the
 * base class cast to step definitions and forward to step methods. Loading details creates a
 * layout editor that stays in pendingLoad until resetView releases it. reloadItems and
 * finishEditing disable and then re-enable the tab pane around a reload or an edit.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn;
import com.syrobex.viewer.layout.protocol.ImageStep;
import com.syrobex.viewer.layout.protocol.ProtocolItem;
import com.syrobex.viewer.layout.protocol.definition.SimpleStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.manager.AbstractProtocolLibrary;
import com.syrobex.viewer.layout.protocol.manager.LibraryActionsController;
import com.syrobex.viewer.layout.protocol.manager.PanelUtilities;
import com.syrobex.viewer.layout.protocol.manager.ProtocolEntry;
import com.syrobex.viewer.layout.protocol.manager.SelectionListener;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolRepositories;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JSplitPane;

/**
 * Library panel that shows the step tabs next to a step details pane.
 */
public class StepLibraryPanel extends AbstractProtocolLibrary
{
    private static final String stepLibraryTitle = "Step Library";
    private static final String dragHint = "Drag and drop step thumbnails to your protocol.";

    public static final Dimension thumbnailSize = new Dimension(150, 150);
    public static final int detailsWidth = 350;
    
    private final JComponent content;
    private JComponent detailsPanel;
    private final StepLibraryTabs stepTabs;
    private final int libraryId;
    /**
     * The editor made by the latest loadDetails; it is released and cleared only in resetView.
     */
    private LayoutEditorPanel pendingLoad;

    /** Creates a new step library panel in non-protocol mode, without a header text. */
    public static StepLibraryPanel forNonProtocol(ProtocolRepositories repositories, boolean allowEditing, int libraryId)
    {
        // An empty header makes createHeaderPanel skip the header label row.
        String title = "";
        return new StepLibraryPanel(repositories, allowEditing, LibraryActionsController.LibraryActionsMode.NON_PROTOCOL, 
                title, libraryId);
    }

    /** Creates a new step library panel without library actions, showing the drag hint. */
    public static StepLibraryPanel forProtocol(ProtocolRepositories repositories, boolean allowEditing, int libraryId)
    {
        StepLibraryPanel library = new StepLibraryPanel(repositories, allowEditing, 
                LibraryActionsController.LibraryActionsMode.NONE, dragHint, libraryId);
        // Called right after construction, before the library is returned to the caller.
        library.cancel();
        return library;
    }

    private StepLibraryPanel(ProtocolRepositories repositories, 
            boolean allowEditing, LibraryActionsController.LibraryActionsMode mode, String dragHint, int libraryId)
    {
        super(repositories, repositories.getPublicRepository(), allowEditing, mode, "Step");

        this.libraryId = libraryId;
        this.stepTabs = new StepLibraryTabs(repositories.createProtocolView(), dragHint);

        // In NONE mode no selection listener is added, so clicking a thumbnail does not update the
        // details pane.
        if (mode != LibraryActionsController.LibraryActionsMode.NONE)
        {
            this.stepTabs.getSelectionModel().addListener(createCallbacks());
        }

        // Built once here; buildContent hands back this same component on every call.
        this.content = createLibraryContent();

        resetView();
    }

    @Override
    protected JComponent buildContent()
    {
        return this.content;
    }

    /**
     * All four step hooks end in cancel(), whatever the kind of change.
     */
    protected void onStepAdded(StepDefinition item)
    {
        cancel();
    }

    protected void onStepChanged(StepDefinition value)
    {
        cancel();
    }

    protected void onStepRemoved(StepDefinition oldValue)
    {
        cancel();
    }

    protected void onStepMoved(StepDefinition value)
    {
        cancel();
    }
    
    @Override
    protected ProtocolEntry getRootContext()
    {
        // The active entry of the tab's item collection, or whatever findActive returns when none
        // is active.
        return stepTabs.getSelectedStep();
    }

    public StepLibraryTabs getStepTabs()
    {
        return this.stepTabs;
    }

    /**
     * With a null step a new empty layout is created for this library id; any other step must be a
     * SimpleStepDefinition, or the cast throws.
     */
    protected void loadDetails(StepDefinition step, AsyncReturn callback)
    {
        ImageStep layout;
        if (step != null)
        {
            layout = ((SimpleStepDefinition)step).getLayout();
        }
        else
        {
            layout = SimpleStepDefinition.createLayout(this.libraryId);
        }

        // Replaces pendingLoad and shows the editor's component in the details pane.
        pendingLoad = new LayoutEditorPanel(layout, getProtocolContext(), isEditable(), callback);
        showDetails(pendingLoad.getComponent());
    }

    @Override
    protected void resetView()
    {
        // Releases the editor before the base reset, so an editor never outlives a reset view.
        if (pendingLoad != null)
        {
            pendingLoad.release();
            pendingLoad = null;
        }

        super.resetView();
    }

    public void addStep(StepDefinition step, AsyncReturn callback)
    {
        getActionsController().saveItem(step, false, callback);
    }

    public SelectionListener createCallbacks()
    {
        return new StepLibraryCallbacks(this);
    }

    @Override
    public void finishEditing(boolean allEditorsRemoved)
    {
        super.finishEditing(allEditorsRemoved);
        // Re-enables the tabs that reloadItems turned off.
        this.stepTabs.getTabs().setEnabled(true);
    }

    @Override
    protected void reloadItems()
    {
        super.reloadItems();
        this.stepTabs.getTabs().setEnabled(false);
    }

    private JComponent createLibraryContent()
    {
        this.detailsPanel = PanelUtilities.createTitledPanel("Step Details");
        // Preferred and minimum widths are both 350, so the splitter cannot squeeze the details
        // pane narrower than that.
        this.detailsPanel.setPreferredSize(new Dimension(detailsWidth, 0));
        this.detailsPanel.setMinimumSize(new Dimension(detailsWidth, 0));

        JSplitPane splitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, 
                this.stepTabs.getTabs(), this.detailsPanel);
        // A resize weight of 1.0 gives all extra width to the tabs on the left, while the details
        // pane keeps its width.
        splitter.setResizeWeight(1.0D);
        return PanelUtilities.createTitledPanel(stepLibraryTitle, getActionsController().getToolbar(), splitter);
    }

    void showDetails(Component details)
    {
        // Replaces the details pane's content: it clears it, adds the new component at the centre,
        // and validates so the new layout shows at once.
        this.detailsPanel.removeAll();
        this.detailsPanel.add(details, "Center");
        this.detailsPanel.validate();
    }

    @Override
    protected void applyState(Map map)
    {
        // Rebuilds the tabs from the saved state map.
        this.stepTabs.load(map);
    }

    @Override
    protected Collection getItems()
    {
        // Yields either no items or exactly one, the active entry.
        if (getRootContext() == null)
            return Collections.EMPTY_LIST;
        return CollectionUtilities.finalList(new ProtocolEntry[]{getRootContext()});
    }


    protected StepDefinition renameStep(StepDefinition item, String newName)
    {
        throw new UnsupportedOperationException("Rename step is not yet implemented");
    }

    public StepDefinition copyStep(StepDefinition source)
    {
        return StepLibraryPanel.copyDefinition(source);
    }    
    
    /**
     * Unlike copyDefinition, this resolves the layout against the protocol context before wrapping
     * it.
     */
    protected StepDefinition cloneStep(StepDefinition def)
    {
        // Any definition other than a SimpleStepDefinition is rejected with IllegalStateException.
        if (!(def instanceof SimpleStepDefinition))
        {
            throw new IllegalStateException();
        }

        SimpleStepDefinition step = (SimpleStepDefinition)def;
        ImageStep layout = step.getLayout();

        return new SimpleStepDefinition(ImageStep.resolve(getProtocolContext(), layout, false));
    }

    public static StepDefinition copyDefinition(StepDefinition def)
    {
        if (!(def instanceof SimpleStepDefinition))
        {
            throw new IllegalStateException();
        }

        SimpleStepDefinition entry = (SimpleStepDefinition)def;
        // Copies the layout through the ImageStep constructor, with no protocol context involved.
        return new SimpleStepDefinition(new ImageStep(entry.getLayout()));
    }

    /* Hooks */

    @Override
    protected ProtocolItem prepareItem(ProtocolItem item)
    {
        // Items prepared for the library are resolved clones, not the caller's instances.
        return cloneStep((StepDefinition)item);
    }

    @Override
    protected void onItemDeleted(ProtocolItem item)
    {
        onStepAdded((StepDefinition)item);
    }

    @Override
    protected void onItemPromoted(ProtocolItem item)
    {
        onStepRemoved((StepDefinition)item);
    }

    @Override
    protected void onItemChanged(ProtocolItem item)
    {
        onStepChanged((StepDefinition)item);
    }

    @Override
    protected void onItemAdded(ProtocolItem item)
    {
        onStepMoved((StepDefinition)item);
    }

    @Override
    public ProtocolItem copyItem(ProtocolItem source)
    {
        return copyStep((StepDefinition)source);
    }

    @Override
    protected ProtocolItem renameItem(ProtocolItem item, String newName)
    {
        return renameStep((StepDefinition)item, newName);
    }

    @Override
    protected void applyItem(ProtocolItem item, AsyncReturn callback)
    {
        // The callback goes to the layout editor created in loadDetails.
        loadDetails((StepDefinition)item, callback);
    }
}
