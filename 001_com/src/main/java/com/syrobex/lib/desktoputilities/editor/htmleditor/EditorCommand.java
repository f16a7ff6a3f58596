/*
 * Defines the editor's keyboard commands. Each command is tied to one or more key bindings that
 * share an action name, and to a runnable that carries it out. As each constant is built, it
 * registers its action name in EditorCommandLookup and its key codes in KeyCodeLookup, so both
 * lookups are filled once the enum class has been initialized. An incoming key event is resolved
 * to a command by matching its event type, key code and modifiers against the bindings.
 * executeCommand then hands the skin and the optional event to that command's runnable.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

import DataStructures.CollectionUtilities;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.sun.javafx.scene.control.behavior.KeyBinding;
import com.sun.javafx.scene.control.behavior.OptionalBoolean;
import com.sun.webpane.platform.event.KeyCodeMap;

import java.util.Iterator;
import java.util.List;

import javafx.event.EventType;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.apache.commons.lang.ObjectUtils;

/**
 * Enum representing commands executed on key bindings
 */
public enum EditorCommand {

	// @formatter:off
	// Lists
	UNORDERED_LIST( EditorCommandRunnable.TOGGLE_UNORDERED_LIST_RUNNABLE, new KeyBinding( KeyCode.DIGIT8, "insertUnorderedList" ).ctrl().shift() ),
	/**
	 * No runnable is given here or for BOLD, ITALIC and UNDERLINE, so these commands get a
	 * SimpleEditorCommandRunnable that leaves the work to the skin's handleCommand.
	 */
	ORDERED_LIST( new KeyBinding( KeyCode.DIGIT7, "insertOrderedList" ).ctrl().shift() ),

	// Sections
	TOGGLE_SECTION( EditorCommandRunnable.TOGGLE_SECTION_RUNNABLE, new KeyBinding( KeyCode.DIGIT1, "toggleSection" ).ctrl().alt( OptionalBoolean.ANY ) ),
	NAVIGATE_TO_NEXT_SECTION( EditorCommandRunnable.NAVIGATE_TO_NEXT_SECTION_RUNNABLE, new KeyBinding( KeyCode.DOWN, "navigateToNextSection" ).ctrl().alt() ),
	NAVIGATE_TO_PREVIOUS_SECTION( EditorCommandRunnable.NAVIGATE_TO_PREVIOUS_SECTION_RUNNABLE, new KeyBinding( KeyCode.UP, "navigateToPreviousSection" ).ctrl().alt() ),

	// Debug commands
	DEBUG_DOM( EditorCommandRunnable.DEBUG_DOM_RUNNABLE, new KeyBinding( KeyCode.D, "debugDOM" ).ctrl() ),
	/**
	 * The three debug commands share the D key and differ only in their modifiers and event type.
	 * Lookups return the first binding that matches, so if two of these bindings matched the same
	 * event, the constant declared earlier would win.
	 */
	DEBUG_CLEANED_DOM( EditorCommandRunnable.DEBUG_CLEANED_DOM_RUNNABLE, new KeyBinding( KeyCode.D, KeyEvent.ANY, "debugCleanedDOM" ).alt().shift() ),
	DEBUG_DOM_TREE( EditorCommandRunnable.PRINT_DOM_TREE_RUNNABLE, new KeyBinding( KeyCode.D, "debugDOMTree" ).ctrl().shift() ),

	// Cut/Copy/Paste
	CUT( EditorCommandRunnable.CUT_RUNNABLE, new KeyBinding( KeyCode.X, KeyEvent.ANY, "cut" ).ctrl(), new KeyBinding( KeyCode.DELETE, KeyEvent.ANY, "cut" ).shift() ),
	/**
	 * A command may carry several bindings, but validateKeyBindings requires them all to name the
	 * same action. The first binding's action becomes the command name.
	 */
	COPY( EditorCommandRunnable.COPY_RUNNABLE, new KeyBinding( KeyCode.C, KeyEvent.ANY, "copy" ).ctrl(), new KeyBinding( KeyCode.INSERT, KeyEvent.ANY, "copy" ).ctrl() ),
	PASTE( EditorCommandRunnable.PASTE_RUNNABLE, new KeyBinding( KeyCode.V, "paste" ).ctrl().shift( OptionalBoolean.ANY ), new KeyBinding( KeyCode.INSERT, KeyEvent.ANY, "paste" ).shift() ),

