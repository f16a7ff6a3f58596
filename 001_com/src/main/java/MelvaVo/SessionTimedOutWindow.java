/*
 * Lock window that SessionLockingManager uses for external sessions. Instead of login fields it
 * shows a bold notice, an idle-time countdown, an explanatory text and a single close-session
 * button. The constructor creates the countdown and the button before createCloseAction places
 * them, then packs the frame. The login hooks of AbstractLoginWindow are stubbed out because this
 * window collects no input, and close stops the countdown before the superclass closes the window.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.viewer.launcher.AbstractLoginWindow;
import com.syrobex.viewer.launcher.Bookmark;
import com.syrobex.viewer.launcher.LoginComponents;
import com.syrobex.viewer.launcher.MessagePane;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

public class SessionTimedOutWindow extends AbstractLoginWindow {

    private static final String SESSION_TIMEOUT_TITLE = SessionLockingLocalization.localize("ExternalSessionTimedOutWindow.SessionTimeOut.Title");
    private static final String SESSION_TIMEOUT_LABEL = SessionLockingLocalization.localize("ExternalSessionTimedOutWindow.SessionTimeOut.Label");
    private static final int LABEL_FONT_SIZE = 14;
    private static final String TIMEOUT_ACTION_MESSAGE = SessionLockingLocalization.localize("ExternalSessionTimedOutWindow.SessionTimeOutAction.Message");

    private final SessionIdleTimeMonitor countdown;
    private final JComponent closeSessionButton;
    private final MessagePane buttonPanel = new MessagePane();

    public SessionTimedOutWindow(SessionInfo sessionInfo) {
        super(SESSION_TIMEOUT_TITLE, false);
        initWindowListener();
        // The session timeout is in seconds and the countdown takes milliseconds, so a 900 second
        // timeout becomes 900000.
        this.countdown = new SessionIdleTimeMonitor(sessionInfo.getUsername(), sessionInfo.getServerTitle(), sessionInfo.getTimeout() * 1000);
        // closeAction is inherited from the superclass; the button must exist before
        // createCloseAction adds it to the layout.
        this.closeSessionButton = createButton(closeAction, SessionLockingLocalization.localize("ExternalSessionTimedOutWindow.CloseSession.Button.Label"));
        
        addContent(createCloseAction());
        // Packing after addContent sizes the frame to the finished layout.
        this.frame.pack();
    }

    private Component createCloseAction() {
        JComponent closeContainer = new JPanel(new GridBagLayout());
        closeContainer.setOpaque(false);
        GridBagBuilder gridBagBuilder = new GridBagBuilder()
            .setAnchor(GridBagConstraints.NORTHWEST)
            .setFill(GridBagConstraints.NONE, 0.0, 0.0)
            .setSize(1, 1);
        
        JLabel timeoutLabel = new JLabel(SESSION_TIMEOUT_LABEL);
        timeoutLabel.setFont(timeoutLabel.getFont().deriveFont(Font.BOLD, (float) LABEL_FONT_SIZE));
        // Pinning the minimum size to the preferred size keeps GridBagLayout from shrinking the
        // enlarged bold label below what its text needs.
        timeoutLabel.setMinimumSize(timeoutLabel.getPreferredSize());
        timeoutLabel.setText(SESSION_TIMEOUT_LABEL);
        closeContainer.add(timeoutLabel, gridBagBuilder.setLocation(0, 0).setInsets(0, 0, 10, 0).getConstraints());

        closeContainer.add(countdown.getComponent(), 
            gridBagBuilder.setLocation(0, 1).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setInsets(0, 0, 10, 0).getConstraints());

        JTextComponent timeoutTextArea = LoginComponents.createTextArea("Login.Panel.foreground");
        timeoutTextArea.setText(TIMEOUT_ACTION_MESSAGE);
        closeContainer.add(timeoutTextArea,
          gridBagBuilder.setLocation(0, 2).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setInsets(0, 0, 10, 0).getConstraints());

        closeContainer.add(closeSessionButton, 
            gridBagBuilder.setLocation(0, 3).setAnchor(GridBagConstraints.CENTER).setInsets(0, 0, 20, 0).getConstraints());
        // The glue in the last row takes all extra height through its weight of 1.0, which keeps
        // the rows above packed at the top.
        closeContainer.add(Box.createVerticalGlue(), 
            gridBagBuilder.setLocation(0, 4).setAnchor(GridBagConstraints.SOUTH).setFill(GridBagConstraints.VERTICAL, 0.0, 1.0).getConstraints());
        return closeContainer;
    }

    /**
     * The window has no login fields, so it builds no request, enabling fields does nothing, and
     * no user input is reported.
     */
    @Override
  protected Bookmark createRequest() {
    return null;
  }

  @Override
  protected void setFieldsEnabled(boolean b) {
  }

  @Override
  protected String getUserInput() {
    return null;
  }

    @Override
    public void close() {
        // The countdown is stopped first so that it does not keep running after the window closes.
        countdown.stop();
        super.close();
    }

    @Override
    protected MessagePane getMessagePane() {
        return buttonPanel;
    }
}
