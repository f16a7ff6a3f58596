/*
 * Tracks whether the user is typing in a component and tells ConnectionLifecycle listeners: start
 * when typing begins, stop after two idle seconds. A key press while idle disables the tracker,
 * which starts a one-shot timer and notifies start; each further key restarts the timer, and when
 * the timer fires the tracker is re-enabled and notifies stop.
 */
package com.syrobex.viewer.im.chat;

import com.syrobex.viewer.im.xmpp.ChatListenerRegistry;
import com.syrobex.viewer.im.xmpp.ConnectionLifecycle;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Timer;

/**
 * Toggles the composing state if the user is actively typing into the owner
 * {@link Component}.
 * 
 * 
 */
public class TypingStateTracker implements ChatListenerRegistry {
	private static final int idleDelayMs = 2000;
	final Timer idleTimer;
	private final KeyListener keyListener;
	/**
	 * True means idle; false means composing.
	 */
	private boolean active = true;
	private List listeners = new ArrayList();

	public TypingStateTracker(Component component) {
		this.idleTimer = new Timer(idleDelayMs, new IdleTimeoutListener(this));
		idleTimer.setRepeats(false);
		// Keys pressed at 0, 500 and 1200 ms push the single firing to 3200 ms.
		idleTimer.setInitialDelay(idleDelayMs);
		keyListener = createKeyListener();
		component.addKeyListener(keyListener);
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.active = enabled;
		if (active) {
			idleTimer.stop();
			notifyPaused();
		} else {
			idleTimer.start();
			notifyComposing();
		}
	}

	private void notifyComposing() {
		// Copied so listeners can unregister during notification.
		for (Iterator i = new ArrayList(listeners).iterator(); i.hasNext();) {
			ConnectionLifecycle lifecycle = (ConnectionLifecycle) i.next();
			lifecycle.start();
		}
	}

	private void notifyPaused() {
		for (Iterator i = new ArrayList(listeners).iterator(); i.hasNext();) {
			ConnectionLifecycle lifecycle = (ConnectionLifecycle) i.next();
			lifecycle.stop();
		}
	}

	@Override
	public void addListener(ConnectionLifecycle lifecycle) {
		listeners.add(lifecycle);
	}

	@Override
	public void removeListener(ConnectionLifecycle lifecycle) {
		listeners.remove(lifecycle);
	}

	private KeyListener createKeyListener() {
		return new TypingKeyListener(this);
	}

	static boolean hasModifierKey(KeyEvent event) {
		// A key pressed with Shift, Ctrl, Meta, Alt or AltGraph held, such as Shift for a capital
		// letter, does not count as typing.
		return (event.getModifiersEx() & (KeyEvent.SHIFT_DOWN_MASK | KeyEvent.CTRL_DOWN_MASK | KeyEvent.META_DOWN_MASK
				| KeyEvent.ALT_DOWN_MASK | KeyEvent.ALT_GRAPH_DOWN_MASK)) != 0;
	}
}
