/*
 * Callbacks an ExpandableComponent invokes after swapping its shown content.
 */
package Viewer.Gui.ViewingArea;

interface ExpandListener
{
    void onExpanded(ExpandableComponent component);

    void onCollapsed(ExpandableComponent component);
}
