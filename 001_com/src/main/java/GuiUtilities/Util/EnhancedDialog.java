package GuiUtilities.Util;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JDialog;

/**
 * EnhancedDialog extends JDialog by providing a more intuitive way to deal
 * with key events in a dialog window. It addresses the issue cancelling a
 * dialog by hitting the escape key when the focus is on a component inside
 * the dialog's content pane.
 */
public abstract class EnhancedDialog extends JDialog {

    /**
     * One handler is shared by the dialog and every component below it, so ContainerHandler can
     * add and remove this exact instance.
     */
    final KeyHandler mKeyHandler;

    public EnhancedDialog(Frame parent, String title, boolean modal) {
        this(AlwaysOnTop.getParentForDialog(parent, modal),
             title,
             modal ? DEFAULT_MODALITY_TYPE
                    : ModalityType.MODELESS);
    }

    public EnhancedDialog(Dialog parent, String title, boolean modal) {
        this(parent,
             title,
             modal ? DEFAULT_MODALITY_TYPE
                    : ModalityType.MODELESS);
    }

    /**
     * The layered pane and content pane are watched so that every component added later also gets
     * the key handler. Closing by the window frame goes through cancel rather than hiding the
     * dialog itself.
     */
    public EnhancedDialog(Window parent, String title, ModalityType modality) {
        super(parent, title, modality);

        getLayeredPane().addContainerListener(new ContainerHandler(this));
        getContentPane().addContainerListener(new ContainerHandler(this));
        mKeyHandler = new KeyHandler(this);
        addKeyListener(mKeyHandler);
        addWindowListener(new WindowHandler(this));
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    }

    /**
     * Called on Enter unless the focused field or an editing table handles it.
     */
    public abstract void ok();
    /**
     * Called on Escape and when the window is closed.
     */
    public abstract void cancel();
}
