/*
 * Builds a tabbed step browser from a four-level LayoutNode tree. The top keys become tabs that
 * each hold an accordion, the second keys become accordion bars, the third keys become labelled
 * sections, and the section values are step definitions shown as draggable thumbnails. The check
 * methods enforce this shape and throw IllegalArgumentException when a level holds the wrong kind
 * of content. Each thumbnail also gets an entry in the item collection, and clicking it sets the
 * shared selection model. Before each rebuild the selected tab and its open bar are recorded and
 * then restored. The actions reach the catalog, selection model and chest-wall flag through
 * package-private fields.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Panel.AccordionPane;
import GuiUtilities.Panel.ScrollableFlowPanel;

import StringUtilities.StringCheck;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinitionUtils;
import com.syrobex.viewer.layout.protocol.manager.ItemCollection;
import com.syrobex.viewer.layout.protocol.manager.ProtocolEntry;
import com.syrobex.viewer.layout.protocol.manager.SelectionModel;
import com.syrobex.viewer.layout.protocol.manager.ViewFactory;
import com.syrobex.viewer.layout.protocol.manager.dnd.StepDefinitionDragDrop;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.NonMammographyStepCatalogCategory;
import com.syrobex.viewer.layout.protocol.mammography.catalog.MammographyStepCatalogCategory;
import com.syrobex.viewer.layout.protocol.ui.DefinitionStep;
import com.syrobex.viewer.layout.protocol.ui.DefinitionStepFactory;
import com.syrobex.viewer.layout.protocol.ui.StepView;
import com.syrobex.viewer.layout.protocol.ui.StepViewFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * View with all steps from the catalog.
 */
public class StepLibraryTabs
{
    private static final String warningText = "The steps below will be lost when you exit MelvaVo. To save a step, " +
        "drag it to the Protocol Preview pane.";
    
    
    /**
     * Builds the UI-side step model that each thumbnail view is made from.
     */
    private final DefinitionStepFactory stepUiModel;
    private final StepViewFactory stepViewFactory;
    final StepComponentFactory catalog;
    /**
     * Holds one entry per thumbnail; it is cleared on every rebuild and load.
     */
    private final ItemCollection stepListModel;
    final SelectionModel selectionModel;
    private final JTabbedPane categoryTabs;
    /**
     * A single action shared by every chest-wall checkbox, so all of them show the same selected
     * state across tabs and rebuilds.
     */
    private final Action chestWallAction;
    /**
     * -1 means no tab was selected when the last rebuild started.
     */
    private int selectedTab = -1;
    /**
     * Bar index of the selected tab's accordion, recorded only when a tab was selected.
     */
    private int visibleBar = -1;
    boolean useChestWall;
    private final String headerText;

    
	public StepLibraryTabs(StepComponentFactory catalog, String headerText)
    {
        this.catalog = catalog;

        this.selectionModel = new SelectionModel();
        this.stepUiModel = ViewFactory.createStepModelFactory();
        this.stepViewFactory = ViewFactory.createViewProvider(catalog);
        this.stepListModel = new ItemCollection();
        this.categoryTabs = new JTabbedPane();

        this.useChestWall = false;
        // Created while useChestWall is still false, so the checkboxes start unchecked.
        this.chestWallAction = createChestWallAction(this.useChestWall);
        this.headerText = headerText;
    }

    public JTabbedPane getTabs()
    {
        return this.categoryTabs;
    }

    public SelectionModel getSelectionModel()
    {
        return this.selectionModel;
    }

    public ItemCollection getStepListModel()
    {
        return this.stepListModel;
    }

    public ProtocolEntry getSelectedStep()
    {
        return this.stepListModel.findActive();
    }

    /** Finds the ProtocolEntry in the step library that represents the given step. */
    public ProtocolEntry findStep(StepDefinition step)
    {
        // Compares by UUID, not identity, so an equal step from another instance still matches;
        // null means no entry has that UUID.
        for (ProtocolEntry entry : (List<ProtocolEntry>)getStepListModel().getItems()) {
            if (((StepDefinition)entry.getValue()).getUuid().equals(step.getUuid())) {
                return entry;
            }
        }

        return null;
    }

