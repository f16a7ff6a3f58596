/*
 * JButton that installs the shared FlatButtonUI with a black background. This is done in updateUI,
 * so a look-and-feel update keeps the flat style.
 */
package MelvaVo;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class IconButton extends JButton{
    public IconButton() {
        super();
    }

    public IconButton(Icon icon) {
        super(icon);
    }
    
    public IconButton(Action action) {
        super(action);
    }

    @Override
    public void updateUI() {
        setUI(FlatButtonUI.createUI(this));
        setBackground(Color.black);
    }    
}
