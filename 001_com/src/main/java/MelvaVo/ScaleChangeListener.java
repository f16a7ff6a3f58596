/*
 * Converts the scale spinner's percent value back to a fraction for onScaleChanged; the value is
 * first truncated to a whole percent, so 125.7 becomes 125 and then 1.25.
 */
package MelvaVo;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ScaleChangeListener implements ChangeListener
{
    private final JSpinner spinner;
    private final LayoutDetailsPanel owner;

    ScaleChangeListener(LayoutDetailsPanel owner, JSpinner spinner)
    {
        this.owner = owner;
        this.spinner = spinner;
    }

    @Override
    public void stateChanged(ChangeEvent e)
    {
        owner.onScaleChanged(((Number)spinner.getValue()).intValue() / 100.0);
    }
}
