/*
 * A layout entry's label, readiness, selectability and logical modality.
 */
package Viewer.Layout;

import Viewer.Util.LogicalModality;

public interface LayoutItem {

	public String getLabel();

	public boolean isReady();

	public boolean isSelectable();

	public LogicalModality getModality();
}
