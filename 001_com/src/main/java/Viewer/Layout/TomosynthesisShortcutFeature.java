/*
 * Session feature whose construction registers the previous and next tomosynthesis descriptors,
 * with their Ctrl+Up and Ctrl+Down shortcuts, under the manipulation category of the session's
 * action registry.
 */
package Viewer.Layout;

import MelvaVo.ActionCategories;

import Viewer.Feature.ViewerFeature;
import Viewer.Session.ViewerSession;

class TomosynthesisShortcutFeature extends ViewerFeature {

    public TomosynthesisShortcutFeature(ViewerSession session) {
        super(session);
        
        session.getActionRegistry().registerDescriptor(MammographyTomosynthesisFeature.PREVIOUS_ACTION, ActionCategories.MANIPULATION);
        session.getActionRegistry().registerDescriptor(MammographyTomosynthesisFeature.NEXT_ACTION, ActionCategories.MANIPULATION);

    }
}
