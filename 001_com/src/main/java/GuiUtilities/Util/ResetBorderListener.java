/*
 * Adapts a Runnable to ActionListener, running the supplied border-reset action each time an
 * action event fires.
 */
package GuiUtilities.Util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetBorderListener implements ActionListener {

    final Runnable resetBorder;

    ResetBorderListener(Runnable resetBorder) {
        this.resetBorder = resetBorder;
    }

    public void actionPerformed(ActionEvent ae) {
        resetBorder.run();
    }
}