	// Control key
	ENTER( EditorCommandRunnable.ENTER_RUNNABLE, new KeyBinding( KeyCode.ENTER, KeyEvent.ANY, "enter" ).shift( OptionalBoolean.ANY ).alt( OptionalBoolean.ANY ), new KeyBinding( KeyCode.ENTER, KeyEvent.ANY, "enter" ).ctrl() ),
	/**
	 * Backspace and Delete bind only KEY_PRESSED, while bindings typed KeyEvent.ANY, such as those
	 * of Cut and Copy, are accepted by hasSameEventType for every event type.
	 */
	BACK_SPACE( EditorCommandRunnable.BACKSPACE_RUNNABLE, new KeyBinding( KeyCode.BACK_SPACE, KeyEvent.KEY_PRESSED, "backSpace" ).shift( OptionalBoolean.ANY ), new KeyBinding( KeyCode.BACK_SPACE, KeyEvent.KEY_PRESSED, "backSpace" ).ctrl() ),
	DELETE( EditorCommandRunnable.DELETE_RUNNABLE, new KeyBinding( KeyCode.DELETE, KeyEvent.KEY_PRESSED, "delete" ), new KeyBinding( KeyCode.DELETE, KeyEvent.KEY_PRESSED, "delete" ).ctrl() ),

	// Fields
	INSERT_FIELD( EditorCommandRunnable.INSERT_FIELD_RUNNABLE, new KeyBinding( KeyCode.F4, KeyEvent.KEY_PRESSED, "insertField" ) ),
	SELECT_NEXT_FIELD( EditorCommandRunnable.SELECT_NEXT_FIELD_RUNNABLE, new KeyBinding( KeyCode.F, KeyEvent.KEY_PRESSED, "selectNextField" ).ctrl() ),
	SELECT_PREVIOUS_FIELD( EditorCommandRunnable.SELECT_PREVIOUS_FIELD_RUNNABLE, new KeyBinding( KeyCode.F, KeyEvent.KEY_PRESSED, "selectPreviousField" ).ctrl().shift() ),

	// Arrows
	LEFT_ARROW( EditorCommandRunnable.LEFT_ARROW_RUNNABLE, new KeyBinding( KeyCode.LEFT, KeyEvent.KEY_PRESSED, KeyCode.LEFT.getName() ) ),
	/**
	 * The arrow commands take their action name from the key's display name, so that string is
	 * also their key in EditorCommandLookup.
	 */
	RIGHT_ARROW( EditorCommandRunnable.RIGHT_ARROW_RUNNABLE, new KeyBinding( KeyCode.RIGHT, KeyEvent.KEY_PRESSED, KeyCode.RIGHT.getName() ) ),

	// Word by word support
	CTRL_LEFT( EditorCommandRunnable.CTRL_LEFT_RUNNABLE, new KeyBinding( KeyCode.LEFT, KeyEvent.ANY, "ctrlLeft" ).ctrl() ),
	
	// Styles
	BOLD( new KeyBinding( KeyCode.B, "bold" ).ctrl() ),
	ITALIC( new KeyBinding( KeyCode.I, "italic" ).ctrl() ),
	UNDERLINE( new KeyBinding( KeyCode.U, "underline" ).ctrl() )

    // @formatter:on
	;

	/**
	 * Immutable raw list, so elements must be cast to EditorCommand when read; ORDERED_LIST and
	 * TOGGLE_SECTION are the only constants left out.
	 */
	public static final List DEFAULT_ENABLED_COMMANDS = ImmutableList.of( UNORDERED_LIST, NAVIGATE_TO_NEXT_SECTION, NAVIGATE_TO_PREVIOUS_SECTION, DEBUG_DOM,
	        DEBUG_CLEANED_DOM, DEBUG_DOM_TREE, CUT, COPY, PASTE, BOLD, ITALIC, UNDERLINE, ENTER, INSERT_FIELD, SELECT_NEXT_FIELD,
	        SELECT_PREVIOUS_FIELD, DELETE, BACK_SPACE, LEFT_ARROW, RIGHT_ARROW, CTRL_LEFT );

	private final EditorCommandRunnable mRunnable;
	private final String mCommandName;
	/**
	 * Never empty, because the constructor validates the bindings first, and never changed after
	 * construction.
	 */
	private final ImmutableList mKeyBindings;

