package com.syrobex.viewer.im;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Statusbar.StatusBarContainer;

import com.google.common.collect.ImmutableList;

import java.util.Arrays;

import javax.swing.Action;

public class ImFrameExtender extends FrameExtender {

    private final ViewingFrame mainFrame;
    private final ImController statusBarExtension;
    private final NotificationPreferences preferences;

    public ImFrameExtender(ViewingFrame mainFrame, ImController statusBarExtension, NotificationPreferences preferences) {
        super(mainFrame.getSession());

        this.mainFrame = mainFrame;
        this.statusBarExtension = statusBarExtension;
        this.preferences = preferences;
    }

	@Override
	public ImmutableList<?> getDefaultItems() {
		return ImmutableList.of(new MessagingPreferencesPage(preferences, getSession().getPreferences().getPreferenceNode()));
	}

	@Override
	public boolean addMenuItems(MenuType menuType, MinimalMenuInterface menu) {
		return false;
	}

	@Override
	public boolean handleStatusbar(StatusBarContainer statusbar) {
		final MessagingStatusBarAction messagingAction = createStatusBarAction(statusbar);
		mainFrame.addCloseListener(new ChatWindowListener(this, messagingAction));
		statusbar.addItems(Arrays.<Action>asList(messagingAction));
		return true;
	}

	private MessagingStatusBarAction createStatusBarAction(StatusBarContainer statusbar) {
		return new MessagingStatusBarAction(mainFrame, statusBarExtension, statusbar);
	}

}
