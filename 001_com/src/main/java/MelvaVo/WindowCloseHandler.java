package MelvaVo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseHandler
        extends WindowAdapter {
    final RetrieveStatusFrame owner;
    RetrieveStatusFrame window;

    public WindowCloseHandler(RetrieveStatusFrame owner,
                              RetrieveStatusFrame window) {
        this.owner = owner;
        this.window = window;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // Only hide the window unless the owner is set to close; otherwise
        // dispose of the owner.
        if (!owner.closeAfterLoad) {
            window.setVisible(false);
        } else {
            // This disposes the owner, not the window field, so the two may be different frames.
            owner.dispose();
        }
    }
}