	private EditorCommand( EditorCommandRunnable aCommandRunnable, KeyBinding... aKeyBindings ) {
		// Must run before the get(0) below. An empty array would otherwise fail there, and mixed
		// action names would register under only the first name. A failure here aborts
		// initialization of the whole enum.
		validateKeyBindings( aKeyBindings );

		this.mKeyBindings = ImmutableList.copyOf( aKeyBindings );
		this.mCommandName = ((KeyBinding) mKeyBindings.get( 0 )).getAction();
		// Passing this hands the simple runnable the command being built, so its run can later
		// pass that same constant to the skin.
		this.mRunnable = (aCommandRunnable == null ? new SimpleEditorCommandRunnable( this ) : aCommandRunnable);

		// Registration happens once per constant during enum initialization; a repeated action
		// name would replace the earlier command in the lookup.
		EditorCommandLookup.add( mCommandName, this );
		KeyCodeLookup.add( aKeyBindings );

	}

	private EditorCommand( KeyBinding... aKeyBindings ) {
		this( null,aKeyBindings );
	}
	
	/**
	 * @return the commandName
	 */
	public String getCommandName() {
		return mCommandName;
	}

	public List getKeyBindings() {
		// Returns a fresh mutable copy, so callers can change the list without affecting the
		// constant's own bindings.
		return Lists.newArrayList( this.mKeyBindings );
	}

	/**
	 * Executes this command on the given skin without a javafx event
	 * 
	 * @return true if the command ran, false otherwise
	 */
	public boolean executeCommand( CustomHtmlEditorSkin aEditorSkin ) {
		// Passes a null event, so any runnable reached this way must work without a KeyEvent.
		return executeCommand( aEditorSkin, null );
	}

	public boolean executeCommand( CustomHtmlEditorSkin aEditorSkin, KeyEvent aEvent ) {
		return mRunnable.run( aEditorSkin, aEvent );
	}

	public boolean isMutatingCommand() {
		return mRunnable.isMutatingCommand();
	}

	/**
	 * Scans only the commands in CustomHtmlEditorBehavior.EDITOR_COMMANDS_NOT_FILTERED, in that
	 * collection's order, and returns the first command with a binding matching type, key code and
	 * modifiers. Returns null when none matches.
	 */
	public static EditorCommand getCommandForEvent( EditorKeyEvent aEvent ) {
		for ( Iterator commandIterator = CustomHtmlEditorBehavior.EDITOR_COMMANDS_NOT_FILTERED.iterator(); commandIterator.hasNext(); ) {
			EditorCommand command = (EditorCommand) commandIterator.next();
			for ( Iterator bindingIterator = command.mKeyBindings.iterator(); bindingIterator.hasNext(); ) {
				KeyBinding keyBinding = (KeyBinding) bindingIterator.next();
				if ( hasSameEventType( aEvent.getKeyEventType(), keyBinding ) && hasSameKeyCode( aEvent, keyBinding ) && hasSameModifierKeys( aEvent, keyBinding ) ) {
					return command;
				}
			}
		}
		return null;
	}

	public static EditorCommand getCommandForEvent( KeyEvent aEvent ) {
		// Scans the bindings of every constant, not just the enabled ones, and resolves a match
		// through its action name. The order of constants therefore decides which command wins
		// when bindings overlap.
		for ( Iterator bindingIterator = getAllKeyBindings().iterator(); bindingIterator.hasNext(); ) {
			KeyBinding keyBinding = (KeyBinding) bindingIterator.next();
			if ( hasSameEventType( aEvent, keyBinding ) && hasSameKeyCombination( keyBinding, aEvent ) ) {
				return getCommandForAction( keyBinding.getAction() );
			}
		}
		return null;
	}

	public static EditorCommand getCommandForAction( String anAction ) {
		return EditorCommandLookup.get( anAction );
	}

	static Function extractKeyBindings() {
		return new KeyBindingExtractor();
	}

	private static boolean hasSameModifierKeys( EditorKeyEvent aEvent, KeyBinding aKeyBinding ) {
		// Each modifier is checked only when the binding's value is not KeyEvent.ANY; otherwise
		// the value must equal the event's flag.
		if ( !aKeyBinding.getCtrl().equals( KeyEvent.ANY ) && !aKeyBinding.getCtrl().equals( aEvent.isCtrlDown() ) )
			return false;
		if ( !aKeyBinding.getAlt().equals( KeyEvent.ANY ) && !aKeyBinding.getAlt().equals( aEvent.isAltDown() ) )
			return false;
		if ( !aKeyBinding.getShift().equals( KeyEvent.ANY ) && !aKeyBinding.getShift().equals( aEvent.isShiftDown() ) )
			return false;
		return true;
	}

