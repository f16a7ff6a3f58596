/*
 * Feature factory for mammography CAD marks. Creating the feature registers the CAD marks toggle
 * descriptor under the session's view actions. Each viewing frame then gets a
 * MammoCadFrameExtender that owns the frame's CAD controller. getCadController finds that
 * controller again through the frame's extender lookup. isEnabled returns false.
 */
package com.syrobex.viewer.mammocad;

import MelvaVo.ActionCategories;
import MelvaVo.ViewerIconLoader;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.event.KeyEvent;

public class MammoCadFeature extends FrameExtenderFactory {

  /**
   * Action key shared with MammoCadFrameExtender, which gets or creates the frame's toggle action
   * under this key.
   */
  public static final String CAD_MARKS_KEY = "CAD_MARKS";

  private static final String CAD_MARKS_LABEL = "CAD Marks";

  private static final String TOGGLE_DESCRIPTION = "Toggle CAD Marks";

  /**
   * Descriptor of the toggle action, with its label, icon and description; createFeature registers
   * it in the VIEW category.
   */
  private static final ActionDescriptor CAD_MARKS_DESCRIPTOR =
      new ActionDescriptor(CAD_MARKS_KEY, CAD_MARKS_LABEL, ViewerIconLoader.loadIcon("cad-marks.png"), TOGGLE_DESCRIPTION,
          KeyEvent.VK_UNDEFINED, true, ShortcutKeysSequence.create(106));

  private static final String FEATURE_NAME = "Mammography CAD";

  @Override
  public String getName() {
    return FEATURE_NAME;
  }

  /**
   * @see FrameExtenderFactory#createExtender(ViewerFrame)
   */
  @Override
  public FrameExtender createExtender(ViewerFrame c1) {
    // Only ViewingFrame frames carry the CAD controller, so other frames get no extender.
    if (!(c1 instanceof ViewingFrame)) {
      return null;
    }
    return new MammoCadFrameExtender((ViewingFrame) c1);
  }

  @Override
  public boolean isEnabled() {
    return false;
  }

  /*
   * Looks up the CAD controller of a viewer frame.
   *
   * @param viewer The viewer frame.
   * @return The controller, or null if the frame has no CAD extender.
   */
  public static MammoCadViewingFrameController getCadController(ViewingFrame viewer) {
    MammoCadFrameExtender extender = (MammoCadFrameExtender) viewer.findExtender(MammoCadFrameExtender.class);
    return extender == null ? null : extender.getController();
  }

  @Override
  public ViewerFeature createFeature(ViewerSession session) throws FeatureException {
    // The descriptor is registered before the superclass builds the feature, so the action key is
    // in the session's registry by the time the feature exists.
    session.getActionRegistry().registerDescriptor(CAD_MARKS_DESCRIPTOR, ActionCategories.VIEW);
    return super.createFeature(session);
  }
}
