/*
 * The queries a layout feature puts to a view: readiness, current layout and layout visibility.
 */
package Viewer.Layout;

interface LayoutContext {
    boolean isReady();
    LayoutItem getLayout();
    boolean isLayoutVisible();
}
