/*
 * Edits one action's keyboard shortcut in a text field that records key presses instead of typed
 * text. The constructor registers a ShortcutGlobalKeyListener with the AWT toolkit and adds a
 * ShortcutKeyHandler as key listener; both write the package-private pendingSequence and
 * sequenceComplete, which getSequence reads when notifying the ShortcutEditListener. Static
 * helpers format sequences with ", " between strokes and "+" between keys and build borderless
 * read-only display fields. The toolkit keeps the listener until removeGlobalListener is called.
 */
package MelvaVo;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.Sequence;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.text.DefaultCaret;

/**
 * Shortcut editor for a single keyboard shortcut action.
 */
public class ShortcutKeyField extends JTextField
{
    /**
     * Width in columns for both the editing field and display fields.
     */
    private static final int COLUMN_COUNT = 20;
    // TODO externalize string
    static final String SEQUENCE_SEPARATOR = ", "; //$NON-NLS-1$
    // TODO externalize string
    static final String KEY_JOINER = "+"; //$NON-NLS-1$

    // Key codes that do not complete a shortcut.
    private static final ImmutableSet RESERVED_KEY_CODES = ImmutableSet.of(
            Integer.valueOf(KeyEvent.VK_UNDEFINED),
            Integer.valueOf(KeyEvent.VK_ALT),
            Integer.valueOf(KeyEvent.VK_ALT_GRAPH),
            Integer.valueOf(KeyEvent.VK_WINDOWS),
            Integer.valueOf(KeyEvent.VK_TAB),
            Integer.valueOf(KeyEvent.VK_CONTEXT_MENU),
            Integer.valueOf(KeyEvent.VK_CONTROL),
            Integer.valueOf(KeyEvent.VK_SHIFT),
            Integer.valueOf(KeyEvent.VK_DEAD_GRAVE),
            Integer.valueOf(KeyEvent.VK_DEAD_ACUTE),
            Integer.valueOf(KeyEvent.VK_DEAD_CIRCUMFLEX),
            Integer.valueOf(KeyEvent.VK_DEAD_TILDE),
            Integer.valueOf(KeyEvent.VK_DEAD_MACRON),
            Integer.valueOf(KeyEvent.VK_DEAD_BREVE),
            Integer.valueOf(KeyEvent.VK_DEAD_ABOVEDOT),
            Integer.valueOf(KeyEvent.VK_DEAD_DIAERESIS),
            Integer.valueOf(KeyEvent.VK_DEAD_ABOVERING),
            Integer.valueOf(KeyEvent.VK_DEAD_DOUBLEACUTE),
            Integer.valueOf(KeyEvent.VK_DEAD_CARON),
            Integer.valueOf(KeyEvent.VK_DEAD_CEDILLA),
            Integer.valueOf(KeyEvent.VK_DEAD_OGONEK),
            Integer.valueOf(KeyEvent.VK_DEAD_IOTA),
            Integer.valueOf(KeyEvent.VK_DEAD_VOICED_SOUND),
            Integer.valueOf(KeyEvent.VK_DEAD_SEMIVOICED_SOUND));

    /**
     * Initialised before the constructor body runs; it is only registered with the toolkit further
     * down in the constructor.
     */
    private final AWTEventListener globalListener = createGlobalListener();
    
    /**
     * Shared with ShortcutKeyHandler, which calls onCancel on Escape; onShortcutChanged goes
     * through notifyListener.
     */
    final ShortcutEditListener listener;
    
    private final ActionDescriptor descriptor;
    /**
     * Shown again on Escape and on Enter with an incomplete entry, and returned by getSequence
     * while nothing is pending.
     */
    final ShortcutKeysSequence originalSequence;
    /**
     * Absent means no edit is pending; present with an empty Sequence means the shortcut was
     * cleared with Delete or Backspace; otherwise it holds the last complete key combination.
     */
    Optional pendingSequence;
    /**
     * False only while modifiers are held without a real key; starts true so Enter on an untouched
     * field notifies and asks to close the editor.
     */
    boolean sequenceComplete = true;
    /**
     * ShortcutGlobalKeyListener calls keyPressed on this handler directly.
     */
    ShortcutKeyHandler keyHandler;

    /**
     * Constructs a new object.
     * 
     * @param descriptor - The ActionDescriptor to be modified by modifying this
     *        field.
     * @param sequence - The original sequence to be displayed in the field.
     * @param listener - Callback listener that receives notification when the
     *        editing changes.
     */
    public ShortcutKeyField(final ActionDescriptor descriptor,
                            final ShortcutKeysSequence sequence,
                            final ShortcutEditListener listener)
    {
        super(COLUMN_COUNT);
        this.descriptor = Preconditions.checkNotNull(descriptor);
        this.originalSequence = Preconditions.checkNotNull(sequence);
        this.pendingSequence = Optional.absent();
        this.listener = listener;
        DebugUtilities.printDebug("Add mGlobalKeyEventListener"); //$NON-NLS-1$
        // Receives key events for the whole application, not only this field;
        // ShortcutGlobalKeyListener filters them by source.
        Toolkit.getDefaultToolkit().addAWTEventListener(
            globalListener,
            AWTEvent.KEY_EVENT_MASK);
        keyHandler = new ShortcutKeyHandler(this);
        // As an ordinary key listener the handler also consumes keyTyped events, so typed
        // characters never enter the text, and redraws held modifiers on keyReleased.
        addKeyListener(keyHandler);
        configureField(this, true);
        // Goes through the setText override, which also picks the caret for the shown text.
        showSequence(sequence);
    }

