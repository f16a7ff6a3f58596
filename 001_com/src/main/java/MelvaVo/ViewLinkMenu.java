/*
 * Tools menu variant for the viewing frame. To the base items it adds auto and manual
 * link-stacking radio items, flip, rotate, invert, compression and slice-spacing entries, and
 * frame menu points. createItems must run before addItems, because addItems adds the radio items
 * that createItems creates. The selected link mode is copied from the frame's prior colour session
 * when the items are added.
 */
package MelvaVo;

import GuiUtilities.Util.MinimalJMenuAdaptor;

import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.PriorColourSession;
import Viewer.Session.ViewLinkMode;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;

public class ViewLinkMenu
    extends ToolsMenu
{
    private ScalableRadioButtonMenuItem autoLinkItem;
    private ScalableRadioButtonMenuItem manualLinkItem;

    protected ViewLinkMenu( ViewingFrame frame )
    {
        super( frame );
    }

    @Override
    protected void createItems()
    {
        super.createItems();

        final ViewingFrame w = (ViewingFrame)getMainframe();

        // The button group lets only one of the two link modes be selected at a time.
        ButtonGroup group = new ButtonGroup();
        autoLinkItem = new ScalableRadioButtonMenuItem( w.getOrCreateAction( ViewLinkMode.AUTO_LINKED_STACKING.getActionCommand() ) );
        manualLinkItem = new ScalableRadioButtonMenuItem( w.getOrCreateAction( ViewLinkMode.MANUAL_LINKED_STACKING.getActionCommand() ) );
        group.add( autoLinkItem );
        group.add( manualLinkItem );
    }

    @Override
    protected void addItems()
    {
        super.addItems();
        getMainframe().addMenu( MenuTypes.MENU_TYPE_J, new MinimalJMenuAdaptor( this ), false );
        addSeparator();
        add( autoLinkItem );
        add( manualLinkItem );
        addSeparator();
        add( flipHorizontalItem );
        add( flipVerticalItem );
        add( rotateLeftItem );
        add( rotateRightItem );
        addSeparator();
        add( invertItem );
        addSeparator();
        add(compressionRatioItem);
        addSeparator();
        // The frame's stacking session must be a PriorColourSession here, or this cast throws.
        final PriorColourSession priors = (PriorColourSession)getMainframe().getStackingSession();
        final javax.swing.JMenuItem sliceSpacing = priors.getScrollSyncHandler().getMenuItem();
        add(sliceSpacing);

        getMainframe().addMenu( MenuTypes.MENU_TYPE_K, new MinimalJMenuAdaptor( this ), false );
        addSeparator();
        initialise();
        add( this.resetItem );

        ViewingFrame viewFrame = (ViewingFrame)getMainframe();
        ViewLinkMode linkMode = (viewFrame).getPriorColourSession().getLinkMode();
        setSelectedMode( linkMode );
    }

    /**
     * While views are linked, drag-and-swap and both link-mode choices are disabled; passing false
     * enables them again.
     */
    public void setItemsEnabled2( boolean isLinked )
    {
        dragAndSwapItem.setEnabled(!isLinked);
        manualLinkItem.setEnabled(!isLinked);
        autoLinkItem.setEnabled(!isLinked);
    }

    private void initialise()
    {
        registerFeatureListeners();
    }

    public void setSelectedMode( ViewLinkMode mode )
    {
        // A mode that is neither of these two leaves the current selection as it is, because a
        // ButtonGroup ignores a request to deselect its selected button.
        manualLinkItem.setSelected( mode == ViewLinkMode.MANUAL_LINKED_STACKING );
        autoLinkItem.setSelected( mode == ViewLinkMode.AUTO_LINKED_STACKING );
    }

}
