/*
 * Receives the grid a user confirms in the grid size dialog.
 */
package Viewer.Layout;

public interface GridSelectionListener {
	public void onGridSelected(Grid grid);
}
