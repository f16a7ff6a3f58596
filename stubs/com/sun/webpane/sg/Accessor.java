/*
 * Stand-in for the JavaFX 2 WebView accessor of this name; JavaFX 21 has it as
 * com.sun.javafx.webkit.Accessor, which this hands on to.
 */
package com.sun.webpane.sg;

import com.sun.webpane.platform.WebPage;

import javafx.scene.web.WebEngine;

/**
 * Reaches the page behind a web engine.
 */
public final class Accessor {

    private Accessor() {
    }

    public static WebPage getPageFor(WebEngine engine) {
        return new WebPage(com.sun.javafx.webkit.Accessor.getPageFor(engine));
    }
}
