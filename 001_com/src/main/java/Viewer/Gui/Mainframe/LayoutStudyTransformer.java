/*
 * Maps a Study2 to its StudyOrderId so that LoadLifetimeManager.updateExistsOnPacs can turn the
 * stacking session's study list into order ids for the prior manager.
 */
package Viewer.Gui.Mainframe;

import MelvaVo.Study2;

import Viewer.Layout.StudyOrderId;

import org.apache.commons.collections.Transformer;

class LayoutStudyTransformer implements Transformer {
    final LoadLifetimeManager manager;

    LayoutStudyTransformer(LoadLifetimeManager manager) {
        this.manager = manager;
    }

    @Override
    public Object transform(final Object o)
    {
        final Study2 study = (Study2) o;
        return new StudyOrderId(study);
    }
}
