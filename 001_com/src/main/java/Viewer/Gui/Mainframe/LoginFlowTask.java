/*
 * Runnable that lets a pooled thread run LoginFlow.performLogin for its owner.
 */
package Viewer.Gui.Mainframe;

class LoginFlowTask implements Runnable {
    
    final LoginFlow owner;

    LoginFlowTask(LoginFlow owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        owner.performLogin();
    }
        
}
