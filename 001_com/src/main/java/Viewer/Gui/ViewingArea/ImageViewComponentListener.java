/*
 * Reacts to expandable components opening and closing: expanding one collapses the rest, lays out
 * and refreshes the visible items and hides the manager's selected component; collapsing shows
 * that selected component again.
 */
package Viewer.Gui.ViewingArea;

class ImageViewComponentListener implements ExpandListener {
    final ImageViewComponentManager manager;

    ImageViewComponentListener(ImageViewComponentManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCollapsed(ExpandableComponent comp) {
        // With no selected component there is nothing to show.
        if (this.manager.selectedComponent == null) {
            return;
        }

        this.manager.selectedComponent.setVisible(true);
    }

    @Override
    public void onExpanded(ExpandableComponent comp) {
        this.manager.collapseOthers(comp);
        this.manager.layoutVisibleItems();
        this.manager.refresh();

        if (this.manager.selectedComponent == null) {
            return;
        }

        this.manager.selectedComponent.setVisible(false);
    }
}
