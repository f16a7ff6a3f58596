package com.syrobex.viewer.im;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.viewer.im.chat.ChatWindowManager;

import java.awt.Toolkit;
import java.util.List;
import java.util.Set;

public class UnreadNotifier {

	private final ChatWindowManager chat;
	private final List<UnreadCountChangeListener> listeners;
	private final Set<String> unreadNames;
	private final NotificationPreferences preferences;

    public UnreadNotifier(ChatWindowManager chat, NotificationPreferences preferences) {
        this.listeners = Lists.newArrayList();
        this.unreadNames = Sets.newHashSet();
        
        this.chat = chat;
        this.preferences = preferences;
    }
    
	public void handleIncomingMessage(String name) {
        if(chat.isWindowActive()) {
            if(!chat.isShowingConversation(name)) {
            	showMessage(name);
            }
        } else {
        	showMessage(name);
        	addUnread(name);
        	
        	if(preferences.isPopupEnabled()) {
        		showPopupNotification(name);
        	}
        	if(preferences.isFlashingEnabled()) {
        		flashNotification(name);
        	}
        	if(preferences.isSoundEnabled()) {
        		beepNotification(name);
        	}
        }
	}
	
	public void markRead(String name) {
		dismissUnread(name);
	}

	public void onChatClosed(String name) {
		removeUnread(name);
	}
	
	public void onChatFocused(String name) {
		removeUnread(name);
	}
	
	public void addListener(UnreadCountChangeListener listener) {
		listeners.add(listener);
	}
	
	public void removeListener(UnreadCountChangeListener listener) {
		listeners.remove(listener);
	}
	
	public void clearListeners() {
		listeners.clear();
	}

	private void showPopupNotification(String name) {
		chat.bringToFront();
	}

	private void flashNotification(String name) {
		chat.alertConversation(name);
	}

	private void beepNotification(String name) {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		toolkit.beep();
	}

	private void showMessage(String name) {
		chat.flashConversation(name);
		addUnread(name);
	}

	private void dismissUnread(String name) {
		chat.focusConversation(name);
		removeUnread(name);
	}

	private void addUnread(String name) {
		if(unreadNames.add(name)) {
			notifyCountChanged();
		}
	}
	
	private void removeUnread(String name) {
		if(unreadNames.remove(name)) {
			notifyCountChanged();
		}
	}
	
	private void notifyCountChanged() {
		int count = unreadNames.size();
		List<UnreadCountChangeListener> clone = Lists.newArrayList(listeners);
		for(UnreadCountChangeListener listener : clone) {
			listener.onUnreadCountChanged(count);
		}
	}
}
