/*
 * Converts shortcuts into Swing KeyStrokes and key codes into display text. getKeyStrokes runs
 * each shortcut of a ShortcutKeysSequence through getKeyStroke and keeps only the ones that yield
 * a KeyStroke. getKeyStroke turns Shift and Control into modifier masks that apply to the single
 * remaining key. A missing KeyStroke is logged as a warning rather than thrown.
 */
package com.syrobex.lib.guiutilities.actions;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.KeyStroke;

public class ShortcutKeysUtils {
	private ShortcutKeysUtils() {
		// Do nothing
	}

	public static ImmutableList<KeyStroke> getKeyStrokes(ShortcutKeysSequence shortcutKeysSequence) {
		ImmutableList.Builder<KeyStroke> shortcutKeyStokes = ImmutableList.builder();

		for (Sequence sequence : shortcutKeysSequence.getSequences()) {
			Optional<KeyStroke> keyStroke = getKeyStroke(sequence);
			if (keyStroke.isPresent()) {
				shortcutKeyStokes.add(keyStroke.get());
			}
		}

		return shortcutKeyStokes.build();
	}

	/**
	 * Shift and Control are removed from the list returned by getItems and become masks. Exactly
	 * one key must remain, or checkState throws IllegalStateException, so Alt or two ordinary keys
	 * are rejected. Example: [VK_CONTROL, VK_S] gives VK_S with CTRL_DOWN_MASK.
	 */
	public static Optional<KeyStroke> getKeyStroke(Sequence sequence) {
		int modifierPrimary = 0;
		int modifierSecondary = 0;

		List<Integer> primaryKeyCodes = sequence.getItems();

		if (primaryKeyCodes.contains(KeyEvent.VK_SHIFT)) {
			modifierPrimary = InputEvent.SHIFT_DOWN_MASK;
			// Boxing selects remove(Object), which drops the value; remove(int) would treat the
			// key code as an index.
			primaryKeyCodes.remove(new Integer(KeyEvent.VK_SHIFT));
		}

		if (primaryKeyCodes.contains(KeyEvent.VK_CONTROL)) {
			modifierSecondary = InputEvent.CTRL_DOWN_MASK;
			primaryKeyCodes.remove(new Integer(KeyEvent.VK_CONTROL));
		}

		Preconditions.checkState(primaryKeyCodes.size() == 1);
		Integer primaryCode = primaryKeyCodes.get(0);

		int modifiers = modifierPrimary | modifierSecondary;
		KeyStroke keyStroke = KeyStroke.getKeyStroke(primaryCode, modifiers);

		// When no KeyStroke comes back, a warning is printed and absent is returned, so
		// getKeyStrokes skips that shortcut.
		if (keyStroke == null) {
			printInvalidKeyStrokeWarning(sequence, modifierPrimary == InputEvent.SHIFT_DOWN_MASK, modifierSecondary == InputEvent.CTRL_DOWN_MASK, primaryCode);
		}

		return Optional.fromNullable(keyStroke);
	}

	private static void printInvalidKeyStrokeWarning(Sequence sequence, final boolean shiftModifier, final boolean controlModifier, final Integer primaryKeyCode) {
		String message = MessageFormat.format("Cannot get KeyStroke for shortcut {0} shiftModifier = {1} controlModifier = {2} primaryKeyCode = {3}",
				sequence, shiftModifier, controlModifier, primaryKeyCode);

		DebugUtilities.printWarning(message);
	}

	public static String getKeyText(int primaryKeyCode) {
		return KeyEvent.getKeyText(primaryKeyCode);
	}
}
