/*
 * A JButton that keeps its own selected flag and paints its background with the theme's selected
 * or deselected rotation colour; updateUI applies the colour again whenever the UI delegate is
 * reinstalled.
 */
package MelvaVo;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import javax.swing.JButton;

@SuppressWarnings("serial")
class RotationToggleButton extends JButton
{
    private boolean selected;

    public RotationToggleButton()
    {
        selected = false;
    }

    @Override
    public void updateUI()
    {
        super.updateUI();
        updateColours();
    }

    private void updateColours()
    {
        if (selected)
        {
            setBackground(SyrobexTheme.getAlmRotationControlSelectedColor());
        }
        else
        {
            setBackground(SyrobexTheme.getAlmRotationControlDeselectedColor());
        }
    }

    /**
     * Only the local flag and the colour change here; the button model's selected state is left as
     * it was.
     */
    @Override
    public void setSelected(boolean selected)
    {
        this.selected = selected;
        updateColours();
    }
}
