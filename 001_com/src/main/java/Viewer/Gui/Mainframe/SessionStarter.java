/*
 * Queued later on the EDT by SessionInitializer, it refreshes the owner session's frames, passing
 * true.
 */
package Viewer.Gui.Mainframe;

class SessionStarter implements Runnable {
    
    final SessionInitializer owner;
    
    SessionStarter(SessionInitializer owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        owner.session.refreshFrames(true);
    }
}
