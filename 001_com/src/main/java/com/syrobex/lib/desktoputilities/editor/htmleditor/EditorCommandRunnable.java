/*
 * Key-command handlers for the custom HTML editor skin, each exposed as a shared constant of this
 * interface. Every constant turns a KeyEvent into one call on CustomHtmlEditorSkin and carries a
 * fixed flag saying whether the command changes the document. The flag is set once through the
 * AbstractEditorCommandRunnable constructor. Most handlers return true unconditionally, while
 * Enter, Backspace, Delete, the arrows and Ctrl+Left pass the skin's own boolean back to the
 * caller.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

import com.syrobex.lib.desktoputilities.field.FieldType;

import javafx.scene.input.KeyEvent;

public interface EditorCommandRunnable {
	
	/**
	 * Calls nothing on the skin and returns true for every event type it receives.
	 */
	EditorCommandRunnable BLOCKED_KEY_STROKE_COMMAND_RUNNABLE = new AbstractEditorCommandRunnable(false) {
		@Override
		public boolean run(CustomHtmlEditorSkin skin, KeyEvent event) {
			return true;
		}
	};
	EditorCommandRunnable NAVIGATE_TO_NEXT_SECTION_RUNNABLE = new AbstractEditorCommandRunnable(false) {
		@Override
		public boolean run(CustomHtmlEditorSkin skin, KeyEvent event) {
			// Acts on every event type delivered here, unlike the clipboard handlers below that
			// check for KEY_PRESSED.
			skin.selectNextSection();
			return true;
		}
	};
	EditorCommandRunnable NAVIGATE_TO_PREVIOUS_SECTION_RUNNABLE = new AbstractEditorCommandRunnable(false) {
		@Override
		public boolean run(CustomHtmlEditorSkin skin, KeyEvent event) {
			skin.selectPreviousSection();
			return true;
		}
	};
	EditorCommandRunnable TOGGLE_SECTION_RUNNABLE = new AbstractEditorCommandRunnable(true) {
		@Override
		public boolean run(CustomHtmlEditorSkin skin, KeyEvent event) {
			skin.toggleSection();
			return true;
		}
	};
	EditorCommandRunnable DEBUG_DOM_RUNNABLE = new AbstractEditorCommandRunnable(false) {
		@Override
		public boolean run(CustomHtmlEditorSkin skin, KeyEvent event) {
			skin.debugDom();
			return true;
		}
	};
	EditorCommandRunnable DEBUG_CLEANED_DOM_RUNNABLE = new AbstractEditorCommandRunnable(false) {
		@Override
		public boolean run(CustomHtmlEditorSkin skin, KeyEvent event) {
			// Dumps only on KEY_PRESSED, so if this handler also receives KEY_TYPED or
			// KEY_RELEASED for the same key, the output appears once per keystroke; those other
			// events still return true.
			if (KeyEvent.KEY_PRESSED.equals(event.getEventType())) {
				skin.debugCleanedDom();
			}
			return true;
		}
	};
	EditorCommandRunnable PRINT_DOM_TREE_RUNNABLE = new AbstractEditorCommandRunnable(false) {
		@Override
		public boolean run(CustomHtmlEditorSkin skin, KeyEvent event) {
			skin.printDomTree();
			return true;
		}
	};
	/**
	 * Cut is flagged as mutating and COPY_RUNNABLE is not, because only cut removes content from
	 * the document.
	 */
	EditorCommandRunnable CUT_RUNNABLE = new AbstractEditorCommandRunnable(true) {
		@Override
		public boolean run(CustomHtmlEditorSkin skin, KeyEvent event) {
			if (KeyEvent.KEY_PRESSED.equals(event.getEventType())) {
				skin.cut();
			}
			return true;
		}
	};
	EditorCommandRunnable COPY_RUNNABLE = new AbstractEditorCommandRunnable(false) {
		@Override
		public boolean run(CustomHtmlEditorSkin skin, KeyEvent event) {
			if (KeyEvent.KEY_PRESSED.equals(event.getEventType())) {
				skin.copy();
			}
			return true;
		}
	};
	EditorCommandRunnable PASTE_RUNNABLE = new AbstractEditorCommandRunnable(true) {
		@Override
		public boolean run(CustomHtmlEditorSkin skin, KeyEvent event) {
			if (KeyEvent.KEY_PRESSED.equals(event.getEventType())) {
				skin.paste();
			}
			return true;
		}
	};
	EditorCommandRunnable ENTER_RUNNABLE = new AbstractEditorCommandRunnable(true) {
		@Override
		public boolean run(CustomHtmlEditorSkin skin, KeyEvent event) {
			// Passes the whole event on and returns the skin's result rather than a fixed true.
			return skin.handleEnterEvent(event);
		}
	};
	EditorCommandRunnable TOGGLE_UNORDERED_LIST_RUNNABLE = new AbstractEditorCommandRunnable(true) {
		
		@Override
		public boolean run(CustomHtmlEditorSkin skin, KeyEvent event) {
			skin.toggleUnorderedList();
			return true;
		}
	};
	EditorCommandRunnable BACKSPACE_RUNNABLE = new AbstractEditorCommandRunnable(true) {
		@Override
		public boolean run(CustomHtmlEditorSkin skin, KeyEvent event) {
			// Forwards only the Ctrl state; the event type and other modifiers do not reach the
			// skin, so it runs on every event delivered here.
			return skin.handleBackSpaceEvent(event.isControlDown());
		}
	};
	EditorCommandRunnable DELETE_RUNNABLE = new AbstractEditorCommandRunnable(true) {
		@Override
		public boolean run(CustomHtmlEditorSkin skin, KeyEvent event) {
			return skin.handleDeleteEvent(event.isControlDown());
		}
	};
	EditorCommandRunnable INSERT_FIELD_RUNNABLE = new AbstractEditorCommandRunnable(true) {
		@Override
		public boolean run(CustomHtmlEditorSkin skin, KeyEvent event) {
			// Always inserts a CUSTOM field and passes null for both remaining arguments.
			skin.insertField(FieldType.CUSTOM, null, null);
			return true;
		}
	};
	EditorCommandRunnable SELECT_NEXT_FIELD_RUNNABLE = new AbstractEditorCommandRunnable(false) {
		@Override
		public boolean run(CustomHtmlEditorSkin skin, KeyEvent event) {
			skin.selectNextField();
			return true;
		}
	};
	EditorCommandRunnable SELECT_PREVIOUS_FIELD_RUNNABLE = new AbstractEditorCommandRunnable(false) {
		@Override
		public boolean run(CustomHtmlEditorSkin skin, KeyEvent event) {
			skin.selectPreviousField();
			return true;
		}
	};
	EditorCommandRunnable LEFT_ARROW_RUNNABLE = new AbstractEditorCommandRunnable(false) {
		@Override
		public boolean run(CustomHtmlEditorSkin skin, KeyEvent event) {
			// Shares its body with RIGHT_ARROW_RUNNABLE; the skin tells the direction apart only
			// by the KeyCode name string it receives.
			return skin.handleNavigationKeyPressed(event.getCode().getName());
		}
	};
	EditorCommandRunnable RIGHT_ARROW_RUNNABLE = new AbstractEditorCommandRunnable(false) {
		@Override
		public boolean run(CustomHtmlEditorSkin skin, KeyEvent event) {
			return skin.handleNavigationKeyPressed(event.getCode().getName());
		}
	};
	EditorCommandRunnable CTRL_LEFT_RUNNABLE = new AbstractEditorCommandRunnable(false) {
		@Override
		public boolean run(CustomHtmlEditorSkin skin, KeyEvent event) {
			// On KEY_PRESSED the skin's result is returned; any other event type skips the skin
			// and yields true.
			if (KeyEvent.KEY_PRESSED.equals(event.getEventType())) {
				return skin.handleCtrlLeftEvent();
			}
			return true;
		}
	};

	/**
	 * Receives the skin the command acts on and the triggering event, and returns a boolean that
	 * some handlers take from the skin.
	 */
	boolean run(CustomHtmlEditorSkin skin, KeyEvent event);

	/**
	 * Base class for the constants above; the mutating flag is fixed at construction and has no
	 * setter.
	 */
	public abstract class AbstractEditorCommandRunnable implements EditorCommandRunnable {
		private boolean mIsMutatingCommand;

		public AbstractEditorCommandRunnable(boolean isMutatingCommand) {
			mIsMutatingCommand = isMutatingCommand;
		}

		@Override
		public boolean isMutatingCommand() {
			return mIsMutatingCommand;
		}
	}
	
	/**
	 * Value supplied by AbstractEditorCommandRunnable from its constructor argument.
	 */
	boolean isMutatingCommand();
}