    private AWTEventListener createGlobalListener()
    {
        return new ShortcutGlobalKeyListener(this);
    }

    /**
     * Builds a separate non-editable, borderless field; as a plain JTextField it keeps the default
     * caret and has no key handling.
     */
    static JTextField createDisplayField(final ShortcutKeysSequence sequence)
    {
        final JTextField textField = new JTextField(COLUMN_COUNT);
        configureField(textField, false);
        textField.setText(formatSequence(sequence));
        return textField;
    }

    /**
     * Without this call the toolkit keeps referencing this field and forwarding its key events.
     */
    public void removeGlobalListener()
    {
        DebugUtilities.printDebug("Remove mGlobalKeyEventListener"); //$NON-NLS-1$
        Toolkit.getDefaultToolkit().removeAWTEventListener(globalListener);
    }


    /**
     * Example: after Delete, pendingSequence holds an empty Sequence, so a NONE shortcut is
     * returned; after Escape it is absent, so originalSequence is returned.
     */
    public ShortcutKeysSequence getSequence()
    {
        if (!pendingSequence.isPresent())
        {
            return originalSequence;
        }
        if (!((Sequence)pendingSequence.get()).isEmpty())
        {
            return ShortcutKeysSequence.create((Sequence)pendingSequence.get());
        }
        else
        {
            // An empty pending sequence yields a NONE shortcut.
            //
            return ShortcutKeysSequence.create();
        }
    }

    private static void configureField(final JTextField field, 
                                       final boolean editable)
    {
        field.setEditable(editable);
        if (!editable)
        {
            // If the field is not editable, remove the border.
            // Otherwise, leave the border for the currently
            // editable field.
            //
            field.setBorder(null);
        }
    }

    private static DefaultCaret createInvisibleCaret()
    {
        return new InvisibleCaret();
    }

    private static DefaultCaret createBlinkingCaret()
    {
        final DefaultCaret caret = new DefaultCaret();
        // Blink interval in milliseconds.
        caret.setBlinkRate(500);
        return caret;
    }

    /**
     * Displays a sequence of shortcut keys in this field.
     * 
     * @param sequence - The sequence to be displayed.
     */
    void setSequenceText(final Sequence sequence)
    {
        setText(ShortcutKeyField.toDisplayString(sequence));
    }

    final void showSequence(final ShortcutKeysSequence sequence)
    {
        setText(formatSequence(sequence));
    }

    /**
     * JTextField override that changes the caret.  The caret blinks
     * when the field is empty, else it is not painted.
     */
    @Override
    public void setText(final String text)
    {
        super.setText(text);
        // Installs a new caret on every call; the text must be non-null, since isEmpty is called
        // on it after super.setText.
        setCaret(text.isEmpty() 
                 ? createBlinkingCaret() 
                         : createInvisibleCaret());
    }
    
    void notifyListener(final boolean closeEditor)
    {
        // Sends getSequence rather than the raw pending value, so an absent pending sequence
        // reports the original shortcut.
        listener.onShortcutChanged(descriptor,
                                   getSequence(),
                                   closeEditor);
    }    

    /**
     * Creates a string to display for a given sequence.
     */
    static String toDisplayString(final Sequence sequence)
    {
        // Wraps a raw Sequence so it is formatted exactly like formatSequence.
        return ShortcutKeysSequence.create(sequence).asString(SEQUENCE_SEPARATOR, KEY_JOINER);
    }

    static String formatSequence(final ShortcutKeysSequence sequence)
    {
        return sequence.asString(SEQUENCE_SEPARATOR, KEY_JOINER);
    }

    static Sequence modifiersToSequence(final int modifiers)
    {
        final List modifierList = Lists.newArrayList();
        
        // Only Ctrl and Shift are kept, Ctrl first; other modifier bits are dropped. Example:
        // CTRL_MASK | SHIFT_MASK gives [VK_CONTROL, VK_SHIFT], while ALT_MASK alone gives an empty
        // sequence.
        if ((modifiers & InputEvent.CTRL_MASK) != 0)
        {
            modifierList.add(Integer.valueOf(KeyEvent.VK_CONTROL));
        }
        
        if ((modifiers & InputEvent.SHIFT_MASK) != 0)
        {
            modifierList.add(Integer.valueOf(KeyEvent.VK_SHIFT));
        }
        
        return Sequence.create().add(modifierList);
    }

    static boolean isAllowedKey(final int keyCode)
    {
        // Example: pressing Shift alone gives VK_SHIFT, which is in the set, so the handler marks
        // the entry incomplete and shows the modifiers followed by "+".
        return !RESERVED_KEY_CODES.contains(keyCode);
    }

}
