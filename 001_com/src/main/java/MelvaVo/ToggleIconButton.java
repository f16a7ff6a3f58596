/*
 * JToggleButton that always installs the flat toggle UI with a black background, including after
 * look-and-feel updates.
 */
package MelvaVo;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JToggleButton;

public class ToggleIconButton extends JToggleButton {

    public ToggleIconButton() {
        super();
    }

    /**
     * The model is set after the default construction.
     */
    public ToggleIconButton(ButtonModel model) {
        super();
        setModel(model);
    }

    public ToggleIconButton(Icon icon) {
        super(icon);
    }
    
    public ToggleIconButton(Action action) {
        super(action);
    }

    @Override
    public void updateUI() {
        // Called by the Swing constructors and on look-and-feel changes, so the flat UI replaces
        // any default UI.
        setUI(FlatToggleButtonUI.create(this));
        setBackground(Color.black);
    }    
}