    /**
     * Selects the first tab whose label equals either priors label when chestWall is true, or the
     * first tab whose label matches neither when it is false; with tabs [Current, Priors] and
     * false, index 0 is selected. If nothing matches, the selection is left unchanged.
     */
    public void selectPriorsTab(boolean chestWall)
    {
        int count = this.categoryTabs.getTabCount();
        for (int i = 0; i < count; i++)
        {
            // The cast relies on addCategoryTab having set a JLabel as every tab component.
            String tabName = ((JLabel)this.categoryTabs.getTabComponentAt(i)).getText();
            if (chestWall == (tabName.equals(NonMammographyStepCatalogCategory.PRIORS.getLabel()) ||
                    tabName.equals(MammographyStepCatalogCategory.PRIORS.getLabel()))) {
                this.categoryTabs.setSelectedIndex(i);
                return;
            }
        }

    }

    public void load(Map map)
    {
        this.stepListModel.clearItems();
        // Clears the selection too, unlike rebuild, since all the old entries are discarded.
        this.selectionModel.clearSelection();
        
        LayoutNode root = this.catalog.createStepDefinition(map, this.useChestWall);
        rebuild(root);
    }

    void rebuild(LayoutNode root)
    {
        // Records the tab and bar before removeAll discards them, so selectTab can restore them
        // afterwards.
        this.selectedTab = this.categoryTabs.getSelectedIndex();
        if (this.selectedTab != -1)
        {
            AccordionPane selected = ((AccordionHostPanel)this.categoryTabs.getComponentAt(this.selectedTab)).getAccordion();
            this.visibleBar = selected.getVisibleBarIndex();
        }

        this.stepListModel.clearItems();
        this.categoryTabs.removeAll();
        if (root != null)
        {
            for (Iterator i = root.getKeys().iterator(); i.hasNext();)
            {
                Labeled cat1 = (Labeled)i.next();
                checkNoSteps(cat1, root);

                AccordionPane accordion = new AccordionPane();
                StepDefinitionDragDrop.enableDrop(accordion);
                addCategoryTab(cat1, accordion);

                // Each top key's child supplies the second level; its keys become accordion bars.
                LayoutNode subnodes = root.getChild(cat1);
                int customIndex = 0;
                for (Iterator j = subnodes.getKeys().iterator(); j.hasNext();)
                {
                    Labeled cat2 = (Labeled)j.next();
                    checkNoSteps(cat2, subnodes);

                    JPanel panel = createCategoryPanel(subnodes.getChild(cat2));
                    JScrollPane scroller = new JScrollPane(panel);
                    // Mode 2 is JViewport.BACKINGSTORE_SCROLL_MODE.
                    scroller.getViewport().setScrollMode(2);
                    scroller.getViewport().setBackground(ViewFactory.FOREGROUND_COLOR);
                    scroller.setBorder(null);

                    accordion.addBar(cat2.getLabel(), scroller);
                    // Only on the first build, when no tab was selected, does the accordion open
                    // the custom steps bar; customIndex is that bar's position, so bars [Public,
                    // Custom] open bar 1.
                    if (this.selectedTab == -1 && cat2.equals(NonMammographyStepCatalogCategory.CUSTOM_STEPS))
                    {
                        accordion.setVisibleBarIndex(customIndex);
                    }
                    customIndex++;
                }
            }
        }
        // When there was no earlier selection, selectTab returns at once and the tab pane keeps
        // its default selection.
        selectTab(this.selectedTab, this.visibleBar);
    }

