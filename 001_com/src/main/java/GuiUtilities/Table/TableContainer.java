package GuiUtilities.Table;

/**
 * Provides the method to setup the listeners needed on a JTable's selection
 * model for the table to work properly.
 */
public interface TableContainer {
	/**
	 * Implementers attach listeners built by the given factory to their tables' selection models.
	 */
	public void registerSelectionListeners(ListSelectionListenerFactory listenerFactory);
}
