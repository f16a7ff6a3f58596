/*
 * Session-level feature that, when constructed, registers the protocol manager and MG layout step
 * capture descriptors from ProtocolExplorerFeature under the utilities action category.
 */
package Viewer.Layout;

import MelvaVo.ActionCategories;

import Viewer.Feature.ViewerFeature;
import Viewer.Session.ViewerSession;

class ProtocolExplorerFeatureInstance extends ViewerFeature {

    public ProtocolExplorerFeatureInstance(ViewerSession session) {
        super(session);

        session.getActionRegistry().registerDescriptor(ProtocolExplorerFeature.protocolExplorerAction, ActionCategories.UTILITIES);

        session.getActionRegistry().registerDescriptor(ProtocolExplorerFeature.captureStepAction, ActionCategories.UTILITIES);
    }

}
