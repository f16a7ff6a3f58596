package GuiUtilities.Util;

import javax.swing.JComponent;

/**
 * Represents a Swing component whose text can be set and read.
 */
public interface ValueField
{
    /**
     * The component that is shown, as distinct from its text value.
     */
    public JComponent getComponent();

    public String getText();

    public void setText(String text);

    public void setEnabled(boolean enabled);
}
