/*
 * Updates the panel's buttons once a table selection change has settled.
 */
package MelvaVo;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TemplateSelectionListener implements ListSelectionListener
{
    final RoamingTemplatePanel panel;

    TemplateSelectionListener(final RoamingTemplatePanel panel_)
    {
        panel = panel_;
    }

    @Override
    public void valueChanged(final ListSelectionEvent e)
    {
        // Skips the intermediate events of a drag, so the buttons update once per finished change.
        if (e.getValueIsAdjusting())
        {
            return;
        }
        // While editing, the buttons get no template, matching the disabled state that
        // setControlsEnabled applies.
        final TemplateRow templateModel = panel.editing ? null : panel.getSelectedTemplate();
        panel.setButtonTemplate(templateModel);
    }
}
