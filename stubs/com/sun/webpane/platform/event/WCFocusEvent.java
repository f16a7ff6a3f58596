/*
 * Stand-in for the JavaFX 2 WebView focus event of this name; JavaFX 21 has it as
 * com.sun.webkit.event.WCFocusEvent, which this hands on to.
 */
package com.sun.webpane.platform.event;

/**
 * Focus gained or lost by a web page.
 */
public final class WCFocusEvent {

    public static final int FOCUS_GAINED = com.sun.webkit.event.WCFocusEvent.FOCUS_GAINED;

    public static final int FOCUS_LOST = com.sun.webkit.event.WCFocusEvent.FOCUS_LOST;

    private final com.sun.webkit.event.WCFocusEvent mEvent;

    public WCFocusEvent(int id, int direction) {
        mEvent = new com.sun.webkit.event.WCFocusEvent(id, direction);
    }

    public com.sun.webkit.event.WCFocusEvent toWebkitEvent() {
        return mEvent;
    }
}