    private void addCategoryTab(Labeled cat, AccordionPane accordion)
    {
        AccordionHostPanel panel = new AccordionHostPanel(new BorderLayout());
        panel.add(createHeaderPanel(cat), "North");
        panel.add(accordion, "Center");
        panel.add(createFooterPanel(cat), "South");

        this.categoryTabs.addTab(cat.getLabel(), panel);

        // The label replaces the tab title and is what selectPriorsTab reads back.
        JLabel tabLabel = new JLabel(cat.getLabel());
        // Gives the label the height of a one-space button and keeps its own width.
        tabLabel.setPreferredSize(new Dimension(tabLabel.getPreferredSize().width,
                new JButton(" ").getPreferredSize().height));
        // addTab appends, so the new tab is the last one.
        this.categoryTabs.setTabComponentAt(this.categoryTabs.getTabCount() - 1, tabLabel);
    }

    private JPanel createHeaderPanel(Labeled cat)
    {
        JPanel headerPanel = new JPanel(new GridBagLayout());

        int row = 0;
        GridBagBuilder headerBuilder = new GridBagBuilder();

        // The header text row appears only when the text is non-blank; row moves on only when a
        // row is added.
        if (!StringCheck.isStringBlank(this.headerText)) {
            headerPanel.add(new JLabel(this.headerText), headerBuilder.setLocation(row++, 0).setInsets(10, 5, 10, 5).
                    setAnchor(17).setFill(0, 1.0D, 0.0D).getConstraints());
        }
        
        // Priors and captured tabs get the chest-wall checkbox, and the captured tab also gets a
        // warning line above it.
        if ((cat.equals(MammographyStepCatalogCategory.PRIORS)) || (cat.equals(MammographyStepCatalogCategory.CAPTURED))) {
            if (cat.equals(MammographyStepCatalogCategory.CAPTURED))
            {
                JLabel warningLabel = new JLabel(warningText);
                warningLabel.setIcon(ViewerIconLoader.loadIcon("warning.png"));
                headerPanel.add(warningLabel, headerBuilder.setLocation(row++, 0).setAnchor(17).setFill(0, 1.0D, 0.0D).getConstraints());
            }

            JCheckBox chestWallCheckbox = new JCheckBox(this.chestWallAction);
            headerPanel.add(chestWallCheckbox, headerBuilder.setLocation(row++, 0).setAnchor(13).setFill(0, 1.0D, 0.0D).getConstraints());
        }

        return headerPanel;
    }

    private JPanel createFooterPanel(Labeled cat)
    {
        JPanel footerPanel = new JPanel(new GridBagLayout());
        int column = 0;

        GridBagBuilder footerBuilder = new GridBagBuilder();
        // Only the captured tab gets a Refresh button; every other tab gets an empty footer.
        if (cat.equals(MammographyStepCatalogCategory.CAPTURED))
        {
            JButton refreshButton = new JButton(createRefreshAction());
            footerPanel.add(refreshButton, footerBuilder.setLocation(column++, 0).setAnchor(13).setFill(0, 1.0D, 0.0D).getConstraints());
        }

        return footerPanel;
    }

    private Action createChestWallAction(boolean chestWall)
    {
        return new ChestWallLibraryAction(this, "Use chest wall to chest wall comparison", chestWall);
    }

    private Action createRefreshAction()
    {
        return new StepLibraryRefreshAction(this, "Refresh");
    }

    /**
     * Third level: each key must hold no steps of its own, and its child must hold steps and no
     * further keys; each key becomes a label followed by a thumbnail panel.
     */
    private JPanel createCategoryPanel(LayoutNode root)
    {
        JPanel categoryPanel = createFlowPanel();
        for (Iterator i = root.getKeys().iterator(); i.hasNext();)
        {
            Labeled cat = (Labeled)i.next();
            checkNoSteps(cat, root);

            LayoutNode subcategories = root.getChild(cat);
            checkNoCategories(cat, subcategories);
            
            // Compares by reference; only the public steps section creates read-only entries.
            JPanel stepPanel = createStepPanel(subcategories, cat == NonMammographyStepCatalogCategory.PUBLIC_STEPS);
            categoryPanel.add(createSectionLabel(cat.getLabel()));            
            categoryPanel.add(stepPanel);
        }

        return categoryPanel;
    }

