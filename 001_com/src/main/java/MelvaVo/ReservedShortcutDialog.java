/*
 * Borderless notice for a reserved shortcut, together with the static check for reserved
 * sequences. isReserved tests membership in a fixed set built from
 * ShortcutKeysConstants.RESERVED_KEY and sequences of one navigation or system key each. The body
 * shows an error icon beside two lines of HTML text. getMessage and getGoToText throw, and this
 * dialog's own buildLayout never calls them.
 */
package MelvaVo;

import BrineVik.BrineVik;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ReservedShortcutDialog extends AbstractShortcutDialog {
    // Keys that cannot be assigned as custom shortcuts
    private static final ImmutableSet<ShortcutKeysSequence> reservedKeys = ImmutableSet.of(ShortcutKeysConstants.RESERVED_KEY,
            ShortcutKeysSequence.create(KeyEvent.VK_HOME),
            ShortcutKeysSequence.create(KeyEvent.VK_PAGE_UP),
            ShortcutKeysSequence.create(KeyEvent.VK_DELETE),
            ShortcutKeysSequence.create(KeyEvent.VK_END),
            ShortcutKeysSequence.create(KeyEvent.VK_PAGE_DOWN),
            ShortcutKeysSequence.create(KeyEvent.VK_LEFT),
            ShortcutKeysSequence.create(KeyEvent.VK_RIGHT),
            ShortcutKeysSequence.create(KeyEvent.VK_UP),
            ShortcutKeysSequence.create(KeyEvent.VK_DOWN),
            ShortcutKeysSequence.create(KeyEvent.VK_CLEAR),
            ShortcutKeysSequence.create(KeyEvent.VK_BEGIN),
            ShortcutKeysSequence.create(KeyEvent.VK_PRINTSCREEN),
            ShortcutKeysSequence.create(KeyEvent.VK_SCROLL_LOCK),
            ShortcutKeysSequence.create(KeyEvent.VK_PAUSE));
    private static final String reservedMessage = "This shortcut is reserved and cannot be reassigned.";
    private static final String errorIconName = "error.png";
    /**
     * Bold line shown above reservedMessage in the body.
     */
    private static final String useAnotherKeyMessage = bold("Please use another key");

    public static boolean isReserved(ShortcutKeysSequence shortcutKeys) {
        // Matching relies on whole-sequence equality; each entry in the set is built from a single
        // key code.
        return reservedKeys.contains(shortcutKeys);
    }

    public ReservedShortcutDialog(Window frame) {
        super(frame, AbstractShortcutDialog.NO_LISTENER);
        buildLayout();
    }

    @Override
    protected void buildLayout() {
        setUndecorated(true);
        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.setBorder(BorderFactory.createRaisedSoftBevelBorder());
        // Only NORTH is filled, so the body keeps its preferred height.
        contentPanel.add(createBody(), BorderLayout.NORTH);
        // This fixed 300 by 250 size is replaced by pack() below, which sizes the window to the
        // content's preferred size.
        setSize(new Dimension(300, 250));
        setContentPane(contentPanel);
        this.pack();
    }

    @Override
    public JComponent createBody() {
        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JLabel infoMsg = new JLabel(IconLoader.loadIcon(errorIconName));
        // The HTML break puts the bold line above the reserved message in one label next to the
        // icon.
        infoMsg.setText(BrineVik.addHtmlAndBodyTags(useAnotherKeyMessage + "<br>" + reservedMessage));
        topPanel.add(infoMsg, BorderLayout.CENTER);
        return topPanel;
    }

    @Override
    public String getMessage() {
        throw new IllegalStateException("Shluld not be called");
    }

    @Override
    public Optional<Runnable> getGoToText() {
        throw new IllegalStateException("Shluld not be called");
    }

}
