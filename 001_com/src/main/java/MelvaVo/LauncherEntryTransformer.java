package MelvaVo;

import com.syrobex.viewer.launcher.ServerBookmark;

import org.apache.commons.collections.Transformer;

/**
 * Transforms items into LauncherEntryItem objects.
 */
class LauncherEntryTransformer implements Transformer {

	/** The table model which the transformed entries are bound to. */
	final ItemTableModel model;

	/**
	 * Creates a <i>LauncherEntryTransformer</i>.
	 *
	 * @param m The table model the transformed entries will be bound to
	 */
	LauncherEntryTransformer(ItemTableModel m) {
		model = m;
	}

	/**
	 * Transforms the input by calling {@link #toEntryItem toEntryItem}.  Required by the {@link Transformer} interface.
	 *
	 * @param input The object to transform
	 */
	@Override
	public Object transform(Object input) {
		// Non-ServerBookmark inputs are still wrapped, only with the launcher flag false.
		return toEntryItem(input);
	}

	/**
	 * Converts an object to a LauncherEntryItem, flagged as a launcher if it is a <b>ServerBookmark</b>.
	 *
	 * @param input The object to transform
	 */
	public LauncherEntryItem toEntryItem(Object input) {
		// The launcher flag is fixed at creation, so later changes to the input's type are never
		// seen.
		return new LauncherEntryItem(input, input instanceof ServerBookmark);
	}

}
