/*
 * Keeps a row's popup placed correctly by asking the row to reposition or hide it whenever any
 * ancestor moves or resizes.
 */
package MelvaVo;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

class ShortcutRowBoundsListener implements HierarchyBoundsListener {

	final ShortcutEditorRow editor;

	ShortcutRowBoundsListener(ShortcutEditorRow rowComponent) {
		this.editor = rowComponent;
	}

	@Override
	public void ancestorResized(HierarchyEvent e) {
		editor.repositionPopup();
	}

	@Override
	public void ancestorMoved(HierarchyEvent e) {
		editor.repositionPopup();
	}

}
