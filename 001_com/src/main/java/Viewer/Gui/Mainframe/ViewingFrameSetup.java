package Viewer.Gui.Mainframe;

/**
 * Creates and shows the session's viewing frame; meant to run on the EDT.
 */
class ViewingFrameSetup implements Runnable {
    
    final SessionInitializer owner;
    
    ViewingFrameSetup(SessionInitializer owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        owner.session.getFrameManager().createAndRegisterFrame(false);
        owner.session.showSessionWindows();
    }
    
}
