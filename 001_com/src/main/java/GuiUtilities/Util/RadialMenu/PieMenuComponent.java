package GuiUtilities.Util.RadialMenu;

import java.awt.Component;
import java.awt.Point;

/**
 * What a PieMenu needs from its on-screen part. The last four methods match java.awt.Component, so
 * a Swing subclass meets them directly.
 */
public interface PieMenuComponent {
	/**
	 * This method places the component in the root pane of the invoker's window (i.e. not in the pane of the invoker) and displays it at the
	 * position (invokerX, invokerY) relative to the invoker. This method must be run on the EventDispatch thread since it must modify the GUI
	 * hierarchy which is not thread safe in Swing.
	 */
	public void displayComponent(Component invoker, int invokerX, int invokerY);

	/**
	 * This method hides this component without disposing of it explicitely This method must be run on the EventDispatch thread since it must modify the
	 * GUI hierarchy which is not thread safe in Swing.
	 */
	public void hideComponent();

	/**
	 * This method disposes of this component. This method must be run on the EventDispatch thread since it must modify the GUI hierarchy which is not
	 * thread safe in Swing.
	 */
	public void disposeComponent();

	public boolean isShowing();

	public void repaint();

	public Component getParent();

	public Point getLocation();
}
