package Viewer.Gui.Mainframe;

/**
 * Creates the session's viewing frame and search frame, as the first login does
 * (LookAndFeelAndFrameCreator), and shows them; meant to run on the EDT.
 */
class ViewingFrameSetup implements Runnable {
    
    final SessionInitializer owner;
    
    ViewingFrameSetup(SessionInitializer owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        owner.session.getFrameManager().createAndRegisterFrame(false);
        owner.session.createSearchFrame();
        owner.session.showSessionWindows();
    }
    
}
