/*
 * Routes the editor's keyboard input along two paths. An event filter sees every key event before
 * the control does: enabled commands from the filtered set run there, and the event is consumed
 * when the command reports it handled. Keys without an enabled command are checked for a printable
 * ASCII character and passed to the skin. The input map holds only the key bindings of the handled
 * set, and each one calls callAction, which maps the action name back to a command, drops disabled
 * or filtered ones and runs the rest on the skin.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

import DataStructures.CollectionUtilities;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.HtmlEditorLogger;
import com.sun.javafx.scene.control.behavior.BehaviorBase;
import com.sun.javafx.scene.control.behavior.KeyBinding;
import com.sun.javafx.scene.control.inputmap.InputMap;

import java.util.List;
import java.util.Set;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

import org.apache.commons.lang.CharUtils;

class CustomHtmlEditorBehavior extends BehaviorBase<CustomHtmlEditor> {

	/**
	 * Commands reached through input-map key bindings rather than through the event filter.
	 */
	private static final ImmutableSet EDITOR_COMMANDS_TO_HANDLE = ImmutableSet.of(EditorCommand.TOGGLE_SECTION,
			EditorCommand.DEBUG_DOM, EditorCommand.DEBUG_DOM_TREE);
	/**
	 * Commands run inside the event filter, before the control's own key handling.
	 */
	private static final ImmutableSet EDITOR_COMMANDS_TO_FILTER = ImmutableSet.of(EditorCommand.CUT, EditorCommand.COPY,
			EditorCommand.PASTE, EditorCommand.ENTER, EditorCommand.UNORDERED_LIST, EditorCommand.BACK_SPACE,
			EditorCommand.DELETE, EditorCommand.NAVIGATE_TO_NEXT_SECTION, EditorCommand.NAVIGATE_TO_PREVIOUS_SECTION,
			EditorCommand.CTRL_LEFT, EditorCommand.INSERT_FIELD, EditorCommand.SELECT_NEXT_FIELD,
			EditorCommand.SELECT_PREVIOUS_FIELD, EditorCommand.LEFT_ARROW, EditorCommand.RIGHT_ARROW,
			EditorCommand.DEBUG_CLEANED_DOM);
	/**
	 * The complement of the filtered set over all EditorCommand values, so it includes the three
	 * input-map commands.
	 */
	public static final ImmutableSet EDITOR_COMMANDS_NOT_FILTERED = ImmutableSet.copyOf(CollectionUtilities.removeAll(Lists.newArrayList(EditorCommand
			.values()), EDITOR_COMMANDS_TO_FILTER));
	/**
	 * A command may carry several key bindings, so the per-command lists are flattened into one
	 * list.
	 */
	private static final ImmutableList CUSTOM_HTMLEDITOR_BINDINGS = ImmutableList
			.copyOf(CollectionUtilities.flatten(CollectionUtilities.collect(EDITOR_COMMANDS_TO_HANDLE,
					EditorCommand.extractKeyBindings())));
	/**
	 * Built in a field initializer so it already exists when the constructor registers it.
	 */
	private EventHandler<KeyEvent> mKeyEventFilter = createKeyEventFilter(EDITOR_COMMANDS_TO_FILTER);
	final List mEnabledCommands;
	private final InputMap<CustomHtmlEditor> mInputMap;

	public CustomHtmlEditorBehavior(CustomHtmlEditor aEditor, List enabledCommands) {
		super(aEditor);
		aEditor.addEventFilter(KeyEvent.ANY, mKeyEventFilter);
		// Copied, so later changes to the caller's list do not change which commands can run.
		mEnabledCommands = Lists.newArrayList(enabledCommands);
		mInputMap = createInputMap();
		for (Object binding : createKeyBindings()) {
			mInputMap.getMappings().add(createKeyMapping((KeyBinding) binding));
		}
	}

	/**
	 * JavaFX 21 behaviours map keys through an input map: each key binding runs its action.
	 */
	@Override
	public InputMap<CustomHtmlEditor> getInputMap() {
		return mInputMap;
	}

	/**
	 * The modifier flags are converted by enum constant name, so both OptionalBoolean enums must
	 * share constant names or valueOf throws IllegalArgumentException.
	 */
	private InputMap.KeyMapping createKeyMapping(final KeyBinding binding) {
		com.sun.javafx.scene.control.inputmap.KeyBinding fxBinding = new com.sun.javafx.scene.control.inputmap.KeyBinding(
				binding.getCode(), binding.getType()).ctrl(toFx(binding.getCtrl())).alt(toFx(binding.getAlt()))
				.shift(toFx(binding.getShift()));
		return new InputMap.KeyMapping(fxBinding, new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent event) {
				callAction(binding.getAction());
			}
		});
	}

	private static com.sun.javafx.scene.control.inputmap.KeyBinding.OptionalBoolean toFx(
			com.sun.javafx.scene.control.behavior.OptionalBoolean value) {
		return com.sun.javafx.scene.control.inputmap.KeyBinding.OptionalBoolean.valueOf(value.name());
	}

	/**
	 * Returns a fresh copy, so callers can change the result without touching the shared immutable
	 * list.
	 */
	protected List createKeyBindings() {
		return Lists.newArrayList(CUSTOM_HTMLEDITOR_BINDINGS);
	}

	/**
	 * Example: a binding for TOGGLE_SECTION maps back to that command and runs only if it is in
	 * the enabled list.
	 */
	protected void callAction(String name) {
		EditorCommand commandForAction = EditorCommand.getCommandForAction(name);
		if (!mEnabledCommands.contains(commandForAction)) {
			return;
		}
		// Guards against running a filter-owned command a second time through the input map; it is
		// only logged.
		if (EDITOR_COMMANDS_TO_FILTER.contains(commandForAction)) {
			HtmlEditorLogger.printWarning("command: " + commandForAction + " should have been filtered.");
			return;
		}
		commandForAction.executeCommand(getEditorSkin());
	}

	final CustomHtmlEditorSkin getEditorSkin() {
		return (CustomHtmlEditorSkin) getNode().getSkin();
	}

	private EventHandler<KeyEvent> createKeyEventFilter(final Set commandsToFilter) {
		return new EventHandler<KeyEvent>() {

			@Override
			public void handle(KeyEvent event) {
				// Keys with no command give null here and fall through to printable-key handling.
				EditorCommand commandForEvent = EditorCommand.getCommandForEvent(event);
				boolean consumeEvent = false;
				// Enabled commands are run when filtered; any other key goes to the printable key handling
				if (commandForEvent != null && mEnabledCommands.contains(commandForEvent)) {
					// An enabled command outside the filtered set returns false, so its event is
					// not consumed and goes on to the input map, skipping printable-key handling.
					consumeEvent = handleCommand(commandsToFilter, event, commandForEvent);
				} else {
					consumeEvent = handleKeyStroke(event);
				}
				if (consumeEvent) {
					event.consume();
				}
			}

			private boolean handleCommand(Set commandsToFilter, KeyEvent event, EditorCommand commandForEvent) {
				if (commandsToFilter.contains(commandForEvent)) {
					// The event is consumed only when the command reports it handled; otherwise
					// the control's default handling still runs.
					return commandForEvent.executeCommand(getEditorSkin(), event);
				}
				return false;
			}

			private boolean handleKeyStroke(KeyEvent event) {
				// JavaFX sets getCharacter() to CHAR_UNDEFINED on pressed and released events, so
				// only typed events with a printable ASCII character, such as 'a', reach the skin.
				if (CharUtils.isAsciiPrintable(event.getCharacter().charAt(0))) {
					return getEditorSkin().handlePrintableKeyPressed();
				}
				return false;
			}
		};
	}
}
