/*
 * Builds the window shown while a session is locked, using the inherited frame, loginAction,
 * closeAction and createButton. The left column holds a progress panel, a label, the idle-time
 * text and a close row. The right column offers two grouped options, unlock via a password panel
 * for the current user or switch user via a full login form, with only one visible. UnlockAction
 * and SwitchUserAction swap the visible pane and call setActivePane, after which that pane
 * supplies the request, the input check, the enabled state and the message pane. validate asks
 * before closing or before a different user or server logs in.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;

import Viewer.Session.SessionDialogs;

import com.syrobex.viewer.launcher.AbstractLoginWindow;
import com.syrobex.viewer.launcher.Bookmark;
import com.syrobex.viewer.launcher.LoginForm;
import com.syrobex.viewer.launcher.LoginState;
import com.syrobex.viewer.launcher.MessagePane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LockedSessionWindow extends AbstractLoginWindow {
	  
		private final static String lockedTitle = SessionLockingLocalization.localize("LockedSessionWindow.SessionLocked.Title");
		private final static String lockedLabel = SessionLockingLocalization.localize("LockedSessionWindow.SessionLocked.Label");
		private final static int labelFontSize = 14;
		private final static String unlockLabel = SessionLockingLocalization.localize("LockedSessionWindow.UnlockSession.Button.Label");
		private final static String switchUserLabel = SessionLockingLocalization.localize("LockedSessionWindow.SwitchUser.Button.Label");
		private final static String closeLabel = SessionLockingLocalization.localize("LockedSessionWindow.ClosseSession.Button.Label");
		/**
		 * Horizontal struts of this width and the next keep the left column at least 250 px wide
		 * and the right column at least 370 px wide.
		 */
		private final static int strutWidth = 250;
		private final static int wideStrutWidth = 370;   
	    
		private final SessionInfo sessionInfo;
		final PasswordPanel loginPanel;
		final LoginForm sessionPanel;
		private final SessionIdleTimeMonitor idleMonitor;
		private Action unlockAction;
		private Action switchUserAction;
		/**
		 * The pane whose data the inherited login flow uses; it changes only through
		 * setActivePane.
		 */
		private LoginState activePane;
		/**
		 * Each pane reports into its own message holder: this one for the password panel,
		 * secondaryHolder for the login form, and getMessagePane picks between them.
		 */
		private final MessagePane primaryHolder;
		private final MessagePane secondaryHolder;
		
		public LockedSessionWindow(SessionInfo sessionInfo, boolean withIdleTimer) {
	        super(lockedTitle, true);
	        this.sessionInfo = sessionInfo;
	        // The session timeout is in seconds and is converted to milliseconds as the monitor's
	        // starting idle time: 900 s gives 900000 ms, so the text reads 15 minutes at once.
	        // Without the idle timer it starts at 0.
	        idleMonitor = new SessionIdleTimeMonitor(sessionInfo.getDisplayName(), sessionInfo.getSessionKey(), withIdleTimer? sessionInfo.getTimeout()*1000:0);
	        
	        primaryHolder = new MessagePane();
	        // The password panel is fixed to the session's own server URL and username and shares
	        // the inherited loginAction.
	        loginPanel = new PasswordPanel(sessionInfo.getBaseUrl(), sessionInfo.getUsername(), loginAction, primaryHolder);
	        
			secondaryHolder = new MessagePane();
			// The login form starts with an empty username, so a switch-user login must enter one.
			sessionPanel = new LoginForm(sessionInfo.getBaseUrl(), "", loginAction, false, null, secondaryHolder);
					
			// Both panels and both holders must exist before this call, because setActivePane
			// resets the pane and clears messages through getMessagePane. unlockAction and
			// switchUserAction are only created inside buildMainPanel, so setFieldsEnabled must
			// not run before it.
			setActivePane(loginPanel);
	        
	        addContent(buildMainPanel());
	        activePane.reset();
	        frame.getRootPane().setDefaultButton(activePane.getDefaultButton());
	        loginAction.setEnabled(true);
	        // Packing sizes the frame to the preferred sizes, including the struts and the fixed
	        // 210 px height of the login form.
	        frame.pack();
	    }
		
		/**
		 * Column 0, rows 0 to 5, holds the progress panel, the label, the idle text (stretched
		 * horizontally, 60 px below it), vertical glue with weighty 1.0 that takes all spare
		 * height, the close row and the 250 px strut. Column 1 holds the option panel, spanning
		 * rows 0 to 4, and the 370 px strut.
		 */
		private JComponent buildMainPanel() {
	        JComponent panel = new JPanel(new GridBagLayout());
	        panel.setOpaque(false);
	        GridBagBuilder gbb = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST).setInsets(0,0,0,0).setSize(1,1);
	        panel.add(createProgressPanel(), gbb.setLocation(0,0).setFill(GridBagConstraints.NONE, 0.0 ,0.0).setInsets(0,10,0,0).getConstraints());
	        JLabel lockedLebel = new JLabel(lockedLabel);
	        // The bold font is derived at labelFontSize and then again at 16 points, so the label
	        // ends up at 16 points whatever labelFontSize holds.
	        lockedLebel.setFont(lockedLebel.getFont().deriveFont(Font.BOLD, labelFontSize).deriveFont(16.0f));
	        lockedLebel.setForeground(Color.LIGHT_GRAY);
	        panel.add(lockedLebel, gbb.setLocation(0,1).setInsets(30,10,0,0).setFill(GridBagConstraints.NONE, 0.0 ,0.0).getConstraints());
	        panel.add(idleMonitor.getComponent(), gbb.setLocation(0,2).setInsets(0,10,60,25).setFill(GridBagConstraints.HORIZONTAL, 1.0 ,0.0).getConstraints());
	        panel.add(Box.createVerticalGlue(), gbb.setLocation(0,3).setFill(GridBagConstraints.VERTICAL, 0.0 ,1.0).getConstraints());
	        panel.add(buildCloseButtonPanel(), gbb.setLocation(0,4).setFill(GridBagConstraints.NONE, 0.0, 0.0).setAnchor(GridBagConstraints.WEST).getConstraints());
	        panel.add(Box.createHorizontalStrut(strutWidth), gbb.setLocation(0,5).setInsets(0,0,0,0).setFill(GridBagConstraints.NONE, 0.0, 0.0).setAnchor(GridBagConstraints.EAST).getConstraints());
	        panel.add(createCloseAction(), gbb.setLocation(1,0).setSize(1,5).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setInsets(8,0,0,0).getConstraints());
	        panel.add(Box.createHorizontalStrut(wideStrutWidth), gbb.setLocation(1,1).setInsets(0,0,0,0).setFill(GridBagConstraints.NONE, 0.0, 0.0).setAnchor(GridBagConstraints.EAST).getConstraints());
	        return panel;
	    }
		
		private JPanel buildCloseButtonPanel() {
			JPanel buttonPanel = new JPanel(new GridBagLayout());
			buttonPanel.setOpaque(false);
			GridBagBuilder gbb = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST).setInsets(3,0,0,0).setSize(1,1);
	        buttonPanel.add(createOptionRow(createButton(closeAction, ""), closeLabel), gbb.setFill(GridBagConstraints.HORIZONTAL, 1.0 ,0.0).setLocation(0,0).getConstraints());
	        return buttonPanel;
		}
		
		/**
		 * Builds the right-hand option panel and creates the two pane-switching actions, so
		 * unlockAction and switchUserAction stay null until this runs. Each option row is followed
		 * by a 28 px indent and its pane: the password panel under unlock, the login form under
		 * switch user, then glue that pushes both to the top.
		 */
		public JComponent createCloseAction() {
			JComponent login = new JPanel(new GridBagLayout());
			login.setOpaque(false);
			GridBagBuilder gbb = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.NONE, 0.0 ,0.0).setSize(1,1);
			JComponent loginPane = loginPanel.getPanel();
			JComponent sessionPane = sessionPanel.getView();
			int newPreferredHeight = 210;
			// Only the height is fixed, to 210 px, and the login form keeps its own preferred
			// width.
			sessionPane.setPreferredSize(new Dimension((int)sessionPane.getPreferredSize().getWidth(), newPreferredHeight));
			unlockAction = createUnlockAction(loginPane, sessionPane);
			switchUserAction = createSwitchUserAction(loginPane, sessionPane);
	        
	        AbstractButton unlockButton = createButton(unlockAction, "");
	        login.add(createOptionRow(unlockButton, (String)unlockAction.getValue(Action.NAME)), gbb.setLocation(0,0).setInsets(0,0,0,0).setFill(GridBagConstraints.HORIZONTAL, 1.0 ,0.0).setSize(2,1).getConstraints());
	        login.add(Box.createHorizontalStrut(28), gbb.setLocation(0,1).getConstraints());
	        login.add(loginPane, gbb.setLocation(1,1).setFill(GridBagConstraints.HORIZONTAL, 1.0 ,0.0).setSize(2,1).getConstraints());
	        
	        JButton switchUserButton = createButton(switchUserAction, "");
	        login.add(createOptionRow(switchUserButton, (String)switchUserAction.getValue(Action.NAME)), gbb.setLocation(0,2).setInsets(10,0,0,0).setFill(GridBagConstraints.HORIZONTAL, 1.0 ,0.0).setSize(2,1).getConstraints());
	        login.add(Box.createHorizontalStrut(28), gbb.setLocation(0,3).getConstraints());
	        login.add(sessionPane, gbb.setLocation(1,3).setFill(GridBagConstraints.HORIZONTAL, 1.0 ,0.0).getConstraints());
	        login.add(Box.createVerticalGlue(), gbb.setLocation(0,4).setAnchor(GridBagConstraints.SOUTH).setFill(GridBagConstraints.VERTICAL, 0.0 ,1.0).getConstraints());
	        
	        // The group lets only one option button be selected. Unlock starts selected and the
	        // login form starts hidden, matching the password panel made active in the
	        // constructor. Selecting through the model does not run the action, so the hiding is
	        // done here by hand.
	        ButtonGroup group = new ButtonGroup();
	        group.add(unlockButton);
	        group.add(switchUserButton);
	        group.setSelected(unlockButton.getModel(), true);
	        sessionPane.setVisible(false);
	        
	        return login;
		}
		
		/**
		 * The button sits at the left and an HTML label fills the rest. A click on the label is
		 * passed to the button through ButtonClickAdapter, so clicking the text does the same as
		 * clicking the button. Neither takes focus.
		 */
		private JComponent createOptionRow(AbstractButton button, String name) {
			JPanel panel = new JPanel(new BorderLayout());
			panel.setOpaque(false);
			panel.add(button, BorderLayout.WEST);
			button.setFocusable(false);
			
			JEditorPane label = new JEditorPane("text/html",
					"<table hieght=100%><tr><td valign=center><font face=\"Arial\" size=3 color=#" + FOREGROUND_HEX + ">" + name + "</font></td></tr></table>");
			label.setEditable(false);
			label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			label.setOpaque(false);
			label.addMouseListener(new ButtonClickAdapter(this, button));
			label.setFocusable(false);
			panel.add(label, BorderLayout.CENTER);
			return panel;
		}
    
	    private Action createUnlockAction(JComponent login, JComponent session) {
	        // The login form is passed as the pane to hide and the password panel as the one to
	        // show; the switch-user action gets them the other way round.
	        Action action = new UnlockAction(this, session, login);
	        Icon unlockIcon = ViewerIconLoader.loadIcon("unlock24.png");
	        action.putValue(Action.LARGE_ICON_KEY, unlockIcon);
	        // The localized pattern is filled with the session's display name.
	        action.putValue(Action.NAME, MessageFormat.format(unlockLabel, sessionInfo.getDisplayName()));
	        return action;
	    }
	    
	    private Action createSwitchUserAction(JComponent login, JComponent session) {
	        Action action = new SwitchUserAction(this, login, session);
	        Icon switchIcon = ViewerIconLoader.loadIcon("switch_users24.png");
	        action.putValue(Action.LARGE_ICON_KEY, switchIcon);
	        action.putValue(Action.NAME, switchUserLabel);
	        return action;
	    }
	    
	    @Override
	    protected Bookmark createRequest() {
	        return activePane.createBookmark();
	    }
	    
	    @Override
	    protected void setFieldsEnabled(boolean enabled) {
	        // Both option actions are switched with the fields, so while the fields are disabled
	        // the panes cannot be swapped.
	        unlockAction.setEnabled(enabled);
	        switchUserAction.setEnabled(enabled);
	        activePane.setControlsEnabled(enabled);
	    }

	    @Override
	    protected String getUserInput() {
	        return activePane.validate();
	    }
	    
	    /**
	     * Besides the default button and reset, it clears the message pane for the new active pane
	     * and also the primary holder. Switching to the login form therefore clears both holders,
	     * while switching to the password panel clears the primary one twice.
	     */
	    public void setActivePane(LoginState pane) {
	        activePane = pane;
	        activePane.reset();
	        frame.getRootPane().setDefaultButton(activePane.getDefaultButton());
			getMessagePane().clearMessage();
			primaryHolder.clearMessage();			
		}
	    
	    @Override
		public void close() {
	        // Stops the 30-second refresh timer and resets the login form's URL panel before the
	        // inherited close.
	        idleMonitor.stop();
	        sessionPanel.resetUrlPanel();
			super.close();
		}
	    
		@Override
		protected boolean validate(boolean switchUser) {
			if (!switchUser) {
				String title = SessionLockingLocalization.localize("LockedSessionWindow.CloseSession.Question");
				String message = SessionLockingLocalization.localize("LockedSessionWindow.CloseSession.Message");
				String button = SessionLockingLocalization.localize("LockedSessionWindow.Close.Button.Label");
				return askQuestion(title, message, button);
			}
			if (isSameSession(createRequest(), sessionInfo)) {
				return true;
			}
			String title = SessionLockingLocalization.localize("LockedSessionWindow.SwitchUser.Question");
			String message = SessionLockingLocalization.localize("LockedSessionWindow.SwitchUser.Message");
			String button = SessionLockingLocalization.localize("LockedSessionWindow.Switch.Button.Label");
			return askQuestion(title, message, button);
		}
		
		@Override
		protected MessagePane getMessagePane() {
	        // Chooses the message holder by which pane is active, so errors appear beside the pane
	        // that produced them.
	        if (activePane == sessionPanel) {
	            return secondaryHolder;
	        }
			return primaryHolder;
		}
		
		private static boolean isSameSession(Bookmark request, SessionInfo session) {
			// Both the username and the server URL must be equal; a matching user on another
			// server still counts as a different session.
			return session.getUsername().equals(request.getUsername()) && session.getBaseUrl().equals(request.getServer().getUrl());
		}
		
		private boolean askQuestion(String title, String message, String button) {
			// Shows the closing dialog over the frame with the session's history and returns the
			// user's answer.
			return SessionDialogs.showClosingDialog(frame, sessionInfo.getHistory(), null, title, message, button, false, false);
		}
}
