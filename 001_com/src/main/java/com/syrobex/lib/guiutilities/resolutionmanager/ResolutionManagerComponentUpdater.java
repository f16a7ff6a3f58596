package com.syrobex.lib.guiutilities.resolutionmanager;

import javax.swing.JComponent;

/**
 * Updaters are matched by getUpdaterId, not equals, when checking for an already registered
 * listener.
 */
public interface ResolutionManagerComponentUpdater {
  /**
   * Update the component to integrate the given scale factor. *Always* do
   * *all* your updates irrespective of whether the scale factor has
   * changed; for all intents and purposes this is just for updating
   * components which have been moved to a different screen, it is not to
   * be used for updating values that have been updated not as a result of
   * screen changes.
   *
   * @param component the component to be updated
   * @param scaleFactor the factor this component should use
   */
  public void updateComponent(JComponent component,
                              ScaleFactor scaleFactor);

  /**
   * @return an identifier for this updater which may be used to reliably
   * test for identity.
   */
  public Object getUpdaterId();
}
