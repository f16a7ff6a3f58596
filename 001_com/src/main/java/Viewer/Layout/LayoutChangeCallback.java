/*
 * Receives whether navigable slices are present after a layout or image view change.
 */
package Viewer.Layout;

interface LayoutChangeCallback {

	void onChanged(boolean slicesAvailable);
}
