package MelvaVo;

import Viewer.Gui.Mainframe.BaseImageFrame;

/**
 * This class contains the definition of the tools menu.
 */
public class ViewerMenu extends ToolsMenu
{
    /**
     * Creates the menu item.
     *
     * @param mainframe The viewer frame
     */
    public ViewerMenu(final BaseImageFrame mainframe)
    {
        super(mainframe);
    }

    /**
     * Add items to the tools menu.
     */
    @Override
    protected void addItems()
    {
        super.addItems();

        //
        //Flipping tools.
        //
        add(this.flipHorizontalItem);
        add(this.flipVerticalItem);

        //
        //Rotation tools.
        //
        add(this.rotateLeftItem);
        add(this.rotateRightItem);
        addSeparator();

        //
        //Adjustment tools.
        //
        add(this.invertItem);
        addSeparator();
        add(this.compressionRatioItem);
        addSeparator();

        //
        //Initialise the menu.
        //
        initialise();

        //
        //Reset.
        //
        add(this.resetItem);
    }

    /**
     * Initialises the tools menu.
     */
    private void initialise()
    {
        // Registers the feature listeners for this menu.
        registerFeatureListeners();
    }
}