	private static boolean hasSameModifierKeys( KeyEvent aEvent, KeyBinding aKeyBinding ) {
		if ( !aKeyBinding.getCtrl().equals( KeyEvent.ANY ) && !aKeyBinding.getCtrl().equals( aEvent.isControlDown() ) )
			return false;
		if ( !aKeyBinding.getAlt().equals( KeyEvent.ANY ) && !aKeyBinding.getAlt().equals( aEvent.isAltDown() ) )
			return false;
		if ( !aKeyBinding.getShift().equals( KeyEvent.ANY ) && !aKeyBinding.getShift().equals( aEvent.isShiftDown() ) )
			return false;
		return true;
	}

	private static boolean isModified( KeyEvent aEvent ) {
		// Also counts Meta and Shortcut, which the binding checks never compare.
		return aEvent.isAltDown() || aEvent.isControlDown() || aEvent.isMetaDown() || aEvent.isShiftDown() || aEvent.isShortcutDown();
	}

	private static boolean hasSameKeyCode( EditorKeyEvent aEditorKeyEvent, KeyBinding aKeyBinding ) {
		// The editor event's int code is turned back into a KeyCode through KeyCodeLookup. A code
		// that no binding registered yields null and so matches no binding with a code.
		return ObjectUtils.equals( KeyCodeLookup.get( aEditorKeyEvent.getKeyCode() ), aKeyBinding.getCode() );
	}

	private static boolean hasSameEventType( KeyEvent aEvent, KeyBinding aKeyBinding ) {
		return hasSameEventType( aEvent.getEventType(), aKeyBinding );
	}

	private static boolean hasSameEventType( EventType aEventType, KeyBinding aKeyBinding ) {
		// A binding typed KeyEvent.ANY accepts pressed, released and typed events alike.
		return KeyEvent.ANY.equals( aKeyBinding.getType() ) || aEventType.equals( aKeyBinding.getType() );
	}

	/**
	 * Pressed/released events are matched by their windows virtual key code, typed events by their character.
	 */
	private static boolean hasSameKeyCombination( KeyBinding aKeyBinding, KeyEvent aEvent ) {
		// Stays -1 only for a typed event whose character is undefined while a modifier is down,
		// so the comparison below then depends on the binding's code.
		int character = -1;
		// Reads the first character before the event type is known, so the event's character
		// string must be non-empty.
		char characterChar = aEvent.getCharacter().charAt( 0 );
		if ( KeyEvent.KEY_PRESSED.equals( aEvent.getEventType() ) || KeyEvent.KEY_RELEASED.equals( aEvent.getEventType() ) )
			character = KeyCodeMap.lookup( aEvent.getCode() ).getWindowsVirtualKeyCode();
		else if ( Character.isDefined( characterChar ) || !isModified( aEvent ) )
			character = aEvent.getCharacter().charAt( 0 );

		// For example, Ctrl+X pressed gives the Windows virtual key code for X, which must equal
		// the code EditorKeyEventUtils derives from the CUT binding before the modifiers are
		// checked.
		if ( character != EditorKeyEventUtils.getKeyCodeFromBinding( aKeyBinding ) )
			return false;

		return hasSameModifierKeys( aEvent, aKeyBinding );

	}

	private static void validateKeyBindings( KeyBinding... aKeyBindings ) {
		Preconditions.checkArgument( aKeyBindings != null, "Key bindings is null!!" );
		// Together with the null check, this guards the aKeyBindings[0] read on the next line.
		Preconditions.checkArgument( aKeyBindings.length > 0, "At least one key binding needed" );
		String action = aKeyBindings[0].getAction();
		for ( KeyBinding binding : aKeyBindings ) {
			if ( !action.equals( binding.getAction() ) ) {
				throw new IllegalArgumentException( "Failed to create key binding for: " + action + ". When using multiple key bindings for an action they "
				        + "must all have the same action. Got : " + binding.getAction() );
			}
		}

	}

	static private ImmutableList getAllKeyBindings() {
		// Rebuilt on every call by mapping each constant to its bindings through
		// KeyBindingExtractor and copying the result of CollectionUtilities.flatten into an
		// immutable list.
		return ImmutableList.copyOf( CollectionUtilities.flatten( Collections2.transform( Lists.newArrayList( EditorCommand.values() ), extractKeyBindings() ) ) );
	}

}
