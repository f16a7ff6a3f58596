/*
 * Callback that receives a layout protocol after a change.
 */
package MelvaVo;

import Viewer.Layout.LayoutProtocol;

public interface LayoutChangeListener {

	public void onLayoutChanged(LayoutProtocol layout);
}
