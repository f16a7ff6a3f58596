/*
 * Frame feature that reports itself disabled and creates no extender. Configuring a frame marks
 * its stacking session as viewed, but only for BaseViewerFrame instances; other frame types are
 * left untouched.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewerFrame;

/**
 * Marks the session of a configured frame as viewed.
 *
 */
public class StudyViewedFeature extends FrameExtenderFactory {

	@Override
	public boolean isEnabled() {
		return false;
	}
	
	@Override
	public String getName() {
		return "Study Viewed Status";
	}

    @Override
    public FrameExtender createExtender(final ViewerFrame primaryFrame) {
        return null;
    }
    
    @Override
    public void configure(ViewerFrame frame) {
    	if (frame instanceof BaseViewerFrame) {
    		((BaseViewerFrame) frame).getStackingSession().setViewed(true);
    	}
    }
}