    public static JLabel createSectionLabel(String text)
    {
        JLabel label = new JLabel(text);
        label.setForeground(MetalLookAndFeel.getPrimaryControl());
        
        return label;
    }
    
    public static ScrollableFlowPanel createFlowPanel()
    {
        // A ScrollIncrementPanel, so the wheel and arrow keys scroll 36 pixels at a time.
        ScrollableFlowPanel flowPanel = new ScrollIncrementPanel(0);
        flowPanel.setOpaque(false);
        return flowPanel;
    }

    private JPanel createStepPanel(LayoutNode root, boolean readOnly)
    {
        JPanel stepPanel = createStepFlowPanel();
        for (StepDefinition step : (List<StepDefinition>)root.getValues())
        {
            stepPanel.add(createStepItem(step, readOnly));
        }

        return stepPanel;
    }
    
    private static JPanel createStepFlowPanel()
    {
        JPanel flowPanel = new ScrollableFlowPanel();
        flowPanel.setOpaque(false);
        // FlowLayout alignment 0 is LEFT, with 20-pixel gaps both across and down.
        flowPanel.setLayout(new FlowLayout(0, 20, 20));
        // Draws a one-pixel top rule in the primary control colour, plus 20 pixels of empty space
        // on the right.
        flowPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(1, 0, 0, 0, MetalLookAndFeel.getPrimaryControl()), 
                BorderFactory.createEmptyBorder(0, 0, 0, 20)));

        return flowPanel;
    }

    private ProtocolEntry createStep(StepDefinition step, boolean readOnly)
    {
        // Thumbnail entries always allow export.
        ProtocolEntry item = createStepModel(step, readOnly, true);
        this.stepListModel.addItem(item);

        return item;
    }

    public ProtocolEntry createStepModel(StepDefinition step, boolean readOnly, boolean allowExport) 
    {
        boolean supported = StepDefinitionUtils.isSupported(step);
        // The fourth argument is true only for steps that are not built in; the name comes from
        // the catalog's step info.
        return ProtocolEntry.create(step, this.catalog.createStepInfo(step).getName(), readOnly, !step.isBuiltIn(),
                supported, allowExport);
    }

    private StepDefinitionView createStepItem(StepDefinition step, boolean readOnly)
    {
        // Registers the entry in the collection before building the view that wraps it.
        ProtocolEntry item = createStep(step, readOnly);
        DefinitionStep stepModel = this.stepUiModel.createStep(step);
        StepView view = this.stepViewFactory.createStepView(stepModel);
        StepDefinitionView stepItem = new StepDefinitionView(view, item);

        stepItem.addListener(createStepListener(stepItem));
        // Drag is enabled per thumbnail, while drop is enabled on each accordion in rebuild.
        StepDefinitionDragDrop.enableDrag(stepItem);

        return stepItem;
    }

    private ActionListener createStepListener(StepDefinitionView sv)
    {
        return new StepActionListener(this, sv);
    }

    private void selectTab(int selectedIndex, int barIndex)
    {
        if (selectedIndex == -1) {
            return;
        }

        this.categoryTabs.setSelectedIndex(selectedIndex);
        ((AccordionHostPanel)this.categoryTabs.getComponentAt(selectedIndex)).getAccordion().setVisibleBarIndex(barIndex);
    }

    private static void checkNoSteps(Labeled category, LayoutNode node)
    {
        if (!node.getValues().isEmpty())
            throw new IllegalArgumentException("Was not expecting any steps for " + category + " category.");
    }

    private static void checkNoCategories(Labeled category, LayoutNode node)
    {
        if (!node.getKeys().isEmpty())
            throw new IllegalArgumentException("Was not expecting any categories for " + category + " category.");
    }

    public static void main(String[] args)
    {
        SwingUtilities.invokeLater(new StepLibraryDemo());
    }
}
