/*
 * Adds the key image composer's actions to menus and the PACS toolbar, and lets the user switch
 * the main send button between PACS and RIS. The constructor builds a KeyImageComposerHandler for
 * the frame, a K-key listener that closes the composer, and keeps the frame's KeyImageSession.
 * initActions then adds a RIS action and a send-mode drop-down on top of the superclass actions.
 * Picking a drop-down entry rewrites the command, tooltip and large icon of primaryAction and
 * records the target on the session, so later presses of that button go to the chosen target. The
 * session's canSend() decides whether the drop-down and the extra RIS menu item appear.
 */
package Viewer.KeyImage;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.ViewerIconLoader;
import MelvaVo.KeyHandler;
import MelvaVo.ToolBarButton;
import MelvaVo.ToolBarDropDownButton;

import Viewer.Feature.ActionFeature;
import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Feature.MenuTypes;
import Viewer.Handler.AbstractActionHandler;

import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.guiutilities.actions.ActionHandler;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class KeyImageComposerFeature extends ActionFeature {
    /**
     * Uses actionHandler, so it actually sends to RIS. It is the item added to the key image menu
     * and the source of the RIS values that copyActionProperties copies onto primaryAction.
     */
    private Action risToolBarAction;
    /**
     * Drop-down entries for RIS and PACS, built with sendHandler rather than actionHandler, so
     * picking one only retargets primaryAction and does not send anything.
     */
    private Action risMenuAction;
    private Action pacsMenuAction;
    /**
     * Action of the drop-down toolbar button. setEnabled updates it only when the session can
     * send, the same condition under which the button is added.
     */
    private Action sendModeAction;
    private JPopupMenu sendMenu;
    KeyImageComposerHandler actionHandler;
    private KeyListener keyListener;
    private KeyImageSession keyImageSource;

    public KeyImageComposerFeature(final KeyImageComposerFrame composerFrame) {
        super(composerFrame.getSession());
        actionHandler = new KeyImageComposerHandler(composerFrame);
        keyListener = createDefaultAction();
        // Assigned before initActions because initActions2 reads isSendToPacs and
        // copyActionProperties writes the send location.
        keyImageSource = composerFrame.getKeyImageSession();
        initActions();
    }

    private KeyListener createDefaultAction() {
        return new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Only K closes the composer; it matches the key bound in configureKeyHandler.
                if (e.getKeyCode() == KeyEvent.VK_K) {
                    actionHandler.closeComposer();
                }
            }
        };
    }

    @Override
    protected ActionHandler getActionHandler() {
        return actionHandler;
    }

    @Override
    protected String getMenuLabel() {
        return "REMOVE-ALL-KEY-IMAGES";
    }

    @Override
    protected String getToolTip() {
        return "Remove all Key Images";
    }

    @Override
    protected ImageIcon getIcon() {
        return ViewerIconLoader.loadIcon("del-all-images.png");
    }

    @Override
    protected String getPrimaryLabel() {
        return "REMOVE-KEY-IMAGE";
    }

    @Override
    protected String getDescription() {
        return "Remove Key Image";
    }

    @Override
    protected ImageIcon getLargeIcon() {
        return ViewerIconLoader.loadIcon("del-image.png");
    }

    /**
     * Doubles as the PACS send command: pacsMenuAction fires it, and copyActionProperties compares
     * against it to pick the PACS branch.
     */
    @Override
    protected String getKeyLabel() {
        return "SEND-KEY-IMAGE-TO-PACS";
    }

    @Override
    protected String getAltToolTip() {
        return "Send Key Image(s) to PACS";
    }

    @Override
    protected String getResourceKey() {
        return "send-to-pacs.png";
    }

    @Override
    public void configureKeyHandler(KeyHandler bindings) {
        bindings.bind(KeyStroke.getKeyStroke(KeyEvent.VK_K, 0), keyListener);
    }

    @Override
    public void initActions() {
        super.initActions();
        // Created before initActions2 runs, because the RIS branch of copyActionProperties reads
        // this action's values.
        risToolBarAction = ActionBuilder.createMenuItemAndToolBarAction(getRisCommandKey(), getRisLabel(), getRisLabel(), ViewerIconLoader.loadIcon(getRisIconName()), 0, null, false, getActionHandler());
        initActions2();
    }

    private String getRisCommandKey() {
        return "SEND-KEY-IMAGE-TO-RIS";
    }

    private String getRisLabel() {
        return "Send Key Image(s) to RIS";
    }

    private String getRisIconName() {
        return "send-to-ris.png";
    }

    @Override
    public boolean addMenuItems(MenuType type, MinimalMenuInterface menu) {
        boolean successfullyAdded = super.addMenuItems(type, menu);
        // Only the key image menu gets the extra RIS item, and only when the session can send. In
        // that case the method returns true even if super added nothing.
        if (type == MenuTypes.KEY_IMAGE_MENU && keyImageSource.canSend()) {
            menu.add(createMenuItem(risToolBarAction));
            return true;
        }
        return successfullyAdded;
    }

    @Override
    public boolean addToolBarItems(ToolBarCategory category, JToolBar toolbar) {
        // The PACS category is built here without calling super: the primary button, the optional
        // send-mode drop-down, then the tertiary and quaternary buttons, each group followed by a
        // separator.
        if (category == ToolBarCategory.PACS) {
            toolbar.add(createToolBarButton(primaryAction));
            if (keyImageSource.canSend()) {
                toolbar.add(createSendModeButton());
            }
            toolbar.addSeparator();
            toolbar.add(createToolBarButton(tertiaryAction));
            toolbar.add(createToolBarButton(quaternaryAction));
            toolbar.addSeparator();
            return true;
        }
        return super.addToolBarItems(category, toolbar);
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);
        if (keyImageSource.canSend()) {
            sendModeAction.setEnabled(isEnabled);
        }
    }

    private void initActions2() {
        // If the session is not set to send to PACS, the primary button starts out retargeted to
        // RIS; otherwise it is left unchanged here.
        if (!keyImageSource.isSendToPacs()) {
            copyActionProperties(getRisCommandKey());
        }
        // Shared by both drop-down entries. The action command of the fired item is the only thing
        // copyActionProperties uses to choose its branch.
        AbstractActionHandler sendHandler = new AbstractActionHandler() {
            @Override
            public void executeAction(ActionEvent e) {
                copyActionProperties(e.getActionCommand());
            }
        };
        risMenuAction = ActionBuilder.createMenuItemAction(getRisCommandKey(), getRisLabel(),
                ViewerIconLoader.loadIcon(getRisIconName()),
                0, null, false, sendHandler);
        pacsMenuAction = ActionBuilder.createMenuItemAction(getKeyLabel(), getAltToolTip(),
                ViewerIconLoader.loadIcon(getResourceKey()),
                0, null, false, sendHandler);
        sendMenu = createSendMenu();
        sendModeAction = ToolBarButton.createDropDownAction("Send Mode");
    }

    private JPopupMenu createSendMenu() {
        JPopupMenu p = new JPopupMenu("Key Image Send Menu") {
            @Override
            public void show(Component invoker, int x, int y) {
                // The popup is not in a visible component tree while hidden, so the current look
                // and feel is applied again before each display.
                SwingUtilities.updateComponentTreeUI(this);
                super.show(invoker, x, y);
            }
        };
        p.add(createMenuItem(pacsMenuAction));
        p.add(createMenuItem(risMenuAction));
        return p;
    }

    private JComponent createSendModeButton() {
        return new ToolBarDropDownButton(sendModeAction, sendMenu, getSession().getPreferences());
    }

    private void copyActionProperties(String command) {
        // Example: choosing the RIS entry fires "SEND-KEY-IMAGE-TO-RIS", which is not equal to
        // "SEND-KEY-IMAGE-TO-PACS", so the else branch copies risToolBarAction's command, tooltip
        // and icon and records "Send To RIS". Any command other than the PACS key falls into that
        // RIS branch.
        if (command.equals(getKeyLabel())) {
            primaryAction.putValue(Action.ACTION_COMMAND_KEY, secondaryAction.getValue(Action.ACTION_COMMAND_KEY));
            primaryAction.putValue(Action.SHORT_DESCRIPTION, secondaryAction.getValue(Action.SHORT_DESCRIPTION));
            primaryAction.putValue(Action.LARGE_ICON_KEY, secondaryAction.getValue(Action.LARGE_ICON_KEY));
            keyImageSource.setSendLocation("Send To PACS");
        } else {
            primaryAction.putValue(Action.ACTION_COMMAND_KEY, risToolBarAction.getValue(Action.ACTION_COMMAND_KEY));
            primaryAction.putValue(Action.SHORT_DESCRIPTION, risToolBarAction.getValue(Action.SHORT_DESCRIPTION));
            primaryAction.putValue(Action.LARGE_ICON_KEY, risToolBarAction.getValue(Action.LARGE_ICON_KEY));
            keyImageSource.setSendLocation("Send To RIS");
        }
    }
}
