package MelvaVo;

import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.BaseImageFrame;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;

/**
 * Menu bar for the image editor frame, which has no series, help or annotation menus.
 */
public class ImageEditorMenu extends BaseMenuBar
{
    /**
     * Creates the menu bar.
     *
     * @param  mainframe  The viewer frame
     */
    public ImageEditorMenu(BaseImageFrame mainframe)
    {
        super(mainframe);
    }

    /**
     * Returns file menu.
     * @return file menu.
     */
    public JMenu getFileMenu()
    {
        return fileMenu;
    }

    /**
     * Build the standard menu.
     */
    @Override
    protected void buildMenus()
    {
        super.buildMenus();
        // The edit menu must exist before buildAdditionalMenus adds it to the bar.
        initialize();
    }

    /**
     * Initializes menu.
     */
    private void initialize()
    {
        editMenu = createMenu(ViewerLocalization.getLocalizedString("ImageEditorMenuBar.Edit.Menu.Label"), KeyEvent.VK_E);
        isMenuAllowed(MenuTypes.EDIT_MENU, editMenu);
    }

    /**
     * Build the view menu.
     */
    @Override
    protected void buildImageMenu()
    {
        // The tools menu is stored in the toolbar field and added to the bar as a menu.
        toolbar = new ViewerMenu((BaseImageFrame)frame);
    }

    /**
     * Build the series menu.
     */
    @Override
    protected void buildSeriesMenu()
    {
    }

    /**
     * Build the additional right menus.
     */
    @Override
    protected void buildAdditionalMenus()
    {
        // The order of these calls sets the order of the menus from left to right.
        getMenuBar().add(fileMenu);
        getMenuBar().add(printMenu);
        getMenuBar().add(editMenu);
        getMenuBar().add(viewMenu);
        getMenuBar().add(toolbar);
        getMenuBar().add(utilitiesMenu);
        // Attaching the menu bar to the frame happens after all menus have been added.
        addDebugMenu(getMenuBar());

        frame.addMenuBar(this);
        // The view menu starts disabled.
        setViewEnabled(false);
    }

    /**
     * Build the file menu.
     */
    @Override
    protected void addFileExtras()
    {
        super.addFileExtras();

        CloseWindowAction action = new CloseWindowAction(this);

        // The action is looked up or registered under CLOSE-WINDOW, the command that
        // CloseWindowAction asserts.
        miscItem = new ScalableMenuItem(frame.getOrCreateAction("CLOSE-WINDOW", action));
    }

    /**
     * Build the file menu items.
     */
    @Override
    protected void buildFileMenuItems()
    {
        // Allowed primary and secondary file items come first, then a separator and the close
        // item.
        isMenuAllowed(MenuTypes.FILE_MENU_PRIMARY, fileMenu);
        isMenuAllowed(MenuTypes.FILE_MENU_SECONDARY, fileMenu);
        fileMenu.addSeparator();
        fileMenu.add(miscItem);
    }

    /**
     * Build the print menu items.
     */
    @Override
    protected void buildPrintMenuItems()
    {
        isMenuAllowed(MenuTypes.PRINT_MENU, printMenu);

        printMenu.add(printSelectedImageItem);
        printMenu.add(printViewingAreaItem);
    }

    /**
     * Build the utilities menu items.
     */
    @Override
    protected void buildUtilitiesMenuItems()
    {
        utilitiesMenu.add(headerInfoItem);
        // The header info item is added before the allowed utilities items.
        isMenuAllowed(MenuTypes.UTILITIES_MENU, utilitiesMenu);
    }

    /**
     * Build the help menu items.
     */
    @Override
    protected void buildHelpMenuItems()
    {
    }

    /**
     * Build the annotation menu items.
     */
    @Override
    protected void buildAnnotationItems()
    {
    }

    /**
     * The edit menu.
     */
    private JMenu editMenu;
}
