/*
 * Base for a borderless, modeless popup that reports a conflict and offers stacked choices.
 * Subclasses supply the body, the apply label and an optional go-to label. buildLayout calls all
 * three, so a subclass must set its own state before calling it. Apply and go-to end in close,
 * which notifies onClose, then onGoTo for go-to only, and then disposes the window. dismiss
 * notifies onCancel before disposing.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.EnhancedDialog;

import com.google.common.base.Optional;
import com.syrobex.lib.guiutilities.RollOverUtilities;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public abstract class ConflictDialog extends EnhancedDialog {

    private static final String WARNING_ICON = "warning.png";

    private static final String ARROW_ICON = "greenArrowShortcutConflicts.png";

    private static final String CANCEL_LABEL = "Cancel";

    /**
     * Receives the callbacks from close and dismiss. NO_LISTENER can be passed when nothing should
     * react.
     */
    private final ConflictDialogListener listener;

    public ConflictDialog(Window parent, ConflictDialogListener listener) {
        super(parent, "", Dialog.ModalityType.MODELESS);
        // A non-focusable window state keeps the popup from becoming the focused window when it is
        // shown.
        setFocusableWindowState(false);
        this.listener = listener;
    }

    public abstract JComponent createBody();

    public abstract String getMessage();

    public abstract Optional getGoToText();

    public void ok() {
    }

    public void cancel() {
    }

    /**
     * The listener is told of the cancel before the window is disposed.
     */
    protected void dismiss() {
        listener.onCancel();
        dispose();
    }

    /**
     * ApplyAction calls this with false and GoToAction with true. The listener always hears
     * onClose before any onGoTo, and both come before dispose.
     */
    protected void close(boolean goTo) {
        listener.onClose();
        if (goTo) {
            listener.onGoTo();
        }
        dispose();
    }

    /**
     * Must run after the subclass fields are set, because createHeader and createButtons call
     * createBody, getMessage and getGoToText. pack then sizes the window to fit its content.
     */
    protected void buildLayout() {
        setUndecorated(true);
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createRaisedSoftBevelBorder());
        panel.add(createHeader(), "North");
        panel.add(createButtons(), "Center");
        setSize(new Dimension(300, 300));
        setContentPane(panel);
        pack();
    }

    private JPanel createHeader() {
        JPanel panel = new JPanel(new BorderLayout(10, 0));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JPanel iconPanel = new JPanel(new BorderLayout());
        iconPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
        iconPanel.add(new JLabel(ViewerIconLoader.loadIcon("warning.png")), "North");
        panel.add(iconPanel, "West");
        panel.add(createBody(), "Center");
        return panel;
    }

    private JPanel createButtons() {
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        GridBagBuilder builder = new GridBagBuilder().setFill(1, 1.0, 1.0).setAnchor(18).setIPad(0, 10);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        // row advances after each button. Without a go-to choice, apply sits in row 0 and cancel
        // in row 1; with one, the three buttons take rows 0, 1 and 2.
        int row = 0;
        buttonPanel.add(createButton(createApplyAction()), builder.setLocation(0, row++).getConstraints());
        Optional goToAction = createGoToAction();
        if (goToAction.isPresent()) {
            buttonPanel.add(createButton((Action) goToAction.get()), builder.setLocation(0, row++).getConstraints());
        }
        buttonPanel.add(createButton(createCancelAction()), builder.setLocation(0, row++).getConstraints());
        return buttonPanel;
    }

    /**
     * Every button gets the same arrow icon, left-aligned text, no painted border and a rollover
     * effect.
     */
    private static JButton createButton(Action action) {
        JButton button = new JButton(action);
        button.setHorizontalAlignment(SwingConstants.LEFT);
        button.setIcon(ViewerIconLoader.loadIcon("greenArrowShortcutConflicts.png"));
        button.setBorderPainted(false);
        button.setOpaque(true);
        RollOverUtilities.enableRollOverEffect(button);
        button.setRolloverEnabled(true);
        return button;
    }

    private Action createCancelAction() {
        return new ConflictDialogCancelAction(this, "Cancel");
    }

    private Action createApplyAction() {
        return new ApplyAction(this, getMessage());
    }

    /**
     * When the go-to text is absent there is no go-to button; otherwise the text becomes the
     * GoToAction title.
     */
    private Optional createGoToAction() {
        Optional goToText = getGoToText();
        if (!goToText.isPresent()) {
            return Optional.absent();
        }
        return Optional.of(new GoToAction(this, (String) goToText.get()));
    }

    /**
     * Wraps the text in HTML bold tags with no escaping, so "Copy" becomes "<b>Copy</b>". The text
     * renders bold only inside an HTML label.
     */
    static String bold(String input) {
        return "<b>" + input + "</b>";
    }

    /**
     * Shared listener instance whose three callbacks do nothing.
     */
    static ConflictDialogListener NO_LISTENER = new NoOpConflictListener();
}
