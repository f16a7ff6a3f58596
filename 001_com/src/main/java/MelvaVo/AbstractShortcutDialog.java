package MelvaVo;

import java.awt.Window;

/**
 * A popup of the shortcut editor: a body, an apply button titled by its message, an optional
 * go-to button and cancel, laid out by {@link ConflictDialog}.
 */
public abstract class AbstractShortcutDialog extends ConflictDialog {

    protected AbstractShortcutDialog(Window frame, ConflictDialogListener listener) {
        super(frame, listener);
    }
}
