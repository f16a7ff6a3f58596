/*
 * Routes key events from the HTML editor through ordered handler lists: on key down, Enter in a
 * paragraph forces a paragraph block, mutating keys are tracked and quick text is inserted; on key
 * press, completed words fan out to word-typed handlers such as auto-format; on key up, content
 * changes are reported and paste cleans up paragraph parents. keyDown and keyPress stop at the
 * first handler returning false, while keyUp always runs every handler. One
 * ContentChangedEventListener sits in both the down and up lists, so its flag carries from a key
 * down to the next key up. createKeyEvent turns raw key data plus a string event type into an
 * EditorKeyEvent.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor.utils;

import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.editor.EditorListener;
import com.syrobex.lib.desktoputilities.editor.htmleditor.EditorCommand;
import com.syrobex.lib.desktoputilities.editor.htmleditor.EditorKeyEvent;
import com.syrobex.lib.desktoputilities.editor.htmleditor.EditorKeyEventUtils;
import com.syrobex.lib.desktoputilities.editor.htmleditor.EditorKeyListener;
import com.syrobex.lib.desktoputilities.editor.htmleditor.JavascriptHandle;
import com.syrobex.lib.desktoputilities.editor.htmleditor.KeyDownEventHandler;
import com.syrobex.lib.desktoputilities.editor.htmleditor.KeyPressedEventHandler;
import com.syrobex.lib.desktoputilities.editor.htmleditor.KeyUpEventHandler;
import com.syrobex.lib.desktoputilities.editor.htmleditor.WordTypedEventHandler;
import com.syrobex.lib.desktoputilities.editor.htmleditor.text.EditorTextContent;
import com.syrobex.lib.desktoputilities.editor.htmleditor.text.TextType;
import com.syrobex.lib.desktoputilities.editor.htmleditor.text.Word;
import com.syrobex.lib.desktoputilities.quicktext.ShortcutQuickTextProvider;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.Iterator;
import java.util.List;

import javafx.event.EventType;
import javafx.scene.input.KeyEvent;

public class HtmlEditorContentListener implements EditorKeyListener {

	/**
	 * The only strings getEventType accepts as the eventType argument of createKeyEvent; any other
	 * value makes it throw.
	 */
	private static final String UP_EVENT_TYPE = "up";
	private static final String PRESS_EVENT_TYPE = "press";
	private static final String DOWN_EVENT_TYPE = "down";
	
	/**
	 * Handlers run in insertion order, and each dispatch loop casts elements to its handler
	 * interface, so only objects of that interface may be added to a list.
	 */
	private final List mKeyDownEventHandlers = Lists.newLinkedList();
	private final List mKeyPressedHandlers = Lists.newLinkedList();
	private final List mKeyUpEventHandlers = Lists.newLinkedList();
	/**
	 * Package-private, unlike the other lists; the key-press handler iterates it each time a word
	 * is completed, so adding or removing handlers takes effect from the next word.
	 */
	final List mWordTypedEventHandlers = Lists.newLinkedList();
	private final EditorListener mEditorListener;
	
	public HtmlEditorContentListener(final ShortcutQuickTextProvider quickTextProvider, final JavascriptHandle javascriptHandle, final EditorListener editorListener) {
		mEditorListener = editorListener;
		
		// The same instance is added to the key-down and key-up lists so the flag set in
		// handleKeyDown is read by handleKeyUp.
		final ContentChangedEventListener contentChangedEventListener = new ContentChangedEventListener(editorListener);
		mKeyDownEventHandlers.add(createAddParagraphTagKeyDownHandler(javascriptHandle));
		mKeyDownEventHandlers.add(contentChangedEventListener);
		// Both handlers ahead of it always return true, so the quick-text handler is always
		// reached; the paragraph handler runs first so Enter is formatted before quick text is
		// considered.
		mKeyDownEventHandlers.add(EditorEventHandlers.createInsertQuickTextKeyHandler(quickTextProvider, javascriptHandle, editorListener));
		
		mKeyPressedHandlers.add(createWordTypedKeyPressHandler(javascriptHandle));
		
		mKeyUpEventHandlers.add(contentChangedEventListener);
		// Runs after the content-change check, so a paste is reported as a change before the
		// paragraph parent is removed.
		mKeyUpEventHandlers.add(createRemoveUnecessaryParagraphTagHandler(javascriptHandle));
		
		// Auto-format is registered first, so handlers added through addWordTypedHandler run after
		// it for each word.
		mWordTypedEventHandlers.add(EditorEventHandlers.createAutoFormatHandler());
	}
	
	/**
	 * Adding the same handler twice makes it run twice per word; List.remove in
	 * removeWordTypedHandler drops only the first equal entry.
	 */
	public void addWordTypedHandler(final WordTypedEventHandler handler) {
		mWordTypedEventHandlers.add(handler);
	}
	
	public void removeWordTypedHandler(final WordTypedEventHandler handler) {
		mWordTypedEventHandlers.remove(handler);
	}
	
	public void addKeyUpHandler(final KeyUpEventHandler handler) {
		mKeyUpEventHandlers.add(handler);
	}
	
	public void removeKeyUpHandler(final KeyUpEventHandler handler) {
		mKeyUpEventHandlers.remove(handler);
	}
	
	/**
	 * Forwards straight to the editor listener without consulting the key-down flag.
	 */
	public void onContentChanged() {
		mEditorListener.onContentChanged();
	}

	@Override
	public boolean keyDown(final EditorKeyEvent event) {
		// Starts true so an empty list yields true; the loop stops at the first false, and &=
		// keeps the result false once set.
		boolean result = true;
		final Iterator iterator = mKeyDownEventHandlers.iterator();
		while (iterator.hasNext() && result) {
			final KeyDownEventHandler handler = (KeyDownEventHandler) iterator.next();
			result &= handler.handleKeyDown(event);
		}
		return result;
	}
	
	@Override
	public boolean keyPress(final EditorKeyEvent event) {
		// Same short-circuit as keyDown: later handlers are skipped once one returns false.
		boolean result = true;
		final Iterator iterator = mKeyPressedHandlers.iterator();
		while (iterator.hasNext() && result) {
			final KeyPressedEventHandler handler = (KeyPressedEventHandler) iterator.next();
			result &= handler.handleKeyPressed(event);
		}
		return result;
	}

	@Override
	public void keyUp(final EditorKeyEvent event) {
		// Handler results are not collected here, so every key-up handler runs for every event.
		for (final Iterator iterator = mKeyUpEventHandlers.iterator(); iterator.hasNext();) {
			final KeyUpEventHandler handler = (KeyUpEventHandler) iterator.next();
			handler.handleKeyUp(event);
		}
	}
	
	private KeyPressedEventHandler createWordTypedKeyPressHandler(final JavascriptHandle javascriptHandle) {
		return new KeyPressedEventHandler() {
			
			@Override
			public boolean handleKeyPressed(final EditorKeyEvent event) {
				final TextType currentTextType = javascriptHandle.getCurrentTextType();
				// Word detection only applies to paragraphs, fields and bullet items; other text
				// types pass the event on untouched.
				if (currentTextType != TextType.Paragraph && currentTextType != TextType.Field
						&& currentTextType != TextType.BulletItem) {
					return true;
				}
				final EditorTextContent editorTextContent = javascriptHandle.getEditorTextContent();
				// wasAWordTyped reads the selection's caret index, so without a selection there is
				// nothing to check.
				if (editorTextContent.getEditorSelection() == null) {
					return true;
				}
				if (!wasAWordTyped(event, editorTextContent)) {
					return true;
				}
				// Every word-typed handler receives the same Word, and this handler always returns
				// true so the key-press chain is never stopped.
				final Word word = editorTextContent.getCurrentWord();
				for (final Iterator iterator = mWordTypedEventHandlers.iterator(); iterator.hasNext();) {
					final WordTypedEventHandler handler = (WordTypedEventHandler) iterator.next();
					handler.handleWordTyped(word);
				}
				return true;
			}
		};
	}
	
	/**
	 * A word counts as typed when a whitespace character is entered right after a non-whitespace
	 * one; the selection must be non-null. Example: start text "cat", caret at index 3, space
	 * typed gives previous char 't', so true; with "cat " and caret at 4 the previous char is ' ',
	 * so false.
	 */
	static boolean wasAWordTyped(final EditorKeyEvent event, final EditorTextContent editorTextContent) {
		if (!Character.isWhitespace(event.getCharacter())) {
			return false;
		}
		final int indexInStartText = editorTextContent.getEditorSelection().getIndexInStartText();
		// At index 0 there is no previous character, and reading index -1 would be out of range.
		if (indexInStartText == 0) {
			return false;
		}
		final char previousCharacter = editorTextContent.getEditorSelection().getStartText().getCharacterAtIndex(
				indexInStartText -1);
		if (!Character.isWhitespace(previousCharacter)) {
			DebugUtilities.printDebug("Word was typed");
			return true;
		}
		return false;
	}
	
	private static KeyDownEventHandler createAddParagraphTagKeyDownHandler(final JavascriptHandle javascriptHandle) {
		return new KeyDownEventHandler() {
			
			@Override
            public boolean handleKeyDown(final EditorKeyEvent event) {
				// 13 is the Enter key code
				if (TextType.Paragraph == javascriptHandle.getCurrentTextType() &&
				        13 == event.getKeyCode()) {
					// Returns true either way, so Enter always continues down the key-down chain.
					insertParagraphIfPossible(javascriptHandle);
				}
				return true;
			}
		};
	}
	
	/**
	 * Inside an unordered or ordered list nothing is done so the list item stays intact; otherwise
	 * the current block is formatted as a <p> element.
	 */
	static void insertParagraphIfPossible(final JavascriptHandle javascriptHandle) {
		if (!javascriptHandle.queryCommandState("insertUnorderedList")
			        && !javascriptHandle.queryCommandState("insertOrderedList")) {
			javascriptHandle.executeCommand("formatblock", "<p>");
		}
	}
	
	private static KeyUpEventHandler createRemoveUnecessaryParagraphTagHandler(final JavascriptHandle javascriptHandle) {
		return new KeyUpEventHandler() {
			
			@Override
            public void handleKeyUp(final EditorKeyEvent event) {
				final EditorCommand command = EditorCommand.getCommandForEvent(event);
				// Only the paste shortcut triggers removal of the paragraph parent; keys mapping
				// to no command yield null and are ignored.
				if (command != null && command == EditorCommand.PASTE) {
					javascriptHandle.removeParagraphParent();
				}
			}
		};
	}
	
	/**
	 * Only the first character of keyText is used, so "a" gives 'a'; empty text gives '\0', which
	 * is not whitespace and so never completes a word. An unknown eventType is logged and throws
	 * IllegalArgumentException.
	 */
	public EditorKeyEvent createKeyEvent(final int keyCode, final String keyText, final int location, final int modifiers, final boolean shiftKey, final boolean ctrlKey, final boolean altKey, final String eventType) {
		char character = '\0';
		if (!keyText.isEmpty()) {
			character = keyText.charAt(0);
		}
		return new EditorKeyEvent(keyCode, character, location, modifiers, shiftKey, ctrlKey, altKey, getEventType(eventType));
	}
	
	/**
	 * Maps "down" to KEY_PRESSED, "press" to KEY_TYPED and "up" to KEY_RELEASED; equals is called
	 * on the constants, so a null eventType reaches the throw with the message "null is not a
	 * valid key event type".
	 */
	private static EventType getEventType(final String eventType) {
		if (DOWN_EVENT_TYPE.equals(eventType)) {
			return KeyEvent.KEY_PRESSED;
		} else if (PRESS_EVENT_TYPE.equals(eventType)) {
			return KeyEvent.KEY_TYPED;
		} else if (UP_EVENT_TYPE.equals(eventType)) {
			return KeyEvent.KEY_RELEASED;
		}
		final String message = eventType + " is not a valid key event type";
		HtmlEditorLogger.printError(message);
		throw new IllegalArgumentException(message);
	}
	
	/**
	 * Reports a content change at most once per key down and key up pair, and only when the key
	 * down was judged to mutate content.
	 */
	static class ContentChangedEventListener implements KeyDownEventHandler, KeyUpEventHandler {
		
		private final EditorListener mEditorListener;
		private boolean mIsMutableKeyDown;
		
		ContentChangedEventListener(final EditorListener editorListener) {
			mEditorListener = editorListener;
		}
		
		@Override
		public boolean handleKeyDown(final EditorKeyEvent event) {
			// Overwritten on every key down, so with overlapping keys only the latest key down
			// decides whether the next key up reports.
			mIsMutableKeyDown = EditorKeyEventUtils.isMutableKeyEvent(event);
			return true;
		}

		@Override
		public void handleKeyUp(final EditorKeyEvent event) {
			if (mIsMutableKeyDown) {
				mEditorListener.onContentChanged();
			}
			// Reset after each key up, so further key ups without a new mutating key down report
			// nothing.
			mIsMutableKeyDown = false;
		}
	}
}
