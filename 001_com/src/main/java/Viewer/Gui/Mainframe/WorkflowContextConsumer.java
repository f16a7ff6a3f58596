/*
 * Callback that receives a ViewingFrame to use as its workflow context.
 */
package Viewer.Gui.Mainframe;

public interface WorkflowContextConsumer {
	public void accept( ViewingFrame workflowContext );
}
