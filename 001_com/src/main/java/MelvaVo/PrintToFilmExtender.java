/*
 * Adds a print-to-film entry to the study and series context menus of a search frame, and supplies
 * the listeners that print the selected search results. addMenuItems creates both listeners on
 * first use and reuses them for every later menu. Each listener is a PrintComposerAction told
 * whether it serves the single-item case. printSelectedItems finds the search results pane from
 * the event and hands a DicomPrintLauncher either the first master selections or all detail
 * selections. The extender adds no toolbar items and no key bindings.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.DicomPrint.DicomPrintLauncher;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Gui.Mainframe.SearchFrame;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.dicomsearch.DicomSearchUtils;
import com.syrobex.viewer.dicomsearch.SearchMenuType;
import com.syrobex.viewer.dicomsearch.SearchResultsPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JToolBar;

public class PrintToFilmExtender extends FrameExtender
{
    private static final String ICON_NAME = "add-and-show-print-composer.png";
    private static final String MENU_LABEL = "Print to film...";
    ViewerFrame mainframe;
    PrintFeature printService;
    /**
     * Set on the first successful addMenuItems call together with multiItemListener, and kept for
     * later menus.
     */
    private ActionListener singleItemListener;
    private ActionListener multiItemListener;
    /**
     * Overwritten each time a matching menu is built, so only the most recent item is kept.
     */
    private JMenuItem multiMenuItem;
    private JMenuItem singleMenuItem;

    public PrintToFilmExtender(ViewerFrame mainframe, PrintFeature feature)
    {
        super(mainframe.getSession());
        this.mainframe = mainframe;
        this.printService = feature;
    }

    @Override
    public boolean addMenuItems(MenuType menuType, MinimalMenuInterface menu)
    {
        // Frames other than SearchFrame get no items, and the false return says so.
        if (!(mainframe instanceof SearchFrame)) {
            return false;
        }
        // Both listeners are created together, so checking one is enough to know whether the other
        // exists.
        if (singleItemListener == null) {
            singleItemListener = createActionListener(true);
            multiItemListener = createActionListener(false);
        }
        // Study menus get the multi-item action, which prints all detail selections. Series menus
        // get the single-item action, which prints the first master selections.
        if (menuType == SearchMenuType.STUDY_TYPE) {
            menu.addSeparator();
            multiMenuItem = createMenuItem(MENU_LABEL, "PRINT-TO-FILM", ICON_NAME,
                    multiItemListener);
            menu.add(multiMenuItem);
        } else if (menuType == SearchMenuType.SERIES_TYPE) {
            menu.addSeparator();
            singleMenuItem = createMenuItem(MENU_LABEL, "PRINT-TO-FILM", ICON_NAME,
                    singleItemListener);
            menu.add(singleMenuItem);
        } else {
            // Any other menu type receives nothing and returns false.
            return false;
        }
        return true;
    }

    @Override
    public boolean addToolBarItems(ToolBarCategory tbCategory, JToolBar toolBar)
    {
        return false;
    }

    @Override
    public void configureKeyHandler(KeyHandler keyHandler)
    {

    }

    private static JMenuItem createMenuItem(String label, String actionCommand, String iconName,
            ActionListener listener)
    {
        // The menu icon is loaded scaled to 20 by 20 pixels.
        final JMenuItem menuItem = new JMenuItem(label, ViewerIconLoader.loadScaledIcon(iconName, 20, 20));
        menuItem.setActionCommand(actionCommand);
        menuItem.addActionListener(listener);
        return menuItem;
    }

    public ActionListener createActionListener(boolean isSingleItem)
    {
        return new PrintComposerAction(this, isSingleItem);
    }

    static void printSelectedItems(final DicomPrintLauncher printLauncher, final ActionEvent e,
            final ViewerSession viewerSession, final boolean isSingleItem)
    {
        // If no search results pane is found for the event, nothing is printed.
        final SearchResultsPane searchResultsPane = DicomSearchUtils.findSearchPane(e);
        if (searchResultsPane == null) {
            return;
        }
        final List selections;
        if (isSingleItem) {
            selections = searchResultsPane.getMasterSelections().getFirstItems();
        } else {
            selections = searchResultsPane.getDetailSelections().getAllItems();
        }
        printLauncher.print(selections);
    }

}
