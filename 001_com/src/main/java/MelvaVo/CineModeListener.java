/*
 * Player listener that keeps the two loop-mode toggle buttons matched to the player's mode. On
 * every mode change it reuses CineButtonPanel.selectMode with the models and group it was given.
 */
package MelvaVo;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;

class CineModeListener extends CinePlaybackAdapter
{
    /**
     * These come from the panel that registered this listener and are held for as long as the
     * player keeps it.
     */
    private ButtonModel loopButtonModel;
    private ButtonModel bounceButtonModel;
    private ButtonGroup buttonGroup;
    
    public CineModeListener(final ButtonModel loopButtonModel, final ButtonModel bounceButtonModel, final ButtonGroup buttonGroup) {
        super();
        this.loopButtonModel = loopButtonModel;
        this.bounceButtonModel = bounceButtonModel;
        this.buttonGroup = buttonGroup;
    }
    
    @Override
    public void onLoopModeChanged(final LoopMode loopMode) {
        CineButtonPanel.selectMode(loopMode, this.loopButtonModel, this.bounceButtonModel, this.buttonGroup);
    }
}
