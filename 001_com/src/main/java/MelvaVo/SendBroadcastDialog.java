/*
 * Modal-style broadcast dialog with a recipient picker on the left, a form in the center listing
 * chosen recipients and taking the message, and a Send button below. Listeners on the picker and
 * form update the shared selected set and message field. Each change calls refreshSendEnabled, so
 * Send is enabled only with a non-blank message and at least one recipient. ok disposes only when
 * that holds. cancel clears both results before disposing, and callers read getMessage and
 * getSelected afterwards.
 */
package MelvaVo;

import GuiUtilities.Util.EnhancedDialog;

import StringUtilities.StringCheck;

import com.google.common.collect.Sets;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class SendBroadcastDialog extends EnhancedDialog {
    private static final String title = "Send Broadcast Message";

    private final JComponent panel;
    final RecipientSelectionPanel recipientPicker;
    final BroadcastPanel selectedList;
    private final Action sendAction;
    /**
     * Recipients preselected, selected through the picker or removed from the list; sending needs this to be
     * non-empty.
     */
    final Set selected = Sets.newHashSet();
    /**
     * Trimmed text set by the form listener. It stays null until the first text change and is set
     * back to null by cancel.
     */
    String message;

    public SendBroadcastDialog(Frame aFrame, Set aSet) {
        super(aFrame, title, true);

        this.panel = new JPanel();
        this.recipientPicker = new RecipientSelectionPanel(aSet);
        this.selectedList = new BroadcastPanel();
        this.sendAction = createSendAction(this);

        this.setupListeners();
        this.layoutContent();
        // Preselected recipients are added to both the list and the selected set.
        this.preselect(aSet);
    }

    private void setupListeners() {
        this.recipientPicker.addListener(new RecipientSelectionAdapter(this));
        this.selectedList.addListener(new BroadcastFormListener_Impl(this));
    }

    @Override
    public void ok() {
        // If ok arrives while nothing can be sent, the dialog stays open with its state untouched.
        if (!this.canSend()) {
            return;
        }
        dispose();
    }
    @Override
    public void cancel() {
        // Clears the results so a caller reading getMessage and getSelected after a cancel sees
        // null and an empty set.
        this.message = null;
        this.selected.clear();
        dispose();
    }

    public String getMessage() {
        return message;
    }
    /**
     * Returns the live set, not a copy, so changing it changes the dialog's own state.
     */
    public Set getSelected() {
        return selected;
    }

    private void layoutContent() {
        layoutComponents(this.panel, this.recipientPicker.getComponent(), this.selectedList.getPanel(), this.sendAction, 15);
        this.setMinimumSize(new Dimension(800, 400));
        this.setPreferredSize(new Dimension(800, 700));
        this.setContentPane(panel);
        this.pack();
    }

    private void preselect(Set aSet) {
        for (Iterator iter = aSet.iterator(); iter.hasNext();) {
            Recipient r = (Recipient) iter.next();
            // Only recipients already flagged selected are added. In the demo, ATCs and
            // Technologists go into the list and the other six are skipped.
            if (!r.isSelected()) {
                continue;
            }
            this.selectedList.addRecipient(r);
            this.selected.add(r);
        }
        this.refreshSendEnabled();
    }

    final void refreshSendEnabled() {
        sendAction.setEnabled(canSend());
    }

    private boolean canSend() {
        boolean textMessage = !StringCheck.isStringBlank(this.message);
        boolean selected = !this.selected.isEmpty();
        return selected && textMessage;
    }

    /**
     * Picker goes west, form center and the button row south, with the same empty border on all
     * four sides; a padding of 15 gives 15 pixels each way.
     */
    private static void layoutComponents(JComponent aPanel, JComponent aTemplateList, JComponent aForm, Action aSendAction, int aPadding) {
        aPanel.setLayout( new BorderLayout() );
        aPanel.add(aTemplateList, BorderLayout.WEST);
        aPanel.add(aForm, BorderLayout.CENTER);
        aPanel.add(createButtonPanel(aSendAction), BorderLayout.SOUTH);
        aPanel.setBorder(BorderFactory.createEmptyBorder(aPadding, aPadding, aPadding, aPadding));
    }

    private static JComponent createButtonPanel(Action aSendAction) {
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton sendButton = new JButton(aSendAction);
        buttonPanel.add(sendButton);
        return buttonPanel;
    }

    private static AbstractAction createSendAction(EnhancedDialog aDialog) {
        return new SendAction(aDialog);
    }

    public static void main(String[] aArgs) {
        final Runnable demo = new BroadcastDialogDemo();
        SwingUtilities.invokeLater(demo);
    }

    /**
     * The argument order differs from the SimpleRecipient constructor, which takes the flag first
     * and the category last.
     */
    static Recipient createRecipient(String aCategory, String aName, boolean aPreselected) {
       return new SimpleRecipient(aPreselected, aName, aCategory);
    }
}
