/*
 * Builds the "Teaching Cases" menu for a viewing frame from the case held by the source.
 */
package Viewer.TeachingFile;

import GuiUtilities.Util.MinimalMenuInterface;
import GuiUtilities.Util.WrappingMenu;

import MelvaVo.DatasetMenuBuilder;
import MelvaVo.ViewerIconLoader;
import MelvaVo.LazyMenu;
import MelvaVo.PatientMenuBuilder;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.datamodels.teachingfile.TeachingCase;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class TeachingCaseMenu extends DatasetMenuBuilder {
    private final TeachingCaseHolder source;

    TeachingCaseMenu(TeachingCaseHolder source) {
        this.source = source;
    }

    @Override
    public JMenu createMenu(ViewingFrame w) {
        // The menu is built with the title "Teaching Cases" and the C key passed to LazyMenu,
        // together with the frame and this builder.
        return new LazyMenu(w, this, "Teaching Cases", KeyEvent.VK_C);
    }

    /**
     * When no case is held, only a placeholder item is added. Otherwise the case entry comes
     * first, then a separator, then the patient's series filtered by SeriesInCaseFilter.
     */
    @Override
    public void populateMenu(ViewingFrame w, MinimalMenuInterface menu) {
        TeachingCase teachingCase = source.getTeachingCase();
        if (teachingCase == null) {
            menu.add(new JMenuItem("(no case loaded)"));
        } else {
            addCaseEntries(w, menu, teachingCase);
            menu.addSeparator();
            addFilteredSeries(w, menu, teachingCase);
        }
    }

    /**
     * If the source can modify the case, its description is shown as a disabled label. Otherwise
     * it becomes a submenu listing the dataset store's series for the case's series UIDs.
     */
    private void addCaseEntries(ViewingFrame w, MinimalMenuInterface menu, TeachingCase teachingCase) {
        if (source.canModify()) {
            JMenuItem item = new JMenuItem(teachingCase.getDescription());
            item.setEnabled(false);
            menu.add(item);
        } else {
            WrappingMenu subMenu = new WrappingMenu(teachingCase.getDescription());
            addMenuItems(w, subMenu, w.getSession().getDatasetStore().getSeriesFor(teachingCase.getSeriesUids()));
            subMenu.setIcon(ViewerIconLoader.loadScaledIcon("case.png", 16, 16));
            menu.add(subMenu);
        }
    }

    /**
     * Lets PatientMenuBuilder fill the menu with a predicate that removes teaching-case
     * presentation states belonging to other cases.
     */
    private void addFilteredSeries(ViewingFrame w, MinimalMenuInterface menu, TeachingCase teachingCase) {
        PatientMenuBuilder.createWithPredicate(new SeriesInCaseFilter(this, teachingCase)).populateMenu(w, menu);
    }
}
