/*
 * Keeps the show-reports menu entry's enabled state current. The constructor adds the action to
 * the menu once, and each time the menu is opened the action is enabled only if the controller has
 * patient studies.
 */
package MelvaVo;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

class ReportMenuListener implements MenuListener {
    private final JMenu menu;
    private final Action showAction;
    private final SearchResultLoader controller;

    ReportMenuListener(JMenu menu, Action showAction, SearchResultLoader controller) {
        this.menu = menu;
        this.showAction = showAction;
        this.controller = controller;

        menu.add(new ScalableMenuItem(this.showAction));
    }

    /**
     * Cancel and deselect need no work; the state is refreshed only when the menu is selected.
     */
    @Override
    public void menuCanceled(MenuEvent e) {
    }

    @Override
    public void menuDeselected(MenuEvent e) {
    }

    @Override
    public void menuSelected(MenuEvent e) {
        showAction.setEnabled(controller.hasPatientStudies());
    }
}
