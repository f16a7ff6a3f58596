/*
 * Stand-in for the JavaFX 2 WebView class of this name; JavaFX 21 has the same table as
 * com.sun.javafx.webkit.KeyCodeMap, which this hands on to.
 */
package com.sun.webpane.platform.event;

import javafx.scene.input.KeyCode;

/**
 * The Windows virtual key code of each JavaFX key code.
 */
public final class KeyCodeMap {

    /**
     * The codes of one key.
     */
    public static final class Entry {

        private final int mWindowsVirtualKeyCode;

        Entry(int windowsVirtualKeyCode) {
            mWindowsVirtualKeyCode = windowsVirtualKeyCode;
        }

        public int getWindowsVirtualKeyCode() {
            return mWindowsVirtualKeyCode;
        }
    }

    private KeyCodeMap() {
    }

    public static Entry lookup(KeyCode code) {
        return new Entry(com.sun.javafx.webkit.KeyCodeMap.lookup(code).getWindowsVirtualKeyCode());
    }
}
