/*
 * Contract for a source whose shortcut entries can be listed, checked for pending changes, and
 * applied.
 */
package MelvaVo;

import java.util.List;

public interface ShortcutEditable {

	List getEntries();

	void applyChanges();

	boolean hasChanges();
}
