package Viewer.Gui.ViewingArea;

import Viewer.Event.Cursor3DMoveEvent;
import Viewer.Event.ImageViewSourceEvent;

import com.syrobex.viewer.synchronizedtool.SynchronizedToolFeature;

/**
 * Link mode for manual stacking; registers the series at construction and stacks it with linked
 * series when their images change.
 */
class ManualStackingLinkMode extends LinkModeStrategy
{
    public ManualStackingLinkMode(LinkedViewSynchronizer controller)
    {
        super(controller);
        getSyncTool().registerSeries(controller.state);
    }

    private LinkedStackRegistrar getSyncTool()
    {
        return controller.getViewingArea().getFrame().getStackingSession().getLinkedViewState();
    }
    
    @Override
    void onFrameEvent(Cursor3DMoveEvent e)
    {
        //this is the location from the selected frame. this mode only reads from the images though.
    }
    
	@Override
	void onImageEvent(ImageViewSourceEvent e)
	{		
	    //we only care about images that match our view
        if(!shouldSync(e)) return;
        
        ImageView imageView = e.getImageView();
        getSyncTool().stackSeries(controller.state, imageView.getContext());
	}

    private boolean shouldSync(ImageViewSourceEvent e)
    {
        // Events from this series' own views are ignored.
        if(controller.isOwnView(e))
            return false;
        return SynchronizedToolFeature.getSynchronizedToolController(controller.getViewingArea().getFrame()).
                isLinkedStackingView(e.getImageView().getContext(), controller.state);
    }
}
