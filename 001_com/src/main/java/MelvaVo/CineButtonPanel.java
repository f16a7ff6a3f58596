/*
 * Builds a black panel holding two toggle buttons in one ButtonGroup. One button's action sets the
 * player's loop mode to LOOP and the other's to BOUNCE. A CineModeListener registered on the
 * player keeps the selected button matched to later loop-mode changes. selectMode also runs once
 * at build time, so the panel opens showing the player's current mode.
 */
package MelvaVo;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class CineButtonPanel
{
    /**
     * Both icons are loaded once, in the static block, and scaled to 15 by 15.
     */
    private static final ImageIcon loopIcon;
    private static final ImageIcon bounceIcon;
    
    public static JPanel createPanel(final CinePlaybackModel cinePlayer) {
        final BounceModeAction action = new BounceModeAction(null, CineButtonPanel.bounceIcon, cinePlayer);
        final LoopModeAction action2 = new LoopModeAction(null, CineButtonPanel.loopIcon, cinePlayer);
        final AbstractButton abstractButton = new ToggleIconButton(action);
        final AbstractButton abstractButton2 = new ToggleIconButton(action2);
        final ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(abstractButton);
        buttonGroup.add(abstractButton2);
        cinePlayer.addListener(new CineModeListener(abstractButton.getModel(), abstractButton2.getModel(), buttonGroup));
        final JPanel panel = new JPanel();
        panel.setBackground(Color.BLACK);
        panel.setLayout(new FlowLayout());
        panel.add(abstractButton);
        panel.add(abstractButton2);
        // This runs after the listener is registered, so the first selection reflects the mode the
        // player has at build time.
        selectMode(cinePlayer.getLoopMode(), abstractButton.getModel(), abstractButton2.getModel(), buttonGroup);
        return panel;
    }
    
    /**
     * LOOP selects the first model and BOUNCE the second. Any other mode, null included, falls
     * back to the first. ButtonGroup deselects the other button, so exactly one stays selected.
     */
    static void selectMode(final LoopMode loopMode, final ButtonModel buttonModel, final ButtonModel buttonModel2, final ButtonGroup buttonGroup) {
        final ButtonModel model = null;
        ButtonModel selected;
        if (loopMode == LoopMode.LOOP) {
            selected = buttonModel;
        }
        else if (loopMode == LoopMode.BOUNCE) {
            selected = buttonModel2;
        }
        else {
            selected = buttonModel;
        }
        buttonGroup.setSelected(selected, true);
    }
    
    static {
        loopIcon = ViewerIconLoader.loadScaledIcon("media-bounce.png", 15, 15);
        bounceIcon = ViewerIconLoader.loadScaledIcon("media-loop.png", 15, 15);
    }
}
