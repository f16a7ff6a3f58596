/*
 * Reacts to the owner's enabledBox toggle: when it is off, defaultBox is forced on. Either way,
 * the new state is passed to updateDependents.
 */
package Viewer.Preferences;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ToggleChangeListener implements ChangeListener
{
  ToggleChangeListener(final MarkupPreferencesPane markupPreferencesPane)
  {
    owner = markupPreferencesPane;
  }

  @Override
  public void stateChanged(final ChangeEvent event)
  {
    final boolean isDisplayable = owner.enabledBox.isSelected();
    if (!isDisplayable)
    {
      owner.defaultBox.setSelected(true);
    }

    owner.updateDependents(isDisplayable);
  }

  final MarkupPreferencesPane owner;
}
