/*
 * Preference-backed feature using the /KeyImages preference node. Creating it registers the
 * add-key-image action as a manipulation action and the key image frame action as a view action.
 */
package Viewer.KeyImage;

import MelvaVo.ActionCategories;

import Viewer.Feature.WindowPreferenceFeature;
import Viewer.Session.ViewerSession;

public class KeyImageFeature extends WindowPreferenceFeature
{
   KeyImageFeature(ViewerSession session)
   {
      super(session, session.getPreferences().getNodeManager("/KeyImages"));

      session.getActionRegistry().registerDescriptor(KeyImageCreationFeature.KEY_IMAGE_ADD_ACTION, ActionCategories.MANIPULATION);
      session.getActionRegistry().registerDescriptor(KeyImageCreationFeature.KEY_IMAGE_FRAME_ACTION, ActionCategories.VIEW);
   }
}
